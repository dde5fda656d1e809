/*
 * A text view that applies the medium typeface from FontLoader.loadMediumFont when it is built at
 * runtime. Each constructor first lets the superclass apply any XML attributes and style, then
 * sets the font.
 */
package com.obvaria.brarano.ui.customview.customtextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.fonts.FontLoader;

public class IranSansMediumTextView extends AppCompatTextView {

    private void setupTextView(Context context) {
        setTypeface(FontLoader.loadMediumFont(context));
    }

    public IranSansMediumTextView(Context context) {
        super(context);
        // Inside the layout editor the constructor returns early, so previews keep the default
        // typeface and FontLoader is never called.
        if (isInEditMode()) {
            return;
        }
        setupTextView(context);
    }

    public IranSansMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        setupTextView(context);
    }

    public IranSansMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (this.isInEditMode()) {
            return;
        }
        setupTextView(context);
    }
}
