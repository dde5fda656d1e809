/*
 * Shows the user's own gifts, lets a long press send an active, still visible gift for free, and
 * lets a tap show the users recorded for that gift. Four panels share the screen: loading, the
 * gift list, an error panel with a reload button, and the gift users list. The showLoading,
 * showContent and showError helpers switch between them through ApplicationLoader's handler.
 * selectedGiftId is shared state: above zero, showContent and the back callback work on the gift
 * users panel, and at zero they work on the gift list. The order is onAttach to store the context,
 * then onCreateView to bind views and create giftsAdapter, then loadGifts, whose callback uses
 * that adapter.
 */
package app.gift2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;

import action.WarningCallback;

import app.gift3.GiftUserAdapter;
import app.gift3.TakeGiftAdapter;

import app.gift4.GiftService;

import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.ToastUtils;

import callbacks2.CombinedResultHandler;
import callbacks2.SecondListResultHandler;
import callbacks2.ThirdListResultHandler;

import java.util.ArrayList;

import model.ConfigModel;
import model.LabelModel;

public class GiftHistoryFragment extends Fragment {
    /**
     * Static, so getInstance hands back the same fragment object on every call once it has been
     * created.
     */
    private static Fragment instance = null;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private LinearLayout giftUsersLayout;
    private TextView errorText;
    private Button reloadButton;
    private RecyclerView giftsList;
    private RecyclerView statGiftUsersList;
    private TakeGiftAdapter giftsAdapter = null;
    /**
     * Backs giftsAdapter. It is refilled in place, so the adapter keeps seeing the same list
     * object.
     */
    private ArrayList<ConfigModel> gifts = new ArrayList<>();
    /**
     * Gets the same items as gifts on each successful load.
     */
    private ArrayList<ConfigModel> allGifts = new ArrayList<>();
    private Context context;
    private GiftUserAdapter statUsersAdapter = null;
    private ArrayList<LabelModel> statUsers = new ArrayList<>();
    /**
     * Holds the getPriority() value of the tapped gift. Zero means no gift is selected.
     */
    private int selectedGiftId = 0;


    /**
     * Asks for confirmation and, on the positive choice, sends giftId through GiftService. The
     * index is the gift's position in gifts at the moment of the long press, and that row is
     * hidden once the send succeeds.
     */
    private void showFreeGiftDialog(final int giftId, final int index) {
        if (context == null) return;
        final InfoDialog dialog = new InfoDialog(getActivity());
        dialog.setTitle(context.getString(R.string.premium_user_gift_free))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(context.getString(R.string.premium_user_gift_free_desc))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        showLoading();
                        WarningCallback callback = new WarningCallback() {
                            @Override
                            public void onError(String message) {
                                // On failure the list is left unchanged, and the view goes back to
                                // the content panel.
                                ToastUtils.showToast(context, message);
                                showContent();
                            }

                            // The service reports a successful gift through this path.
                            @Override
                            public void onWarning(String message) {
                                // Hides the row instead of removing it, so the positions of the
                                // other rows stay the same. The long-press check for getVisible()
                                // then stops the gift from being offered again.
                                gifts.get(index).setVisible(false);
                                giftsAdapter.notifyDataSetChanged();
                                ToastUtils.showToastRes(context, R.string.premium_user_gift_free_ok);
                                showContent();
                            }
                        };
                        new GiftService(context).sendGiftPublic(callback, giftId);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }


    /**
     * Does nothing unless a gift is selected. Each call builds a new adapter over the shared
     * statUsers list and then requests the stats for selectedGiftId.
     */
    private void loadGiftUsers() {
        if (context == null) return;

        if (selectedGiftId > 0) {
            statUsersAdapter = new GiftUserAdapter(context, statUsers);
            statGiftUsersList.setLayoutManager(new SpeedyLinearLayoutManager(context));
            statGiftUsersList.setAdapter(statUsersAdapter);

            if (NetworkUtil.isNetworkAvailable(context)) {

                showLoading();

                ThirdListResultHandler callback = new ThirdListResultHandler() {
                    @Override
                    public void deliver(final ArrayList<LabelModel> items) {
                        // The result is applied on ApplicationLoader's handler, the same one the
                        // panel helpers use.
                        ApplicationLoader.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Replaces the list rather than appending to it. A null result
                                    // leaves it empty, and the panel still opens.
                                    if (statUsers != null) statUsers.clear();
                                    if (items != null) statUsers.addAll(items);
                                    statUsersAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs even when the update throws. Because selectedGiftId is
                                // above zero here, it reveals the gift users panel and not the
                                // gift list.
                                showContent();
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        // No extra post is needed, because showError posts its own work.
                        showError(error);
                    }
                };
                GiftService service = new GiftService(context);
                service.getGiftStat(callback, selectedGiftId);
            } else
                showError(context.getString(R.string.err_connect_to_network));
        }
    }


