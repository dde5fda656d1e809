/*
 * Stand-in for the JSON writing context of firebase-encoders-json that JsonEncoderBuilder (a library fragment)
 * creates; the served library keeps it package-private. Writes each value with the handler registered for its
 * class, else with the fallback.
 */
package app.json;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Map;

import encoding.TypeEncoder;
import encoding.TypeEncoderContext;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

final class JsonEncoderContext implements TypeEncoderContext, ValueEncoderContext {
    private final Writer writer;
    private final Map<Class<?>, TypeEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueWriters;
    private final TypeEncoder<Object> fallbackEncoder;

    /**
     * This stub drops the serializeNulls flag, so a null is always written as null. The library's
     * JSON context keeps its flag for ignoring null values.
     */
    JsonEncoderContext(Writer writer, Map<Class<?>, TypeEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueWriters, TypeEncoder<Object> fallbackEncoder, boolean serializeNulls) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueWriters = valueWriters;
        this.fallbackEncoder = fallbackEncoder;
    }

    @SuppressWarnings("unchecked")
    void add(Object o, boolean inline) throws IOException {
        if (o == null) {
            writer.write("null");
        } else if (valueWriters.containsKey(o.getClass())) {
            ((ValueEncoder<Object>) valueWriters.get(o.getClass())).encode(o, this);
        } else {
            TypeEncoder<Object> encoder = (TypeEncoder<Object>) objectEncoders.get(o.getClass());
            (encoder != null ? encoder : fallbackEncoder).encode(o, this);
        }
    }

    @Override
    public void addString(String value) {
        write(JSONObject.quote(value));
    }

    @Override
    public void addBoolean(boolean value) {
        write(String.valueOf(value));
    }

    private void write(String json) {
        try {
            writer.write(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void close() throws IOException {
        writer.flush();
    }
}
