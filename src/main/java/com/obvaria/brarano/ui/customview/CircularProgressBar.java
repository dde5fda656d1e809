/*
 * Draws a progress ring that starts at the top and sweeps clockwise, with a remaining-count label
 * centred inside. Progress is stored as a sweep angle, not a count: setProgress converts the count
 * to degrees and animates from the current angle, and each frame stores the new angle and redraws.
 * onDraw refreshes the cached view size, then draws the arc and, while showText is true, the text.
 * maxProgress should be set before progress, since the conversion reads it at call time.
 */
package com.obvaria.brarano.ui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CircularProgressBar extends View {

    /**
     * -90 degrees is the 12 o'clock position, because Canvas angles start at 3 o'clock and
     * positive sweeps go clockwise.
     */
    private final float startAngle = -90f;

    /**
     * progress holds the current sweep in degrees, from 0 to maxAngle, not the count that callers
     * pass in.
     */
    private float
            progress = 0f,
            maxAngle = 360f;

    private final Paint paint;
    private int

            progressWidth = 25,
            animDuration = 600, // in milliseconds
            maxProgress = 100,
            textColor = Color.BLACK,
            progressColor = Color.BLACK,
            viewWidth,
            viewHeight;

    private boolean
            showText = true,
            roundCap = true;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setMaxProgress(int progress) {
        maxProgress = progress;
    }

    /**
     * The cast truncates toward zero: with maxProgress 100, an angle of 359 gives 99.
     */
    private int angleToProgress(float angle) {
        return (int) (angle * maxProgress / maxAngle);
    }

    /**
     * With maxProgress 100, a progress of 25 maps to 3.6 × 25 = 90 degrees.
     */
    private float progressToAngle(int progress) {
        return maxAngle / maxProgress * progress;
    }

    /**
     * Each call starts a new 600 ms decelerating animation from the angle currently drawn to the
     * target angle.
     */
    public void setProgress(int progress) {
        ValueAnimator anim = ValueAnimator.ofFloat(this.progress, progressToAngle(progress));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(animDuration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircularProgressBar.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {
        progressWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    private void drawProgressArc(Canvas canvas) {
        // For a 200 px square view and width 25, the arc's bounds run from 25 to 175 on both axes.
        int diameter = Math.min(viewWidth, viewHeight) - progressWidth * 2;
        final RectF rectF = new RectF(progressWidth, progressWidth, progressWidth + diameter, progressWidth + diameter);

        paint.setColor(progressColor);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        // Round caps extend past each end of the arc by half the stroke width.
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawArc(rectF, startAngle, progress, false, paint);
    }

    private void drawProgressText(Canvas canvas) {
        paint.setTextSize(30f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);

        try {

            // The font is loaded from the app assets each time text is drawn; if loading fails,
            // the error is printed and the paint keeps its current typeface.
            Typeface iransansFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/iransans_fa.ttf");
            paint.setTypeface(iransansFont);
        }
        catch (Exception e){

            e.printStackTrace();
        }

        int xPos = (canvas.getWidth() / 2);
        // Subtracting the average of descent and ascent centres the glyphs vertically, instead of
        // placing their baseline on the middle line.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        // The label shows the amount remaining: with maxProgress 100 and a sweep of 90 degrees it
        // reads "75 / 100", and it counts down along with the animation.
        canvas.drawText((maxProgress - angleToProgress(progress)) + " / " + maxProgress, xPos, yPos, paint);
    }

    private void updateSize(){
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The size is read on each draw, so the ring follows layout changes without an
        // onSizeChanged override.
        updateSize();
        drawProgressArc(canvas);

        if (showText) {
            drawProgressText(canvas);
        }
    }
}
