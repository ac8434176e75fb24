package cn.uc.net.download;

import O000000o.O000OOo0;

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

final class HttpClients {
    private static O000OOo0 defaultClient;
    private static O000OOo0 insecureClient;

    /**
     * Default HTTP client with 10 second timeouts
     */
    public static O000OOo0 getDefaultClient() {
        if (defaultClient == null) {
            synchronized (HttpClients.class) {
                if (defaultClient == null) {
                    final O000OOo0.O000000o_2
                        builder = new O000OOo0.O000000o_2()
                        .O000000o(10L, TimeUnit.SECONDS)
                        .O00000Oo(10L, TimeUnit.SECONDS);
                    builder.O0000ooo = O000OOo0.O000000o_2.O000000o("timeout", 10L, TimeUnit.SECONDS);

                    defaultClient = builder.O000000o();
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
    public static O000OOo0 getInsecureClient() {
        if (insecureClient != null) {
            return insecureClient;
        }
        synchronized (HttpClients.class) {
            if (insecureClient != null) {
                return insecureClient;
            }
            final O000OOo0 base = getDefaultClient();
            final O000OOo0.O000000o_2 builder = new O000OOo0.O000000o_2(base);

            X509TrustManager trustManager = null;
            final SSLContext sslContext;
            try {
                final TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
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
            builder.O0000Ooo = sslSocketFactory;
            builder.O0000o00 = O000000o.O000000o.O0000O0o.O0000O0o.O00000Oo().O000000o(trustManager);
            insecureClient = builder.O000000o();
            return insecureClient;
        }
    }
}
