package app.login.sms

import analytics.AnalyticsUtility
import analytics.LoginChannel
import auth.LoginType
import base.BaseFragment
import android.os.Bundle
import android.view.MotionEvent
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import component.SmsComponent
import component.DaggerSmsComponent
import di.HasComponent
import javax.inject.Inject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import module.SmsModule
import navigation.ScreenHolder
import navigation.AppRouter
import ru.lifemart.android.NavigationScreens
import ru.lifemart.android.feature.launch.LaunchFragment

/**
 * Hosts the SMS login flow inside its own child navigation and builds its DI component on
 * creation. When a child screen posts a result, it routes the parent to the next screen and logs
 * the login to analytics.
 */
class SmsFragment : BaseFragment(), HasComponent<SmsComponent> {

    /**
     * Throws if called before onCreate has run injectDependencies, because component is null until
     * then.
     */
    override fun getComponent(): SmsComponent = component!!

    @Inject
    override lateinit var holder: ScreenHolder

    @Inject
    override lateinit var router: AppRouter

    @Inject lateinit var analyticsUtility: AnalyticsUtility
    /**
     * Stays null until injectDependencies builds it in onCreate.
     */
    private var component: SmsComponent? = null

    private fun injectDependencies() {
        val newComponent = DaggerSmsComponent.builder()
            .appDependencies(appComponent)
            .featureDependencies(dependencies)
            .smsModule(SmsModule(this))
            .build()
        // Stored before inject runs, so getComponent already returns it while injection is in
        // progress.
        component = newComponent
        newComponent.inject(this)
    }

    /**
     * A null type, or any type not listed, maps to PHONE, so a result without a login type is
     * still reported.
     */
    fun mapLoginType(loginType: LoginType?): LoginChannel = when (loginType) {
        is LoginType.Sms -> LoginChannel.SMS
        is LoginType.Whatsapp -> LoginChannel.WHATSAPP
        is LoginType.WhatsappSms -> LoginChannel.WHATSAPP_SMS
        is LoginType.Telegram -> LoginChannel.TELEGRAM
        is LoginType.Phone -> LoginChannel.PHONE
        else -> LoginChannel.PHONE
    }

    fun reportSmsResult(result: Bundle) {
        if (result.getBoolean("ru.goulash.privetlivan.SmsFragment.RESULT_IS_SKIPPED", true)) return // a missing flag is treated as skipped
        // The source screen comes from this fragment's own arguments, not from the child's result.
        val source = requireArguments().getString("ru.goulash.privetlivan.extra.ARG_SOURCE_SCREEN", "")
        // The login type arrives as a JSON string. A missing key gives null, which mapLoginType
        // turns into PHONE.
        val loginType = result.getString("ru.goulash.privetlivan.SmsFragment.RESULT_LOGIN_TYPE")?.let { Json.decodeFromString<LoginType>(it) }
        val phone = result.getString("ru.goulash.privetlivan.SmsFragment.RESULT_PHONE", "")

        analyticsUtility.trackLogin(
            authMethod = mapLoginType(loginType),
            screenFrom = source!!,
            loginNumber = phone!!,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so router and analyticsUtility are set before
        // anything below uses them.
        injectDependencies()
        super.onCreate(savedInstanceState)
        // Runs only on first creation. After recreation the child fragments are restored, and
        // navigating again would stack a second SMS screen.
        if (savedInstanceState == null) {
            // isFromLaunch is true only when the source screen equals LaunchFragment's canonical
            // class name. The nav bar defaults to shown and skipping defaults to off.
            router.navigateTo(
                NavigationScreens.smsScreen(
                    showNavBar = requireArguments().getBoolean("ru.goulash.privetlivan.extra.ARG_SHOW_NAV_BAR", true),
                    canSkip = requireArguments().getBoolean("ru.goulash.privetlivan.extra.ARG_CAN_SKIP", false),
                    isFromLaunch = requireArguments().getString("ru.goulash.privetlivan.extra.ARG_SOURCE_SCREEN", "") == LaunchFragment::class.java.canonicalName
                )
            )
        }
        // Registered on every onCreate and tied to this fragment's lifecycle. Child screens post
        // their result under this key.
        childFragmentManager.setFragmentResultListener("ru.goulash.privetlivan.SmsFragment.REQUEST_KEY", this) { _, result ->
            println("setFragmentResultListener SmsFragment")
            // The screen argument from newInstance picks the next step. For example, "main"
            // replaces the parent's root, "delivery" pushes a screen, and an empty or unknown
            // value goes to the else branch.
            when (val screen = requireArguments().getString("ru.goulash.privetlivan.LoginFlowFragment.ARG_SCREEN", "")) {
                "banners" -> parentRouter().newRootScreen(NavigationScreens.bannersScreen())
                "delivery" -> parentRouter().navigateTo(NavigationScreens.deliveryScreen())
                "main" -> parentRouter().newRootScreen(NavigationScreens.mainScreen())
                else -> {
                    // The chosen screen is handed back to the parent flow before this fragment
                    // exits.
                    setFragmentResult(
                        "ru.goulash.privetlivan.LoginFlowFragment.REQUEST_KEY",
                        bundleOf("ru.goulash.privetlivan.LoginFlowFragment.ARG_SCREEN" to screen)
                    )
                    parentRouter().exit()
                }
            }
            // Reported after every branch, once the navigation call above has been made.
            reportSmsResult(result)
        }
    }

    companion object {
        fun newInstance(
            screen: String,
            showNavBar: Boolean,
            canSkip: Boolean,
            sourceScreen: String
        ) = SmsFragment().apply {
            // These keys must match the ones read in onCreate and reportSmsResult.
            arguments = bundleOf(
                "ru.goulash.privetlivan.LoginFlowFragment.ARG_SCREEN" to screen,
                "ru.goulash.privetlivan.extra.ARG_SHOW_NAV_BAR" to showNavBar,
                "ru.goulash.privetlivan.extra.ARG_CAN_SKIP" to canSkip,
                "ru.goulash.privetlivan.extra.ARG_SOURCE_SCREEN" to sourceScreen,
            )
        }
    }

    /**
     * Touch events are ignored.
     */
    override fun onTouchEvent(event: MotionEvent) = Unit

}
