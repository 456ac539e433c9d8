package di

import android.content.Context
import api.AuthService
import app.network.NetworkModule
import com.google.gson.Gson
import dagger.BindsInstance
import dagger.Component
import navigation.AppRouter
import okhttp3.OkHttpClient
import ru.lifemart.android.MainActivity
import ru.lifemart.android.network.service.SbpService

/**
 * The app-level graph. It hands out no AppRouter or ScreenHolder, so the screen components that
 * depend on it get their own from their modules.
 */
@Component(modules = [NetworkModule::class])
interface AppComponent : FragmentInjector {
    fun inject(activity: MainActivity)

    fun okHttpClient(): OkHttpClient

    fun gson(): Gson

    fun authService(): AuthService

    fun sbpService(): SbpService

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context, @BindsInstance router: AppRouter): AppComponent
    }
}
