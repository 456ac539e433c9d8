/*
 * Checks that the promo page and bonus details containers keep exactly one child screen after
 * being opened through the app router and carried through an activity recreation, and that the
 * child holds the arguments the container was built with. Each openedOnce call launches a fresh
 * app, so no cases share state.
 */
package app.promo

import androidx.fragment.app.Fragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lifemart.android.launchApp
import ru.lifemart.android.open
import ru.lifemart.android.recreateApp
import ru.lifemart.android.top

@RunWith(RobolectricTestRunner::class)
class PromoContainersTest {

    /** Opens [container], recreates the activity, and returns the one screen in its child stack. */
    private fun openedOnce(container: Fragment): Fragment {
        val app = launchApp()
        app.open(container)
        // The children are counted after recreating, so a container that adds its screen again on
        // restore would have two children and fail the size check.
        app.recreateApp()
        val children = app.top.childFragmentManager.fragments
        assertEquals(1, children.size)
        return children.single()
    }

    @Test
    fun promoPageOpensItsPageOnce() {
        val page = openedOnce(PromoPageFragment.newInstance(7, intArrayOf(7, 9))).requireArguments()
        assertEquals(7, page.getInt("pageId"))
        assertArrayEquals(intArrayOf(7, 9), page.getIntArray("pageIdArray"))
        val missing = openedOnce(PromoPageFragment.newInstance(null, intArrayOf(1))).requireArguments()
        // Bundle.getInt returns 0 for a missing key, so Int.MIN_VALUE shows that a null page id is
        // stored as that value; with a null id the array also reads back empty rather than as [1].
        assertEquals(Int.MIN_VALUE, missing.getInt("pageId"))
        assertArrayEquals(IntArray(0), missing.getIntArray("pageIdArray"))
    }

    @Test
    fun bonusDetailsOpensItsScreenOnce() {
        for (isAfterRegistration in listOf(true, false)) {
            val details = openedOnce(BonusDetailsFragment.newInstance(isAfterRegistration))
            assertEquals(isAfterRegistration, details.requireArguments().getBoolean("isAfterRegistration"))
        }
    }
}
