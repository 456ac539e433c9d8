/*
 * A Dagger graph that injects PromoPageFragment from the app component, an enclosing component and
 * a ScreenModule, via ScreenComponentBuilder.
 */
package components

import app.promo.PromoPageFragment
import dagger.Component
import di.AppComponent
import modules.ScreenModule

@Component(dependencies = [AppComponent::class, Any::class], modules = [ScreenModule::class])
interface PromoComponent {
    fun inject(fragment: PromoPageFragment)

    @Component.Builder
    interface Builder : ScreenComponentBuilder<Builder, PromoComponent>
}
