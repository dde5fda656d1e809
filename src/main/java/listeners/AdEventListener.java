/*
 * Joins touch, click and long-click listening with four per-position notifications for an item
 * being selected, dismissed, removed or expanded.
 */
package listeners;

import action.OnItemClickListener;
import action.OnItemLongClickListener;
import action.OnItemTouchListener;

public interface AdEventListener extends OnItemTouchListener,
        OnItemClickListener, OnItemLongClickListener {
    void onItemSelected(int position);

    void onItemDismissed(int position);

    void onItemRemoved(int position);

    void onItemExpanded(int position);
}
