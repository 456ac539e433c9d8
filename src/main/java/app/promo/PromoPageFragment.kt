/*
 * Hosts the promo page screen. onCreate builds its Dagger component, injects after the base
 * onCreate, then on first creation asks the router to open the page with the id and id array taken
 * from the arguments.
 */
package app.promo

import base.BaseFragment
import android.os.Bundle
import di.HasComponent
import components.DaggerPromoComponent
import components.PromoComponent
import modules.ScreenModule
import navigation.AppRouter
import navigation.ScreenHolder
import ru.lifemart.android.NavigationScreens
import javax.inject.Inject

class PromoPageFragment : BaseFragment(), HasComponent<PromoComponent> {

    private var component: PromoComponent? = null

    private fun initComponent() {
        component = DaggerPromoComponent.builder()
            .dependencies(dependencies)
            .appComponent(appComponent)
            .module(ScreenModule(this))
            .build()
    }

    @Inject
    override lateinit var holder: ScreenHolder

    @Inject
    override lateinit var router: AppRouter

    override fun getComponent(): PromoComponent = component!!

    override fun onCreate(savedInstanceState: Bundle?) {
        initComponent()
        super.onCreate(savedInstanceState)
        // Unlike the build step, injection comes after super.onCreate, so holder and router are
        // unset during the base class's onCreate.
        component!!.inject(this)
        if (savedInstanceState == null) {
            router.navigateTo(
                NavigationScreens.promoPage(
                    requireArguments().getInt(EXTRA_PROMO_PAGE, Int.MIN_VALUE),
                    requireArguments().getIntArray(EXTRA_PROMO_PAGE_ARRAY) ?: IntArray(0),
                ),
            )
        }
    }

    companion object Factory {
        private const val EXTRA_PROMO_PAGE = "ru.goulash.privetlivan.extra.PROMO_PAGE"
        private const val EXTRA_PROMO_PAGE_ARRAY = "ru.goulash.privetlivan.extra.PROMO_PAGE_ARRAY"

        fun newInstance(pageId: Int?, pageIdArray: IntArray?): PromoPageFragment {
            val arguments = Bundle().apply {
                // The two values are stored only together. For example, newInstance(7, null)
                // leaves the bundle empty, so onCreate passes Int.MIN_VALUE and an empty array.
                if (pageId != null && pageIdArray != null) {
                    putInt(EXTRA_PROMO_PAGE, pageId)
                    putIntArray(EXTRA_PROMO_PAGE_ARRAY, pageIdArray)
                }
            }
            return PromoPageFragment().apply { this.arguments = arguments }
        }
    }
}
