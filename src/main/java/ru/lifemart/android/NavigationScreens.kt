package ru.lifemart.android

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.login.sms.SmsFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * The app's screens. Those whose fragments belong to the larger app, which this project does not
 * hold, are stand-ins: blank placeholder screens that carry their values as arguments.
 */
object NavigationScreens {

    fun createScreen(screen: String, showNavBar: Boolean, canSkip: Boolean, sourceScreen: String) =
        FragmentScreen { SmsFragment.newInstance(screen, showNavBar, canSkip, sourceScreen) }

    fun smsScreen(showNavBar: Boolean, canSkip: Boolean, isFromLaunch: Boolean) =
        placeholder("sms", "showNavBar" to showNavBar, "canSkip" to canSkip, "isFromLaunch" to isFromLaunch)

    fun bannersScreen() = placeholder("banners")

    fun deliveryScreen() = placeholder("delivery")

    fun mainScreen() = placeholder("main")

    fun promoPage(pageId: Int, pageIdArray: IntArray) =
        placeholder("promoPage", "pageId" to pageId, "pageIdArray" to pageIdArray)

    fun bonusDetails(isAfterRegistration: Boolean) =
        placeholder("bonusDetails", "isAfterRegistration" to isAfterRegistration)

    /** The key is the placeholder fragment's tag. */
    private fun placeholder(key: String, vararg values: Pair<String, Any>) =
        FragmentScreen(key) { Fragment().apply { arguments = bundleOf(*values) } }
}
