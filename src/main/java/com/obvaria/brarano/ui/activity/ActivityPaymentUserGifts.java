/*
 * Shows the gift packages the user has bought and, for a chosen gift, the users who received it.
 * One activity holds loading, error, gift-list and gift-users panels. selectedGiftId is the shared
 * mode switch: 0 means the gift list is shown and a positive value means that gift's users are
 * shown, and onBackPressed, the reload icon and showContent all branch on it. Tapping a gift sets
 * the id and calls loadGiftUsers; long-pressing an active, visible gift offers to release it
 * through GiftService. Loader results and panel switches are applied in Runnables posted to the
 * ApplicationLoader handler.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gift3.GiftUserAdapter;
import app.gift3.TakeGiftAdapter;
import app.gift4.GiftService;
import app.prefs.AppPreferences;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.ToastUtils;
import callbacks2.CombinedResultHandler;
import callbacks2.SecondListResultHandler;
import callbacks2.ThirdListResultHandler;
import action.WarningCallback;
import model.ConfigModel;
import model.LabelModel;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

public class ActivityPaymentUserGifts extends ActivityEnhanced {

  // adapters
  private TakeGiftAdapter adapter = null;
  private ArrayList<ConfigModel> gifts = new ArrayList<>();
  private ArrayList<ConfigModel> allGifts = new ArrayList<>();
  private GiftUserAdapter userAdapter = null;
  private ArrayList<LabelModel> users = new ArrayList<>();
  // packages
  private int selectedGiftId = 0;
  // views
  private UserGiftsViews views;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // init views
    views = new UserGiftsViews();
    // Builds the layout, applies the fullscreen and keep-screen-on preferences and fills the
    // fields of views. Every later use of views depends on this running first.
    new NAppCompatActivity.ViewInjector(this)
        .setFeatures()
        .setLayoutRes(R.layout.activity_user_gifts)
        .setFullscreen(AppPreferences.getFullScreen(getContext()))
        .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
        .setTarget(views)
        .inject();
    // init action bar
    initActionBar();
    // init list of gifts
    CombinedResultHandler gvClick = new CombinedResultHandler() {
      @Override
      public void onIndexChange(int position) {
        DebugLog.print("onClick " + position);
        // Checks the position against the current gifts list. A gift whose priority is 0 or less
        // still sets selectedGiftId, but loadGiftUsers then returns at once, so the gift list
        // stays on screen.
        if (position >= 0 && position < gifts.size()) {
          ConfigModel gift = gifts.get(position);
          selectedGiftId = gift.getPriority();
          loadGiftUsers();
        }
      }
      @Override
      public void onItemLongClick(View view, int position) {
        DebugLog.print("onLongClick " + position);
        if (position >= 0 && position < gifts.size()) {
          ConfigModel gift = gifts.get(position);
          // Only gifts that are both active and visible can be released. After a release the gift
          // is marked invisible, so a second long-press on it does nothing.
          if (gift.getActive() && gift.getVisible()) {
            showGiftFreeDialog(gift.getPriority(), position);
          }
        }
      }
    };
    // The adapter reports taps and long-presses through gvClick, with positions that index into
    // gifts.
    adapter = new TakeGiftAdapter(this, gifts, gvClick);
    views.rvGifts.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
    views.rvGifts.setAdapter(adapter);
    // load user gifts
    loadGifts();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    // In the gift-users view, back returns to the gift list instead of leaving the activity. The
    // users list stays as it is until the next loadGiftUsers.
    if (selectedGiftId > 0) {
      selectedGiftId = 0;
      views.llGiftUsers.setVisibility(View.GONE);
      views.llContent.setVisibility(View.VISIBLE);
    } else {
      super.onBackPressed();
    }
  }

  private void initActionBar() {
    views.txtActionBarTitle.setText(getString(R.string.gift_buyed));
    views.imgActionBarReload.setVisibility(View.VISIBLE);
    views.imgActionBarReload.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reload refreshes whichever view is current, chosen by selectedGiftId.
        if (selectedGiftId > 0) loadGiftUsers();
        else loadGifts();
      }
    });
  }

  /**
   * Show dialog for free used gift
   *
   * @param packageID - Package id to free
   */
  private void showGiftFreeDialog(final int packageID, final int selectedPosition) {
    InfoDialog dialog = new InfoDialog(getActivity());
    dialog.setTitle(getString(R.string.premium_user_gift_free)).setCancelable(false)
        .setShowPositive(true)
        .setShowNegative(true)
        .setMessage(getString(R.string.premium_user_gift_free_desc)).setListener(new InfoDialog.InfoListener() {
      @Override
      public void onSuccess() {
        // Both callbacks end in showContent, which brings back the panel picked by selectedGiftId.
        showLoading();
        WarningCallback cb = new WarningCallback() {
          @Override
          public void onError(String message) {
            // show error message
            ToastUtils.showToast(getContext(), message);
            showContent();
          }

          // onWarning is the success path here. The released gift is hidden locally by its
          // long-press index and a success toast is shown, with no reload from the server.
          @Override
          public void onWarning(String message) {
            // update local data
            gifts.get(selectedPosition).setVisible(Boolean.FALSE);
            adapter.notifyDataSetChanged();
            // report success
            ToastUtils.showSuccessToast(getContext(), R.string.premium_user_gift_free_ok);
            // back to prev ui
            showContent();
          }
        };
        GiftService giftService = new GiftService(getContext());
        giftService.sendGiftPublic(cb, packageID);
      }

      @Override
      public void onCancel() {
        // nothing to do
      }
    }).show();
  }

  /**
   * load all gifts users
   */
  private void loadGiftUsers() {
    if (selectedGiftId <= 0) return;
    // A new adapter is created and attached on every call, always bound to the same users list.
    userAdapter = new GiftUserAdapter(getContext(), users);
    views.rcvStatGiftUsers.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
    views.rcvStatGiftUsers.setAdapter(userAdapter);
    if (NetworkUtil.isOnline(getContext())) {
      showLoading();
      // create callback
      final ThirdListResultHandler cb = new ThirdListResultHandler() {
        @Override
        public void deliver(final ArrayList<LabelModel> result) {
          ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
              try {
                // users is cleared before it is refilled, so a null result shows an empty list.
                // Any exception is printed, and the content panel is shown anyway.
                if (users != null) users.clear();
                if (result != null) users.addAll(result);
                userAdapter.notifyDataSetChanged();
              } catch (Exception e) {
                e.printStackTrace();
              }
              showContent();
            }
          });

        }

        @Override
        public void onError(String message) {
          // Errors go to onStatusReceived. selectedGiftId is not reset there, so the reload icon
          // retries the same view.
          onStatusReceived(message);
        }
      };
      GiftService giftService = new GiftService(getContext());
      giftService.getGiftStat(cb, selectedGiftId);
    } else {
      // show error
      onStatusReceived(getString(R.string.err_connect_to_network));
    }
  }

  /**
   * load all gifts
   */
  private void loadGifts() {
    if (NetworkUtil.isOnline(getContext())) {
      showLoading();
      // create callback
      final SecondListResultHandler cb = new SecondListResultHandler() {
        @Override
        public void deliver(final ArrayList<ConfigModel> result) {
          ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
              try {
                // A null result keeps the gifts loaded before and only switches back to content.
                if (result != null) {
                  gifts.clear();
                  gifts.addAll(result);
                  allGifts.clear();
                  allGifts.addAll(result);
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
        public void onError(String message) {
          onStatusReceived(message);
        }
      };
      GiftService giftService = new GiftService(getContext());
      giftService.getSelfGifts(cb);
    } else {
      // show error
      onStatusReceived(getString(R.string.err_connect_to_network));
    }
  }


  @Override
  protected void onStatusReceived(final String message) {
    // Unlike showContent, this hides llGiftUsers as well, so an error in either view takes over
    // the whole screen. The message is set even when it is empty.
    ApplicationLoader.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // show error message
        views.llError.setVisibility(View.VISIBLE);
        views.tvError.setText(message);
        // hide package
        views.llLoading.setVisibility(View.GONE);
        views.llContent.setVisibility(View.GONE);
        views.llGiftUsers.setVisibility(View.GONE);
      }
    });
  }

  protected void showLoading() {
    ApplicationLoader.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // show loading page
        views.llGiftUsers.setVisibility(View.GONE);
        views.llContent.setVisibility(View.GONE);
        views.llError.setVisibility(View.GONE);
        views.llLoading.setVisibility(View.VISIBLE);
      }
    });
  }

  protected void showContent() {
    ApplicationLoader.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // show content page
        views.llLoading.setVisibility(View.GONE);
        // Which content panel reappears depends on selectedGiftId when the Runnable runs, not when
        // showContent was called.
        views.llError.setVisibility(View.GONE);
        // show content view
        if (selectedGiftId > 0)
          views.llGiftUsers.setVisibility(View.VISIBLE);
        else
          views.llContent.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Views
   */
  private class UserGiftsViews {
    // actionbar
    TextView txtActionBarTitle;
    ImageView imgActionBarReload;
    // main views
    LinearLayout llContent;
    LinearLayout llLoading;
    LinearLayout llError;
    TextView tvError;
    // list
    RecyclerView rvGifts;
    // gift user layout
    LinearLayout llGiftUsers;
    RecyclerView rcvStatGiftUsers;
  }

}
