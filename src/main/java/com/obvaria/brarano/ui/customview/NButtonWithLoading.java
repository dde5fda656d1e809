/*
 * A Material button that can swap its label and icon for a small indeterminate spinner while work
 * runs. showLoading saves the current text, icon and background tint, clears the text, shows the
 * spinner and disables the button; hideLoading restores the saved state and re-enables it. The
 * enable and disable methods also set the background tint, using the styled disabled color when
 * that option is on.
 */
package com.obvaria.brarano.ui.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import app.util2.StringUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;
import com.google.android.material.progressindicator.IndeterminateDrawable;
import com.negahetazheco.brarano.R;

public class NButtonWithLoading extends MaterialButton {

    private final int loadingColor;
    private final int disabledTint;
    private final boolean useDisabledTint;
    private String buttonText;
    /**
     * Field initializers run after the MaterialButton constructor, so this holds the tint already
     * resolved from XML.
     */
    private ColorStateList defaultTint = getBackgroundTintList();
    private Drawable buttonIcon;


    public NButtonWithLoading(Context context) {
        this(context, null);
    }

    public NButtonWithLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NButtonWithLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices 0, 1 and 2 are read as the use-disabled-tint flag, the disabled tint and the
        // loading color, so they depend on the order of the NButtonWithLoading styleable entries.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NButtonWithLoading, defStyleAttr, 0);
        try {
            loadingColor = a.getColor(2, ContextCompat.getColor(context, R.color.brand_accent));
            disabledTint = a.getColor(1, ContextCompat.getColor(context, R.color.md_grey_300));
            useDisabledTint = a.getBoolean(0, true);

        } finally {
            a.recycle();
        }
    }


    private void logError(Exception e){
        if(e != null){
            e.printStackTrace();
        }
    }

    public void showLoading() {
        try {
            // The normal state is saved only while buttonText is empty, so a second showLoading
            // call does not overwrite it with the cleared text.
            if (StringUtils.isEmptyOrNull(buttonText)) {
                buttonText = getText().toString();
                buttonIcon = getIcon();
                defaultTint = getBackgroundTintList();
            }

            CircularProgressIndicatorSpec spec =
                    new CircularProgressIndicatorSpec(getContext(),
                            null,
                            0,
                            R.style.Widget_Material3_CircularProgressIndicator_ExtraSmall);

            final Drawable loading = IndeterminateDrawable.createCircularDrawable(getContext(), spec);
            // SRC_IN recolors the spinner to loadingColor while keeping its shape.
            loading.setColorFilter(loadingColor, PorterDuff.Mode.SRC_IN);

            setText(null);
            setIcon(loading);
            setDeActive();

        } catch (Exception e) {
            logError(e);
        }
    }

    public void hideLoading() {
        try {
            setBackgroundTintList(defaultTint);
            // If showLoading was never called, buttonIcon and buttonText are null here, so the
            // icon and the text are cleared.
            setIcon(buttonIcon);
            setText(buttonText);
            setActive();

        }catch (Exception e){
            logError(e);
        }
    }

    public void setActive(){
        try {
            setEnabled(true);
            setBackgroundTintList(defaultTint);

        } catch (Exception e){
            logError(e);
        }
    }

    public void setDeActive(){
        try {
            setEnabled(false);

            if(useDisabledTint){
                // With the flag off, the tint is left as it was, so the button keeps its normal
                // color while disabled.
                setBackgroundTintList(ColorStateList.valueOf(disabledTint));
            }
        } catch (Exception e){
            logError(e);
        }
    }
}
