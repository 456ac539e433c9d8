/*
 * Writes each error with its stack trace to the log under ErrorLogger.
 */
package errors

import android.util.Log
import javax.inject.Inject

class ErrorLogger @Inject constructor() {
    operator fun invoke(error: Throwable) {
        Log.e("ErrorLogger", error.toString(), error)
    }
}
