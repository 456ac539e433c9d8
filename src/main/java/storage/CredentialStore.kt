package storage

import android.content.Context
import androidx.core.content.edit
import java.util.UUID
import javax.inject.Inject

/** The app's stored settings. */
class CredentialStore @Inject constructor(context: Context) {
    private val preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    var isTester: Boolean
        get() = preferences.getBoolean("isTester", false)
        set(value) = preferences.edit { putBoolean("isTester", value) }

    var token: String?
        get() = preferences.getString("token", null)
        set(value) = preferences.edit { putString("token", value) }

    /** Replaces the built-in base URL of the backend when set. */
    var baseUrl: String?
        get() = preferences.getString("baseUrl", null)
        set(value) = preferences.edit { putString("baseUrl", value) }

    var testerHostName: String?
        get() = preferences.getString("testerHostName", null)
        set(value) = preferences.edit { putString("testerHostName", value) }

    /** Made on first use and kept for the life of the install. */
    val uuid: String
        get() = preferences.getString("uuid", null)
            ?: UUID.randomUUID().toString().also { preferences.edit { putString("uuid", it) } }
}
