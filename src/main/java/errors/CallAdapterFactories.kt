/*
 * Wraps Retrofit's RxJava3 call adapters so that an error from any Observable, Flowable, Single,
 * Maybe or Completable call first passes through onError, which logs it and clears the stored
 * token on HTTP 401. The factory delegates to RxJava3CallAdapterFactory, keeps its response type
 * and decorates only adapt.
 */
package errors

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import storage.CredentialStore

/**
 * Exposes the factory's companion, so callers build it as
 * CallAdapterFactories.rxErrorHandler.create(store, logger).
 */
object CallAdapterFactories {
    val rxErrorHandler = RxErrorHandlerCallAdapterFactory
}

/**
 * Retrofit's RxJava3 adapters, with each failed call logged and the stored token cleared when the
 * server answers 401.
 */
class RxErrorHandlerCallAdapterFactory private constructor(
    private val credentialStore: CredentialStore,
    private val logError: ErrorLogger,
) : CallAdapter.Factory() {
    private val rxJava = RxJava3CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = rxJava.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> by adapter {
            /**
             * doOnError runs per subscription, so each failed subscription is logged once; a value
             * of any other type passes through unchanged.
             */
            override fun adapt(call: Call<Any>): Any = when (val rx = adapter.adapt(call)) {
                is Observable<*> -> rx.doOnError(::onError)
                is Flowable<*> -> rx.doOnError(::onError)
                is Single<*> -> rx.doOnError(::onError)
                is Maybe<*> -> rx.doOnError(::onError)
                is Completable -> rx.doOnError(::onError)
                else -> rx
            }
        }
    }

    private fun onError(error: Throwable) {
        logError(error)
        // Only an HttpException with code 401 clears the token; network failures and other codes
        // are just logged.
        if ((error as? HttpException)?.code() == 401) credentialStore.token = null
    }

    companion object {
        fun create(credentialStore: CredentialStore, logError: ErrorLogger) =
            RxErrorHandlerCallAdapterFactory(credentialStore, logError)
    }
}
