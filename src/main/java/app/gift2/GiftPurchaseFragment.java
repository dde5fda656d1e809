/*
 * Lets a logged-in user buy a gift. It loads gift offers, each with up to five count choices,
 * keeps one selected gift row and one selected count, and shows the total price. selectedGiftIndex
 * and selectedCountIndex are shared by the row click, the five count views, updateCountDisplay and
 * the pay flow. On pay, the code checks for a token, asks PaymentDialog for a title, description
 * and password, then opens the payment basket with a ProductInfo in JSON form. onResume decides
 * between the login panel and a fresh load each time, so the views bound in onCreateView must
 * already exist.
 */
package app.gift2;

import model.ItemModel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.activity.ActivityLogin;
import com.obvaria.brarano.ui.activity.ActivityPaymentBasket;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;

import storage.prefs.TokenStore;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.gift3.GiftProductAdapter;
import app.gift4.GiftService;
import app.util2.ActivityUtils;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.DebugLog;

import dialog.PaymentDialog;

import callbacks2.ListResultHandler;

import app.billing.ProductInfo;

public class GiftPurchaseFragment extends Fragment {
    /**
     * Assigned in onCreateView, and notified by the load callback and the row click. Because it is
     * static, the latest created view's adapter is the one held.
     */
    public static ArrayAdapter giftListAdapter;

    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private TextView errorText;
    private Button reloadButton;
    private ListView giftList;
    private LinearLayout loginLayout;
    private Button loginButton;
    private LinearLayout payLayout;

    private TextView countOneText;
    private TextView countTwoText;
    private TextView countThreeText;
    private TextView countFourText;
    private TextView countFiveText;
    private TextView sumPriceText;

    /**
     * Position of the selected row in gifts.
     */
    private int selectedGiftIndex;
    /**
     * Index into the selected gift's getValues(). Slots 0 to 4 match the five count views.
     */
    private int selectedCountIndex;

    /**
     * Backs giftListAdapter and is refilled in place.
     */
    private ArrayList<ItemModel> gifts = new ArrayList<ItemModel>();
    /**
     * These three hold the last values entered in PaymentDialog and passed to openPaymentBasket.
     */
    private String giftTitle = "";
    private String giftDesc = "";
    private String giftPassword = "";
    private Context context;

