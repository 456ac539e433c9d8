package ru.lifemart.android

import android.os.Looper
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** Moves the clock on [frames] frames, running what falls due; each step of a navigation waits for a frame. */
fun idle(frames: Int = 10) = repeat(frames) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

/**
 * Starts the launcher activity as the app starts. Frames, and so the tutorial's progress, advance
 * only as far as a test moves the clock.
 */
fun launchApp(): ActivityController<MainActivity> {
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
}

/** Recreates the activity, as after a configuration change; frames run freely meanwhile. */
fun ActivityController<MainActivity>.recreateApp() {
    ShadowChoreographer.setPaused(false)
    recreate()
    ShadowChoreographer.setPaused(true)
    idle()
}

val ActivityController<MainActivity>.top: Fragment
    get() = get().supportFragmentManager.findFragmentById(R.id.container)!!

/** Opens [fragment] on top of the activity's stack through the app router. */
fun <F : Fragment> ActivityController<MainActivity>.open(fragment: F): F {
    get().router.navigateTo(FragmentScreen { fragment })
    idle()
    return fragment
}
