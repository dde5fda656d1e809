/*
 * Runs the account flows end to end under Robolectric. These cover sign-in by one-time code and by
 * password, device sessions, packages and cached purchases, the market billing helper, expiry,
 * gifts, discount codes, histories and referrals. One server process serves the whole class. Each
 * service callback puts its result in the shared answer field, and await pumps the main looper
 * until that field is set, then returns and clears it. Each asynchronous call must therefore be
 * awaited before the next starts. UI steps wait through shown instead, which idles the server
 * process until a panel becomes visible.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.StandInMarket;
import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityLogin;
import com.obvaria.brarano.ui.activity.ActivityReferrer;
import com.obvaria.brarano.util.BillingHelper;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import action.SuccessCallback;
import action.WarningCallback;
import app.billing.BillingResult;
import app.billing.ProductInfo;
import app.billing.PurchaseDetails;
import app.billing.PurchaseItem;
import app.billing.PurchaseRecord;
import app.gift4.GiftService;
import app.model.DeviceSettings;
import app.model.DownloadInfo;
import app.model.SessionData;
import app.referrer.ReferrerService;
import app.telralor.callback.TelralorListCallback;
import app.telralor.callback.TelralorNamedCallback;
import app.telralor.callback.TelralorSelectCallback;
import app.util2.PrefsUtils;
import billing.AdResult;
import callbacks2.ListResultHandler;
import handlers.ItemHandler;
import handlers.ListHandler;
import info.bramevik.framework.lib.NBlib;
import model.ItemModel;
import payment.PaymentService;
import payment.callback.BalanceHistoryCallback;
import payment.callback.DownloadCallback;
import payment.callback.HistoryCallback;
import payment.callback.PaymentHistoryCallback;
import payment.callback.PurchaseCallback;
import referral.InfoResult;
import referral.Referrer;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;
import upload.StandInServerProcess;

/** The account jobs through the app's services, against the stand-in server (stubs/server) and market. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Shared by every test in the class: started before the first test and destroyed after the
     * last.
     */
    private static Process server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the latest callback result. await clears it after reading, so a value left unread
     * would be returned by the next await.
     */
    private Object answer;

    @BeforeClass
    public static void startServer() throws Exception {
        // The argument names the log file the server process writes to.
        server = StandInServerProcess.start("account-server.log");
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        server.destroy();
        // Waiting after destroy makes the class finish only once the process has exited.
        server.waitFor();
    }

    @Test
    public void loginWithOtpStoresTtlAndGivesAToken() {
        // signInWithOtp does not store the returned token, so this test leaves TokenStore as it
        // was.
        String token = signInWithOtp("09121110001");
        // The sign-in is expected to save a ttl of 120 in preferences; 0 is read when nothing was
        // saved.
        assertEquals(120, PrefsUtils.getIntPref(context, "ttl", 0));
        assertFalse(token.isEmpty());
    }

    @Test
    public void aFiveLetterPasswordChosenAtSignUpLogsIn() {
        // Clears any token left by an earlier test before the sign-up screen opens.
        TokenStore.getInstance(context).setToken("");
        Activity signUp = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) signUp.findViewById(R.id.edtDialogAuthEntry)).setText("09121110009");
        signUp.findViewById(R.id.btnPositive).performClick();
        // For a number not yet registered, the panel awaited next is the register panel.
        shown(signUp, R.id.llDialogRegister);
        ((EditText) signUp.findViewById(R.id.edtDialogRegisterName)).setText("Sara");
        ((EditText) signUp.findViewById(R.id.edtDialogRegisterPass)).setText("pass5");
        ((EditText) signUp.findViewById(R.id.edtDialogRegisterPassRepeat)).setText("pass5");
        signUp.findViewById(R.id.btnPositive).performClick();
        // Reaching the code panel is taken as the sign-up having been accepted.
        shown(signUp, R.id.llDialogAuthOtp);

        // A second screen for the same number must now go to the password panel instead of
        // registering.
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edtDialogAuthEntry)).setText("09121110009");
        login.findViewById(R.id.btnPositive).performClick();
        shown(login, R.id.llDialogLoginPass);
        ((EditText) login.findViewById(R.id.edtDialogPass)).setText("pass5");
        login.findViewById(R.id.btnPositive).performClick();
        // The password login gives the test no callback, so the loop idles the server up to 200
        // times until a token has been stored.
        for (int i = 0; i < 200 && TokenStore.getInstance(context).getToken().isEmpty(); i++) StandInServerProcess.idle();
        assertFalse(TokenStore.getInstance(context).getToken().isEmpty());
    }

    @Test
    public void devicesAreListedAndAnotherOneDeleted() {
        // Signing in twice with one number makes two sessions, and only the second token is made
        // current.
        signInWithOtp("09121110002");
        String current = signInWithOtp("09121110002");
        TokenStore.getInstance(context).setToken(current);
        ArrayList<SessionData> devices = devices();
        assertEquals(2, devices.size());
        // Whichever of the two is not marked active is the one deleted.
        SessionData other = devices.get(0).isActive() ? devices.get(1) : devices.get(0);
        new UserApi(context).deleteDevice(new SuccessCallback() {
            public void onSuccess() { answer = true; }
            public void onError(String m) { fail(m); }
        }, other.getKey(), null);
        await();
        // A fresh fetch must show one session left.
        assertEquals(1, devices().size());
    }

    @Test
    public void packagesAreListedAndAPurchaseIsAnsweredUnpaid() {
        TokenStore.getInstance(context).setToken(signInWithOtp("09121110003"));
        PaymentService payments = new PaymentService(context);
        payments.fetchCost(new DownloadCallback() {
            public void onCostLoaded(DownloadInfo info, ArrayList<ProductInfo> products, String image) { answer = products; }
            public void onError(String m) { fail(m); }
        }, "items");
        // The products list from the cost callback is what await returns here.
        @SuppressWarnings("unchecked") ArrayList<ProductInfo> products = (ArrayList<ProductInfo>) await();
        assertEquals("sub30", products.get(0).getSku());
        assertTrue(new ProductInfo(products.get(1).toJson()).isSpecial()); // the special flag reaches the basket
        // Caches a sub30 purchase for count 1. The BillingResult carries the token that
        // completeCache needs later.
        payments.addCache(purchase(), "sub30", "Cafebazaar", 1, "", "", "", "");
        String cacheToken = ((BillingResult) await()).getToken();
        assertFalse(cacheToken.isEmpty());

        // Binding this component name to StandInMarket lets BillingHelper's service bind reach it
        // in the test application.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.farsitel.bazaar", "Billing"), new StandInMarket());
        BillingHelper helper = new BillingHelper(context, NBlib.nl(""));
        // Setup must report success before a purchase flow is launched.
        helper.startSetup(result -> answer = result);
        assertTrue(((AdResult) await()).isSuccess());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.launchPurchaseFlow(activity, "sub30", 0, (result, purchase) -> answer = result, "payload");
        // The market answers the purchase with a failure, so nothing is paid for the cached token.
        assertTrue(((AdResult) await()).isFailure());

        // completeCache must be refused. onPurchaseResult fails the test, and the error message is
        // only awaited.
        payments.completeCache(new PurchaseCallback() {
            public void onPurchaseResult(BillingResult r) { fail("paid without the market"); }
            public void onError(String m) { answer = m; }
        }, cacheToken, "token", "2");
        await();
        // With nothing paid, the subscription stays expired.
        assertTrue(ExpireStore.getInstance(context).isExpired());
    }

    @Test
    public void aSignedPurchaseIsRefusedWithoutTheKey() {
        // Same market setup as the previous test, since each test runs in a fresh application.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.farsitel.bazaar", "Billing"), new StandInMarket());
        BillingHelper helper = new BillingHelper(context, NBlib.nl(""));
        helper.startSetup(result -> answer = result);
        await();
        helper.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).setup().get(), "sub30", 0,
                (result, purchase) -> answer = result, "payload");
        // Awaited only to clear answer; the launch result is not checked here.
        await();
        // Feeds a purchase result with response code 0, sub30 data and a signature that must not
        // verify. Request code 0 matches the launchPurchaseFlow call above.
        helper.handleActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"sub30\",\"purchaseToken\":\"p1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        // The listener's result must report the failed signature check for sub30, with the
        // description BillingHelper gives for -1003.
        assertEquals("AdResult: " + "Signature verification failed for sku sub30 (response: "
                + BillingHelper.getResponseDesc(-1003) + ")", answer.toString());
    }

    @Test
    public void theExpiryCheckStaysInForce() {
        ExpireStore store = ExpireStore.getInstance(context);
        // Seconds since the epoch, the unit setExpireTime is given here.
        int now = (int) (System.currentTimeMillis() / 1000);
        // -1 and a time in the past both count as expired.
        store.setExpireTime(-1);
        assertTrue(store.isExpired());
        store.setExpireTime(now - 60);
        assertTrue(store.isExpired());
        store.setExpireTime(now + 60);
        assertFalse(store.isExpired());
        // 0 counts as not expired, unlike -1.
        store.setExpireTime(0);
        assertFalse(store.isExpired());
    }

    @Test
    public void giftPackagesAreListedAndOneIsBoughtForItsCount() {
        TokenStore.getInstance(context).setToken(signInWithOtp("09121110004"));
        new GiftService(context).getGiftCost(new ListResultHandler() {
            public void deliver(ArrayList<ItemModel> items) { answer = items; }
            public void onError(String m) { fail(m); }
        });
        @SuppressWarnings("unchecked") ArrayList<ItemModel> gifts = (ArrayList<ItemModel>) await();
        // The server offers one gift package, and its values list holds three counts.
        assertEquals(1, gifts.size());
        assertEquals(3, gifts.get(0).getValues().size());
        int count = gifts.get(0).getValues().get(1); // the basket's sku, as GiftPurchaseFragment builds it
        // The chosen count goes into both the sku and the count argument.
        new PaymentService(context).addCache(purchase(), gifts.get(0).getUrl() + "_" + count, "Cafebazaar", count, "For you", "A gift", "", "");
        assertFalse(((BillingResult) await()).getToken().isEmpty());
        // My payments must list one price equal to count times the package's getCount, e.g. a
        // count of 2 and getCount 10000 give "[20000]".
        assertEquals("[" + count * gifts.get(0).getCount() + "]", prices());
    }

    @Test
    public void myPaymentsShowThePlansPriceLessAnAcceptedDiscountCode() {
        TokenStore.getInstance(context).setToken(signInWithOtp("09121110008"));
        PaymentService payments = new PaymentService(context);
        payments.checkDiscount(new WarningCallback() {
            public void onWarning(String m) { fail(m); }
            public void onError(String m) { answer = m; }
        }, "NOCODE", "sub30", "Cafebazaar");
        // An unknown code comes back through onError with this message, not as a warning.
        assertEquals("Discount code not valid", await());
        payments.checkDiscount(warning(), "OFF20", "sub30", "Cafebazaar");
        // An accepted code returns the reduced price as warning text.
        assertEquals("Price with this code: 40000 Toman", await());
        // Two cached sub30 purchases, first without a code and then with OFF20, so the history
        // holds both prices in that order.
        payments.addCache(purchase(), "sub30", "Cafebazaar", 2, "", "", "", "");
        await();
        payments.addCache(purchase(), "sub30", "Cafebazaar", 2, "", "", "", "OFF20");
        await();
        // The code takes 10000 off the 50000 plan price, matching the 40000 quoted above.
        assertEquals("[50000, 40000]", prices());
    }

    @Test
    public void subscriptionStatusAndHistoryAndBalanceHistory() {
        TokenStore.getInstance(context).setToken(signInWithOtp("09121110005"));
        new UserApi(context).getSubscription(new TelralorSelectCallback() {
            public void onTelralorSelected(DownloadInfo info) { answer = info; }
            public void onError(String m) { fail(m); }
        });
        // The subscription's title is the signed-in number.
        assertEquals("09121110005", ((DownloadInfo) await()).getTitle());
        new PaymentService(context).fetchSubHistory(new HistoryCallback() {
            public void onSubscriptionsLoaded(ArrayList<PurchaseItem> items) { answer = String.valueOf(items); }
            public void onError(String m) { fail(m); }
        }, 1);
        // Both history calls only need to answer; await fails the test if no callback sets answer
        // within its wait.
        await();
        new PaymentService(context).fetchBalanceHistory(new BalanceHistoryCallback() {
            public void onBalanceHistoryLoaded(ArrayList<PurchaseRecord> items) { answer = String.valueOf(items); }
            public void onError(String m) { fail(m); }
        }, 1, 0);
        await();
    }

    @Test
    public void aUserSignedUpWithTheReferralCodeIsListedUnderTheReferrer() {
        // The referrer's token is kept so it can be restored after the new user signs up.
        String referrer = signInWithOtp("09121110006");
        TokenStore.getInstance(context).setToken(referrer);
        new ReferrerService(context).fetchReferrerInfo(new ItemHandler() {
            public void handle(InfoResult result) { answer = result.getCode(); }
            public void onError(String m) { fail(m); }
        });
        String code = (String) await();
        // Clears the token before the new number signs up.
        TokenStore.getInstance(context).setToken("");
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edtDialogAuthEntry)).setText("09121110007");
        login.findViewById(R.id.btnPositive).performClick();
        shown(login, R.id.llDialogRegister);
        ((EditText) login.findViewById(R.id.edtDialogRegisterName)).setText("Reza");
        ((EditText) login.findViewById(R.id.edtDialogRegisterPass)).setText("secret");
        ((EditText) login.findViewById(R.id.edtDialogRegisterPassRepeat)).setText("secret");
        ((EditText) login.findViewById(R.id.edtDialogAuthReferrCode)).setText(code);
        // The code read from fetchReferrerInfo is entered with the sign-up.
        login.findViewById(R.id.btnPositive).performClick();
        shown(login, R.id.llDialogAuthOtp); // signed up: the code step
        // Switches back to the referrer so the referral list is fetched for that account.
        TokenStore.getInstance(context).setToken(referrer);
        new ReferrerService(context).fetchReferrer(new ListHandler() {
            public void deliver(ArrayList<Referrer> referrers) { answer = referrers; }
            public void onError(String m) { fail(m); }
        });
        @SuppressWarnings("unchecked") ArrayList<Referrer> referrers = (ArrayList<Referrer>) await();
        // The new user's number appears as the first referral's entry.
        assertEquals("09121110007", referrers.get(0).getEntry());

        ActivityReferrer screen = Robolectric.buildActivity(ActivityReferrer.class).setup().get();
        RecyclerView friends = screen.findViewById(R.id.rvReferre);
        // The list fills asynchronously, so the server is idled until the adapter has a row.
        for (int i = 0; i < 200 && friends.getAdapter().getItemCount() == 0; i++) StandInServerProcess.idle();
        assertEquals(1, friends.getAdapter().getItemCount());
        // The referral-link button must be visible for this account.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnMenuRefLink).getVisibility());
    }

    /** The prices that My payments lists. */
    private String prices() {
        new PaymentService(context).fetchHistory(new PaymentHistoryCallback() {
            public void onHistoryLoaded(ArrayList<PurchaseDetails> history) { answer = history; }
            public void onError(String m) { fail(m); }
        });
        ArrayList<Integer> prices = new ArrayList<>();
        // getVersionCode of each record is read as its price, in the order the history lists them.
        for (Object p : (ArrayList<?>) await()) prices.add(((PurchaseDetails) p).getVersionCode());
        return prices.toString();
    }

    private String signInWithOtp(String entry) {
        new UserApi(context).requestOtp(warning(), entry);
        // The OTP request answers with a warning whose text must be the entry itself.
        assertEquals(entry, await());
        // Logs in with the entry and code 1234, and the callback's token becomes the return value.
        new UserApi(context).login(new TelralorNamedCallback() {
            public void onNamedTelralorLoaded(String token, DeviceSettings settings) { answer = token; }
            public void onError(String m) { fail(m); }
        }, entry, "", "1234");
        return (String) await();
    }

    private ArrayList<SessionData> devices() {
        new UserApi(context).getDevices(new TelralorListCallback() {
            // The count argument is ignored; only the session list is kept.
            public void onKhatmsLoaded(int count, ArrayList<SessionData> devices) { answer = devices; }
            public void onError(String m) { fail(m); }
        });
        @SuppressWarnings("unchecked") ArrayList<SessionData> devices = (ArrayList<SessionData>) await();
        return devices;
    }

    private WarningCallback warning() {
        return new WarningCallback() {
            public void onWarning(String m) { answer = m; }
            public void onError(String m) { fail(m); }
        };
    }

    private PurchaseCallback purchase() {
        return new PurchaseCallback() {
            public void onPurchaseResult(BillingResult r) { answer = r; }
            public void onError(String m) { fail(m); }
        };
    }

    private static void shown(Activity activity, int id) {
        // Polls the server process up to 200 times, then asserts, so a panel that never appears
        // fails here.
        for (int i = 0; i < 200 && activity.findViewById(id).getVisibility() != View.VISIBLE; i++) StandInServerProcess.idle();
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    private Object await() {
        // At most 200 rounds of 50 ms, about ten seconds. Each round runs the queued main-looper
        // tasks, where the callbacks arrive.
        for (int i = 0; i < 200 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps only while still waiting, so a result found on the first idle returns at
            // once.
            if (answer == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // Turns an interrupt into a failure of the test.
                    throw new RuntimeException(e);
                }
            }
        }
        // Fails the test if no callback set a result in time.
        assertNotNull(answer);
        Object a = answer;
        // Clearing before returning lets the next call's result be told apart from this one.
        answer = null;
        return a;
    }
}
