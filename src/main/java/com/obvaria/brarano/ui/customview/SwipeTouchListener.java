package com.obvaria.brarano.ui.customview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Subclass this and override the no-op hooks below. Each gesture calls one hook.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;

    /**
     * سازنده‌ی لیسنر اشاره لمسی
     * @param context کانتکست برای ساخت GestureDetector
     */
    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * متد onTouch برای ارسال رویداد به GestureDetector
     * @param view ویوی هدف
     * @param event رویداد لمسی
     * @return true اگر رویداد مصرف شده باشد
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * فراخوانی در صورت کلیک تکی
     */
    public void onSingleTap() {
    }

    /**
     * فراخوانی در صورت دابل‌تپ
     */
    public void onDoubleTap2() {
    }

    /**
     * فراخوانی در صورت لمس طولانی
     */
    public void onLongPress2() {
    }

    /**
     * فراخوانی در صورت سوییپ به پایین
     */
    public void onSwipeDown() {
    }

    /**
     * فراخوانی در صورت سوییپ به چپ
     */
    public void onSwipeLeft() {
    }

    /**
     * فراخوانی در صورت سوییپ به راست
     */
    public void onSwipeRight() {
    }

    /**
     * فراخوانی در صورت سوییپ به بالا
     */
    public void onSwipeUp() {
    }

    /**
     * کلاس شنونده‌ی رویدادهای GestureDetector
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The distance is in pixels. The velocity is in pixels per second as GestureDetector
         * reports it. A 150 px flick at 500 px/s counts as a swipe; a 90 px one does not.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * نیاز به مصرف رویداد تپ شروع
         * @param e رویداد لمسی
         * @return true برای مصرف رویداد
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event keeps the rest of the gesture flowing to the
            // detector. Without it, no fling, scroll or long press is seen.
            return true;
        }

        /**
         * شنوندی دابل‌تپ
         * @param e رویداد لمسی
         * @return نتیجه بررسی دابل‌تپ
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            SwipeTouchListener.this.onDoubleTap2();
            return super.onDoubleTap(e);
        }

        /**
         * شنوندی سوییپ (fling)
         * @param e1 تپ شروع سوییپ
         * @param e2 تپ پایان سوییپ
         * @param velocityX سرعت در محور X
         * @param velocityY سرعت در محور Y
         * @return همیشه false
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The catch keeps a failed read, such as a null e1, from escaping the touch dispatch.
            try {
                // محاسبه اختلاف مختصات
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                // تشخیص بین سوییپ افقی و عمودی
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // تشخیص راست یا چپ
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // Screen x grows to the right and y grows downward, so positive
                        // differences mean right and down.
                        if (diffX > 0)
                            SwipeTouchListener.this.onSwipeRight();
                        else
                            SwipeTouchListener.this.onSwipeLeft();
                    }
                } else {
                    // تشخیص بالا یا پایین
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0)
                            SwipeTouchListener.this.onSwipeDown();
                        else
                            SwipeTouchListener.this.onSwipeUp();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The fling is never reported as consumed, even when a hook ran.
            return false;
        }

        /**
         * شنوندی لمس طولانی
         * @param e رویداد لمسی
         */
        @Override
        public void onLongPress(MotionEvent e) {
            SwipeTouchListener.this.onLongPress2();
            super.onLongPress(e);
        }

        /**
         * شنوندی تپ تأیید شده یکبار
         * @param e رویداد لمسی
         * @return true اگر مصرف شده باشد
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires only after the double-tap timeout has passed. Single taps are delayed and
            // are not reported for a double tap.
            SwipeTouchListener.this.onSingleTap();
            return super.onSingleTapConfirmed(e);
        }
    }
}
