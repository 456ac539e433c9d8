/*
 * A Dagger graph that injects BonusDetailsFragment from the app component, an enclosing component
 * and a ScreenModule, built through ScreenComponentBuilder.
 */
package components

import app.promo.BonusDetailsFragment
import dagger.Component
import di.AppComponent
import modules.ScreenModule

@Component(dependencies = [AppComponent::class, Any::class], modules = [ScreenModule::class])
interface BonusDetailsComponent {
    fun inject(fragment: BonusDetailsFragment)

    @Component.Builder
    interface Builder : ScreenComponentBuilder<Builder, BonusDetailsComponent>
}
