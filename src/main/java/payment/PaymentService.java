/*
 * Sends payment requests to a server and turns each reply into a call on the caller's callback,
 * either a result method or onError. Each public method builds a string map with an event name
 * and, in all but fetchHistory, a jsonStr holding its arguments as one JSON object. It then hands
 * the map to ReportSender with an anonymous listener and calls sendDefault. On success the
 * listener parses the body into a ParsedResponse and passes dataObject through PurchaseParser or
 * AccountResponseParser. Failure paths end in onError with the server message or the generic
 * err_geting_data text, and most methods first pass HTTP failure codes to AppConfig. The only
 * state kept is the Context given at construction.
 */
package payment;

import android.content.Context;

import app.account2.AccountResponseParser;
import app.billing.BillingResult;
import app.billing2.PurchaseParser;
import app.errors.ErrorMessages;
import market.MarketHelper;
import app.model.DownloadInfo;
import app.model4.ParsedResponse;
import config.AppConfig;
import app.garmevik.ContextHolder;
import app.util2.DebugLog;
import app.util2.StringUtils;

import action.SuccessCallback;
import action.WarningCallback;

import com.negahetazheco.brarano.R;

import java.util.HashMap;

import org.json.JSONObject;

import payment.callback.BalanceHistoryCallback;
import payment.callback.DownloadCallback;
import payment.callback.HistoryCallback;
import payment.callback.PaymentHistoryCallback;
import payment.callback.PurchaseCallback;

import upload.ReportSender;
import upload.ReportSender.ReportResponseListener;

/**
 * Stops the IDE inspection from flagging each anonymous ReportResponseListener below as something
 * that could be turned into a lambda.
 */
@SuppressWarnings("Convert2Lambda")
public class PaymentService extends ContextHolder {
    /**
     * Context from the constructor. Only fetchCost reads it directly, to look up the market name;
     * every other method calls the inherited getContext().
     */
    Context context7;

    public PaymentService(Context context)
    {
        super(context);
        // This field is set only here, so fetchCost always uses the Context passed at
        // construction.
        context7=context;
    }

