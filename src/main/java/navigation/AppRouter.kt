/*
 * The app's Cicerone router type, supplied by AppComponent's factory or by ScreenModule.
 */
package navigation

import com.github.terrakok.cicerone.Router

class AppRouter : Router()
