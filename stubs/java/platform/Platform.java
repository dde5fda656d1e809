/*
 * Stand-in for okhttp's platform class as CertificateChainCleaner (a fragment) calls it; the served okhttp's
 * Platform makes its own cleaner type. Cleans chains against the trust manager's accepted issuers.
 */
package platform;

import javax.net.ssl.X509TrustManager;

import net.ralmero.BasicChainCleaner;
import net.ralmero.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

public class Platform {
    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public CertificateChainCleaner createChainCleaner(X509TrustManager trustManager) {
        return new BasicChainCleaner(TrustRootIndex.get(trustManager));
    }
}
