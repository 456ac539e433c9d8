/*
 * Runs the onboarding carousel: a ViewPager of tutorial pages kept in step with a
 * StoriesProgressView that advances each page on a timer. buildPages picks the pages from the
 * creation arguments, and onViewCreated wires the pager, the progress bar, the Next button,
 * screen-edge taps and the Skip button. Each way of finishing (last-page Next, progress
 * completion, right-edge tap on the last page, or Skip) ends in navigateToDelivery. The adapter is
 * created in onViewCreated and read by the listeners, so they rely on it being set before any user
 * input arrives.
 */
package tutorial

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import base.BaseFragment
import base.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import di.FragmentInjector
import navigation.AppRouter
import ru.lifemart.android.NavigationScreens
import ru.lifemart.android.R
import ru.lifemart.android.databinding.FragmentTutorialFlowBinding
import ru.lifemart.android.feature.launch.LaunchFragment
import ru.lifemart.android.view.component.stories.StoriesProgressView
import java.util.Date
import javax.inject.Inject

class TutorialFlowFragment : BaseFragment() {

    /**
     * Binding is bound to the inflated view, so it is only usable between view creation and view
     * destruction.
     */
    private val binding by viewBinding(FragmentTutorialFlowBinding::bind)

    /**
     * Held so the page-change, button and touch listeners can read the page count; stays null
     * until onViewCreated.
     */
    private var pagerAdapter: OnboardingPagerAdapter? = null

    @Inject
    lateinit var appRouter: AppRouter

    @JvmField
    @Inject
    var fallbackRouter: AppRouter? = null

    companion object {
        /**
         * Both flags go into the arguments so buildPages can read them after the fragment is
         * recreated.
         */
        fun newInstance(hasReferralProgram: Boolean, hasBonusProgram: Boolean): TutorialFlowFragment {
            val fragment = TutorialFlowFragment()
            fragment.arguments = bundleOf(
                "ru.goulash.privetlivan.extra.HAS_REFERRAL_PROGRAM" to hasReferralProgram,
                "ru.goulash.privetlivan.extra.HAS_BONUS_PROGRAM" to hasBonusProgram)
            return fragment
        }
    }

    override fun getLayoutResId() = R.layout.fragment_tutorial_flow

    /**
     * Yields 3 to 5 pages in a fixed order: two fixed pages, then the bonus page and the referral
     * page when enabled, then a fixed closing page. Only the bonus and referral pages pass true,
     * so only they colour the first title part with the secondary colour.
     */
    private fun buildPages(): MutableList<TutorialPageFragment> {
        val pages = mutableListOf(
                TutorialPageFragment.newInstance(R.layout.onboarding_item_magnet, R.string.tutorial_magnet_preview_title_text1, R.string.tutorial_magnet_preview_title_text2, false),
                TutorialPageFragment.newInstance(R.layout.onboarding_item_compare, R.string.tutorial_compare_preview_title_text1, R.string.tutorial_compare_preview_title_text2, false)
        )

        // A missing key counts as enabled (default true), but null arguments make the comparison
        // false, so neither optional page is shown.
        if (arguments?.getBoolean("ru.goulash.privetlivan.extra.HAS_BONUS_PROGRAM", true) == true) {
            pages.add(TutorialPageFragment.newInstance(R.layout.onboarding_item_bonus, R.string.tutorial_bonus_preview_title_text1, R.string.tutorial_bonus_preview_title_text2, true))
        }

        if (arguments?.getBoolean("ru.goulash.privetlivan.extra.HAS_REFERRAL_PROGRAM", true) == true) {
            pages.add(TutorialPageFragment.newInstance(R.layout.onboarding_item_referral, R.string.tutorial_referral_preview_title_text1, R.string.tutorial_referral_preview_title_text2, true))
        }

        pages.add(TutorialPageFragment.newInstance(R.layout.onboarding_item_circulation, R.string.tutorial_circulation_preview_title_text1, R.string.tutorial_circulation_preview_title_text2, false))
        return pages
    }

    private fun applyInsets() {
        // Skip is pushed below the status bar and the root above the navigation bar, so the
        // controls stay clear of the system bars in edge-to-edge layouts.
        binding.skip.applyInsetter {
            type(statusBars = true) {
                margin()
            }
        }
        binding.root.applyInsetter {
            type(navigationBars = true) {
                margin()
            }
        }
    }

