/* Stand-in for the MPAndroidChart library (not served by any registry): only the members ActivityNamazGhaza calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws one bar per entry of every data set, scaled between the left axis minimum (or the lowest
 * value) and the highest value, with the formatted values and the x-axis labels.
 */
public class BarChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ComponentBase description = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private ChartData<IBarDataSet> data;
    private boolean drawBarShadow = false, drawValueAboveBar = true, pinchZoom = true, doubleTapToZoom = true;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    /** Zooming is not offered by this stand-in; the flags are kept for the callers only. */
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }

    public ComponentBase getDescription() { return description; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public ChartData<IBarDataSet> getData() { return data; }

    @SuppressWarnings("unchecked")
    public void setData(ChartData<? extends IBarDataSet> data) {
        this.data = (ChartData<IBarDataSet>) data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null)
            data.notifyDataChanged();
    }

    /**
     * Only the bars, their values and the x labels are drawn here, while MPAndroidChart's BarChart
     * also draws a legend, the description, grid lines and y-axis labels by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart's chart shows its no-data
        // text.
        if (data == null || data.getDataSetCount() == 0 || data.getXMax() < data.getXMin())
            return;

        float textSize = Math.max(getHeight() / 20f, 10f);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float labels = xAxis.isEnabled() ? textSize * 1.5f : 0;
        float top = getPaddingTop() + textSize * 1.5f + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? labels : 0);
        float bottom = getHeight() - getPaddingBottom() - (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? labels : 0);
        float left = getPaddingLeft(), unit = (getWidth() - getPaddingRight() - left) / (data.getXMax() - data.getXMin() + 1);
        float yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Math.min(0, data.getYMin());
        float range = Math.max(data.getYMax() - yMin, 1);

        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // Each bar spans 0.8 of an x unit, centred on its x, while MPAndroidChart's
                // default bar width is 0.85.
                float x0 = left + (e.getX() - data.getXMin()) * unit + unit * 0.1f, x1 = x0 + unit * 0.8f;
                float y = bottom - (e.getY() - yMin) / range * (bottom - top);
                if (drawBarShadow) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawRect(x0, top, x1, bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(x0, y, x1, bottom, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()), (x0 + x1) / 2,
                        drawValueAboveBar ? y - textSize / 3 : y + textSize, paint);
            }
        }

        if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + textSize * 1.2f : getPaddingTop() + textSize;
            for (float x = data.getXMin(); x <= data.getXMax(); x++) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), left + (x - data.getXMin() + 0.5f) * unit, y, paint);
            }
        }
    }
}
