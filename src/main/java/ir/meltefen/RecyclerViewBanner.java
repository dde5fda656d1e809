/*
 * A vertically scrolling RecyclerView whose layout manager and MeltefenListAdapter are created in
 * setup, which both constructors run. setBanners passes the banner list straight to that adapter.
 */
package ir.meltefen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ads.BannerItem;
import app.ads.MeltefenListAdapter;

public class RecyclerViewBanner extends RecyclerView {

    private MeltefenListAdapter adapter;

    public RecyclerViewBanner(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        adapter = new MeltefenListAdapter(context);
        setAdapter(adapter);
    }

    /**
     * Safe to call right after construction because both constructors create the adapter.
     */
    public void setBanners(ArrayList<BannerItem> bannerItems) {
        adapter.setItems(bannerItems);
    }

    public RecyclerViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }
}
