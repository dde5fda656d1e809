/*
 * Stand-in for the report JSON encoder of CrashlyticsTransport (a fragment of firebase-crashlytics); the served
 * library holds it only under other names. Hands on to the tree's own JsonEncoderBuilder.
 */
package serialization;

import app.json.JsonEncoderBuilder;
import encoding.ObjectEncoder;

public class JsonEncoder {
    private final ObjectEncoder encoder = new JsonEncoderBuilder().createEncoder();

    public String encode(Object value) {
        return encoder.encode(value);
    }
}
