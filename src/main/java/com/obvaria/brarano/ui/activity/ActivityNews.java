/*
 * Shows a list of articles fetched through NewsService, with loading and error panels that are
 * switched by posting to the application handler. Each onResume calls loadNews2, which checks
 * connectivity, shows the loading panel and requests the list; the callback refills newsList and
 * refreshes the adapter, or clears it and shows the error message. The adapter's click listener
 * either shares an article's text or opens the detail screen with the article as JSON.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.ui.news.NewsAdapter;
import app.util2.ActivityUtils;
import app.util2.DialogHelper;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import article.Article;
import news.NewsService;
import listeners.NewsListListener;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

public class ActivityNews extends NAppCompatActivity {

    private NewsViews views;
    private NewsAdapter adapter;
    /**
     * This list is handed to the adapter at construction. Callbacks clear and refill it in place
     * and then call adapter.refresh(), and the reference is never replaced.
     */
    private ArrayList<Article> newsList = new ArrayList<>();
    private NewsAdapter.NewsClickListener clickListener;

    private class NewsViews {
        TextView txtActionBarTitle;
        ImageView imgActionBarBack;
        RecyclerView rcvNews;

        LinearLayout llLoading;

        LinearLayout llError;
        TextView tvError;
        Button btnErrorReload;
    }

    /* CORE -------------------------------------------------------------------------------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new NewsViews();
        adapter = null;

        new ViewInjector(this)
            .withDefaults()
            .setLayoutRes(R.layout.activity_news)
            .setFullscreen(AppPreferences.getFullScreen(getContext()))
            .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
            .setTarget(views)
            .inject();

        // Runs after inject() because it reads the injected views.
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here means the list is fetched again every time the screen returns to the
        // foreground, not only on creation.
        loadNews2();
    }

    private void setupViews() {
        views.txtActionBarTitle.setText(getString(R.string.news));
        views.imgActionBarBack.setVisibility(View.VISIBLE);
        // Back finishes the activity.
        views.imgActionBarBack.setOnClickListener(this::onBackClick7);

        views.btnErrorReload.setOnClickListener(this::onReloadClick);

        // Both callbacks take adapter positions. They ignore any position outside newsList, and
        // they skip null articles and articles whose id is not above zero.
        clickListener = new NewsAdapter.NewsClickListener() {
            @Override
            public void onShareClicked(int pos) {
                if ((newsList == null) || (pos < 0) || (pos >= newsList.size())) {
                    return;
                }

                Article article = newsList.get(pos);
                if (article != null && article.getId() > 0) {
                    String title = article.getTitle();
                    // The shared text is the title, a blank line, the description cut by truncate
                    // to 80, a blank line, a fixed label and a link ending in the article id; for
                    // id 42, the link ends in "/42".
                    String text = StringUtils.truncate(article.getDesc(), 80);
                    int id = article.getId();
                    String link = "https://news-site.example/news/view/"+id;

                    DialogHelper.shareText(getContext(), "news", title+"\n\n"+text+"\n\nادامه مطلب: \n"+link);
                }
            }

            @Override
            public void onIndexChange(int pos) {
                if ((newsList == null) || (pos < 0) || (pos >= newsList.size())) {
                    return;
                }

                Article article = newsList.get(pos);
                if (article != null && article.getId() > 0) {
                    Bundle bundle = new Bundle();
                    // The detail screen receives the article serialized by toJson under the key
                    // "info".
                    bundle.putString("info", article.toJson());
                    ActivityUtils.startActivityWithExtras(getActivity(), ActivityNewsDetail.class, bundle, false);
                }
            }
        };

        // The adapter gets the listener and the shared newsList before it is attached to the
        // RecyclerView.
        adapter = new NewsAdapter(getActivity(), newsList, clickListener);
        SpeedyLinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(getContext());
        views.rcvNews.setLayoutManager(layoutManager);
        views.rcvNews.setAdapter(adapter);
    }

    /* LOAD DATA --------------------------------------------------------------------------------- */

    private void loadNews2() {
        // Without a connection, the error panel is shown and no request is made.
        if (!NetworkUtil.isConnected(getContext())) {
            showError(getString(R.string.err_connect_to_network));
            return;
        }

        // The loading panel is requested before the service call starts.
        showLoading();

        NewsListListener callback = new NewsListListener() {
            @Override
            public void onNewsLoaded(ArrayList<Article> articles) {
                // The result is posted to the handler, so the list and adapter change there. A
                // null result leaves the previous list in place but still switches to the list
                // view. An exception during the refill is printed, and showNews still runs.
                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (articles != null) {
                                newsList.clear();
                                newsList.addAll(articles);
                                adapter.refresh();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        showNews();
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On error, the list is emptied so stale articles are not left behind the
                        // error panel.
                        newsList.clear();
                        adapter.refresh();
                    }
                });
                // showError posts its own runnable rather than running inside the one above.
                showError(errorMsg);
            }
        };

        // load news
        NewsService newsService = new NewsService(getContext());
        // A new NewsService is created for each load; the reload button repeats the whole sequence
        // through loadNews2.
        newsService.loadNews(callback);
    }

    /* VIEWS ENENTS------------------------------------------------------------------------------- */

    private void onBackClick7(View view) {
        finish();
    }

    private void onReloadClick(View view) {
        loadNews2();
    }

    /* SHOW ERROR/LOADING/DATA ------------------------------------------------------------------- */

    private void showError(final String msg) {
        // Visibility changes are posted through the application handler instead of being applied
        // directly, so the service callbacks never touch views themselves.
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llLoading.setVisibility(View.GONE);
                views.rcvNews.setVisibility(View.GONE);

                views.llError.setVisibility(View.VISIBLE);
                views.btnErrorReload.setVisibility(View.VISIBLE);
                views.tvError.setText(msg);
            }
        });
    }

    private void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only the list is hidden here; showNews later hides the loading and error panels
                // together.
                views.rcvNews.setVisibility(View.GONE);

                views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showNews() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llLoading.setVisibility(View.GONE);

                views.rcvNews.setVisibility(View.VISIBLE);
                views.llError.setVisibility(View.GONE);
            }
        });
    }
}
