/*
 * Receives the long-pressed View together with its item position.
 */
package action;

import android.view.View;

public interface OnItemLongClickListener
{
  void onItemLongClick(View view, int position);
}
