/*
 * Builds a trust manager and a TLS socket factory over one key store that holds every issuer the
 * platform's default trust manager accepts plus one certificate read from a raw resource, so a
 * client given both accepts servers chaining to either.
 */
package interceptors

import android.content.Context
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.inject.Inject
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import ru.lifemart.android.R

/** Trusts the platform's certificate authorities and Let's Encrypt's ISRG Root X1. */
class LetsScriptCertificates @Inject constructor(context: Context) {
    val trustManager: X509TrustManager
    val socketFactory: SSLSocketFactory

    init {
        // load(null) initializes an empty store, which setCertificateEntry requires.
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null) }
        // Aliases are numbered by index so each platform certificate gets its own entry instead of
        // overwriting the last.
        trustManager(null).acceptedIssuers.forEachIndexed { index, certificate ->
            keyStore.setCertificateEntry("platform$index", certificate)
        }
        context.resources.openRawResource(R.raw.isrg_root_x1).use {
            keyStore.setCertificateEntry("isrg_root_x1", CertificateFactory.getInstance("X.509").generateCertificate(it))
        }
        trustManager = trustManager(keyStore)
        // The TLS context uses this trust manager with the default key managers and source of
        // randomness.
        socketFactory = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }.socketFactory
    }

    /** The default trust manager over [keyStore], or over the platform's authorities when null. */
    private fun trustManager(keyStore: KeyStore?) = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(keyStore) }.trustManagers.filterIsInstance<X509TrustManager>().first()
}
