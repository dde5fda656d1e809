/*
 * Stand-in for a piece of firebase-encoders that JsonEncoderBuilder (a library fragment) names; the served
 * firebase-encoders holds it only under other names. Only the members the builder calls.
 */
package encoding;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
