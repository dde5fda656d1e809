/*
 * Draws a 270-degree track with a finished arc over it, sizing both from the view's current bounds
 * on every draw. Each setter stores its value and calls invalidate, so the next onDraw shows the
 * change.
 */
package com.obvaria.brarano.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Open arc (270 degrees, gap at the bottom) whose finished part follows progress / max, with a text
 * drawn in its middle.
 */
public class ArcProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100, progress = 0;
    private int finishedColor = Color.GREEN, unfinishedColor = Color.LTGRAY, textColor = Color.BLACK;
    private String text = "";

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedColor = color;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, and the oval is inset by one full stroke; a
        // 200 by 200 view gets stroke 20 and oval 20..180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(unfinishedColor);
        // Angles run clockwise from three o'clock, so a sweep of 270 from 135 ends at 45 and
        // leaves the bottom quarter open.
        canvas.drawArc(rect, 135, 270, false, paint);
        paint.setColor(finishedColor);
        // Progress above max is capped at max, and a max of 0 divides by 1 instead; progress 50 of
        // 100 sweeps 135 degrees.
        canvas.drawArc(rect, 135, 270f * Math.min(progress, max) / Math.max(max, 1), false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(rect.height() / 4);
        // Ascent is negative, so subtracting both ascent and descent centres the text's height
        // vertically; for the 200 view the text size is 160 / 4 = 40.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.descent() - paint.ascent()) / 2, paint);
    }
}
