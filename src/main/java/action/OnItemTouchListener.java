/*
 * Receives the touched View together with its item position.
 */
package action;

import android.view.View;

public interface OnItemTouchListener
{

	void onItemTouch(View view, int position);

}