    /**
     * Shared exit point for Skip, Next on the last page, progress completion and a right-edge tap
     * on the last page.
     */
    private fun navigateToDelivery() {
        appRouter.navigateTo(
                NavigationScreens.createScreen(
                        "delivery",
                        false,
                        true,
                        LaunchFragment::class.java.canonicalName.orEmpty()
                )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dependencies are injected before super.onCreate, so appRouter is set before any
        // base-class setup runs.
        getInjector(FragmentInjector::class.java).inject(this)
        setBottomBarVisible(false)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewReady()
        applyInsets()
        val pages = buildPages()
        pagerAdapter = OnboardingPagerAdapter(childFragmentManager, pages)
        binding.viewPager.adapter = pagerAdapter
        // One progress segment per page, 10 seconds each; the segment count must match pages.size
        // for onNext and onComplete to line up with the pager.
        binding.storiesProgressView.setStoriesCount(pages.size)
        binding.storiesProgressView.setStoryDuration(10000L)
        binding.storiesProgressView.start()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The label follows currentItem rather than the scrolled position. With 4 pages,
                // it reads the finish text only while item 3 is current.
                val currentPos = binding.viewPager.currentItem

                if (currentPos == pagerAdapter?.count?.minus(1)) binding.nextButton.text =
                    getString(R.string.tutorial_flow_finish_button)
                else binding.nextButton.text = getString(R.string.common_next)
            }

            override fun onPageSelected(position: Int) {
                // Keeps the progress bar on the page that was reached by swiping or tapping.
                binding.storiesProgressView.setCurrentStory(position)
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
        binding.nextButton.setOnClickListener {
            // The adapter is always assigned a few lines above, so the non-null assertion holds
            // once the view exists.
            if (binding.viewPager.currentItem < (pagerAdapter!!.count - 1))
                binding.viewPager.currentItem = binding.viewPager.currentItem + 1
            else navigateToDelivery()
        }
        binding.storiesProgressView.setStoriesListener(object : StoriesProgressView.StoriesListener {
            override fun onNext() {
                binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
            }

            override fun onPrev() {
                binding.viewPager.setCurrentItem(binding.viewPager.currentItem - 1)
            }

            override fun onComplete() {
                navigateToDelivery()
            }
        })
        // A short tap in the outer fifths of the screen works like a story tap: the right edge
        // goes forward and the left edge goes back. Any touch pauses the timer, and a drag or a
        // hold resumes it without turning the page.
        binding.viewPager.setOnTouchListener(object : View.OnTouchListener {
            private var downX = 0f
            private var downY = 0f
            private var downTime: Long? = null
            private val touchSlop = 50
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downTime = Date().time
                        downX = event.x
                        downY = event.y
                        binding.storiesProgressView.pause()
                    }
                    MotionEvent.ACTION_UP -> {
                        val isMoved = Math.abs(downX - event.x) >= touchSlop || Math.abs(downY - event.y) >= touchSlop

                        // A movement of at least 50 px, or a press held for at least 1000 ms,
                        // counts as a swipe or hold. The timer resumes, and false lets the
                        // ViewPager handle the gesture.
                        if (isMoved || Date().time - (downTime ?: 0L) >= 1000) {
                            binding.storiesProgressView.resume()
                            return false
                        }

                        // Integer division sets the zones. On a 1080 px screen, 1080 / 5 = 216 and
                        // 216 * 4 = 864, so downX > 864 means next and downX < 216 means previous.
                        val screenWidth = resources.displayMetrics.widthPixels
                        if (downX > (screenWidth / 5) * 4) {
                            val nextItemPos = binding.viewPager.currentItem + 1
                            // Tapping the right edge of the last page leaves the tutorial instead
                            // of paging past the end.
                            if (nextItemPos == (pagerAdapter?.count ?: 0)) {
                                navigateToDelivery()
                                return false
                            } else {
                                binding.viewPager.setCurrentItem(nextItemPos, true)
                                return false
                            }
                        } else if (downX < screenWidth / 5) {
                            val previousItemPos = binding.viewPager.currentItem - 1
                            // There is no earlier page, so the timer just resumes.
                            if (binding.viewPager.currentItem == 0) {
                                binding.storiesProgressView.resume()
                                return false
                            } else {
                                binding.viewPager.setCurrentItem(previousItemPos, true)
                                return false
                            }
                        } else {
                            binding.storiesProgressView.resume()
                            return false
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Dragging keeps the timer paused; returning false leaves the scrolling to
                        // the ViewPager.
                        binding.storiesProgressView.pause()
                        return false
                    }
                }
                return false
            }

        })
        binding.skip.setOnClickListener {
            navigateToDelivery()
        }
    }
}
