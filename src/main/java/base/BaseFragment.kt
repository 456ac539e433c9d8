package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.androidx.AppNavigator
import di.AppComponent
import di.HasComponent
import navigation.AppRouter
import navigation.ScreenHolder
import ru.lifemart.android.App
import ru.lifemart.android.R

open class BaseFragment : Fragment() {

    /** The holder and router of this fragment's own child stack; the containers inject them. */
    open lateinit var holder: ScreenHolder

    open lateinit var router: AppRouter

    open val presenter = Presenter()

    val appComponent: AppComponent
        get() = (requireActivity().application as App).component

    /** The component of the nearest enclosing container, else the app's. */
    val dependencies: Any
        get() = generateSequence(parentFragment) { it.parentFragment }
            .filterIsInstance<HasComponent<*>>().firstOrNull()?.getComponent() ?: appComponent

    /** The default layout holds the container of the child stack. */
    @LayoutRes
    open fun getLayoutResId() = R.layout.fragment_container

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onResume() {
        super.onResume()
        if (this is HasComponent<*>) holder.setNavigator(AppNavigator(requireActivity(), R.id.container, childFragmentManager))
    }

    override fun onPause() {
        if (this is HasComponent<*>) holder.removeNavigator()
        super.onPause()
    }

    fun <T> getInjector(type: Class<T>): T = type.cast(dependencies)

    /** The router of the stack this fragment sits in: its container's, else the app's. */
    fun parentRouter(): AppRouter =
        (parentFragment as? HasComponent<*> as? BaseFragment)?.router ?: (requireActivity().application as App).router

    fun setBottomBarVisible(visible: Boolean) {
        requireActivity().findViewById<View>(R.id.bottomBar)?.isVisible = visible
    }

    open fun onTouchEvent(event: MotionEvent) = Unit

    open class Presenter {
        open fun onViewReady() = Unit
    }
}
