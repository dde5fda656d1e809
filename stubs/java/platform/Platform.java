/*
 * Stand-in for okhttp's platform class as CertificateChainCleaner (a fragment) calls it; the served okhttp's
 * Platform makes its own cleaner type. Cleans chains against the trust manager's accepted issuers.
 */
package platform;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import net.ralmero.BasicChainCleaner;
import net.ralmero.CertificateChainCleaner;

public class Platform {
    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public CertificateChainCleaner createChainCleaner(X509TrustManager trustManager) {
        X509Certificate[] roots = trustManager.getAcceptedIssuers();
        return new BasicChainCleaner(cert -> {
            for (X509Certificate root : roots) {
                if (!root.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) continue;
                try {
                    cert.verify(root.getPublicKey());
                    return root;
                } catch (Exception notSigner) {
                    // another root may carry the same name
                }
            }
            return null;
        });
    }
}
