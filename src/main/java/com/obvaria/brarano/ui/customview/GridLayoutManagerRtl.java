/*
 * A grid layout manager that always lays items out right to left, whatever the device or view
 * layout direction, because its RTL check always returns true.
 */
package com.obvaria.brarano.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridLayoutManagerRtl extends GridLayoutManager {

  public GridLayoutManagerRtl(Context context, int spanCount) {
    super(context, spanCount);
  }

  public GridLayoutManagerRtl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override protected boolean isLayoutRTL() {
    return true;
  }
}
