/*
 * A horizontal banner carousel built on RecyclerView, with a reversed linear layout and a
 * MeltefenCarouselAdapter. setBanners fills the adapter and, when there is more than one banner,
 * starts a Runnable on a Handler that scrolls one item every interval and reposts itself. Removing
 * the view from the window removes that Runnable.
 */
package ir.meltefen;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ads.BannerItem;
import app.ads.MeltefenCarouselAdapter;

public class RecyclerViewHorizonalBanner extends RecyclerView {

    private MeltefenCarouselAdapter adapter;
    private Handler handler;
    private Runnable autoScrollRunnable;
    /**
     * Delay in milliseconds before the first scroll and between later scrolls.
     */
    private int intervalMillis = 3000;
    /**
     * Index of the target item; with 3 banners it starts at 2, the ticks go to 1, then 0, then -1
     * wraps back to 2.
     */
    private int currentPosition = 0;

    public RecyclerViewHorizonalBanner(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        // Reverse layout makes position 0 sit at the end side, so decreasing positions move the
        // carousel toward the start.
        layoutManager.setReverseLayout(true);
        setLayoutManager(layoutManager);
        adapter = new MeltefenCarouselAdapter(context);
        setAdapter(adapter);
        // Handler() binds to the looper of the thread running the constructor, which is where the
        // Runnable executes.
        handler = new Handler();
    }

    private void startAutoScroll() {
        // Removing any earlier Runnable first keeps only one scroll loop posted when setBanners is
        // called again.
        stopAutoScroll();
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                int itemCount = adapter.getItemCount();
                // An empty adapter ends the loop, because the Runnable returns without reposting.
                if (itemCount == 0) return;

                currentPosition--;
                if (currentPosition < 0){
                    currentPosition = itemCount - 1;
                }

                smoothScrollToPosition(currentPosition);
                // Reposting itself keeps the loop running until stopAutoScroll removes it.
                handler.postDelayed(this, intervalMillis);
            }
        };
        handler.postDelayed(autoScrollRunnable, intervalMillis);
    }

    public void stopAutoScroll() {
        if (handler != null && autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll(); // توقف اسکرول خودکار
    }

    public void setBanners(ArrayList<BannerItem> bannerItems) {
        adapter.setItems(bannerItems);
        // With zero or one banner no new loop is started.
        if (bannerItems.size() > 1) {
            currentPosition = bannerItems.size()-1;
            startAutoScroll(); // فقط زمانی که چند بنر داریم اسکرول اتومات فعال بشه
        }
    }

    public RecyclerViewHorizonalBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

}
