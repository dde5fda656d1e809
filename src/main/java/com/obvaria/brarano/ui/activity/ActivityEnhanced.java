/*
 * Base activity that adds two dialogs to NAppCompatActivity: a rating prompt and a server-driven
 * status dialog. CheckAppTask sends a request through ServerResponseParser. When data arrives, it
 * posts work to the ApplicationLoader handler, which passes the Summary's count, summary, title
 * and subtitle into showStatusDialog. The count sets both the dialog's layout and what its main
 * button does. Both dialogs ask MarketHelper for the current market name or label to fill the
 * "market" placeholder in their strings.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.UpdateAppDialog;
import com.negahetazheco.brarano.R;

import action.DataCallback;

import app.model4.Summary;
import app.garmevik.ServerResponseParser;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.MarketLauncher;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.concurrent.Callable;

import market.MarketHelper;

public class ActivityEnhanced extends NAppCompatActivity {
    /**
     * call() only starts the request and returns TRUE at once, so its result says nothing about
     * success; the outcome arrives later through the DataCallback.
     */
    protected class CheckAppTask extends Object implements Callable<Boolean> {
        public CheckAppTask() {}

        @Override
        public Boolean call() {
            DataCallback callback=new DataCallback() {
                @Override
                public void onError(String errorMessage) {
                    DebugLog.print("checkApp onFail: " + errorMessage);
                    // A failed request only produces an error toast; no dialog is shown.
                    ToastUtils.showError(getContext(), R.string.err_geting_data);
                }

                @Override
                public void onData(Summary resultSummary) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A count of 0 or 1 shows only the check-status message; 2 and above
                            // open the status dialog.
                            if (resultSummary.getCount()>1) {
                                try {
                                    ActivityEnhanced.this.showStatusDialog(resultSummary.getCount(), resultSummary.getSummary(), resultSummary.getTitle(), resultSummary.getSubtitle());
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                    ToastUtils.showError(getContext(), R.string.err_geting_data);
                                }
                            } else ToastUtils.showMessage(getContext(), R.string.msg_check_app_status);
                        }
                    });
                }
            };
            ServerResponseParser parser=new ServerResponseParser(ActivityEnhanced.this.getContext());
            parser.requestServerCommunication(callback);
            return Boolean.TRUE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistableBundle) {
        super.onCreate(savedInstanceState, persistableBundle);
    }

    protected void onStatusReceived(String paramString) {}

    /**
     * With paramBoolean true the prompt is skipped once the stored "rateApp" value is 2 or more;
     * with it false the prompt is always shown.
     */
    protected void showRatingDialog(final boolean paramBoolean) {
        DebugLog.print("Start dialogRating ");
        if (paramBoolean && PrefsUtils.getIntPref(this.getBaseContext(), "rateApp", 0) >= 2)
            return;
        ActivityEnhanced activity=this;
        String cdd = PrefsUtils.getStringPref(activity.getContext(), "cdd", "");
        String type = "";
        if ("Cafebazaar".equals(MarketHelper.getMarketName(activity.getContext()))) {
            type = activity.getString(R.string.market_cafebazaar);
        } else if ("Myket".equals(MarketHelper.getMarketName(activity.getContext()))) {
            type = activity.getString(R.string.market_myket);
        }
        // The stored "cdd" text is used only for the conditional prompt and only when it is
        // non-empty; otherwise the fixed second description replaces it.
        if (StringUtils.isEmptyOrNull(cdd) || !paramBoolean) {
            cdd = activity.getString(R.string.dialog_rating_desc2);
        }
        String desc = activity.getString(R.string.dialog_rating_desc1);
        // Every "market" in the text becomes the store label chosen above. It becomes an empty
        // string when the market is neither of the two names checked.
        cdd = cdd.replace("market", type);
        new InfoDialog(activity.getActivity())
                .setTitle(getBaseContext().getString(R.string.rating))
                .setCancelable(true).setShowNegative(true).setShowPositive(true)
                .setMessage(desc + "\n" + cdd)
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess() {
                        // Only the conditional prompt records a confirmation, and it writes 1 to
                        // "rateApp".
                        if (paramBoolean)
                            PrefsUtils.putIntPref(ActivityEnhanced.this.getBaseContext(), "rateApp", 1);
                        // The market name is read again at click time, and it picks which of the
                        // indexes 0, 1 or 2 is passed on.
                        if ("Cafebazaar".equals(MarketHelper.getMarketName(ActivityEnhanced.this.getContext()))) {
                            MarketLauncher.openRatingPage(ActivityEnhanced.this.getActivity(), 0);
                        } else if ("Myket".equals(MarketHelper.getMarketName(ActivityEnhanced.this.getContext()))) {
                            MarketLauncher.openRatingPage(ActivityEnhanced.this.getActivity(), 1);
                        } else {
                            MarketLauncher.openRatingPage(ActivityEnhanced.this.getActivity(), 2);
                        }
                    }
                }).show();
    }

    /**
     * Builds a non-cancelable UpdateAppDialog whose layout and exit behaviour depend on count.
     * Here title is the address the direct button opens, and packageName is what the market button
     * opens.
     */
    protected void showStatusDialog(int count, String summary, String title, String packageName) {
        final UpdateAppDialog dialogStatus = new UpdateAppDialog(this, 0);
        dialogStatus.descView.setText(summary);
        dialogStatus.setCancelable(false);

        // Counts 3 to 5 relabel the main button as exit. Counts 4 and 5 also hide both download
        // buttons with INVISIBLE, which keeps their space, and 5 also removes the title entirely.
        // Any other count keeps the default layout.
        switch (count) {
            case 3:
                dialogStatus.goToAppButton.setText(R.string.menu_exit_app);
                break;
            case 4:
                dialogStatus.goToAppButton.setText(R.string.menu_exit_app);
                dialogStatus.typeDirectButton.setVisibility(View.INVISIBLE);
                dialogStatus.typeMarketButton.setVisibility(View.INVISIBLE);
                break;
            case 5:
                dialogStatus.titleView.setVisibility(View.GONE);
                dialogStatus.goToAppButton.setText(R.string.menu_exit_app);
                dialogStatus.typeDirectButton.setVisibility(View.INVISIBLE);
                dialogStatus.typeMarketButton.setVisibility(View.INVISIBLE);
                break;
        }
        // These checks run after the switch, so an empty packageName or title collapses its button
        // with GONE even when the switch already made it INVISIBLE.
        if (StringUtils.isEmptyOrNull(packageName))
            dialogStatus.typeMarketButton.setVisibility(View.GONE);
        else
            dialogStatus.typeMarketButton.setText(getString(R.string.app_status_downloadFromMarket).replace("market", MarketHelper.getMarketLabel(getContext())));
        if (StringUtils.isEmptyOrNull(title))
            dialogStatus.typeDirectButton.setVisibility(View.GONE);
        dialogStatus.typeMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketHelper.openDetails(getActivity(),packageName);
            }
        });
        dialogStatus.typeDirectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogStatus.dismiss();
                ViewUtils.openUrl(getContext(),title);
                finish();
            }
        });
        dialogStatus.goToAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogStatus.dismiss();
                // Count 2 opens ActivityMain through startActivityAndFinish, counts 3 to 5 call
                // finishActivity, and any other count only dismisses the dialog. For example, a
                // Summary with count 4 shows an exit button with hidden download buttons, and
                // tapping it finishes the activity.
                if (count == 2) {
                    ActivityUtils.startActivityAndFinish(getActivity(), ActivityMain.class, Boolean.TRUE);
                } else if (count == 3 || count == 4 || count == 5) {
                    ActivityUtils.finishActivity(getActivity());
                }
            }
        });
        dialogStatus.show();
    }
}
