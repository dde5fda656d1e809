/*
 * An image view that shows the back-arrow drawable whichever constructor creates it, since all
 * three pass on to one helper that sets the image.
 */
package com.obvaria.brarano.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.negahetazheco.brarano.R;

@SuppressLint("AppCompatCustomView")
public class ArrowView extends AppCompatImageView {

    public ArrowView(Context context) {
        super(context);
        applyArrowIcon(context, null);


    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyArrowIcon(context, attrs);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyArrowIcon(context, attrs);
    }

    /**
     * An exception while setting the drawable is printed, not rethrown, so construction still
     * completes without the image.
     */
    private void applyArrowIcon(Context context, AttributeSet attrs) {
        try {
            setImageResource(R.drawable.ic_arrow_back);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
