/*
 * Lets AppComponent, which extends it, inject TutorialFlowFragment directly.
 */
package di

import tutorial.TutorialFlowFragment

interface FragmentInjector {
    fun inject(fragment: TutorialFlowFragment)
}
