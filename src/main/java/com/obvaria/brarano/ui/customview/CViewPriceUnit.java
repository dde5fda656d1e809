/*
 * A compound view that pairs a price text with a unit label. init inflates its layout into this
 * view, looks up both text views, then applies styled XML attributes through the same public
 * setters that callers use. Integer and long prices are formatted by NumberUtils before display,
 * and every setter skips its work when the text view it targets was not found.
 */
package com.obvaria.brarano.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.NumberUtils;

import com.negahetazheco.brarano.R;

public class CViewPriceUnit extends LinearLayout {

    /**
     * Both stay null if the inflated layout lacks the matching id, which is why each setter checks
     * first.
     */
    private TextView priceView, unitView;

    public CViewPriceUnit(Context context) {
        super(context);
        init(context, null);
    }

    public CViewPriceUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CViewPriceUnit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_price_unit, this, true);
        priceView = findViewById(R.id.tvPrice);
        unitView = findViewById(R.id.tvPriceUnit);

        if (attrs != null) {
            // Indices 0 to 3 are read as price text, text color, price size and unit text, so they
            // depend on the order of entries in the ViewPriceUnit styleable.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewPriceUnit, 0, 0);

            try {
                String priceText = a.getString(0);
                String priceUnit = a.getString(3);
                if(priceText != null) {
                    setText(priceText);
                }
                if(priceUnit != null) {
                    setUnitText(priceUnit);
                }
                // Size and color are applied whenever attrs exist, falling back to the xlarge
                // dimension and red text color; a view built from code without attrs gets neither
                // default.
                setPriceSize(a.getDimension(2, getResources().getDimension(R.dimen.text_size_xlarge)));
                setTextColor(a.getColor(1, getResources().getColor(R.color.text_red)));

            } finally {
                // Runs even if a setter throws, so the TypedArray is always recycled.
                a.recycle();
            }
        }
    }

    public void setText(int value) {
        if (!isNull(priceView)) {
            priceView.setText(NumberUtils.formatInteger(value));
        }
    }
    public void setText(long value) {
        if (!isNull(priceView)) {
            priceView.setText(NumberUtils.formatLong(value));
        }
    }

    public void setText(String value) {
        if (!isNull(priceView)) {
            priceView.setText(value);
        }
    }

    public void setUnitText(String value) {
        if (!isNull(unitView)) {
            unitView.setText(value);
        }
    }

    public void setUnitVisible(boolean visible) {
        if (!isNull(unitView)) {
            unitView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * The size is taken in raw pixels, which matches the pixel value getDimension returns in init.
     */
    public void setPriceSize(float size) {
        if (!isNull(priceView)) {
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    /**
     * One color is shared by the price and the unit label.
     */
    public void setTextColor(int color) {
        if (!isNull(priceView)) {
            priceView.setTextColor(color);
        }
        if (!isNull(unitView)) {
            unitView.setTextColor(color);
        }

    }

    private boolean isNull(TextView view) {
        return null == view;
    }
}
