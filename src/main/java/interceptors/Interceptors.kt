/*
 * OkHttp interceptors that either rewrite where a request goes, to the stored base URL or tester
 * host, or add headers: the device UUID, the stored token, the API key and the device time. Each
 * builds a new request and passes it on through chain.proceed; the ones that depend on a stored
 * value pass the request on untouched when that value is null.
 */
package interceptors

import android.content.Context
import javax.inject.Inject
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import ru.lifemart.android.R
import storage.CredentialStore

/** Sends each request to the stored base URL's scheme, host and port, when one is stored. */
class ChangeableBaseUrlInterceptor @Inject constructor(private val credentialStore: CredentialStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only scheme, host and port are taken from the stored URL, so the request keeps its own
        // path and query; in the tests a request for /api/login still arrives as /api/login.
        val baseUrl = credentialStore.baseUrl?.toHttpUrl() ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(baseUrl.scheme).host(baseUrl.host).port(baseUrl.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}

/** Replaces the request's host with the stored tester host name, when one is stored. */
class TestersCustomHostNameInterceptor @Inject constructor(private val credentialStore: CredentialStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only the host is replaced; the scheme and port stay as the request already has them.
        val host = credentialStore.testerHostName ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(request.url.newBuilder().host(host).build()).build())
    }
}

/**
 * Sends the install's UUID; reading uuid creates and stores one on first use, so every later
 * request carries the same value.
 */
class UuidInterceptor @Inject constructor(private val credentialStore: CredentialStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Device-Uuid", credentialStore.uuid).build())
}

/**
 * Sends the stored token as the whole Authorization value, with no scheme prefix added; without a
 * token the request goes out with no Authorization header.
 */
class AuthInterceptor @Inject constructor(private val credentialStore: CredentialStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = credentialStore.token ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", token).build())
    }
}

class ApiKeyInterceptor @Inject constructor(context: Context) : Interceptor {
    /**
     * The key is read once, when the interceptor is built, not per request.
     */
    private val apiKey = context.getString(R.string.api_key)

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Api-Key", apiKey).build())
}

/** Sends the device's current time, in milliseconds since the epoch. */
class TimeInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Device-Time", System.currentTimeMillis().toString()).build())
}
