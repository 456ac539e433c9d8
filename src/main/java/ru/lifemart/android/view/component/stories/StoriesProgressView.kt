package ru.lifemart.android.view.component.stories

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * A row of progress segments, one a story. The running segment fills over the story duration;
 * then the next one starts, or the row completes after the last.
 */
class StoriesProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface StoriesListener {
        fun onNext()

        fun onPrev()

        fun onComplete()
    }

    private var listener: StoriesListener? = null
    private var storyDuration = 0L
    private var animator: ObjectAnimator? = null

    fun setStoriesCount(count: Int) {
        removeAllViews()
        repeat(count) {
            val segment = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = SEGMENT_MAX }
            addView(segment, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setStoryDuration(duration: Long) {
        storyDuration = duration
    }

    fun setStoriesListener(listener: StoriesListener) {
        this.listener = listener
    }

    fun start() = setCurrentStory(0)

    /** Fills the segments before [index], restarts the one at [index] and empties the rest. */
    fun setCurrentStory(index: Int) {
        stop()
        for (i in 0 until childCount) (getChildAt(i) as ProgressBar).progress = if (i < index) SEGMENT_MAX else 0
        val segment = getChildAt(index) ?: return
        animator = ObjectAnimator.ofInt(segment, "progress", 0, SEGMENT_MAX).setDuration(storyDuration).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (index + 1 < childCount) {
                        setCurrentStory(index + 1)
                        listener?.onNext()
                    } else {
                        listener?.onComplete()
                    }
                }
            })
            start()
        }
    }

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        animator?.resume()
    }

    /** A view that has left the screen no longer reports progress. */
    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    private fun stop() {
        animator?.removeAllListeners()
        animator?.cancel()
    }

    private companion object {
        const val SEGMENT_MAX = 1000
    }
}
