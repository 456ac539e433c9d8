/*
 * Holds typed references to the tutorial flow layout's root and its skip button, pager, progress
 * row and next button. bind casts the root to FrameLayout and looks up each child by id; a wrong
 * root type or a missing id throws instead of yielding null.
 */
package ru.lifemart.android.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import ru.lifemart.android.R
import ru.lifemart.android.view.component.stories.StoriesProgressView

/** View binding of layout/fragment_tutorial_flow, as the view binding plugin would make it. */
class FragmentTutorialFlowBinding(
    val root: FrameLayout,
    val skip: Button,
    val viewPager: ViewPager,
    val storiesProgressView: StoriesProgressView,
    val nextButton: Button,
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentTutorialFlowBinding(
            view as FrameLayout,
            view.findViewById(R.id.skip)!!,
            view.findViewById(R.id.view_pager)!!,
            view.findViewById(R.id.stories_progress_view)!!,
            view.findViewById(R.id.next_button)!!,
        )
    }
}
