package analytics

import android.util.Log
import javax.inject.Inject

/**
 * The app's stand-in for an analytics service: each event is written to Android's log under the
 * tag "Analytics".
 */
class AnalyticsUtility @Inject constructor() {

    fun trackLogin(authMethod: LoginChannel, screenFrom: String, loginNumber: String) {
        Log.i("Analytics", "login authMethod=$authMethod screenFrom=$screenFrom loginNumber=$loginNumber")
    }
}
