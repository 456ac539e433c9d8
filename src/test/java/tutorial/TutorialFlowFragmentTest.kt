package tutorial

import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.login.sms.SmsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import ru.lifemart.android.MainActivity
import ru.lifemart.android.R
import ru.lifemart.android.feature.launch.LaunchFragment
import ru.lifemart.android.idle
import ru.lifemart.android.launchApp
import ru.lifemart.android.open
import ru.lifemart.android.top

@RunWith(RobolectricTestRunner::class)
class TutorialFlowFragmentTest {

    private val ActivityController<MainActivity>.tutorial get() = top as TutorialFlowFragment
    private val ActivityController<MainActivity>.pager get() = tutorial.requireView().findViewById<ViewPager>(R.id.view_pager)

    /** Runs the pager's page scroll, which a device drives from drawing, until it ends. */
    private fun ViewPager.settle() = repeat(60) {
        idle(1)
        computeScroll()
    }

    private fun View.tap(x: Float) {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 100f, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, 100f, 0))
        idle()
    }

    @Test
    fun theFlagsChooseThePages() {
        val app = launchApp()
        for ((flags, count) in mapOf(true to false to 4, false to true to 4, false to false to 3)) {
            val tutorial = app.open(TutorialFlowFragment.newInstance(flags.first, flags.second))
            assertEquals(count, tutorial.requireView().findViewById<ViewPager>(R.id.view_pager).adapter!!.count)
        }
    }

    @Test
    fun nextWalksThePagesWithTheirTitlesLabelAndProgress() {
        val app = launchApp()
        val view = app.tutorial.requireView()
        val progress = view.findViewById<ViewGroup>(R.id.stories_progress_view)
        val heruvim = ContextCompat.getColor(app.get(), R.color.colorHeruvim)
        val cowboys = ContextCompat.getColor(app.get(), R.color.colorCowboys)
        val titles = listOf("Collect magnets", "Compare prices", "Earn bonuses", "Invite friends", "Order delivery")
        titles.forEachIndexed { page, title ->
            assertEquals(page, app.pager.currentItem)
            val text = app.tutorial.childFragmentManager.fragments.first { it.isResumed }.requireView().findViewById<TextView>(R.id.v).text as Spanned
            assertEquals(title, text.toString())
            val colours = text.getSpans(0, text.length, ForegroundColorSpan::class.java).map { it.foregroundColor }
            assertEquals(if (page == 2 || page == 3) listOf(cowboys, heruvim) else listOf(heruvim, cowboys), colours)
            val label = view.findViewById<Button>(R.id.next_button).text.toString()
            assertEquals(if (page == 4) "Start shopping" else "Next", label)
            val segments = (0 until progress.childCount).map { (progress.getChildAt(it) as ProgressBar).progress }
            assertEquals(List(5) { if (it < page) 1000 else if (it > page) 0 else segments[page] }, segments)
            assertTrue(segments[page] < 1000)
            if (page < 4) view.findViewById<Button>(R.id.next_button).performClick().also { app.pager.settle() }
        }
    }

    @Test
    fun everyWayOutOpensTheSmsLoginForDelivery() {
        val lastPage = { app: ActivityController<MainActivity> -> app.pager.currentItem = 4; idle() }
        val exits = listOf<(ActivityController<MainActivity>) -> Unit>(
            { it.tutorial.requireView().findViewById<View>(R.id.skip).performClick() },
            { lastPage(it); it.tutorial.requireView().findViewById<View>(R.id.next_button).performClick() },
            { lastPage(it); it.pager.tap(it.get().resources.displayMetrics.widthPixels - 1f) },
            { idle(51_000 / 16) },
        )
        for (exit in exits) {
            val app = launchApp()
            exit(app)
            idle()
            val arguments = (app.top as SmsFragment).requireArguments()
            assertEquals("delivery", arguments.getString("ru.goulash.privetlivan.LoginFlowFragment.ARG_SCREEN"))
            assertEquals(false, arguments.getBoolean("ru.goulash.privetlivan.extra.ARG_SHOW_NAV_BAR"))
            assertEquals(true, arguments.getBoolean("ru.goulash.privetlivan.extra.ARG_CAN_SKIP"))
            assertEquals(LaunchFragment::class.java.canonicalName, arguments.getString("ru.goulash.privetlivan.extra.ARG_SOURCE_SCREEN"))
        }
    }

    @Test
    fun edgeTapsMovePagesAndTheFirstPageOnlyResumes() {
        val app = launchApp()
        val width = app.get().resources.displayMetrics.widthPixels
        val firstSegment = app.tutorial.requireView().findViewById<ViewGroup>(R.id.stories_progress_view).getChildAt(0) as ProgressBar
        app.pager.tap(1f)
        assertEquals(0, app.pager.currentItem)
        val progress = firstSegment.progress
        idle()
        assertTrue(firstSegment.progress > progress)
        app.pager.tap(width - 1f)
        assertEquals(1, app.pager.currentItem)
        app.pager.tap(width / 2f)
        assertEquals(1, app.pager.currentItem)
        app.pager.tap(1f)
        assertEquals(0, app.pager.currentItem)
    }
}
