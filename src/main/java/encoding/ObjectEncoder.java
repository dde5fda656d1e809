/*
 * Turns an object into text, either written to a Writer or returned as a String.
 */
package encoding;

import java.io.IOException;
import java.io.Writer;

public interface ObjectEncoder {

    void write(Object obj, Writer writer) throws IOException;

    String encode(Object obj);
}
