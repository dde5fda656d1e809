/*
 * Stand-in for a piece of firebase-encoders that JsonEncoderBuilder (a library fragment) names; the served
 * firebase-encoders holds it only under other names. Only the members the builder calls.
 */
package encoderconfig;

public interface Configurator {
    void configure(EncoderConfig<?> config);
}
