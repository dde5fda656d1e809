/*
 * Stand-in for a piece of firebase-encoders that JsonEncoderBuilder (a library fragment) names; the served
 * firebase-encoders holds it only under other names. Only the members the builder calls.
 */
package encoderconfig;

import encoding.TypeEncoder;

public interface EncoderConfig<T extends EncoderConfig<T>> {
    <U> T registerEncoder(Class<U> type, TypeEncoder<? super U> encoder);
}
