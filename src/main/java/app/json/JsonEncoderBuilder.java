/*
 * Collects per-class JSON encoders and produces an ObjectEncoder that writes objects with them.
 * Classes are kept in two maps, one for encoders of whole objects and one for writers of single
 * values. Registering a class in either map removes it from the other, so the latest registration
 * decides how that class is written. The builder starts with value writers for String, Boolean and
 * Date. It also hands each encoding context a fallback that throws EncodingException.
 */
package app.json;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import encoderconfig.Configurator;
import encoderconfig.EncoderConfig;
import encoding.EncodingException;
import encoding.ObjectEncoder;
import encoding.TypeEncoder;
import encoding.TypeEncoderContext;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {

  private static final TypeEncoder<Object> FALLBACK_ENCODER = (o, context) -> throwNoEncoder(o, context);

  private static final ValueEncoder<String> STRING_ENCODER = (value, context) -> writeString(value, context);

  private static final ValueEncoder<Boolean> BOOLEAN_ENCODER = (value, context) -> writeBoolean(value, context);

  private static final DateEncoder DATE_ENCODER = new DateEncoder();

  private final Map<Class<?>, TypeEncoder<?>> objectEncoders = new HashMap<>();
  private final Map<Class<?>, ValueEncoder<?>> valueWriters = new HashMap<>();

  private TypeEncoder<Object> fallbackEncoder = FALLBACK_ENCODER;
  private boolean serializeNulls = false;

  public JsonEncoderBuilder() {
    registerWriter(String.class, STRING_ENCODER);
    registerWriter(Boolean.class, BOOLEAN_ENCODER);
    registerWriter(Date.class, DATE_ENCODER);
  }

  private static void throwNoEncoder(Object o, TypeEncoderContext objectEncoderContext) {
    // The message uses the runtime class's canonical name, so it names the concrete type rather
    // than the declared one.
    throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
  }

  private static void writeString(String stringValue, ValueEncoderContext valueWriter) {
    valueWriter.addString(stringValue);
  }

  private static void writeBoolean(Boolean booleanValue, ValueEncoderContext valueWriter) {
    valueWriter.addBoolean(booleanValue);
  }

  /** Creates an ObjectEncoder from this builder. */
  public ObjectEncoder createEncoder() {
    // The returned encoder reads the builder's maps, fallback and serializeNulls each time write
    // runs. Later changes to the builder, such as setSerializeNulls, therefore still reach an
    // encoder created earlier.
    return new ObjectEncoder() {
      @Override
      public void write(Object o, Writer writer) throws IOException {
        // Each write uses a fresh context over the given writer, adds the one top-level object and
        // closes the context before returning.
        JsonEncoderContext context = new JsonEncoderContext(writer, objectEncoders, valueWriters, fallbackEncoder, serializeNulls);
        context.add(o, false);
        context.close();
      }

      @Override
      public String encode(Object o) {
        StringWriter writer = new StringWriter();
        try {
          write(o, writer);
        } catch (IOException e) {
          // ignore, this would never happen
        }
        return writer.toString();
      }
    };
  }

  public JsonEncoderBuilder apply(Configurator configurator) {
    configurator.configure(this);
    return this;
  }

  /** Sets the null-handling flag handed to every encoding context. */
  public JsonEncoderBuilder setSerializeNulls(boolean value) {
    serializeNulls = value;
    return this;
  }

  @Override
  public <T> JsonEncoderBuilder registerEncoder(Class<T> clazz, TypeEncoder<? super T> jsonEncoder) {
    // Putting into one map and removing from the other keeps the two maps disjoint. For example,
    // registering String here drops the default string writer.
    objectEncoders.put(clazz, jsonEncoder);
    valueWriters.remove(clazz);
    return this;
  }

  public <T> JsonEncoderBuilder registerWriter(Class<T> clazz, ValueEncoder<? super T> valueWriter) {
    valueWriters.put(clazz, valueWriter);
    objectEncoders.remove(clazz);
    return this;
  }

  private static final class DateEncoder implements ValueEncoder<Date> {

    /**
     * The 'Z' in the pattern is a literal, and the static block sets UTC so that the suffix
     * matches the zone used. The epoch instant formats as 1970-01-01T00:00:00.000Z.
     */
    private static final DateFormat FORMAT =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Date date, ValueEncoderContext writer) {
      writer.addString(FORMAT.format(date));
    }
  }
}
