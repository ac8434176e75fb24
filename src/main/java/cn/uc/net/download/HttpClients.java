package cn.uc.net.download;

import okhttp3.OkHttpClient;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Lazily builds two shared OkHttp clients, each created once under a lock on the class and then
 * reused by every downloader. The default client has 10-second connect, read and write timeouts.
 * The second client is derived from the default one and differs only in its SSL socket factory.
 * The downloaders switch to it after an SSLException.
 */
final class HttpClients {
    private static OkHttpClient defaultClient;
    private static OkHttpClient insecureClient;

    /**
     * Default HTTP client with 10 second timeouts
     */
    public static OkHttpClient getDefaultClient() {
        // Checked again inside the lock so two threads arriving together build only one client.
        if (defaultClient == null) {
            synchronized (HttpClients.class) {
                if (defaultClient == null) {
                    final OkHttpClient.Builder
                        builder = new OkHttpClient.Builder()
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .readTimeout(10L, TimeUnit.SECONDS);
                    builder.writeTimeout(10L, TimeUnit.SECONDS);

                    defaultClient = builder.build();
                }
            }
        }
        return defaultClient;
    }

    /**
     * Returns an HTTP client with its own SSL context, checking certificates against the
     * platform's default trust store and keeping the default host name verification
     *
     * @return HTTP client with its own SSL context
     */
    public static OkHttpClient getInsecureClient() {
        if (insecureClient != null) {
            return insecureClient;
        }
        synchronized (HttpClients.class) {
            if (insecureClient != null) {
                return insecureClient;
            }
            // newBuilder carries over the default client's timeouts and settings, so only the SSL
            // setup differs.
            final OkHttpClient base = getDefaultClient();
            final OkHttpClient.Builder builder = base.newBuilder();

            X509TrustManager trustManager = null;
            final SSLContext sslContext;
            try {
                final TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                factory.init((KeyStore) null);
                // The first X509TrustManager is taken, because OkHttp needs that type alongside
                // the socket factory.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
                if (trustManager == null) {
                    throw new NullPointerException("trustManager == null");
                }
                sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
                // Lookup and init failures are rethrown unchecked, so a caller's retry loop does
                // not treat them as I/O errors.
                throw new RuntimeException(e);
            }

            // Create an SSL Socket Factory to use the SSLContext with the above trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            if (trustManager == null) {
                throw new NullPointerException("trustManager == null");
            }
            // The trust manager passed here must be the one the SSLContext was initialised with,
            // so OkHttp cleans certificate chains the same way the sockets check them.
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            insecureClient = builder.build();
            return insecureClient;
        }
    }
}
