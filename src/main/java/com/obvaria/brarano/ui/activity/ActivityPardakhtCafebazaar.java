/*
 * Runs an in-app purchase for one SKU through the installed market app and returns the outcome to
 * the calling activity with setResult. onCreate reads the request extras and checks the network
 * and the market package, then creates the shared BillingHelper and starts setup. The setup
 * callback either launches a purchase flow or queries the inventory, depending on consumableType.
 * The purchase and inventory listeners either finish directly or call consumePurchase, whose
 * ConsumeCallback reaches finishWithResult later. Failure paths end in finishWithResult with their
 * own error code string, and onActivityResult hands the market's reply to the helper.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import app.device.DeviceIdProvider;
import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvaria.brarano.util.BillingHelper;
import com.obvaria.brarano.util.Inventory;
import com.obvaria.brarano.util.Purchase;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.lib.NBlib;

import market.MarketHelper;

import billing.AdResult;

public class ActivityPardakhtCafebazaar extends Activity {
	/**
	 * Chooses the flow: Consumable and NonConsumable launch a purchase, and CheckNonConsumable
	 * only queries existing purchases. Any other value shows an error toast. The consumableType
	 * extra overrides it.
	 */
	private String consumableType = "Consumable";//{Consumable,NonConsumable,CheckNonConsumable}
	/**
	 * Both stay null unless passed as extras; finishWithResult echoes cacheToken back unchanged in
	 * each result intent.
	 */
	private String sku=null,cacheToken=null;
	private Context context;
	/**
	 * Device id, sent as the developer payload when a purchase flow is launched.
	 */
	private String payload;
	/**
	 * Static, so all instances share one helper; onDestroy disposes it and sets it to null.
	 */
	static BillingHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		context = this;
		if (AppPreferences.getScreenOn(this))
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (AppPreferences.getFullScreen(context))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Key handed to the BillingHelper constructor, assembled at runtime from stored key parts.
		String base64EncodedPublicKey =  NBlib.nl(ViewUtils.getKeyPart(9, 11));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("consumableType"))
				consumableType = bundle.getString("consumableType");
			if (bundle.containsKey("sku"))
				sku = bundle.getString("sku");

			if (bundle.containsKey("cacheToken"))
				cacheToken = bundle.getString("cacheToken");
		}
		// Setup runs only when the device is connected and the market package is installed. The
		// install check is repeated, so a missing market gives 019 even offline, and 020 means
		// installed but offline.
		if (NetworkUtil.isConnected(context) && ActivityUtils.isPackageInstalled(context, MarketHelper.getMarketPackage(context))) {
			mHelper = new BillingHelper(this, base64EncodedPublicKey);
			startSetup();
		} else if (!ActivityUtils.isPackageInstalled(context, MarketHelper.getMarketPackage(context))) {
			ToastUtils.show(this, R.string.bazaarInstall);
			finishWithResult(false, "019", null,-1);
		} else {
			ToastUtils.show(this, R.string.err_connect_to_network);
			finishWithResult(false, "020", null,-1);
		}
	}

	private void startSetup() {
		try {
			Log.d("ActivityCafebazaar", "Starting setup.");
			mHelper.startSetup(new BillingHelper.SetupFinishedListener() {
				@Override
				public void onSetupFinished(AdResult result) {
					Log.d("ActivityCafebazaar","Setup finished.");
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						int errValue = PrefsUtils.getIntPref(context, "errMarketPay", 0);
						if (errValue != 0)
							errValue++;
						else
							errValue = 1;
						PrefsUtils.putIntPref(context, "errMarketPay", errValue);
						ToastUtils.show(ActivityPardakhtCafebazaar.this, R.string.premiumSetupError);
						Log.d("ActivityCafebazaar", "Problem setting up In-app Billing: " + result);
						finishWithResult(false, "001", null,-1);
					} else {
						Log.d("ActivityCafebazaar","Start For Billing ");
						// Consumable requires a non-empty sku, while NonConsumable launches with
						// whatever sku holds, even null.
						if ("Consumable".equals(consumableType) && !StringUtils.isEmptyOrNull(sku)) {
							try {
								payload = new DeviceIdProvider(context).getDeviceId(false);
								mHelper.launchPurchaseFlow(
										ActivityPardakhtCafebazaar.this, sku, 0,
										mPurchaseFinishedListener, payload);
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("ActivityCafebazaar","Start For Consumable  Billing Failed");
								finishWithResult(false, "002", null,-1);
							}
						} else if ("NonConsumable".equals(consumableType)) {
							try {
								payload = new DeviceIdProvider(context).getDeviceId(false);
								mHelper.launchPurchaseFlow(
										ActivityPardakhtCafebazaar.this, sku, 0,
										mPurchaseFinishedListener, payload);
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("ActivityCafebazaar","Start For NonConsumable Billing Failed");
								finishWithResult(false, "003", null,-1);
							}
						} else if ("CheckNonConsumable".equals(consumableType)) {
							payload = new DeviceIdProvider(context).getDeviceId(false);
							mHelper.queryInventoryAsync(mGotInventoryListener);
						} else {
							// This branch does not finish, so the activity stays open after the
							// toast.
							ToastUtils.show(ActivityPardakhtCafebazaar.this, R.string.err_geting_data);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// An exception while starting setup adds 5 to the same counter, so 0 becomes 5 and 5
			// becomes 10.
			int errValue = PrefsUtils.getIntPref(context, "errMarketPay", 0);
			if (errValue != 0)
				errValue += 5;
			else
				errValue = 5;
			PrefsUtils.putIntPref(context, "errMarketPay", errValue);
			// A SecurityException gets its own message and code 004; any other exception gives
			// 005.
			if (e instanceof SecurityException) {
				ToastUtils.show(this, R.string.err_primition_bazaar);
				finishWithResult(false, "004", null,-1);
			} else {
				ToastUtils.show(this, R.string.err_geting_data);
				finishWithResult(false, "005", null,-1);
			}
		}
	}
	/**
	 * Handles the inventory query started for CheckNonConsumable. The purchase stored for sku
	 * counts only when its pay token, token, signature and purchase data are all non-empty. A
	 * missing purchase gives 014 and empty fields give 013.
	 */
	BillingHelper.QueryInventoryFinishedListener mGotInventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(AdResult result, Inventory inventory) {
			// Is it a failure?
			Log.d("ActivityCafebazaar","Query inventory finished.");
			if (result.isFailure()) {
				Log.d("ActivityCafebazaar",
						"Failed to query inventory: " + result);
				finishWithResult(false, "012", null,-1);
			} else {
				try {
					Log.d("ActivityCafebazaar","success to query inventory: " + result);
					Log.d("ActivityCafebazaar","SKU_PACK " + sku);
					Log.d("ActivityCafebazaar","hasPurchase " + inventory.hasPurchase(sku));
					if(inventory.getPurchase(sku) != null) {
						if (!StringUtils.isEmptyOrNull(inventory.getPurchase(sku).getPayToken())
								&& !StringUtils.isEmptyOrNull(inventory.getPurchase(sku).getToken())
								&& !StringUtils.isEmptyOrNull(inventory.getPurchase(sku).getSignature())
								&& !StringUtils.isEmptyOrNull(inventory.getPurchase(sku).getPurchaseData())) {
							// Check types finish at once with status 1, while Consumable goes on
							// to consume the owned item.
							if ("NonConsumable".equals(consumableType) || "CheckNonConsumable".equals(consumableType))
								finishWithResult(true, "", inventory.getPurchase(sku).getPayToken(),1);
							else if ("Consumable".equals(consumableType))
								consumePurchase(inventory.getPurchase(sku).getPayToken(), inventory.getPurchase(sku).getToken(),inventory.getPurchase(sku).getSignature(), inventory.getPurchase(sku).getPurchaseData());
						} else {
							Log.d("ActivityCafebazaar","success to query inventory token is null: ");
							finishWithResult(false, "013", null,-1);
						}
					}else {
						Log.d("ActivityCafebazaar","success to query inventory getPurchase() is null: ");
						finishWithResult(false, "014", null,-1);
					}
				} catch (Exception e) {
					// Runtime errors such as a null inventory land here and finish with 015.
					e.printStackTrace();
					finishWithResult(false, "015", null,-1);
				}
			}
		}
	};
	/**
	 * Receives the result of launchPurchaseFlow. A failure gives 016, NonConsumable finishes with
	 * status 1, and Consumable is consumed first.
	 */
	BillingHelper.PurchaseFinishedListener mPurchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(AdResult result, Purchase purchase) {
			if (result.isFailure()) {
				// Oh noes!
				Log.d("ActivityCafebazaar","Error purchasing: " + result);
				finishWithResult(false, "016", null,-1);
				return;
			} else {
				DebugLog.print("com.obvaria.brarano.Purchase successful.");
				DebugLog.print("back of bazaar ok.");
				purchase.getSku();
				if ("NonConsumable".equals(consumableType))
					finishWithResult(true, "", purchase.getPayToken(),1);
				else if ("Consumable".equals(consumableType))
					consumePurchase(purchase.getPayToken(), purchase.getToken(),
							purchase.getSignature(), purchase.getPurchaseData());
			}
		}
	};
	/**
	 * Rebuilds a Purchase as an in-app item from the raw data and signature, then consumes it
	 * asynchronously. The pay token travels in ConsumeCallback so the later result can return it.
	 */
	private void consumePurchase(String payToken, String token, String signature,String purchaseData) {
		try {
			Purchase mPurchase = new Purchase(BillingHelper.ITEM_TYPE_INAPP, purchaseData, signature);
			mHelper.consumeAsync(mPurchase, new ConsumeCallback(this, payToken));
		} catch (Exception e) {
			e.printStackTrace();
			finishWithResult(false, "006", null,-1);
		}
	}

	/**
	 * Single exit point: it always puts resultForBack, cacheToken and errNum on the intent. On
	 * success it also logs a Firebase purchase event and adds isCheck, payToken and consumeStatus
	 * as a string. Status 1 means finished without consuming here and 2 means consumed; failures
	 * pass -1, which is never written.
	 */
	final void finishWithResult(Boolean stResult, String errNum, String payToken,int status) {
		DebugLog.print("returnBack errNum: " + errNum);
		Intent in = new Intent();
		in.putExtra("resultForBack", stResult);
		if (stResult) {
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

			Bundle bundle = new Bundle();
			mFirebaseAnalytics.logEvent("purchase", bundle);
			in.putExtra("isCheck", consumableType.equals("CheckNonConsumable"));
			in.putExtra("payToken", payToken);
			in.putExtra("consumeStatus", String.valueOf(status));
		}
		in.putExtra("cacheToken", cacheToken);
		in.putExtra("errNum", errNum);
		int resultCode = stResult ? RESULT_OK : RESULT_CANCELED;
		setResult(resultCode, in);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// Pass on the activity result to the helper for handling
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled reply finishes with 018 without consulting the helper; otherwise the
			// helper decides whether the request was its own.
			if (resultCode != Activity.RESULT_CANCELED) {
				if (mHelper != null
						&& !mHelper.handleActivityResult(requestCode, resultCode, data)) {
					// not handled by the helper, so pass it on
					super.onActivityResult(requestCode, resultCode, data);
				}
			} else {
				finishWithResult(false, "018", null,-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while handling the reply finishes with 017.
			finishWithResult(false, "017", null,-1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d("ActivityCafebazaar", "Destroying helper.");
		// Disposes the shared helper only if setup created one.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sets the popup animations for the transition that is pending as the activity pauses.
		overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

}
