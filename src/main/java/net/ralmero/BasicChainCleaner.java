package net.ralmero;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

/**
 * Cleans a certificate chain by following signatures from the first certificate until a trusted
 * certificate is reached. The chain length is limited to keep unrelated certificates out.
 */
public final class BasicChainCleaner extends CertificateChainCleaner {

    /**
     * Bounds the walk: after nine signer lookups without reaching a root CA, the chain is rejected
     * as too long.
     */
    private static final int MAX_SIGNERS = 9;

    private final TrustRootIndex rootIndex;

    public BasicChainCleaner(TrustRootIndex rootIndex) {
        this.rootIndex = rootIndex;
    }

    /**
     * Returns true if {@code toVerify} was signed by {@code signingCert}'s public key.
     */
    private boolean verifySignature(X509Certificate toVerify, X509Certificate signingCert) {
        // The cheap name check runs first, so verify() only runs against a likely issuer.
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) return false;
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException verifyFailed) {
            return false;
        }
    }

    @Override
    public List<Certificate> cleanChain(List<Certificate> chain, String hostname) {
        // Holds the candidates not used yet. An empty chain makes removeFirst throw
        // NoSuchElementException.
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        chain:
        for (int c = 0; c < MAX_SIGNERS; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

            // If this cert has been signed by a trusted cert, use that. Add the trusted certificate to
            // the end of the chain unless it's already present. (That would happen if the first
            // certificate in the chain is itself a self-signed and trusted CA certificate.)
            X509Certificate trustedCert = rootIndex.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                if (verifySignature(trustedCert, trustedCert)) {
                    return result; // The self-signed cert is a root CA. We're done.
                }
                // The trusted certificate is not self-signed, so keep looking for its own signer.
                // If none is found, the chain is still accepted.
                foundTrustedCertificate = true;
                continue;
            }

            // Search for a certificate in the chain that signed this one. This is O(n^2), but that is
            // okay because MAX_SIGNERS is small.
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) i.next();
                if (verifySignature(toVerify, signingCert)) {
                    // Removing the signer keeps any certificate from being appended twice.
                    i.remove();
                    result.add(signingCert);
                    continue chain;
                }
            }

            if (foundTrustedCertificate) return result;
            // sneakyThrow lets the checked SSLPeerUnverifiedException escape a method that does
            // not declare it.
            throw sneakyThrow(new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify));
        }
        throw sneakyThrow(new SSLPeerUnverifiedException("Certificate chain too long: " + result));
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        return (other instanceof BasicChainCleaner)
                && ((BasicChainCleaner) other).rootIndex.equals(rootIndex);
    }

    @Override
    public int hashCode() {
        // Equal cleaners share an equal root index, so the hash comes from the index alone.
        return rootIndex.hashCode();
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception propagates unchanged.
        throw (T) thrown;
    }
}
