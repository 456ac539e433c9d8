/*
 * Drives the tutorial under a paused frame clock that moves only through idle, settle and tap, so
 * page progress and scrolls advance just as far as each test steps them. The tests cover which
 * pages the flags select, what each page shows while Next steps through it, the ways out to the
 * SMS login, and what taps do.
 */
package tutorial

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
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

    private fun <V : View> ActivityController<MainActivity>.view(id: Int) = top.requireView().findViewById<V>(id)
    private val ActivityController<MainActivity>.pager get() = view<ViewPager>(R.id.view_pager)
    /**
     * A finished page reads 1000 and a page not yet reached reads 0.
     */
    private val ActivityController<MainActivity>.segments
        get() = view<ViewGroup>(R.id.stories_progress_view).run { List(childCount) { (getChildAt(it) as ProgressBar).progress } }

    /** Runs the pager's page scroll, which a device drives from drawing, to its end. */
    private fun ViewPager.settle() = repeat(60) {
        // Each step advances one 16 ms frame and then continues the pager's scroll, so 60 steps
        // give about 960 ms of clock.
        idle(1)
        computeScroll()
    }

    private fun View.tap(x: Float) {
        // A down at 0 ms and an up at 10 ms at the same point make a short single tap; the idle
        // afterwards lets the pager react.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100f, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 100f, 0))
        idle()
    }

    @Test
    fun theFlagsChooseThePages() {
        val app = launchApp()
        // Since to is left-associative, true to false to 4 is ((true, false), 4); one flag set
        // gives four pages and none gives three.
        for ((flags, count) in mapOf(true to false to 4, false to true to 4, false to false to 3)) {
            app.open(TutorialFlowFragment.newInstance(flags.first, flags.second))
            assertEquals(count, app.pager.adapter!!.count)
        }
    }

    @Test
    fun nextWalksThePagesWithTheirTitlesLabelAndProgress() {
        val app = launchApp()
        val colours = listOf(R.color.colorHeruvim, R.color.colorCowboys).map { app.get().getColor(it) }
        val titles = listOf("Collect magnets", "Compare prices", "Earn bonuses", "Invite friends", "Order delivery")
        titles.forEachIndexed { page, title ->
            assertEquals(page, app.pager.currentItem)
            val shown = (app.top as TutorialFlowFragment).childFragmentManager.fragments.single { it.isResumed }
            val text = shown.requireView().findViewById<TextView>(R.id.title).text as Spanned
            assertEquals(title, text.toString())
            val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java).map { it.foregroundColor }
            // Pages 2 and 3 carry the two title colours in the reverse order.
            assertEquals(if (page in 2..3) colours.reversed() else colours, spans)
            assertEquals(if (page == 4) "Start shopping" else "Next", app.view<TextView>(R.id.next_button).text)
            val segments = app.segments
            // The current segment is compared with itself, so this pins only the others: earlier
            // ones full at 1000 and later ones at 0.
            assertEquals(List(5) { if (it < page) 1000 else if (it > page) 0 else segments[page] }, segments)
            assertTrue(segments[page] < 1000)
            app.view<View>(R.id.next_button).performClick()
            app.pager.settle()
        }
        assertTrue(app.top is SmsFragment)
    }

    @Test
    fun everyWayOutOpensTheSmsLoginForDelivery() {
        val lastPage = { app: ActivityController<MainActivity> -> app.pager.currentItem = 4 }
        val exits = listOf<(ActivityController<MainActivity>) -> Unit>(
            { it.view<View>(R.id.skip).performClick() },
            { lastPage(it); it.view<View>(R.id.next_button).performClick() },
            { lastPage(it); it.pager.tap(319f) },
            { idle(51_000 / 16) },
        )
        // Each exit gets a fresh app: Skip, Next on the last page, a tap at x = 319 on the last
        // page, or 3187 frames of 16 ms with no input.
        for (exit in exits) {
            val app = launchApp()
            exit(app)
            idle()
            val arguments = (app.top as SmsFragment).requireArguments()
            val keys = listOf("LoginFlowFragment.ARG_SCREEN", "extra.ARG_SHOW_NAV_BAR", "extra.ARG_CAN_SKIP", "extra.ARG_SOURCE_SCREEN")
            // Every exit must give the same arguments: screen "delivery", no navigation bar,
            // skipping allowed, and LaunchFragment's class name as the source.
            assertEquals(listOf("delivery", false, true, LaunchFragment::class.java.canonicalName), keys.map { arguments.get("ru.goulash.privetlivan.$it") })
        }
    }

    @Test
    fun edgeTapsMovePagesAndOtherTapsOnlyResume() {
        val app = launchApp()
        /** Taps at [x] and checks that the pager shows [page] and that its progress runs on. */
        fun tapShows(x: Float, page: Int) {
            app.pager.tap(x)
            assertEquals(page, app.pager.currentItem)
            val progress = app.segments[page]
            idle()
            assertTrue(app.segments[page] > progress)
        }
        // On page 0 a tap at x = 1 keeps the page; then x = 319 goes to page 1, x = 160 keeps it,
        // and x = 1 returns to page 0.
        tapShows(1f, 0)
        tapShows(319f, 1)
        tapShows(160f, 1)
        tapShows(1f, 0)
    }
}
