package net.ralmero;

import platform.Platform;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Computes the effective certificate chain from the raw array returned by Java's built in TLS APIs.
 * Cleaning a chain returns a list of certificates where the first element is
 * {@code chain[0]}, each certificate is signed by the certificate that follows, and the last
 * certificate is a trusted CA certificate.
 */
public abstract class CertificateChainCleaner {
    /**
     * Picks the platform's cleaner for this trust manager. Which cleaner is used, and what it
     * checks, is up to Platform.
     */
    public static CertificateChainCleaner get(X509TrustManager trustManager) {
        return Platform.get().createChainCleaner(trustManager);
    }

    /**
     * Returns a cleaned chain for {@code chain}.
     *
     * <p>Throws {@link javax.net.ssl.SSLPeerUnverifiedException} if the chain cannot be cleaned.
     */
    public abstract List<Certificate> cleanChain(List<Certificate> chain, String hostname);
}
