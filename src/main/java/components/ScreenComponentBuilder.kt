package components

import di.AppComponent
import modules.ScreenModule

/** The builder of a container's component: the enclosing component, the app's and its own module. */
interface ScreenComponentBuilder<B, C> {
    fun dependencies(dependencies: Any): B

    fun appComponent(appComponent: AppComponent): B

    fun module(module: ScreenModule): B

    fun build(): C
}
