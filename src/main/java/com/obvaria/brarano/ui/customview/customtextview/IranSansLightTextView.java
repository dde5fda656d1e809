/*
 * A text view that applies the light typeface from FontLoader.loadLightFont when it is built at
 * runtime. Each constructor first lets the superclass apply any XML attributes and style, then
 * sets the font.
 */
package com.obvaria.brarano.ui.customview.customtextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.fonts.FontLoader;

public class IranSansLightTextView extends AppCompatTextView {

    private void setupTextView(Context context) {
        setTypeface(FontLoader.loadLightFont(context));
    }

    public IranSansLightTextView(Context context) {
        super(context);
        // Inside the layout editor the constructor returns early, so previews keep the default
        // typeface and FontLoader is never called.
        if (isInEditMode()) {
            return;
        }
        setupTextView(context);
    }

    public IranSansLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        setupTextView(context);
    }

    public IranSansLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (this.isInEditMode()) {
            return;
        }
        setupTextView(context);
    }


}
