/*
 * Receives the integer position of an index that has changed.
 */
package action;

public interface OnIndexChangeListener
{
  void onIndexChange(int position);
}
