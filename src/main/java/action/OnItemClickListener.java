/*
 * Receives the clicked View together with its item position.
 */
package action;

import android.view.View;

public interface OnItemClickListener
{
  void onItemClick(View view, int position);
}
