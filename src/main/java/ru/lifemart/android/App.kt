package ru.lifemart.android

import android.app.Application
import di.AppComponent
import di.DaggerAppComponent
import navigation.AppRouter

class App : Application() {
    /** The router of the activity's stack; the app component hands it to its injections. */
    val router = AppRouter()

    val component: AppComponent = DaggerAppComponent.factory().create(this, router)
}
