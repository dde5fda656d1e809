package app.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller of the reading lists. Without a speed it scrolls at the library's pace (to bring
 * an ayah into view); with one, speed is the milliseconds it takes per inch (the auto-scroll
 * preference, 5000 to 20000), so a larger value reads slower.
 */
public class AutoScroller extends LinearSmoothScroller {

    private final float speed;

    public AutoScroller(Context context) {
        this(context, 0);
    }

    public AutoScroller(Context context, float speed) {
        super(context);
        this.speed = speed;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return speed > 0 ? speed / displayMetrics.densityDpi : super.calculateSpeedPerPixel(displayMetrics);
    }
}
