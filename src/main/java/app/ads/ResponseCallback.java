/*
 * Delivers the outcome of a PostRequestTask, with the body on success or an error message on
 * failure.
 */
package app.ads;

public interface ResponseCallback {
    void onSuccess(String response);
    void onFailure(String response);
}
