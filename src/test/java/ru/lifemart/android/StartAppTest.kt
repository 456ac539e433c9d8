package ru.lifemart.android

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.view.View
import tutorial.TutorialFlowFragment

/** Starts the app as its launcher does: the README's start command runs this class. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @Test
    fun launcherOpensTheTutorialsFirstPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tutorial = activity.supportFragmentManager.findFragmentById(R.id.container) as TutorialFlowFragment
        val title = tutorial.requireView().findViewById<TextView>(R.id.v)
        assertEquals("Collect magnets", title.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomBar).visibility)
    }
}
