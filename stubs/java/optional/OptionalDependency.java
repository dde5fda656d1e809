/*
 * Stand-in for the optional class whose presence app.util.SafeStrings (a library fragment) probes; no served package
 * holds it under this name. Present, it holds an empty value.
 */
package optional;

public final class OptionalDependency {
    public static final Object value = "";
}
