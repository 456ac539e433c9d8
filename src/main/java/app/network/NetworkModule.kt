/*
 * Provides the app's Dagger network graph: a Gson with a custom Date adapter and a nullable-type
 * factory, one OkHttpClient with a fixed chain of interceptors and custom TLS settings, and two
 * Retrofit services. AuthService is built on that client and Gson, so each of its calls passes
 * through the interceptor chain. SbpService is built without either.
 */
package app.network

import interceptors.ApiKeyInterceptor
import interceptors.AuthInterceptor
import interceptors.ChangeableBaseUrlInterceptor
import interceptors.LetsScriptCertificates
import interceptors.TestersCustomHostNameInterceptor
import interceptors.TimeInterceptor
import interceptors.UuidInterceptor
import storage.CredentialStore
import config.TesterConfig
import errors.CallAdapterFactories
import errors.ErrorLogger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import ru.lifemart.android.network.service.SbpService
import ru.lifemart.android.utils.network.DateTypeAdapter
import ru.lifemart.android.utils.network.NullableTypeAdapterFactory
import api.AuthService
import schedulers.SchedulerProvider

@Module
object NetworkModule {

    @Provides
    fun provideGson(
        dateTypeAdapter: DateTypeAdapter,
        nullableTypeAdapterFactory: NullableTypeAdapterFactory
    ): Gson = GsonBuilder()
        .registerTypeAdapterFactory(nullableTypeAdapterFactory)
        .registerTypeAdapter(Date::class.java, dateTypeAdapter)
        .create()

    @Provides
    fun provideOkHttpClient(
        credentialStore: CredentialStore,
        timeInterceptor: TimeInterceptor,
        apiKeyInterceptor: ApiKeyInterceptor,
        authInterceptor: AuthInterceptor,
        changeableBaseUrlInterceptor: ChangeableBaseUrlInterceptor,
        letsScriptCertificates: LetsScriptCertificates,
        testersCustomHostNameInterceptor: TestersCustomHostNameInterceptor,
        uuidInterceptor: UuidInterceptor
    ): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        // Request and response lines only; headers and bodies may carry credentials
        logging.level = HttpLoggingInterceptor.Level.BASIC

        val builder = OkHttpClient.Builder()
            .sslSocketFactory(letsScriptCertificates.socketFactory, letsScriptCertificates.trustManager)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(changeableBaseUrlInterceptor)

        // Checked once, when the client is built. Both the build-wide flag and the stored tester
        // state must be true, and later changes do not alter a client that is already built.
        if (TesterConfig.enabled && credentialStore.isTester) {
            builder.addInterceptor(testersCustomHostNameInterceptor)
        }
        // Application interceptors run in the order they are added, so the URL rewrite runs first
        // and logging runs last, seeing the request as every earlier interceptor left it.
        builder
            .addInterceptor(uuidInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(apiKeyInterceptor)
            .addInterceptor(timeInterceptor)
            .addInterceptor(logging)

        return builder.build()
    }

    @Provides
    fun provideAuthService(
        okHttpClient: OkHttpClient,
        gson: Gson,
        logError: ErrorLogger,
        credentialStore: CredentialStore
    ): AuthService {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("https://backend.example/api/")
            .addCallAdapterFactory(CallAdapterFactories.rxErrorHandler.create(credentialStore, logError))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(AuthService::class.java)
    }

    @Provides
    fun provideSbpService(): SbpService = Retrofit.Builder()
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(SchedulerProvider.io()))
        .baseUrl("https://qr.nspk.ru/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SbpService::class.java)
}
