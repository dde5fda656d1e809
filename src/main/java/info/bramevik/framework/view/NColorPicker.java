/*
 * Custom view for picking a color, held as an HSV triple. onSizeChanged derives every radius from
 * the width and caches a hue/saturation wheel bitmap and two half-ring paths. onDraw paints the
 * wheel, a left half ring filled with the current color, a right half ring shading from black to
 * the full-value color, and markers for the choice. Touches inside the wheel set hue and
 * saturation, and right-side touches beyond the inner radius set value; both repaint.
 * onSizeChanged must run before onDraw, which uses the bitmap and radii it fills.
 */
package info.bramevik.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NColorPicker extends View {

	private static final int lineWidth = 2;
	private static final int knobRadius = 5;
	private static final int touchSlop = 10;
	private static final int padding = 4;

	private Bitmap wheelBitmap;
	private Paint colorPaint, ringPaint, wheelPaint;

	private Path leftRingPath;
	private Path rightRingPath;
	private Matrix rotationMatrix;

	private int wheelRadius, wheelMargin, ringWidth;
	private int ringMargin;
	private int innerRadius;
	private int outerRadius;
	private int triangleWidth;

    private Path trianglePath;
    private Paint trianglePaint;

    /**
     * Current color: hue in degrees, then saturation and value in 0..1. The start value {0,0,1} is
     * white.
     */
    private float[] hsv = {0, 0, 1};


    private RectF outerRect, innerRect;

	public NColorPicker(Context context) {
		super(context);
		initPaints();
	}

	public NColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public NColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

    private Paint selectorPaint;
    private RectF selectorRect;
    private Paint indicatorPaint;

	private Bitmap createWheelBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		// Thirteen stops at 30° steps let the last stop repeat the first and close the sweep. Stop
		// i has hue (180 + 30i) mod 360, so the right edge shows hue 180. In general, the screen
		// angle θ, measured clockwise from the right, shows hue θ + 180.
		int[] colors = new int[13];
		float[] hsv = { 0, 1, 1 };

		for (int i = 0; i < colors.length; i++) {
			hsv[0] = (180 + i * 30) % 360;
			colors[i] = Color.HSVToColor(hsv);
		}

		colors[colors.length - 1] = colors[0];
	
		SweepGradient sweep = new SweepGradient(width / 2, height / 2, colors, null);
		// White fading to transparent from the center to the rim is drawn over the hues.
		// Saturation therefore grows with distance from the center, matching d / wheelRadius in
		// onTouchEvent.
		RadialGradient radial = new RadialGradient(width / 2, height / 2, wheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		ComposeShader shader = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);

		wheelPaint.setShader(shader);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawCircle(width / 2, height / 2, wheelRadius, wheelPaint);

		return bitmap;
	}


    private void drawTriangle(Canvas canvas) {
        int w = getWidth() / 2;
        int h = getHeight() / 2;

        //angle in the middle of triangle
        double triangleAngle = (hsv[2] - 0.5f) * Math.PI;

        // half of the angle spanned by the triangle's outer edge
        double spreadAngle = 0.032724923474893676;

        // The tip lies on the outer ring edge at the value angle. The two base corners lie
        // triangleWidth further out and spreadAngle to either side, so the marker points inward at
        // the ring.
        double lx1 = Math.cos(triangleAngle) * outerRadius;
        double ly1 = Math.sin(triangleAngle) * outerRadius;
        double lx2 = Math.cos(triangleAngle + spreadAngle) * (outerRadius + triangleWidth);
        double ly2 = Math.sin(triangleAngle + spreadAngle) * (outerRadius + triangleWidth);
        double lx3 = Math.cos(triangleAngle - spreadAngle) * (outerRadius + triangleWidth);
        double ly3 = Math.sin(triangleAngle - spreadAngle) * (outerRadius + triangleWidth);

        trianglePath.reset();

        trianglePath.moveTo((float) lx1 + w, (float) ly1 + h);
        trianglePath.lineTo((float) lx2 + w, (float) ly2 + h);
        trianglePath.lineTo((float) lx3 + w, (float) ly3 + h);
        trianglePath.lineTo((float) lx1 + w, (float) ly1 + h);

        trianglePaint.setColor(Color.HSVToColor(hsv));
        trianglePaint.setStyle(Style.FILL);
        canvas.drawPath(trianglePath, trianglePaint);

        trianglePaint.setStyle(Style.STROKE);
        trianglePaint.setStrokeJoin(Join.ROUND);
        trianglePaint.setColor(0xff000000);
        canvas.drawPath(trianglePath, trianglePaint);
    }

	private void initPaints() {

		selectorPaint = new Paint();
        selectorPaint.setStyle(Style.STROKE);
        selectorPaint.setStrokeWidth(lineWidth);
        selectorPaint.setARGB(128, 0, 0, 0);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Style.STROKE);
        indicatorPaint.setStrokeWidth(lineWidth);

        trianglePaint = new Paint();
		wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

		ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);

		colorPaint = new Paint();
        colorPaint.setAntiAlias(true);

		leftRingPath = new Path();
		rightRingPath = new Path();

        trianglePath = new Path();

        outerRect = new RectF();
        innerRect = new RectF();
        selectorRect = new RectF();
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() / 2;
		int h = getHeight() / 2;

		canvas.drawBitmap(wheelBitmap, w - wheelRadius, h - wheelRadius, null);
		colorPaint.setColor(Color.HSVToColor(hsv));
		canvas.drawPath(leftRingPath, colorPaint);

		float[] selectorHsv = {hsv[0], hsv[1], 1};

		// With no positions given, the three colors spread evenly over the sweep. After the 270°
		// rotation the sweep starts at the top, so the right half ring runs from black at the top
		// to the full-value color at the bottom, matching value 0 to 1.
		SweepGradient sweep = new SweepGradient(w, h, new int[] { 0xFF000000, Color.HSVToColor(selectorHsv), 0xFFFFFFFF }, null);

		sweep.setLocalMatrix(rotationMatrix);
		ringPaint.setShader(sweep);

		canvas.drawPath(rightRingPath, ringPaint);

        float hueRadians = (float) Math.toRadians(hsv[0]);
        // This reverses the hue mapping in onTouchEvent: -cos(θ+180°) equals cos θ, so the marker
        // lands where the touch was. Example: hue 180 and saturation 0.5 with wheelRadius 116 give
        // x0 = w + 58.
        int x0 = w + (int) (-Math.cos(hueRadians) * hsv[1] * wheelRadius);
        int y0 = h + (int) (-Math.sin(hueRadians) * hsv[1] * wheelRadius);

        float selectorSize = wheelRadius * 0.075f;
        float selectorHalfSize = selectorSize / 2;
        float selectorLeft = (int) (x0 - selectorHalfSize);
        float selectorTop = (int) (y0 - selectorHalfSize);
        selectorRect.set(
                selectorLeft,
                selectorTop,
                selectorLeft + selectorSize,
                selectorTop + selectorSize);

        canvas.drawOval(selectorRect, selectorPaint);

        // The indicator is a gray that is the opposite of the value: black when value is 1 and
        // white when it is 0.
        indicatorPaint.setColor(Color.HSVToColor(new float[] {
                0, 0, 1f - hsv[2]
        }));

        // This is the same angle as in drawTriangle and onTouchEvent. Value 0 points straight up
        // (-π/2), 0.5 points right and 1 points straight down.
        double triangleAngle = (hsv[2] - 0.5f) * Math.PI;
        float cosTriangleAngle = (float)Math.cos(triangleAngle);
        float sinTriangleAngle = (float)Math.sin(triangleAngle);
        canvas.drawLine(
                w + cosTriangleAngle * innerRadius,
                h + sinTriangleAngle * innerRadius,
                w + cosTriangleAngle * outerRadius,
                h + sinTriangleAngle * outerRadius,
                indicatorPaint);

        // triangleWidth is 4% of the width in integer math. Views narrower than 25 px get 0 and
        // draw no triangle.
        if (triangleWidth > 0) {
            drawTriangle(canvas);
        }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the smaller of the two offered sizes so the view is square; onSizeChanged uses the
		// width alone for its radii.
		int size = Math.min(w, h);

		setMeasuredDimension(size, size);
}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// The restored array replaces hsv outright. onSaveInstanceState nested the parent's
			// state under "super".
			hsv = bundle.getFloatArray("color");
			Parcelable superState = bundle.getParcelable("super");
			super.onRestoreInstanceState(superState);
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();

		state.putFloatArray("color", hsv);
		state.putParcelable("super", super.onSaveInstanceState());

		return state;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int centerX = w / 2;
		int centerY = h / 2;
		// Worked through for w = 400: margins 20 and 8, triangleWidth 16 and ringWidth 40 give
		// outerRadius 176, innerRadius 136, wheelRadius 116 and a 232 px wheel bitmap.
		wheelMargin = w * 5 / 100;
		ringMargin = w * 2 / 100;
        triangleWidth = w * 4 / 100;
		ringWidth = w * 10 / 100;

		outerRadius = centerX - ringMargin - triangleWidth;
		innerRadius = outerRadius - ringWidth;
		wheelRadius = innerRadius - wheelMargin;

        outerRect.set(
                centerX - outerRadius, centerY - outerRadius,
                centerX + outerRadius, centerY + outerRadius);

        innerRect.set(
                centerX - innerRadius, centerY - innerRadius,
                centerX + innerRadius, centerY + innerRadius);

		wheelBitmap = createWheelBitmap(wheelRadius * 2, wheelRadius * 2);

		rotationMatrix = new Matrix();
		// Rotates the value ring's sweep by 270° about the center, so it begins at the top instead
		// of the right.
		rotationMatrix.preRotate(270, centerX, centerY);

		leftRingPath.reset();
		// Angles run clockwise from the right. The outer arc goes from the top around the left to
		// the bottom, and the inner arc returns from the bottom to the top, enclosing the left
		// half annulus. The right path mirrors it.
		leftRingPath.arcTo(outerRect, 270, -180);
		leftRingPath.arcTo(innerRect, 90, 180);

		rightRingPath.reset();
		rightRingPath.arcTo(outerRect, 270, 180);
		rightRingPath.arcTo(innerRect, 90, -180);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		// Handling both down and move lets a drag update the color continuously. Returning true
		// claims the gesture, so later moves arrive here.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int cx = x - getWidth() / 2;
			int cy = y - getHeight() / 2;
			double d = Math.sqrt(cx * cx + cy * cy);

			if (d <= wheelRadius) {
				// atan2 yields -180..180°, so hue lands in 0..360. Saturation is the touch
				// distance as a fraction of the wheel radius, clamped to 1.
				hsv[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180);
				hsv[1] = Math.max(0f, Math.min(1f, (float) (d / wheelRadius)));
				invalidate();
			} else if (x >= getWidth()/2 && d >= innerRadius) {
                hsv[2] = (float) Math.max(0f, Math.min(1f, Math.atan2(cy, cx) / Math.PI + 0.5f));
                invalidate();
            }
			return true;
		}

		return super.onTouchEvent(event);
	}

	// Sets an initial color, or replaces the current one
	public void setColor(int color) {
		// Writes into the existing hsv array and drops alpha; no repaint is requested here.
		Color.colorToHSV(color, hsv);
	}


}
