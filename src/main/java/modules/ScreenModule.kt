package modules

import androidx.fragment.app.Fragment
import dagger.Module
import dagger.Provides
import navigation.AppRouter

/** Gives the container fragment a router, and so a holder, of its own child stack. */
@Module
class ScreenModule(val fragment: Fragment) {
    private val router = AppRouter()

    @Provides
    fun provideRouter() = router
}
