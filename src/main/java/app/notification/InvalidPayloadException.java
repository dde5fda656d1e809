/*
 * Checked exception with no fields, thrown when a push payload lacks required keys.
 */
package app.notification;

public class InvalidPayloadException extends Exception {
}
