/*
 * A Dagger graph that injects SmsFragment from the app component, an enclosing component and an
 * SmsModule, which is ScreenModule under another name; its builder takes all three before build.
 */
package component

import app.login.sms.SmsFragment
import dagger.Component
import di.AppComponent
import module.SmsModule

@Component(dependencies = [AppComponent::class, Any::class], modules = [SmsModule::class])
interface SmsComponent {
    fun inject(fragment: SmsFragment)

    @Component.Builder
    interface Builder {
        fun appDependencies(appComponent: AppComponent): Builder

        fun featureDependencies(dependencies: Any): Builder

        fun smsModule(module: SmsModule): Builder

        fun build(): SmsComponent
    }
}
