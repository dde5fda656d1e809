/*
 * Shows a web FAQ page in a WebView and switches between three layouts: loading, content, and
 * reload-with-error. onAttach stores the context; onCreateView needs it before it binds views or
 * starts a load. A load starts only when the network is available, otherwise the network error
 * shows, and tapping the reload layout repeats that check. FaqWebViewClient drives the layouts:
 * onPageStarted shows loading, onReceivedError shows the data error, and onPageFinished shows
 * content only if no error came since the page started. getFaqFragment keeps one shared instance
 * in a static field.
 */
package support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.negahetazheco.brarano.R;

import app.util2.DebugLog;
import app.util2.NetworkUtil;

public class SupportFaqFragment extends Fragment {
    private Context context;
    /**
     * Created lazily by getFaqFragment, which hands back this same object on every later call.
     */
    private static Fragment instance;
    private WebView webView;
    private LinearLayout reloadLayout, loadingLayout, contentLayout;
    private TextView errorText;

    public static Fragment getFaqFragment() {
        if (instance == null)
            instance = new SupportFaqFragment();
        return instance;
    }

    private void loadFaqPage() {

        webView.loadUrl("https://faq.app-site.example/");
    }

    /**
     * true selects the network-connection message; false selects the data-loading message used for
     * page errors. Before attach, it returns without touching the views.
     */
    private void showError(boolean is_network) {

        if (context == null)
            return;

        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        reloadLayout.setVisibility(View.VISIBLE);

        if (is_network)
            errorText.setText(context.getString(R.string.err_connect_to_network));
        else
            errorText.setText(context.getString(R.string.err_geting_data));
    }

    /**
     * Each of the three show methods makes exactly one of the three layouts visible and hides the
     * other two.
     */
    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        reloadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        contentLayout.setVisibility(View.GONE);
        reloadLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_support_comon, container, false);

        if (v != null) {

            // Before attach, the inflated view is dropped and getView()'s result is returned. No views
            // are bound in that case.
            if (context == null)
                return getView();

            webView = v.findViewById(R.id.wvSupport);
            reloadLayout = v.findViewById(R.id.LLReload);
            errorText = v.findViewById(R.id.tvErrorDesc);
            loadingLayout = v.findViewById(R.id.llLoading);
            contentLayout = v.findViewById(R.id.LLContent);

            webView.setWebViewClient(new FaqWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            // The user agent comes from a string resource, so it can change without code edits.
            webView.getSettings().setUserAgentString(context.getString(R.string.help_Agent));

            reloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Re-checks the network on each tap. With no connection it redraws the network
                    // error instead of loading.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        loadFaqPage();
                    } else {
                        showError(true);
                    }
                }
            });

            // First load happens as soon as views are bound. With no connection, the reload layout
            // is the first thing shown.
            if (NetworkUtil.isNetworkAvailable(context)) {
                loadFaqPage();
            } else {
                showError(true);
            }
        }
        return v;
    }

    private class FaqWebViewClient extends WebViewClient {
        /**
         * Tracks whether the current page load hit an error. Reset at page start, read at page
         * finish.
         */
        private boolean loadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.print("Redirecting URL " + url);
            // Do Nothing
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.print("Page error: " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is set before showError, so the later onPageFinished for the same load
            // leaves the error layout in place.
            loadFailed = true;
            showError(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DebugLog.print("Loading URL: " + url);
            super.onPageStarted(view, url, favicon);
            // Clearing the flag here lets a retry after a failed load reach showContent.
            loadFailed = false;
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DebugLog.print("Finish URL: " + url);
            super.onPageFinished(view, url);
            if (!loadFailed)
                showContent();
        }
    }
}
