/*
 * Declares two fixed int constants named as view tag keys.
 */
package solnero;

public final class SolneRoTags {
    public final static int is_pooling_container_tag = 2131362387;
    public final static int pooling_container_listener_holder_tag = 2131362792;
}
