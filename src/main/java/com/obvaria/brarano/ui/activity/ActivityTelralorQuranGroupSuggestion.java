/*
 * Shows a list of group entries fetched through TelralorApi in a RecyclerView and lets the user
 * delete an entry, open its statistics, share its link or subscribe to some of its pages. onCreate
 * fills Views, sends the user to login when no token is stored, and binds telralorList to the
 * adapter. onResume and the reload button call loadFromServer, which refills that same list. The
 * delete, subscribe and load callbacks all change telralorList in place and then call
 * refreshItems. show/hideLoading, the error toasts and the subscribe progress handler post their
 * work to the ApplicationLoader handler.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import action.WarningCallback;
import app.telralor.adapter.TelralorStatusAdapter;
import app.beldeno.TelralorApi;
import callback.ItemsCallback;
import callback.ProgressCallback;
import app.dialog.ShareLinkDialog;
import app.dialog.ValuePickerDialog;
import app.telralor.TelralorGroup;
import app.prefs.AppPreferences;
import app.profile.UserProfile;
import storage.prefs.TokenStore;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.DialogHelper;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public class ActivityTelralorQuranGroupSuggestion extends NAppCompatActivity {

	/**
	 * Filled by ViewInjector in onCreate, so it is null before then.
	 */
	private Views views;
	private TelralorStatusAdapter telralorAdapter = null;
	/**
	 * The adapter receives this same list instance, so it must be changed in place (clear, addAll,
	 * remove), never reassigned, and each change must be followed by refreshItems.
	 */
	private ArrayList<UserProfile> telralorList = new ArrayList<>();
	private boolean loading = false;

	private void setupActionBar() {
		views.txtActionBarTitle.setText(getString(R.string.my_suggestion));
		views.imgActionBarReload.setVisibility(View.VISIBLE);
		views.imgActionBarReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty search string asks for the unfiltered list, the same request onResume
				// makes.
				loadFromServer("");
			}
		});
	}

	/**
	 * Confirms, then deletes through TelralorApi; on success the row at the captured position is
	 * removed from telralorList without waiting for a reload.
	 */
	private void showDeleteConfirm(final int position) {
		new InfoDialog(getActivity())
				.setTitle(getString(R.string.telralor_delete))
				.setCancelable(false)
				.setShowNegative(true)
				.setShowPositive(true)
				.setMessage(getString(R.string.telralor_delete_desc))
				.setListener(new InfoDialog.InfoListener() {
					@Override
					public void onSuccess() {
						WarningCallback callback = new WarningCallback() {
							@Override
							public void onError(final String message) {
								ApplicationLoader.getHandler().post(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showToast(getActivity(), message);
									}
								});
							}

							@Override
							public void onWarning(String code) {
								// Removes the row at the index captured when the menu was opened,
								// without reloading from the server.
								telralorList.remove(position);
								telralorAdapter.refreshItems();

								ToastUtils.showSuccessToast(getContext(), R.string.telralor_quran_delete_success);
							}
						};
						// getLevel() is the value sent as the entry's identifier here, and it is
						// also the "khatmid" extra passed to the statistics screen.
						new TelralorApi(getContext()).deleteTelralor(callback, telralorList.get(position).getLevel());
					}


					@Override
					public void onCancel() {}
				})
				.show();
	}

	private void showItemMenu(View view, final int position) {

		final UserProfile telralor = telralorList.get(position);

		ArrayList<PopupSelectMenu.PopupItem> list = new ArrayList<>();

		// Item order fixes the click indices: delete is 0, info is 1, share is 2.
		list.add(new PopupSelectMenu.PopupItem(getString(R.string.delete), null));

		// status 5: all pages taken, 2: still open for subscription
		if (telralor.getExpireTimestamp() == 5 || telralor.getExpireTimestamp() == 2) {

			list.add(new PopupSelectMenu.PopupItem(getString(R.string.amar_info), null));

			// Share is added only after info, so index 2 can only occur for status 5 or 2 with a
			// non-empty getEmail(), which forms the last path segment of the shared link.
			if (!StringUtils.isEmptyOrNull(telralor.getEmail()))
				list.add(new PopupSelectMenu.PopupItem(getString(R.string.share), null));
		}

		new PopupSelectMenu(getContext(), view)
				.setItems(list)
				.setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
					@Override
					public void onItemClick2(int index) {
						Bundle bundle = new Bundle();
						// The index is the position of the item in the list built above, so a case
						// matches its menu entry only while that order is kept.
						switch (index) {
							case 0:
								showDeleteConfirm(position);
								break;
							case 1:
								bundle.putInt("khatmid", telralor.getLevel());
								ActivityUtils.startActivityWithExtras(getActivity(), ActivityTelralorQuranGroupStatistics.class, bundle, false);
								break;
							case 2:
								ShareLinkDialog.ShareListener shareListener = new ShareLinkDialog.ShareListener() {
									@Override
									public void onShare() {
										// Copies the same link that the dialog below displays.
										DialogHelper.copyToClipboard(getContext(), "copy", "https://quranapp.example/telralor/quran/" + telralor.getEmail());
										ToastUtils.showInfoToast(getContext(), R.string.copy_text_done);
									}

									@Override
									public void onCancel() {

									}
								};

								new ShareLinkDialog(getActivity(), "https://quranapp.example/telralor/quran/" + telralor.getEmail(), shareListener).show();
								break;
						}

					}
				}).show();
	}

	private void showSubscribeDialog(final int position) {
		// Guards against a position reported by the adapter that is no longer in range after the
		// list has changed.
		if (telralorList != null && position >= 0 && position < telralorList.size()) {
			final UserProfile telralor = telralorList.get(position);

			// Subscribing is offered only to entries with status 2; every other status returns
			// without showing a dialog.
			if (telralor.getExpireTimestamp() != 2)
				return;

			// The remaining page count is 604 minus getBalance(). For example, a balance of 600
			// gives a picker maximum of 4, and "num" in the text becomes 4 in Persian digits.
			new ValuePickerDialog(this)
					.setTitle(R.string.attention)
					.setDescription(getString(R.string.telralor_quran_group_request_desc).replace("num", ViewUtils.toPersianDigits(604 - telralor.getBalance())).replace("title", telralor.getMobile()))
					.setMaxValue(604 - telralor.getBalance())
					.setSelectedValue(1)
					.setListener(new ValuePickerDialog.ValueListener() {
						@Override
						public void onValueSelected(final int pages) {
							ProgressCallback progressCallback = new ProgressCallback() {
								@Override
								public void onProgress(final int start, final int end) {
									ApplicationLoader.getHandler().post(new Runnable() {
										@Override
										public void run() {
											// Stores the page range the server returned before the
											// row is updated.
											TelralorGroup.insert(getContext(), telralor.getLevel(), telralor.getMobile(), start, end);


											// Adds the chosen page count to the balance, then sets
											// status 5 when the balance reaches 604 and 2
											// otherwise. For example, 600 + 4 = 604 gives status
											// 5, which blocks any further subscription to this
											// entry.
											telralorList.get(position).setBalance(telralorList.get(position).getBalance() + pages);
											telralorList.get(position).setExpireTimestamp(telralorList.get(position).getBalance() >= 604 ? 5 : 2);

											telralorAdapter.refreshItems();

											new InfoDialog(getActivity())
													.setTitleRes(R.string.attention)
													.setMessage(getString(R.string.telralor_quran_subscribe_success).replace("start", ViewUtils.toPersianDigits(start)).replace("end", ViewUtils.toPersianDigits(end)).replace("title", telralor.getMobile()))
													.setShowPositive(true)
													.setPositiveText(getString(R.string.view))
													.setListener(new InfoDialog.InfoListener() {
														@Override
														public void onSuccess() {
															// "View" replaces this screen with the archive
															// screen.
															ActivityUtils.startActivityAndFinish(getActivity(), ActivityTelralorQuranGroupArchive.class, false);
														}

														@Override
														public void onCancel() {

														}
													})
													.show();


										}
									});
								}

								@Override
								public void onError(final String code) {
									ApplicationLoader.getHandler().post(new Runnable() {
										@Override
										public void run() {
											ToastUtils.showToast(getActivity(), code);
										}
									});
								}
							};

							// The page range comes back through onProgress as start and end; only
							// the page count is sent.
							new TelralorApi(getContext()).subscribe(progressCallback, telralor.getLevel(), pages);
						}
					})
					.show();


		}

	}

	/**
	 * Replaces telralorList with the server result for the given search text. The reload button and
	 * onResume both pass "".
	 */
	private void loadFromServer(String search) {

		DebugLog.print("getListFromServer Start");

		// When offline, this returns before showing the loading view, so the current rows stay as
		// they are.
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			ToastUtils.showErrorToast(getActivity(), R.string.err_connect_to_network);
			return;
		}

		showLoading();

		ItemsCallback callback = new ItemsCallback() {
			@Override
			public void onItemsLoaded(ArrayList<UserProfile> data) {
				// The list is cleared before addAll, so a null result leaves it empty instead of
				// keeping stale rows.
				telralorList.clear();
				if (data != null) telralorList.addAll(data);
				telralorAdapter.refreshItems();

				hideLoading();
			}

			@Override
			public void onError(String error) {
				ToastUtils.showToast(getActivity(), error);
				hideLoading();
				// On error the list is also emptied, so rows from an earlier load are not shown
				// next to the error.
				telralorList.clear();
				telralorAdapter.refreshItems();
			}
		};

		new TelralorApi(getContext()).getTelralor(callback, search, true);

	}

	private void showLoading() {
		// The visibility change is posted to the handler, so it can be called from the network
		// callbacks.
		ApplicationLoader.getHandler().post(new Runnable() {
			@Override
			public void run() {
				views.rvTelralorGroup.setVisibility(View.GONE);
				views.llLoading.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideLoading() {
		ApplicationLoader.getHandler().post(new Runnable() {
			@Override
			public void run() {
				views.llLoading.setVisibility(View.GONE);
				views.rvTelralorGroup.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		views = new Views();
		new ViewInjector(this)
				.setFeatures()
				.setLayoutRes(R.layout.activity_telralor_quran_group)
				.setFullscreen(AppPreferences.getFullScreen(getContext()))
				.setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
				.setTarget(views)
				.inject();


		setupActionBar();

		// Login is started and this screen finished, but there is no return, so the rest of
		// onCreate still runs.
		if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())) {
			ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, true);
		}

		// A tap on a row opens the item menu; onIndexChange opens the subscribe dialog for that
		// row.
		telralorAdapter = new TelralorStatusAdapter(this, telralorList, new TelralorStatusAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				if (telralorList != null && position >= 0 && position < telralorList.size()) {
					showItemMenu(v, position);
				}
			}

			@Override
			public void onIndexChange(int position) {
				showSubscribeDialog(position);
			}
		});

		views.rvTelralorGroup.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
		views.rvTelralorGroup.setAdapter(telralorAdapter);

		views.fabAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen finishes when the add screen opens, so it is created again
				// afterwards rather than just resumed.
				ActivityUtils.startActivityAndFinish(getActivity(), ActivityTelralorQuranGroupAdd.class, false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads each time the screen becomes visible, which also covers the first load after
		// onCreate.
		loadFromServer("");
	}

	private class Views {
		TextView txtActionBarTitle;
		ImageView imgActionBarReload;


		LinearLayout llLoading;
		RecyclerView rvTelralorGroup;
		FloatingActionButton fabAdd;
	}
}
