/*
 * Unchecked exception whose only state is the message passed to RuntimeException.
 */
package app.exceptions;

public class MonthOutOfRangeException extends RuntimeException {
    public MonthOutOfRangeException(String message) {
        super(message);
    }
}
