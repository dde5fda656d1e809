package action;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A single click fires only after the double-tap timeout passes with no second click, so
 * onSingleClick is always delayed by that timeout.
 */
public abstract class DoubleClickListener implements View.OnClickListener
{

	/**
	 * اگر بین دو کلیک کمتر از این زمان گذشته باشد
	 * دوبار کلیک به حساب می‌آید
	 */
	private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

	/**
	 * زمان آخرین کلیک به میلی‌ثانیه، صفر یعنی کلیکی در انتظار نیست
	 */
	private long lastClickTime = 0;
	/**
	 * اجرای تأخیری کلیک تکی روی رشته اصلی
	 */
	private Handler handler =
	 new Handler(Looper.getMainLooper());

	@Override
	public void onClick(View view)
	{

		long currentTime = System.currentTimeMillis();

		// اگر بین دو کلیک کمتر از این زمان گذشته باشد
		// دوبار کلیک به حساب می‌آید
		if (currentTime - lastClickTime < doubleTapTimeout)
		{

			// پاک کردن داده‌های مربوط به کلیک تکی و خاموش کردن زمانسنج
			handler.removeCallbacksAndMessages(null);
			// ریست کردن کلیک‌های پیشین
			lastClickTime = 0;

			// اجرای داده‌های مربوط به دبل کلیک
			onDoubleClick(view);

		}
		// اگر زمان میان دو کلیک بیشتر از زمان دوبار کلیک بود
		// کلیک تکی پس از پایان این زمان اجرا می‌شود
		else
		{
			// ذخیره‌سازی زمان این کلیک
			lastClickTime = currentTime;

			handler.postDelayed(new Runnable()
			 {
				 @Override
				 public void run()
				 {
					 // اجرای دست‌زد تکی روی نما
					 onSingleClick(view);
					 // Zero means no click is pending, so the next click starts a new pair.
					 lastClickTime = 0;
				 }
			 }, doubleTapTimeout);

		}
	}

	/**
	 * فراخوانی هنگام کلیک تکی
	 */
	public abstract void onSingleClick(View v);

	/**
	 * فراخوانی هنگام دوبار کلیک
	 */
	public abstract void onDoubleClick(View v);
}
