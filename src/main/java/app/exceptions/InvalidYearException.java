/*
 * Unchecked; it only passes the given message to RuntimeException.
 */
package app.exceptions;

public class InvalidYearException extends RuntimeException {
    public InvalidYearException(String message) {
        super(message);
    }
}
