/*
 * Shows a searchable list of gifts fetched from GiftService and lets a logged-in user claim one
 * through a dialog. onResume chooses between the login prompt and loadGifts. Loaded items are
 * copied into allGifts and displayedGifts; the adapter renders displayedGifts, which filterGifts
 * rebuilds in place as the search text changes. A tap on a row reaches showTakeGiftDialog only
 * while ExpireStore reports expired. A successful claim stores a new expire time, so later taps
 * are ignored and onResume shows errorCard until that time passes. Visibility switches are posted
 * through ApplicationLoader's handler so network callbacks can call them.
 */
package app.gift2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.activity.ActivityLogin;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import com.negahetazheco.brarano.R;

import app.gift3.TakeGiftAdapter;
import app.gift4.GiftService;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import callbacks2.CombinedResultHandler;
import callbacks2.ItemResultHandler;
import callbacks2.SecondListResultHandler;
import market.MarketHelper;
import model.ConfigModel;
import model.CounterModel;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;

import java.util.ArrayList;

public class GiftListFragment extends Fragment {

    /**
     * The loading, content and error layouts are shown one at a time by showLoading, showContent
     * and showError; loginLayout is toggled only in onResume.
     */
    private LinearLayout loadingLayout, contentLayout, loginLayout , errorLayout;
    private RecyclerView giftsRecycler;
    /**
     * Created in onCreateView around displayedGifts and null before that, so loadGifts and
     * filterGifts depend on the view having been created first.
     */
    private TakeGiftAdapter adapter = null;
    private EditText searchInput;
    private TextView errorText;
    private Button errorReloadButton , loginButton;
    private MaterialCardView errorCard;
    /**
     * This is the same list object the adapter holds, so it is cleared and refilled in place
     * rather than reassigned; allGifts keeps the full unfiltered copy that filtering reads from.
     */
    private ArrayList<ConfigModel> displayedGifts = new ArrayList<>();
    private ArrayList<ConfigModel> allGifts = new ArrayList<>();
    /**
     * Set in onAttach; methods that can run before attachment return early while it is null.
     */
    private Context context;

    public GiftListFragment() {
    }

    /**
     * ind indexes displayedGifts, the filtered list the user sees, not allGifts; an inactive gift
     * only gets a status toast.
     */
    private void showTakeGiftDialog(int ind) {
        if (context == null)
            return;
        // An index past the end gives a data-error toast instead of an exception; for example,
        // index 3 when the filter left 3 items.
        if (displayedGifts == null || displayedGifts.size() <= ind) {
            ToastUtils.showToast(context, R.string.err_geting_data);
            return;
        }
        ConfigModel data = displayedGifts.get(ind);
        if (data.getActive()) {
            final Dialog dialog = new Dialog(this.context);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_gift_take);

            // Not cancelable, so a touch outside does not close it; the key listener below still
            // lets the back key dismiss it.
            dialog.setCancelable(false);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;

            // The dialog takes 95% of the screen width and wraps its height; on a 1080 px wide
            // display that is 1026 px.
            dialog.getWindow().setLayout((int) (width * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout root = dialog.findViewById(R.id.llDialogRoot);
            TextView dialogHeader = dialog.findViewById(R.id.txtDialogTitle);
            TextView message = dialog.findViewById(R.id.txtDialogDesc);
            EditText phone = dialog.findViewById(R.id.edtDialogValuePass);
            LinearLayout llphone = dialog.findViewById(R.id.llDialogPass);

            TextView txtOk = dialog.findViewById(R.id.txtBtnPositive);
            TextView txtCancel = dialog.findViewById(R.id.txtBtnNegative);

            message.setText(data.getName());
            // The phone field is shown only for gifts flagged visible, and the OK handler requires
            // input only in that case.
            if (data.getVisible()) {
                llphone.setVisibility(View.VISIBLE);
            } else {
                llphone.setVisibility(View.GONE);
            }

            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Returning true consumes the back key, so the default handling does not also
                    // run after the manual dismiss.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            final ConfigModel finalData = data;
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored token the user is sent to the login activity, which also
                    // finishes the hosting activity.
                    if (StringUtils.isEmptyOrNull(TokenStore.getInstance(context).getToken())) {
                        ToastUtils.showToast(context, R.string.user_token_err);
                        ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, false);
                        dialog.dismiss();
                        return;
                    } else if (finalData.getVisible() && phone.getText().toString().length() < 5) {
                        ToastUtils.showToast(context, R.string.register_user_err);
                        return;
                    }

                    ItemResultHandler handler = new ItemResultHandler() {
                        @Override
                        public void onError(String message) {
                            ApplicationLoader.getHandler()
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(context, message);
                                        }
                                    });
                        }

