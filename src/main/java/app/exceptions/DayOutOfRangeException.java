/*
 * An unchecked exception, so callers need not declare or catch it.
 */
package app.exceptions;

public class DayOutOfRangeException extends RuntimeException {
    public DayOutOfRangeException(String message) {
        super(message);
    }
}
