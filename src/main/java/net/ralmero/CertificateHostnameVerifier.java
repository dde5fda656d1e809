package net.ralmero;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

/**
 * Verifies host names against the subject alternative names of the peer certificate.
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {
    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();
    /**
     * X.509 GeneralName tags: dNSName is 2 and iPAddress is 7.
     */
    private static final int ALT_DNS_NAME = 2;
    private static final int ALT_IPA_NAME = 7;

    private CertificateHostnameVerifier() {
    }

    /**
     * Returns a list containing all of {@code certificate}'s subject alternative
     * DNS names and subject alternative IP Address names.
     */
    public static List<String> allSubjectAltNames(X509Certificate certificate) {
        // IP names come before DNS names in the result.
        List<String> altIpaNames = subjectAltNames(certificate, ALT_IPA_NAME);
        List<String> altDnsNames = subjectAltNames(certificate, ALT_DNS_NAME);
        List<String> result = new ArrayList<>(altIpaNames.size() + altDnsNames.size());
        result.addAll(altIpaNames);
        result.addAll(altDnsNames);
        return result;
    }

    private static List<String> subjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (Object subjectAltName : subjectAltNames) {
                List<?> entry = (List<?>) subjectAltName;
                // Malformed entries are skipped rather than failing the whole lookup.
                if (entry == null || entry.size() < 2) continue;
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null) continue;
                if (altNameType == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) result.add(altName);
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            // A certificate whose alternative names cannot be parsed yields no names, so it
            // matches no host.
            return Collections.emptyList();
        }
    }

    private boolean verifyDnsName(String host, X509Certificate certificate) {
        // The host is lowercased here, because matchesHostname lowercases only the pattern.
        String lowerCouldName = host.toLowerCase(Locale.US);
        for (String altName : subjectAltNames(certificate, ALT_DNS_NAME)) {
            if (matchesHostname(lowerCouldName, altName)) return true;
        }
        return false;
    }

    private boolean verifyIpName(String ip, X509Certificate certificate) {
        // IP strings compare case-insensitively, so hex digits in IPv6 text match in either case.
        for (List<String> subjectAltNames = subjectAltNames(certificate, ALT_IPA_NAME); 0 < subjectAltNames.size(); ) {
            for (String altName : subjectAltNames) {
                if (ip.equalsIgnoreCase(altName)) return true;
            }
            break;
        }
        return false;
    }

    public boolean verifyCertificate(String host, X509Certificate certificate) {
        // A host that is an IP address matches only IP entries, never DNS entries.
        if (Util.verifyAsIpAddress(host)) {
            return verifyIpName(host, certificate);
        } else {
            return verifyDnsName(host, certificate);
        }
    }

    /**
     * Returns true if {@code host} matches the pattern {@code could}.
     */
    public boolean matchesHostname(String host, String could) {
        // Basic sanity checks
        if (host == null || host.length() == 0 || host.startsWith(".") || host.endsWith("..")) {
            // Invalid domain name
            return false;
        }
        if (could == null || could.length() == 0 || could.startsWith(".") || could.endsWith("..")) {
            // Invalid pattern
            return false;
        }

        // Normalize the pattern to lower case
        could = could.toLowerCase(Locale.US);

        // Add a trailing dot to both so that absolute and relative names compare equal
        could = could.endsWith(".") ? could : could + ".";

        // E.g. "example.com" and "example.com." both become "example.com.".
        host = host.endsWith(".") ? host : host + ".";
        if (!could.contains("*")) {
            // Not a wildcard pattern
            return host.equals(could);
        }

        // Wildcard must be the first label only. Check wildcard location.
        if (!could.startsWith("*.") || could.indexOf('*', 1) != -1) {
            // Wildcard pattern is not valid.
            return false;
        }

        // Not enough labels in domain name to contain a wildcard
        if (host.length() < could.length()) return false;

        // A lone wildcard matches nothing
        if ("*.".equals(could)) return false;

        // Hostname does not contain the same base domain as the could
        String suffix = could.substring(1);
        if (!host.endsWith(suffix)) return false;

        // Ensure '*' does not match across labels (i.e. '.')
        int suffixStart = host.length() - suffix.length();
        // The wildcard label must not contain a dot. With suffix ".example.com.", "a.example.com."
        // matches, but for "a.b.example.com." suffixStart is 3 and a dot sits at 1, so it fails.
        return suffixStart <= 0 || host.lastIndexOf('.', suffixStart - 1) == -1;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            // Only the leaf certificate is checked; trust in the chain is not decided here.
            return verifyCertificate(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            // An SSLException, e.g. for an unverified peer, counts as a mismatch.
            return false;
        }
    }
}