                        @Override
                        public void handle(final CounterModel counter) {
                            // The claimed gift's name is saved under TAKE_GIHFT_DESC and the
                            // returned count becomes the new expire time, both before any UI work
                            // is posted.
                            PrefsUtils.putStringPref(context, "TAKE_GIHFT_DESC", finalData.getName());

                            ExpireStore.getInstance(context).setExpireTime(counter.getCount());

                            ApplicationLoader.getHandler()
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // The user may have left the screen while the claim was sent.
                                            if (!isAdded())
                                                return;

                                            // The suffix defaults to an empty string when the
                                            // counter carries none, so its placeholder is simply
                                            // removed from the message.
                                            String sfx = "";
                                            if (!StringUtils.isEmptyOrNull(counter.getSuffix()))
                                                sfx = counter.getSuffix();

                                            String mrktname = "";
                                            // The store name from MarketHelper picks which store
                                            // label appears in the message; any other value falls
                                            // back to the Google Play string.
                                            if ("Cafebazaar".equals(MarketHelper.getMarketName(context))) {
                                                mrktname = getString(R.string.market_cafebazaar);
                                            } else if ("Myket".equals(MarketHelper.getMarketName(context))) {
                                                mrktname = getString(R.string.market_myket);
                                            } else
                                                mrktname = getString(R.string.market_GooglePlay);

                                            // Two literal placeholder words in the resource text
                                            // are replaced with the suffix and the store label;
                                            // the listener ignores the user's answer.
                                            new ConfirmDialog(getActivity())
                                                    .setTitleRes(R.string.premium_gift_app)
                                                    .setMessage(getString(R.string.premium_take_gift_success).replace("rahgiri", sfx).replace("market", mrktname))
                                                    .setListener(new ConfirmDialog.ConfirmListener() {
                                                        @Override
                                                        public void onResult(Boolean isOk) {
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                        }
                    };
                    // Sends the gift's priority and the trimmed phone text. On failure, onError
                    // only shows the message and leaves the dialog open for another try.
                    new GiftService(context).subscribeGift(handler, finalData.getPriority(),  phone.getText().toString().trim());
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } else {
            ToastUtils.showToast(context, R.string.gift_take_err_status);
        }
    }

    /**
     * Fetches the full list only when the network is available; otherwise the error layout with
     * its reload button is shown.
     */
    private void loadGifts() {
        if (context == null)
            return;

        if (NetworkUtil.isNetworkAvailable(context)) {
            showLoading();
            SecondListResultHandler listener = new SecondListResultHandler() {
                @Override
                public void deliver(final ArrayList<ConfigModel> items) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null result keeps the previous lists, but showContent below
                                // still leaves the loading state.
                                if (items != null) {
                                    displayedGifts.clear();
                                    displayedGifts.addAll(items);
                                    allGifts.clear();
                                    allGifts.addAll(items);
                                    // Both lists are replaced with the full result, so search text
                                    // already typed is applied again only on the next edit.
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showContent();
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showError(message);
                        }
                    });
                }
            };

            new GiftService(context).getGiftList(listener);
        } else {
            showError(getString(R.string.err_connect_to_network));
        }
    }

    private void onReloadClick(View view) {
        loadGifts();
    }

    private void onLoginClick(View view) {
        ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, false);

    }

    /**
     * Rebuilds displayedGifts from allGifts by a case-sensitive substring match on each hint.
     * Empty text matches every item, so clearing the search restores the full list. For example,
     * hints Gold and Silver with text ld keep only Gold.
     */
    private void filterGifts(String text) {
        displayedGifts.clear();
        for (int i = 0; i < allGifts.size(); i++) {
            if (allGifts.get(i).getHint().contains(text))
                displayedGifts.add(allGifts.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Network callbacks call this as well as the UI thread, so the changes are posted rather than
     * applied directly; the reload button is made visible each time.
     */
    private void showError(final String message) {
        ApplicationLoader.getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorReloadButton.setVisibility(View.VISIBLE);
                        errorText.setText(message);
                    }
                });
    }

    private void showLoading() {
        ApplicationLoader.getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showContent() {
        ApplicationLoader.getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // errorCard shows while the stored expire time has not passed, the same state in which row
        // taps are ignored.
        errorCard.setVisibility(!ExpireStore.getInstance(context).isExpired() ? View.VISIBLE : View.GONE);
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(context).getToken())) {
            loginLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            // loadGifts posts showLoading through the handler, so once that post runs, the loading
            // layout replaces the content visibility set directly below.
            loadGifts();
            loginLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_get_gift, container, false);
        if (context == null)
            return getView();

        contentLayout = view.findViewById(R.id.llContent);
        loginLayout = view.findViewById(R.id.llLogin);
        loginButton = view.findViewById(R.id.btnUserLogin);
        loadingLayout = view.findViewById(R.id.llLoading);
        giftsRecycler = view.findViewById(R.id.rvGifts);
        searchInput = view.findViewById(R.id.etGiftListSearch);
        errorLayout = view.findViewById(R.id.llError);
        errorText = view.findViewById(R.id.tvError);
        errorReloadButton = view.findViewById(R.id.btnErrorReload);
        errorCard = view.findViewById(R.id.cvError);

        CombinedResultHandler listenr = new CombinedResultHandler() {

            @Override
            public void onItemLongClick(View view, int position) {
                DebugLog.print("onLongClick " + position);
            }

            @Override
            public void onIndexChange(int pos) {
                DebugLog.print("onClick " + pos);
                // Positions outside the current filtered list are dropped before the expiry check.
                if (pos < 0 || pos >= displayedGifts.size())
                    return;

                if (ExpireStore.getInstance(context).isExpired()) {
                    showTakeGiftDialog(pos);
                }
            }
        };
        // The adapter gets displayedGifts itself, which is why loading and filtering mutate that
        // list and then notify.
        adapter = new TakeGiftAdapter(context, displayedGifts, listenr);
        giftsRecycler.setLayoutManager(new SpeedyLinearLayoutManager(context));
        giftsRecycler.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs against allGifts on every text change.
                filterGifts(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        errorReloadButton.setOnClickListener(v -> onReloadClick(v));
        loginButton.setOnClickListener(v -> onLoginClick(v));
        return view;
    }
}