    /**
     * Hides all five count views first, so no stale counts show while a new list is loading.
     */
    private void loadGifts() {

        if (context == null) return;

        countOneText.setVisibility(View.INVISIBLE);
        countTwoText.setVisibility(View.INVISIBLE);
        countThreeText.setVisibility(View.INVISIBLE);
        countFourText.setVisibility(View.INVISIBLE);
        countFiveText.setVisibility(View.INVISIBLE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            showLoading();
            // Cleared before the request, and again when items arrive so two loads never mix.
            gifts.clear();
            ListResultHandler callback = new ListResultHandler() {
                @Override
                public void deliver(final ArrayList<ItemModel> items) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (items != null) {
                                    gifts.clear();
                                    gifts.addAll(items);
                                    // The default selection is the first gift and its second
                                    // count, or its first when it has only one. On an empty list
                                    // the lookup throws. The catch swallows it and the content
                                    // panel still shows.
                                    selectedGiftIndex = 0;
                                    selectedCountIndex = gifts.get(selectedGiftIndex).getValues().size() > 1 ? 1 : 0;
                                    // Sets the same enabled flag that the row click moves from row
                                    // to row, here on the default row.
                                    gifts.get(selectedGiftIndex).setEnabled(true);
                                    giftListAdapter.notifyDataSetChanged();
                                    // Redraws the count views and the price for the new default
                                    // selection.
                                    updateCountDisplay();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showContent();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    // The error is handed to showError from the handler thread.
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showError(error);
                        }
                    });
                }
            };
            GiftService service = new GiftService(context);
            // The result arrives through the callback above.
            service.getGiftCost(callback);
        } else
            showError(getString(R.string.err_connect_to_network));
    }

    private void onReloadClick(View view) {
        loadGifts();
    }

    /**
     * Each count view sets a fixed slot, then updateCountDisplay moves the highlight and
     * recomputes the price.
     */
    private void onCount1Click(View view) {
        selectedCountIndex = 0;
        updateCountDisplay();
    }

    private void onCount2Click(View view) {
        selectedCountIndex = 1;
        updateCountDisplay();
    }

    private void onCount3Click(View view) {
        selectedCountIndex = 2;
        updateCountDisplay();
    }

    private void onCount4Click(View view) {
        selectedCountIndex = 3;
        updateCountDisplay();
    }

    private void onCount5Click(View view) {
        selectedCountIndex = 4;
        updateCountDisplay();
    }

    /**
     * Returns without doing anything if the title or the description is empty. An empty password
     * is passed through.
     */
    private void openPaymentBasket(String sku, String title, String desc, String pass) {
        if (StringUtils.isEmptyOrNull(title) || StringUtils.isEmptyOrNull(desc)) return;

        giftTitle = title;
        giftDesc = desc;
        giftPassword = pass;

        Bundle extras = new Bundle();

        // These keys are what ActivityPaymentBasket receives as extras.
        extras.putString("type", "gift");
        extras.putString("giftTitle", giftTitle);
        extras.putString("giftDesc", giftDesc);
        extras.putString("giftPass", giftPassword);

        ProductInfo productInfo = new ProductInfo();
        productInfo.setSku(sku);
        // The product takes the title of the selected gift, the selected count value as the device
        // count, and the gift's getCount() as the price.
        productInfo.setTitle(gifts.get(selectedGiftIndex).getTitle());
        productInfo.setDeviceCount(gifts.get(selectedGiftIndex).getValues().get(selectedCountIndex));
        productInfo.setPrice(gifts.get(selectedGiftIndex).getCount());
        extras.putString("pay", productInfo.toJson());

        // The current screen stays open, so returning from the basket triggers onResume and a
        // reload.
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityPaymentBasket.class, extras, false);
    }

    /**
     * Without a token, shows a dialog whose positive button opens login through LoginRedirect.
     * With a token, builds the SKU and asks for the gift details.
     */
    private void onPayClick(View view) {
        DebugLog.print("currentGiftPosition: " + selectedGiftIndex);
        DebugLog.print("currentCountPosition: " + selectedCountIndex);
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getActivity()).getToken())) {
            final InfoDialog dialog = new InfoDialog(getActivity());
            dialog.setTitle(getString(R.string.attention))
                    .setShowNegative(true)
                    .setShowPositive(true)
                    .setCancelable(false)
                    .setMessage(getString(R.string.user_token_err))
                    .setListener(new LoginRedirect(this)).show();
        } else {
            // Covers the case where nothing has loaded yet, for example a size of 0 with an index
            // of 0.
            if (selectedGiftIndex >= gifts.size()) return;
            // The SKU is the gift's URL value, an underscore and the selected count. For example,
            // "abc" with a count of 3 gives "abc_3".
            String sku = gifts.get(selectedGiftIndex).getUrl() + "_" + gifts.get(selectedGiftIndex).getValues().get(selectedCountIndex);
            DebugLog.print("sku: " + sku);
            // The SKU is captured now, so the dialog's callback uses it even if the selection
            // changes while the dialog is open.
            final PaymentDialog dialog = new PaymentDialog(getActivity(), (title, desc, pass) -> openPaymentBasket(sku, title, desc, pass));
            dialog.show();
        }
    }

    private void onLoginClick(View view) {
        // Opens login and closes the current activity.
        ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, false);
    }

    /**
     * Resets all five count views to plain style, shows as many as the gift has values, writes the
     * values, highlights the selected slot and recomputes the total.
     */
    private void updateCountDisplay() {
        if (context == null) return;

        countOneText.setTextColor(context.getResources().getColor(R.color.text_primary));
        countTwoText.setTextColor(context.getResources().getColor(R.color.text_primary));
        countThreeText.setTextColor(context.getResources().getColor(R.color.text_primary));
        countFourText.setTextColor(context.getResources().getColor(R.color.text_primary));
        countFiveText.setTextColor(context.getResources().getColor(R.color.text_primary));
        countOneText.setBackgroundResource(R.color.transparent);
        countTwoText.setBackgroundResource(R.color.transparent);
        countThreeText.setBackgroundResource(R.color.transparent);
        countFourText.setBackgroundResource(R.color.transparent);
        countFiveText.setBackgroundResource(R.color.transparent);

        // Needs selectedGiftIndex to be inside gifts, because get throws on an empty or shorter
        // list.
        ItemModel item = gifts.get(selectedGiftIndex);
        if (item != null) {
            // Views beyond the value count become INVISIBLE rather than GONE, so the row keeps its
            // layout.
            if (item.getValues().size() >= 1)
                countOneText.setVisibility(View.VISIBLE);
            else
                countOneText.setVisibility(View.INVISIBLE);

            if (item.getValues().size() >= 2)
                countTwoText.setVisibility(View.VISIBLE);
            else
                countTwoText.setVisibility(View.INVISIBLE);

            if (item.getValues().size() >= 3)
                countThreeText.setVisibility(View.VISIBLE);
            else
                countThreeText.setVisibility(View.INVISIBLE);

            if (item.getValues().size() >= 4)
                countFourText.setVisibility(View.VISIBLE);
            else
                countFourText.setVisibility(View.INVISIBLE);

            if (item.getValues().size() >= 5)
                countFiveText.setVisibility(View.VISIBLE);
            else
                countFiveText.setVisibility(View.INVISIBLE);

            // Values past the fifth have no view, because the switch only covers slots 0 to 4.
            for (int i = 0; i < item.getValues().size(); i++) {
                switch (i) {
                    case 0:
                        countOneText.setText(String.valueOf(item.getValues().get(i)));
                        if (i == selectedCountIndex) {
                            countOneText.setTextColor(context.getResources().getColor(R.color.text_green));
                            countOneText.setBackgroundResource(R.drawable.bg_green);
                        }
                        break;
                    case 1:
                        countTwoText.setText(String.valueOf(item.getValues().get(i)));
                        if (i == selectedCountIndex) {
                            countTwoText.setTextColor(context.getResources().getColor(R.color.text_green));
                            countTwoText.setBackgroundResource(R.drawable.bg_green);
                        }
                        break;
                    case 2:
                        countThreeText.setText(String.valueOf(item.getValues().get(i)));
                        if (i == selectedCountIndex) {
                            countThreeText.setTextColor(context.getResources().getColor(R.color.text_green));
                            countThreeText.setBackgroundResource(R.drawable.bg_green);
                        }
                        break;
                    case 3:
                        countFourText.setText(String.valueOf(item.getValues().get(i)));
                        if (i == selectedCountIndex) {
                            countFourText.setTextColor(context.getResources().getColor(R.color.text_green));
                            countFourText.setBackgroundResource(R.drawable.bg_green);
                        }
                        break;
                    case 4:
                        countFiveText.setText(String.valueOf(item.getValues().get(i)));
                        if (i == selectedCountIndex) {
                            countFiveText.setTextColor(context.getResources().getColor(R.color.text_green));
                            countFiveText.setBackgroundResource(R.drawable.bg_green);
                        }
                        break;
                }
            }

            // The total is the gift's getCount() times the selected value, computed in int
            // arithmetic.
            int proposeCount = item.getCount();
            int countPerDevice = item.getValues().get(selectedCountIndex);
            NumberFormat formatter = new DecimalFormat("#,###.##");
            // For example, 50000 times 3 gives 150000, which is shown as "150,000" followed by the
            // currency string.
            sumPriceText.setText(formatter.format(proposeCount * countPerDevice) + " " + getString(R.string.toman));
        }
    }


    /**
     * Unlike the history screen, there is no gift users panel to hide here.
     */
    private void showError(final String message) {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.VISIBLE);
                errorText.setText(message);
            }
        });
    }

    private void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showContent() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Checked on every resume, so coming back from login shows the list and starts a load. Each
     * resume with a token reloads the gifts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(context).getToken())) {
            loginLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            // The content panel is made visible directly after this call, while showLoading's
            // posted change runs later and switches to the loading panel.
            loadGifts();
            loginLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        this.context = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_payment_buy_gift, container, false);
        DebugLog.print("FragmentPaymentBuy onCreateView");
        // Without a context no views are bound, and getView() returns nothing yet.
        if (context == null) return getView();

        loginLayout = root.findViewById(R.id.llLogin);
        loginButton = root.findViewById(R.id.btnUserLogin);

        contentLayout = root.findViewById(R.id.llContent);
        loadingLayout = root.findViewById(R.id.llLoading);
        errorLayout = root.findViewById(R.id.llError);
        errorText = root.findViewById(R.id.tvError);
        reloadButton = root.findViewById(R.id.btnErrorReload);

        countOneText = root.findViewById(R.id.tvGiftCount1);
        countTwoText = root.findViewById(R.id.tvGiftCount2);
        countThreeText = root.findViewById(R.id.tvGiftCount3);
        countFourText = root.findViewById(R.id.tvGiftCount4);
        countFiveText = root.findViewById(R.id.tvGiftCount5);
        sumPriceText = root.findViewById(R.id.tvSumPrice);
        payLayout = root.findViewById(R.id.llDoPay);

        giftList = root.findViewById(R.id.lstGift);
        // Wraps the gifts list itself, so in-place refills in loadGifts reach the adapter.
        giftListAdapter = new GiftProductAdapter(context, gifts);
        giftList.setAdapter(giftListAdapter);
        giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps outside the current list.
                if (position >= 0 && position < gifts.size()) {
                    // Disables the previous row before enabling the new one, so one row stays
                    // highlighted. The count resets to the second value, or the first when there
                    // is only one.
                    gifts.get(selectedGiftIndex).setEnabled(false);
                    selectedGiftIndex = position;
                    selectedCountIndex = gifts.get(position).getValues().size() > 1 ? 1 : 0;

                    gifts.get(position).setEnabled(true);
                    // Redraws both the old and the new row after the enabled flags change.
                    giftListAdapter.notifyDataSetChanged();
                    updateCountDisplay();
                }
            }
        });

        reloadButton.setOnClickListener(this::onReloadClick);

        countOneText.setOnClickListener(this::onCount1Click);
        countTwoText.setOnClickListener(this::onCount2Click);
        countThreeText.setOnClickListener(this::onCount3Click);
        countFourText.setOnClickListener(this::onCount4Click);
        countFiveText.setOnClickListener(this::onCount5Click);

        payLayout.setOnClickListener(this::onPayClick);
        loginButton.setOnClickListener(this::onLoginClick);

        return root;
    }
}
