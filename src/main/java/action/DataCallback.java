/*
 * Delivers a loaded Summary to onData, or an error through inherited onError.
 */
package action;

import app.model4.Summary;

public interface DataCallback extends ErrorCallback
{
  void onData(Summary summary);
}
