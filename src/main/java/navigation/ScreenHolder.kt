package navigation

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import javax.inject.Inject

/** The navigator holder of the router's stack. */
class ScreenHolder @Inject constructor(router: AppRouter) : NavigatorHolder by Cicerone.create(router).getNavigatorHolder()
