/*
 * Adds onWarning, a second message channel beside the inherited onError.
 */
package action;

public interface WarningCallback extends ErrorCallback
{
  void onWarning(String errorMessage);
}
