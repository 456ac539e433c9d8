package ru.lifemart.android

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tutorial.TutorialFlowFragment

/** Starts the app as its launcher does; the README's start command runs this class. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @Test
    fun launcherOpensTheTutorialsFirstPage() {
        val app = launchApp()
        val tutorial = app.top as TutorialFlowFragment
        assertEquals("Collect magnets", tutorial.requireView().findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.GONE, app.get().findViewById<View>(R.id.bottomBar).visibility)
    }
}
