package http.interceptor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;
import okhttp3.internal.Internal;

public final class ConnectionSpecSelector {
	private final List<ConnectionSpec> connectionSpecs;
	/**
	 * This is the index after the last spec returned. Each search starts here, so no spec is
	 * offered twice.
	 */
	private int nextIndex = 0;
	private boolean isFallback;
	private boolean isFallbackPossible;

	public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
		this.connectionSpecs = connectionSpecs;
	}

	/**
	 * Configures the supplied {@link SSLSocket} with the next compatible connection spec and
	 * returns that spec.
	 */
	public ConnectionSpec selectSpec(SSLSocket sslSocket) throws IOException {
		ConnectionSpec tlsConfiguration = null;
		// Picks the first spec at or after nextIndex for which isCompatible(sslSocket) is true.
		for (int i = nextIndex, size = connectionSpecs.size(); i < size; i++) {
			ConnectionSpec connectionSpec = connectionSpecs.get(i);
			if (connectionSpec.isCompatible(sslSocket)) {
				tlsConfiguration = connectionSpec;
				nextIndex = i + 1;
				break;
			}
		}

		if (tlsConfiguration == null) {
			// None of the remaining specs is compatible with this socket.
			throw new UnknownServiceException(
					"Unable to find acceptable protocols. isFallback=" + isFallback
							+ ", modes=" + connectionSpecs
							+ ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
		}

		// Evaluated after nextIndex has advanced, so only specs after the chosen one count.
		isFallbackPossible = isCompatibleFrom(sslSocket);

		Internal.instance.apply(tlsConfiguration, sslSocket, isFallback);

		return tlsConfiguration;
	}

	/**
	 * Reports an exception that was thrown while using the last spec returned by
	 * {@link #selectSpec(SSLSocket)}. Returns true if the connection should be retried using
	 * {@link #selectSpec(SSLSocket)}.
	 */
	public boolean shouldRetry(IOException e) {
		// Set before any early return, so the next selectSpec passes true even when this call
		// returns false.
		isFallback = true;

		// No later spec can be tried.
		if (!isFallbackPossible) {
			return false;
		}

		// If there was a protocol problem, don't recover.
		if (e instanceof ProtocolException) {
			return false;
		}

		// If there was an interruption or timeout, don't recover.
		if (e instanceof InterruptedIOException) {
			return false;
		}

		if (e instanceof SSLHandshakeException) {
			// If the problem was a CertificateException, do not retry.
			if (e.getCause() instanceof CertificateException) {
				return false;
			}
		}
		// SSLPeerUnverifiedException is an SSLException subclass, so it must be rejected before
		// the final catch-all check.
		if (e instanceof SSLPeerUnverifiedException) {
			return false;
		}
		// Other TLS failures may succeed with a different connection spec.
		return e instanceof SSLHandshakeException
				|| e instanceof SSLProtocolException || e instanceof SSLException;
	}

	/**
	 * Returns {@code true} if any spec from {@link #nextIndex} on is compatible with the socket.
	 */
	private boolean isCompatibleFrom(SSLSocket socket) {
		for (int i = nextIndex; i < connectionSpecs.size(); i++) {
			if (connectionSpecs.get(i).isCompatible(socket)) {
				return true;
			}
		}
		return false;
	}
}
