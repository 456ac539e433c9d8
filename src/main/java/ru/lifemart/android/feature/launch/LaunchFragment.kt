package ru.lifemart.android.feature.launch

import android.os.Bundle
import base.BaseFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import tutorial.TutorialFlowFragment

/**
 * The app's launch screen: on first creation it gives its place to the onboarding tutorial.
 */
class LaunchFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            parentRouter().replaceScreen(FragmentScreen { TutorialFlowFragment.newInstance(true, true) })
        }
    }
}
