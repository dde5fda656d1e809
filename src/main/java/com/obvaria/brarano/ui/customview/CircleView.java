/*
 * Draws a circle centred in the view and sized to its shorter side, as a fill pass followed by a
 * stroke pass over the same radius. Every constructor creates both Paint objects once, and the
 * setters change them and invalidate so the next draw uses the new values.
 */
package com.obvaria.brarano.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private Paint strokePaint;
    private Paint fillPaint;

    public CircleView(Context context) {
        super(context);
        initPaints();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#BDBDBD"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);

        fillPaint = new Paint();
        // The fill starts transparent, so only the grey 2 px ring shows until setBackgroundColor
        // is called.
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int diameter = Math.min(width, height); // Ensure a perfect circle
        // Half the stroke width is taken off the radius so the ring stays inside the view: a
        // 100×80 view gives diameter 80 and radius 40, and a width of 2 draws at radius 39, so the
        // outer edge reaches 40.
        int radius = diameter / 2;

        // Draw the circle's background
        canvas.drawCircle(width / 2, height / 2, radius - strokePaint.getStrokeWidth() / 2, fillPaint);

        // Draw the stroke (border)
        canvas.drawCircle(width / 2, height / 2, radius - strokePaint.getStrokeWidth() / 2, strokePaint);
    }

    @Override
    public void setBackgroundColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }
}
