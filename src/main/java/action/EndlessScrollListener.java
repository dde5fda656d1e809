package action;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Loading starts true, so the first onScrolled call only records the item count and does not
 * request a page.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
{

	/**
	 * کمترین تعداد آیتم‌های باقی‌مانده پس از آخرین آیتم دیده‌شده
	 * پیش از بارگذاری صفحه بعد
	 */
	private int visibleThreshold = 6;
	/**
	 * شماره صفحه کنونی
	 */
	private int currentPage = 0;
	/**
	 * تعداد آیتم‌ها پس از آخرین بارگذاری
	 */
	private int previousTotalItemCount = 0;
	/**
	 * آیا بارگذاری در جریان است
	 */
	private boolean loading = true;
	/**
	 * شماره صفحه آغازین برای بازنشانی
	 */
	private int startingPageIndex = 0;

	RecyclerView.LayoutManager layoutManager;

	public EndlessScrollListener(LinearLayoutManager layoutManager)
	{
		this.layoutManager = layoutManager;
	}

	/**
	 * هنگام پیمایش نما فراخوانی می‌شود
	 *
	 * @param view   نمای پیمایش‌شده
	 * @param dx تغییر پیمایش روی محور افقی
	 * @param dy تغییر پیمایش روی محور عمودی
	 */
	@Override
	public void onScrolled(RecyclerView view, int dx, int dy)
	{

		int totalItemCount = layoutManager.getItemCount();

		int lastVisibleItemPosition = 0;

		// پیدا کردن آخرین آیتم دیده‌شده
		// بر پایه نوع ساختار چینش
		if (layoutManager instanceof StaggeredGridLayoutManager)
		{
			int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
			// بزرگترین جایگاه در میان ستون‌ها
			lastVisibleItemPosition = getLastVisiblePosition(lastVisibleItemPositions);
		}
		else if (layoutManager instanceof GridLayoutManager)
		{
			lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
		}
		else if (layoutManager instanceof LinearLayoutManager)
		{
			lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		}

		// اگر تعداد آیتم‌ها کمتر از پیش شده باشد
		// فهرست بازنشانی شده است
		if (totalItemCount < previousTotalItemCount)
		{
			// A shrinking count restarts paging; at zero the next non-empty count is treated as
			// the first load finishing.
			this.currentPage = this.startingPageIndex;
			this.previousTotalItemCount = totalItemCount;
			if (totalItemCount == 0)
			{
				this.loading = true;
			}
		}

		// اگر در حال بارگذاری بودیم و تعداد آیتم‌ها بیشتر شد
		// بارگذاری پایان یافته است
		if (this.loading)
		{
			// Loading ends only when totalItemCount grows. A load that adds nothing keeps loading
			// true, and no further onLoadMore fires.
			if (totalItemCount > this.previousTotalItemCount)
			{
				this.loading = false;
				this.previousTotalItemCount = totalItemCount;
			}
		}

		// اگر بارگذاری در جریان نیست و به نزدیکی پایان فهرست رسیده‌ایم
		// صفحه بعد بارگذاری می‌شود
		if (!this.loading && (lastVisibleItemPosition + this.visibleThreshold) > totalItemCount)
		{
			this.currentPage++;
			onLoadMore(this.currentPage, totalItemCount, view);
			// Set after the callback so that further scroll events do not request the same page
			// again.
			this.loading = true;
		}
	}

	// بزرگترین مقدار آرایه، برای آرایه تهی صفر
	public int getLastVisiblePosition(int[] lastVisibleItemPositions)
	{
		// Seeding from the first element lets all-negative arrays return their largest value
		// instead of 0.
		int maxSize = 0;
		for (int i = 0; i < lastVisibleItemPositions.length; i++)
		{
			if (i == 0)
			{
				maxSize = lastVisibleItemPositions[i];
			}
			else if (lastVisibleItemPositions[i] > maxSize)
			{
				maxSize = lastVisibleItemPositions[i];
			}
		}
		return maxSize;
	}

	public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

}
