/*
 * Hosts the bonus details screen. onCreate builds and injects its Dagger component, then on first
 * creation asks the router to open that screen with the after-registration flag that newInstance
 * stored in the arguments.
 */
package app.promo

import base.BaseFragment
import android.os.Bundle
import androidx.core.os.bundleOf
import di.HasComponent
import components.BonusDetailsComponent
import components.DaggerBonusDetailsComponent
import modules.ScreenModule
import navigation.AppRouter
import navigation.ScreenHolder
import ru.lifemart.android.NavigationScreens
import javax.inject.Inject

class BonusDetailsFragment : BaseFragment(),
    HasComponent<BonusDetailsComponent> {

    private var component: BonusDetailsComponent? = null

    private fun initComponent() {
        component = DaggerBonusDetailsComponent.builder()
            .dependencies(dependencies)
            .appComponent(appComponent)
            .module(ScreenModule(this))
            .build()
        // Injection runs before super.onCreate, so holder and router are already set while the
        // base class's onCreate runs.
        component!!.inject(this)
    }

    @Inject
    override lateinit var holder: ScreenHolder

    @Inject
    override lateinit var router: AppRouter

    /**
     * Throws if called before onCreate has built the component.
     */
    override fun getComponent(): BonusDetailsComponent = component!!

    override fun onCreate(savedInstanceState: Bundle?) {
        initComponent()
        super.onCreate(savedInstanceState)
        // Skipped on recreation from saved state, so the screen is not opened a second time.
        if (savedInstanceState == null) {
            router.navigateTo(
                NavigationScreens.bonusDetails(
                    requireArguments().getBoolean(ARG_BONUS_DETAILS),
                ),
            )
        }
    }

    companion object Factory {
        private const val ARG_BONUS_DETAILS = "ru.goulash.privetlivan.ARG_BONUS_DETAILS"

        fun newInstance(isAfterRegistration: Boolean) = BonusDetailsFragment().apply {
            arguments = bundleOf(ARG_BONUS_DETAILS to isAfterRegistration)
        }
    }
}
