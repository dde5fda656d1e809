/*
 * Base callback that reports a failure as a message string; other callbacks extend it.
 */
package action;

public interface ErrorCallback
{
  void onError(String errorMessage);
}
