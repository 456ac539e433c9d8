/*
 * Robolectric tests of the network graph: clients from the app component reach a MockWebServer
 * through the stored base URL with the app's headers, the tester host applies only under both
 * flags, Gson reads and writes ISO dates, and the Rx error handler clears the token on 401. All
 * tests share one CredentialStore over the app's preferences; each resets TesterConfig afterwards.
 */
package app.network

import config.TesterConfig
import errors.CallAdapterFactories
import errors.ErrorLogger
import io.reactivex.rxjava3.core.Single
import java.util.Date
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import ru.lifemart.android.App
import storage.CredentialStore

@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val store = CredentialStore(app)
    /**
     * Storing the server's URL as baseUrl sends every request from the app's client to this
     * server, whatever host the request names.
     */
    private val server = MockWebServer().also { store.baseUrl = it.url("/").toString() }

    @After
    fun stop() {
        server.shutdown()
        TesterConfig.enabled = false
    }

    /** Sends a request to the built-in backend with a client that the app's graph builds now. */
    private fun send() = server.run {
        enqueue(MockResponse())
        app.component.okHttpClient().newCall(Request.Builder().url("https://backend.example/api/login").build()).execute().close()
        // takeRequest blocks until the server has received the request and returns it as the
        // server saw it, headers included.
        takeRequest()
    }

    @Test
    fun requestsReachTheStoredBaseUrlWithTheAppsHeaders() {
        store.token = "secret"
        val first = send()
        assertEquals("/api/login", first.path)
        assertEquals("secret", first.getHeader("Authorization"))
        assertEquals("local-development", first.getHeader("X-Api-Key"))
        // X-Device-Time must parse as a whole number of milliseconds.
        assertNotNull(first.getHeader("X-Device-Time")!!.toLong())
        store.token = null
        val second = send()
        // The UUID stays the same from one request to the next.
        assertEquals(first.getHeader("X-Device-Uuid")!!, second.getHeader("X-Device-Uuid"))
        assertNull(second.getHeader("Authorization"))
        assertNotNull(app.component.authService())
        assertNotNull(app.component.sbpService())
    }

    @Test
    fun theTesterHostAppliesOnlyWithBothFlagsSetAsTheClientIsBuilt() {
        store.testerHostName = "127.0.0.1"
        TesterConfig.enabled = true
        // With only TesterConfig.enabled the host stays the server's own; isTester must be set
        // too. substringBefore drops the port from the Host header.
        assertEquals("localhost", send().getHeader("Host")!!.substringBefore(':'))
        store.isTester = true
        assertEquals("127.0.0.1", send().getHeader("Host")!!.substringBefore(':'))
        // Turning the config off again drops the tester host for the next client built.
        TesterConfig.enabled = false
        assertEquals("localhost", send().getHeader("Host")!!.substringBefore(':'))
    }

    @Test
    fun gsonReadsAndWritesIsoDates() {
        val gson = app.component.gson()
        // Date(1000) is one second past the epoch and is written in UTC with a Z suffix; 03:00:01
        // at +03:00 reads back as that same instant.
        assertEquals("\"1970-01-01T00:00:01Z\"", gson.toJson(Date(1000)))
        assertEquals(Date(1000), gson.fromJson("\"1970-01-01T03:00:01+03:00\"", Date::class.java))
        // JSON null reads as a null Date instead of throwing.
        assertNull(gson.fromJson("null", Date::class.java))
    }

    interface Probe {
        @GET("probe")
        fun probe(): Single<String>
    }

    @Test
    fun anUnauthorizedCallIsLoggedAndClearsTheToken() {
        store.token = "expired"
        server.enqueue(MockResponse().setResponseCode(401))
        // Built by hand with only the error handler and a scalars converter, so the 401 fails the
        // Single with HttpException.
        Retrofit.Builder().baseUrl(server.url("/"))
            .addCallAdapterFactory(CallAdapterFactories.rxErrorHandler.create(store, ErrorLogger()))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build().create(Probe::class.java).probe().test().await().assertError(HttpException::class.java)
        assertNull(store.token)
        // Exactly one error log entry: doOnError ran once for the one subscription.
        assertEquals(1, ShadowLog.getLogsForTag("ErrorLogger").size)
    }
}
