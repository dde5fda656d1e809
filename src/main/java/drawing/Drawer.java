package drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import m2.DataHolder;

import r2.DrawOptions;

/**
 * One-method contract for rendering a DataHolder onto a Canvas with options, scale, angle and
 * Paint.
 */
public interface Drawer {
    public void draw(Canvas canvas, DataHolder holder, DrawOptions options, float scale, float angle, Paint p);
}
