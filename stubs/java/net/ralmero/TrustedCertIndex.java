/*
 * Stand-in for the trusted-root lookup that BasicChainCleaner (a fragment of okhttp) takes; the served okhttp names
 * it otherwise. Only the member the cleaner calls.
 */
package net.ralmero;

import java.security.cert.X509Certificate;

public interface TrustedCertIndex {
    /** Returns the trusted certificate that signed {@code cert}, or null. */
    X509Certificate findTrustedIssuer(X509Certificate cert);
}
