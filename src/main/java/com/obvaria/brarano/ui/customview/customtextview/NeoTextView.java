/*
 * Picks a typeface from the app's fonts asset folder for a TextView, based on two styled
 * attributes. The second attribute names a preference key whose stored value is a font file name.
 * The first names a font file directly, and BShabnam.ttf is the fallback. Every constructor sends
 * its attribute set, or null, to applyAttributes.
 */
package com.obvaria.brarano.ui.customview.customtextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;


import app.util2.PrefsUtils;
import com.negahetazheco.brarano.R;

@SuppressLint("AppCompatCustomView")
public class NeoTextView extends TextView {

    public NeoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context,attrs);
    }

    /**
     * The preference key takes precedence over the direct font name. If spn names a key whose
     * stored value is X.ttf, fonts/X.ttf is used even when fontName is set. With neither
     * attribute, or with no attribute set at all, fonts/BShabnam.ttf is used.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        // Load attributes
        if (attrs != null) {
            final TypedArray attributes = getContext().obtainStyledAttributes(
                    attrs, R.styleable.CustomTextView);
            // Values are read by index into the CustomTextView styleable array, 0 and then 1, so
            // the order of the attributes in that declaration decides which one is the font name
            // and which one is the preference key.
            final String fontName = attributes.getString(0);
            final String spn = attributes.getString(1);

            try {

                if (spn != null) {
                    String font = PrefsUtils.getStringPref(context,spn,"BShabnam.ttf");
                    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
                } else {
                    if (fontName != null) {
                        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
                    } else {
                        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + "BShabnam.ttf"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The TypedArray has to be recycled exactly once, after both values have been read and
            // before the method returns.
            attributes.recycle();

        } else {
            try {
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + "BShabnam.ttf"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public NeoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context,attrs);
    }

    public NeoTextView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

}
