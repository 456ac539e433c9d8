/*
 * Robolectric tests of SmsFragment: the SMS screen it opens in its child stack with values taken
 * from its arguments, the route it takes on the result that screen posts, and the login it reports
 * to analytics. Results are posted straight onto the fragment's child fragment manager under the
 * SMS request key, then idle delivers them.
 */
package app.login.sms

import analytics.LoginChannel
import auth.LoginType
import androidx.core.os.bundleOf
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import ru.lifemart.android.MainActivity
import ru.lifemart.android.feature.launch.LaunchFragment
import ru.lifemart.android.idle
import ru.lifemart.android.launchApp
import ru.lifemart.android.open
import ru.lifemart.android.recreateApp
import ru.lifemart.android.top

@RunWith(RobolectricTestRunner::class)
class SmsFragmentTest {
    /** Opens the SMS flow for [screen] and posts [result] as its SMS screen would. */
    private fun ActivityController<MainActivity>.postResult(screen: String, vararg result: Pair<String, Any>) {
        // newInstance takes the target screen, showNavBar, canSkip and the source screen; cart is
        // the source here, which appears as screenFrom in the analytics log.
        val sms = open(SmsFragment.newInstance(screen, true, false, "cart"))
        sms.childFragmentManager.setFragmentResult("ru.goulash.privetlivan.SmsFragment.REQUEST_KEY", bundleOf(*result))
        idle()
    }

    @Test
    fun opensTheSmsScreenOnceWithItsValues() {
        val app = launchApp()
        // Reads showNavBar, canSkip and isFromLaunch from the single child, which is the SMS
        // placeholder screen.
        val values = { sms: SmsFragment -> sms.childFragmentManager.fragments.single().requireArguments().run { listOf("showNavBar", "canSkip", "isFromLaunch").map(::getBoolean) } }
        assertEquals(listOf(true, false, false), values(app.open(SmsFragment.newInstance("main", true, false, "cart"))))
        // A source screen equal to LaunchFragment's canonical name gives isFromLaunch true.
        assertEquals(listOf(false, true, true), values(app.open(SmsFragment.newInstance("main", false, true, LaunchFragment::class.java.canonicalName!!))))
        // After recreation, single() fails if the restored fragment opened a second SMS screen,
        // and the arguments must survive.
        app.recreateApp()
        assertEquals(listOf(false, true, true), values(app.top as SmsFragment))
    }

    @Test
    fun theResultRoutesTheActivitysStack() {
        // For banners and main the activity's stack is reset to that screen, leaving no back stack
        // entries.
        for (screen in listOf("banners", "main")) {
            val app = launchApp()
            app.postResult(screen)
            assertEquals(screen, app.top.tag)
            assertEquals(0, app.get().supportFragmentManager.backStackEntryCount)
        }
        val app = launchApp()
        app.postResult("delivery")
        assertEquals("delivery", app.top.tag)
        // delivery is pushed instead, leaving two back stack entries.
        assertEquals(2, app.get().supportFragmentManager.backStackEntryCount)
        val loginResults = mutableListOf<String?>()
        // Any other screen, profile here, is handed up as a login flow result carrying the screen
        // name, and the activity's stack stays on delivery.
        app.get().supportFragmentManager.setFragmentResultListener("ru.goulash.privetlivan.LoginFlowFragment.REQUEST_KEY", app.get()) { _, result ->
            loginResults += result.getString("ru.goulash.privetlivan.LoginFlowFragment.ARG_SCREEN")
        }
        app.postResult("profile")
        assertEquals(listOf("profile"), loginResults)
        assertEquals("delivery", app.top.tag)
    }

    @Test
    fun reportsTheLoginUnlessSkipped() {
        val app = launchApp()
        val (skipped, type, phone) = listOf("IS_SKIPPED", "LOGIN_TYPE", "PHONE").map { "ru.goulash.privetlivan.SmsFragment.RESULT_$it" }
        // A result with no skip flag, or with skipped true, logs nothing; not skipped logs the
        // decoded type, and with no type or phone it logs PHONE with an empty number.
        app.postResult("delivery", phone to "+70001112233")
        app.postResult("delivery", skipped to true, phone to "+70001112233")
        app.postResult("delivery", skipped to false, type to Json.encodeToString<LoginType>(LoginType.WhatsappSms), phone to "+70001112233")
        app.postResult("delivery", skipped to false)
        assertEquals(
            listOf("login authMethod=WHATSAPP_SMS screenFrom=cart loginNumber=+70001112233", "login authMethod=PHONE screenFrom=cart loginNumber="),
            ShadowLog.getLogsForTag("Analytics").map { it.msg },
        )
        val types = listOf(LoginType.Sms, LoginType.Whatsapp, LoginType.WhatsappSms, LoginType.Telegram, LoginType.Phone, null)
        // The mapping follows LoginType order onto LoginChannel's entries, and null maps to PHONE
        // as well.
        assertEquals(LoginChannel.entries + LoginChannel.PHONE, types.map(SmsFragment()::mapLoginType))
    }
}
