/*
 * Joins OnIndexChangeListener and OnItemLongClickListener into one callback type that a single
 * class can implement.
 */
package callbacks2;

import action.OnIndexChangeListener;
import action.OnItemLongClickListener;

public interface CombinedResultHandler extends OnIndexChangeListener, OnItemLongClickListener {
}
