/*
 * Signals completion without data through onSuccess, or an error through inherited onError.
 */
package action;

public interface SuccessCallback extends ErrorCallback
{
  void onSuccess();
}
