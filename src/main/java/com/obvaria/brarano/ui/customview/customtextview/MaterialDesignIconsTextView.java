/*
 * A plain TextView that draws its text with the icon font asset
 * fonts/materialdesignicons-webfont.ttf, so the characters in its text appear as glyphs from that
 * font. Each constructor calls loadTypeface after the superclass has applied its attributes,
 * except when the layout editor is rendering the view.
 */
package com.obvaria.brarano.ui.customview.customtextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The view extends TextView directly instead of the AppCompat variant, and this annotation
 * silences the lint warning about that.
 */
@SuppressLint("AppCompatCustomView")
public class MaterialDesignIconsTextView extends TextView {
    private void loadTypeface(Context context) {
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/materialdesignicons-webfont.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MaterialDesignIconsTextView(Context context) {
        super(context);
        if (isInEditMode()) {
            return;
        }
        loadTypeface(context);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        loadTypeface(context);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (this.isInEditMode()) {
            return;
        }
        loadTypeface(context);
    }
}
