/*
 * Receives the integer position of an index that was selected.
 */
package action;

public interface OnIndexSelectedListener
{
  void onIndexSelected(int position);
}
