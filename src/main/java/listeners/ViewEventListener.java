/*
 * Adds callbacks carrying a view and a position for click, long click and drawing, on top of
 * inherited touch and long-click listening.
 */
package listeners;

import android.view.View;

import action.OnItemLongClickListener;
import action.OnItemTouchListener;

public interface ViewEventListener extends OnItemTouchListener,
        OnItemLongClickListener {
    void onViewClick(View view, int position);

    void onViewLongClick(View view, int position);

    void onViewDrawn(View view, int position);
}