    /**
     * Asks the server to check a discount code for an item and market. On success the description
     * built from the response data goes to onWarning, not to a success method. HTTP failures here
     * skip AppConfig and only pass the mapped error text.
     */
    public void checkDiscount(final WarningCallback callback, final String discount, final String sku, final String mrt)
    {
        try {
            // Each request is a flat string map. The event value names the server operation, and
            // jsonStr carries all the arguments as one serialized JSON object, so typed values
            // such as ints end up inside that one string.
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_discount_check");
            JSONObject jsonObject=new JSONObject();
            // Values go in as given. For example code "A1", sku "p1" and mrt "m" give jsonStr
            // {"code":"A1","sku":"p1","mrt":"m"}, with the key order left to JSONObject.
            jsonObject.put("code",discount);
            jsonObject.put("sku",sku);
            jsonObject.put("mrt",mrt);
            params.put("jsonStr", jsonObject.toString());
            // The anonymous listener keeps the final callback parameter. Its onError gets an HTTP
            // response code and its onSuccess gets the raw body text, and each branch below ends
            // by calling the callback.
            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                // A null or empty body counts as a failure and gives the generic
                                // err_geting_data text without any parsing.
                                if(!StringUtils.isEmptyOrNull(responseStr)) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    // When parse returns null the reply is treated like an empty
                                    // body, so the caller gets the generic text.
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        // Only a reply whose success flag is set reaches
                                        // PurchaseParser. A failed reply is reported below with
                                        // the server's own message.
                                        if (parse.success) {
                                            callback.onWarning(new PurchaseParser(getContext()).getDescription(parse.dataObject));
                                        }else{
                                            // The server text is shown as it is unless it is null,
                                            // empty or starts with "SecurityError". For example
                                            // "Code expired" passes through unchanged, while
                                            // "SecurityError: bad token" becomes err_geting_data.
                                            callback.onError((StringUtils.isEmptyOrNull(parse.message) || parse.message.startsWith("SecurityError")) ? getString3(R.string.err_geting_data) : parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                                ErrorMessages.logException(ex);
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        }catch (Exception ex) {
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Sends the cache token, payment id and consume token under the keys cacheToken, token and
     * cons. On success it reports the BillingResult that PurchaseParser.parseAccount builds from
     * dataObject.
     */
    public void completeCache(final PurchaseCallback callback, String cacheToken,String paymentId, String consumeToken)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_complate_cache");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("cacheToken",cacheToken);
            jsonObject.put("token",paymentId);
            jsonObject.put("cons",consumeToken);

            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // handleResponseCode runs before onError, so whatever AppConfig does
                            // with the code has already happened by the time the caller sees the
                            // error.
                            AppConfig.getInstance().handleResponseCode(getContext(),responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                if(!StringUtils.isEmptyOrNull(responseStr)) {

                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        if (parse.success) {
                                            // A null BillingResult is reported as the generic
                                            // error, so onPurchaseResult only ever receives a
                                            // non-null value.
                                            BillingResult billingResult = new PurchaseParser(getContext()).parseAccount(parse.dataObject);

                                            if(billingResult!=null) {
                                                callback.onPurchaseResult(billingResult);
                                            }else{
                                                callback.onError(getString3(R.string.err_geting_data));
                                            }

                                        }else{
                                            // There is no empty check here. A null message makes
                                            // startsWith throw, and the catch below turns that
                                            // into the same generic text. An empty message is
                                            // passed on as an empty error string.
                                            callback.onError((parse.message.startsWith("SecurityError"))?getString3(R.string.err_geting_data):parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                                // This only prints the stack trace. The caller still gets the
                                // generic text, as in the methods that use
                                // ErrorMessages.logException instead.
                                ex.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        }catch (Exception ex) {
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Loads cost data for the given type, with the market taken from MarketHelper. Success passes
     * user info, the product list and the image string together in one call.
     */
    public void fetchCost(final DownloadCallback callback, String path)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_cost");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("type",path);
            // Reads the market name through the stored context7 rather than getContext(), and
            // sends it as mrt next to the requested type.
            jsonObject.put("mrt", MarketHelper.getMarketName(context7));
            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleResponseCode(getContext(),responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                if(!StringUtils.isEmptyOrNull(responseStr)) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        if (parse.success) {
                                            // All three values come from the same dataObject.
                                            // Whatever the parsers return, including null, is
                                            // passed on to onCostLoaded without checks.
                                            DownloadInfo downloadInfo = new AccountResponseParser(getContext()).parseUserInfo(parse.dataObject);

                                            PurchaseParser purchaseParser = new PurchaseParser(getContext());
                                            String content = new PurchaseParser(getContext()).getImage(parse.dataObject);
                                            callback.onCostLoaded(downloadInfo, purchaseParser.parseProducts(parse.dataObject), content);
                                        }else{
                                            // The || binds more tightly than ?:, so the whole
                                            // null, empty or "SecurityError" test chooses between
                                            // the generic text and the server message.
                                            callback.onError(StringUtils.isEmptyOrNull(parse.message) || parse.message.startsWith("SecurityError")?getString3(R.string.err_geting_data):parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                               ex.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        }catch (Exception ex) {
            callback.onError(getString3(R.string.err_geting_data));
        }
    }


    /**
     * Sends only the cache token. Like completeCache, it reports either a non-null BillingResult
     * parsed from dataObject or an error.
     */
    public void payBalance(final PurchaseCallback callback, String cacheToken)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_pay_balance");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("cacheToken",cacheToken);
            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleResponseCode(getContext(),responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                if(!StringUtils.isEmptyOrNull(responseStr)) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        if (parse.success) {
                                            // Same success handling as completeCache: a null
                                            // result from parseAccount becomes the generic error
                                            // instead of a call to onPurchaseResult.
                                            BillingResult billingResult = new PurchaseParser(getContext()).parseAccount(parse.dataObject);

                                            if(billingResult!=null) {
                                                callback.onPurchaseResult(billingResult);
                                            }else{
                                                callback.onError(getString3(R.string.err_geting_data));
                                            }

                                        }else{
                                            callback.onError((parse.message.startsWith("SecurityError"))?getString3(R.string.err_geting_data):parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                                // The exception goes to ErrorMessages.logException here, while
                                // completeCache only prints the trace. The caller sees the same
                                // generic text either way.
                                ErrorMessages.logException(ex);
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        }catch (Exception ex) {
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Sends only the event name, with no jsonStr, so the request carries no arguments. On success
     * the parsed transaction list is passed on.
     */
    public void fetchHistory(final PaymentHistoryCallback callback)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_history");

            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                           // Failure codes pass through AppConfig first, as in the other
                           // history requests.
                           AppConfig.getInstance().handleResponseCode(getContext(),responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                if(!StringUtils.isEmptyOrNull(responseStr)) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        if (parse.success) {

                                            // The result of parseTransactions goes straight to
                                            // onHistoryLoaded without a null or empty check.
                                            callback.onHistoryLoaded(new PurchaseParser(getContext()).parseTransactions(parse.dataObject));

                                        }else{
                                            callback.onError((parse.message.startsWith("SecurityError"))?getString3(R.string.err_geting_data):parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        } catch (Exception ex) {
           // Unlike most of the methods, this outer catch also prints the trace before reporting
           // the generic text.
           ex.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }


    /**
     * Sends the error description under desc, with path and content under the sku and mrt keys.
     * Success carries no data and only calls onSuccess.
     */
    public void reportError(final SuccessCallback callback, String err, String path, String content)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_error");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("desc",err);
            jsonObject.put("sku",path);
            jsonObject.put("mrt",content);
            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            // Like checkDiscount, this does not pass the code to AppConfig.
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                if(!StringUtils.isEmptyOrNull(responseStr)) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        if (parse.success) {

                                            // dataObject is not read here. The success flag alone
                                            // completes the call.
                                            callback.onSuccess();

                                        } else {
                                            // Uses the same message rule as checkDiscount: null,
                                            // empty or "SecurityError" messages are replaced with
                                            // the generic text.
                                            callback.onError(StringUtils.isEmptyOrNull(parse.message) || parse.message.startsWith("SecurityError") ? getString3(R.string.err_geting_data) : parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                                ErrorMessages.logException(ex);
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        }catch (Exception ex) {
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Requests one page of subscription records. The page int is sent as a JSON number, so page 2
     * gives {"page":2}.
     */
    public void fetchSubHistory(final HistoryCallback callback, int page)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_sub_history");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("page",page);

            params.put("jsonStr", jsonObject.toString());

            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // A failed page request only reports an error. No partial or empty
                            // list reaches onSubscriptionsLoaded.
                            AppConfig.getInstance().handleResponseCode(getContext(),responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                if(!StringUtils.isEmptyOrNull(responseStr)) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        if (parse.success) {

                                            // The list from parseSubscriptions is passed to
                                            // onSubscriptionsLoaded as returned, with no check on
                                            // its size or on null.
                                            callback.onSubscriptionsLoaded(new PurchaseParser(getContext()).parseSubscriptions(parse.dataObject));

                                        }else{
                                            callback.onError((parse.message.startsWith("SecurityError"))?getString3(R.string.err_geting_data):parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                              ex.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        }catch (Exception ex) {
            ex.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }


    /**
     * Sends the item details as seven JSON fields. The reply is handled like completeCache, ending
     * in a non-null BillingResult or an error.
     */
    public void addCache(final PurchaseCallback callback,String skuId, String code,int md, String ptitle, String pdesc, String price, String uniqueId)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_add_cache");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("sku",skuId);
            // md is sent as a string, not a number, so 3 becomes "cnt":"3". fetchSubHistory and
            // fetchBalanceHistory send their ints as JSON numbers.
            jsonObject.put("cnt",""+md);
            // Mind the key mapping: code goes under mrt and uniqueId goes under code, so swapping
            // those arguments changes what the server receives.
            jsonObject.put("mrt",code);
            jsonObject.put("title",ptitle);
            jsonObject.put("desc",pdesc);
            jsonObject.put("password",price);
            jsonObject.put("code",uniqueId);
            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleResponseCode(getContext(),responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                if(!StringUtils.isEmptyOrNull(responseStr)) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        if (parse.success) {
                                            BillingResult billingResult = new PurchaseParser(getContext()).parseAccount(parse.dataObject);

                                            if(billingResult!=null) {
                                                callback.onPurchaseResult(billingResult);
                                            }else{
                                                callback.onError(getString3(R.string.err_geting_data));
                                            }

                                        }else{
                                            callback.onError((parse.message.startsWith("SecurityError"))?getString3(R.string.err_geting_data):parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                               ex.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        }catch (Exception ex) {
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Sends only the sku and the market code under mrt. It expects the same BillingResult reply as
     * addCache and completeCache.
     */
    public void addFreeItem(final PurchaseCallback callback,String skuId,String code)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_add_free");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("sku",skuId);
            jsonObject.put("mrt",code);
            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleResponseCode(getContext(),responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                if(!StringUtils.isEmptyOrNull(responseStr)) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        if (parse.success) {
                                            BillingResult billingResult = new PurchaseParser(getContext()).parseAccount(parse.dataObject);

                                            if(billingResult!=null) {
                                                callback.onPurchaseResult(billingResult);
                                            }else{
                                                callback.onError(getString3(R.string.err_geting_data));
                                            }

                                        }else{
                                            callback.onError((parse.message.startsWith("SecurityError"))?getString3(R.string.err_geting_data):parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                                ErrorMessages.logException(ex);
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        }catch (Exception ex) {
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Sends page and type as JSON numbers. For example type 1 and page 0 give {"page":0,"type":1},
     * with the key order left to JSONObject.
     */
    public void fetchBalanceHistory(final BalanceHistoryCallback callback, int type, int page)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "pardakht_balance_history");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("page",page);
            jsonObject.put("type",type);
            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext()).setParams(params).setListener(new ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                           AppConfig.getInstance().handleResponseCode(getContext(),responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            try {
                                if(!StringUtils.isEmptyOrNull(responseStr)) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    ParsedResponse parse = new ParsedResponse().parse(jsonObject);
                                    if (parse != null) {
                                        if (parse.success) {

                                            // The list from parseItems goes to
                                            // onBalanceHistoryLoaded as returned.
                                            callback.onBalanceHistoryLoaded(new PurchaseParser(getContext()).parseItems(parse.dataObject));

                                        }else{
                                            callback.onError((parse.message.startsWith("SecurityError"))?getString3(R.string.err_geting_data):parse.message);
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception ex) {
                                ErrorMessages.logException(ex);
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        } catch (Exception ex) {
            // Outer failures are logged as well as reported, matching the catch inside the
            // listener.
            ErrorMessages.logException(ex);
            callback.onError(getString3(R.string.err_geting_data));
        }
    }
}