    /**
     * Reloads the gift list and leaves any gift users view behind.
     */
    private void loadGifts() {
        if (context == null) return;

        if (NetworkUtil.isNetworkAvailable(context)) {

            showLoading();

            // Reset before the request so that the later showContent picks the gift list. A back
            // press after a reload then finishes the activity.
            selectedGiftId = 0;

            SecondListResultHandler callback = new SecondListResultHandler() {
                @Override
                public void deliver(final ArrayList<ConfigModel> items) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null result shows the empty-state error and returns before
                                // showContent. An empty non-null list still shows the content
                                // panel, with no rows.
                                if (items != null) {
                                    gifts.clear();
                                    gifts.addAll(items);

                                    allGifts.clear();
                                    allGifts.addAll(items);

                                    giftsAdapter.notifyDataSetChanged();
                                } else {
                                    showError(context.getString(R.string.is_empty));
                                    return;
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
                    showError(error);
                }
            };
            GiftService service = new GiftService(context);
            service.getSelfGifts(callback);
        } else
            showError(context.getString(R.string.err_connect_to_network));
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new GiftHistoryFragment();
        }
        return instance;
    }

    private void onReloadClick(View view) {
        loadGifts();
    }


    /**
     * Hides every other panel, the gift users panel included, so only the message and the reload
     * button remain.
     */
    private void showError(final String message) {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.VISIBLE);
                errorText.setText(message);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                giftUsersLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                giftUsersLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Chooses the panel from selectedGiftId. For example, with 7 the gift users panel appears, and
     * contentLayout stays hidden from the earlier showLoading. With 0 the gift list appears.
     */
    private void showContent() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                if (selectedGiftId > 0)
                    giftUsersLayout.setVisibility(View.VISIBLE);
                else
                    contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Every loader returns early while this is null.
        this.context = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_gift, container, false);
        // Without a context no view is bound, and getView() has nothing to return yet, since
        // onCreateView has not returned.
        if (context == null) return getView();

        contentLayout = root.findViewById(R.id.llContent);
        loadingLayout = root.findViewById(R.id.llLoading);
        giftUsersLayout = root.findViewById(R.id.llGiftUsers);
        statGiftUsersList = root.findViewById(R.id.rcvStatGiftUsers);
        giftsList = root.findViewById(R.id.rvGifts);
        errorLayout = root.findViewById(R.id.llError);
        errorText = root.findViewById(R.id.tvError);
        reloadButton = root.findViewById(R.id.btnErrorReload);

        // Back closes the gift users list first, then the activity.
        if (getActivity() != null)
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // The callback is tied to the view's lifecycle owner, so it goes away with the
                    // view. Clearing selectedGiftId without a reload keeps later showContent calls
                    // on the gift list.
                    if (selectedGiftId > 0) {
                        selectedGiftId = 0;
                        giftUsersLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    } else
                        requireActivity().finish();
                }
            });

        // Both handlers ignore positions outside gifts, for example a stale position after a
        // reload has shrunk the list.
        CombinedResultHandler adapterListener = new CombinedResultHandler() {
            @Override
            public void onItemLongClick(View view, int position) {
                DebugLog.print("onLongClick " + position);
                if (position >= 0 && position < gifts.size()) {
                    final ConfigModel gift = gifts.get(position);
                    // Only gifts that are active and not already hidden by a successful free send
                    // can be offered.
                    if (gift.getActive() && gift.getVisible()) {
                        // The gift's priority value is what gets sent as the gift id.
                        showFreeGiftDialog(gift.getPriority(), position);
                    }
                }
            }

            @Override
            public void onIndexChange(int position) {
                DebugLog.print("onClick " + position);
                if (position >= 0 && position < gifts.size()) {
                    final ConfigModel gift = gifts.get(position);
                    // The same priority value becomes the selection. A gift whose priority is zero
                    // or negative makes loadGiftUsers do nothing.
                    selectedGiftId = gift.getPriority();
                    loadGiftUsers();
                }
            }
        };

        // Must be created before loadGifts runs, because its callback calls notifyDataSetChanged
        // on this adapter.
        giftsAdapter = new TakeGiftAdapter(context, gifts, adapterListener);
        giftsList.setLayoutManager(new SpeedyLinearLayoutManager(context));
        giftsList.setAdapter(giftsAdapter);

        // A reload always returns to the gift list, even if the error came from the gift users
        // request.
        reloadButton.setOnClickListener(this::onReloadClick);

        loadGifts();

        return root;
    }
}
