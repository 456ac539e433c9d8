/*
 * The host activity: it takes its router and holder from the app component, opens LaunchFragment
 * as root on first creation only, and attaches a navigator to its container only while resumed.
 */
package ru.lifemart.android

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import javax.inject.Inject
import navigation.AppRouter
import navigation.ScreenHolder
import ru.lifemart.android.feature.launch.LaunchFragment

class MainActivity : FragmentActivity(R.layout.activity_main) {

    @Inject
    lateinit var router: AppRouter

    @Inject
    lateinit var holder: ScreenHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as App).component.inject(this)
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            router.newRootScreen(FragmentScreen { LaunchFragment() })
        }
    }

    override fun onResume() {
        super.onResume()
        holder.setNavigator(AppNavigator(this, R.id.container))
    }

    override fun onPause() {
        holder.removeNavigator()
        super.onPause()
    }
}
