/*
 * Shows one onboarding page whose layout and two-part title come from its arguments. newInstance
 * packs the layout id, two string ids and a colour flag into a Bundle. getLayoutResId and
 * onViewCreated read them back, and buildTitle turns them into a two-colour title.
 */
package tutorial

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.color
import base.BaseFragment
import ru.lifemart.android.R

class TutorialPageFragment : BaseFragment() {
    companion object {

        fun newInstance(
            @LayoutRes onboardingLayout: Int,
            @StringRes titlePart1: Int,
            @StringRes titlePart2: Int,
            isTitleColoredPart1: Boolean
        ): TutorialPageFragment {
            val fragment = TutorialPageFragment()
            // The capacity of 4 matches the four extras stored below.
            fragment.arguments = Bundle(4).apply {
                putInt("ru.goulash.privetlivan.extra.LAYOUT", onboardingLayout)
                putInt("ru.goulash.privetlivan.extra.TITLE_PART1", titlePart1)
                putInt("ru.goulash.privetlivan.extra.TITLE_PART2", titlePart2)
                putBoolean("ru.goulash.privetlivan.extra.TITLE_COLORED1", isTitleColoredPart1)
            }
            return fragment
        }

    }

    /**
     * requireArguments throws when there are no arguments, so pages must be made through
     * newInstance.
     */
    override fun getLayoutResId() = requireArguments().getInt("ru.goulash.privetlivan.extra.LAYOUT")

    /**
     * Joins the two parts with a space and gives them opposite colours. With the flag true, part 1
     * is colorCowboys and part 2 is colorHeruvim; with false, the colours swap.
     */
    private fun buildTitle(
        @StringRes titlePart1: Int,
        @StringRes titlePart2: Int,
        isTitleColoredPart1: Boolean
    ): SpannedString {
        val primaryColor = ContextCompat.getColor(requireContext(), R.color.colorHeruvim)
        val secondaryColor = ContextCompat.getColor(requireContext(), R.color.colorCowboys)
        val spbuilder = SpannableStringBuilder()
        if (isTitleColoredPart1) {
            spbuilder.color(secondaryColor) { append(getString(titlePart1)) }
            spbuilder.append(" ")
            spbuilder.color(primaryColor) { append(getString(titlePart2)) }
        } else {
            spbuilder.color(primaryColor) { append(getString(titlePart1)) }
            spbuilder.append(" ")
            spbuilder.color(secondaryColor) { append(getString(titlePart2)) }
        }
        // SpannedString keeps the text and colour spans in a fixed form for the TextView.
        return SpannedString(spbuilder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setBottomBarVisible(false)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every layout passed to newInstance must contain a TextView with id title, or setting its
        // text fails.
        val title = view.findViewById<TextView>(R.id.title)
        title.text = buildTitle(
            requireArguments().getInt("ru.goulash.privetlivan.extra.TITLE_PART1"),
            requireArguments().getInt("ru.goulash.privetlivan.extra.TITLE_PART2"),
            requireArguments().getBoolean("ru.goulash.privetlivan.extra.TITLE_COLORED1")
        )
    }
}
