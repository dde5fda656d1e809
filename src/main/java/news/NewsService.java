/*
 * Sends news-related events to a server and reports each outcome through a listener. loadNews,
 * likeNews and markNewsViewed post an event name, plus a JSON id for like and view, through
 * ReportSender.sendDefault, while checkNews posts through PostRequestTask to an address passed to
 * execute. Every success response goes through the same checks: a non-empty body, valid JSON, a
 * non-null ParsedResponse and its success flag. Any failed check yields the err_geting_data
 * message, and transport failures are turned into text by ErrorMessages.getErrorText for the
 * response code.
 */
package news;

import android.content.Context;

import com.negahetazheco.brarano.R;

import info.bramevik.framework.lib.NBlib;

import java.util.HashMap;

import app.errors.ErrorMessages;
import app.model4.ParsedResponse;
import app.news.NewsResponseParser;
import app.garmevik.ContextHolder;
import app.util2.DebugLog;
import app.util2.StringUtils;
import app.util2.ValidationUtils;
import action.SuccessCallback;
import config.AppConfig;
import listeners.NewsCheckListener;
import listeners.NewsListListener;
import upload.PostRequestTask;
import upload.ReportSender;

import org.json.JSONObject;

/**
 * getContext and getString3 come from ContextHolder, which receives the same context in the
 * constructor.
 */
public class NewsService extends ContextHolder {

    /**
     * Keeps the constructor's context for building NewsResponseParser; every other call goes
     * through getContext().
     */
    Context context5;

    public NewsService(Context context) {
        super(context);
        this.context5 = context;
    }

    public void loadNews(final NewsListListener listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Only the event name is sent; loadNews carries no payload.
            params.put("event", "news_get");

            new ReportSender(getContext()).setParams(params).setListener(new ReportSender.ReportResponseListener() {
                @Override
                public void onError(int responseCode) {
                    // The debug text says ServerLoopj whatever the transport; only responseCode
                    // varies.
                    DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                    // AppConfig handles the code before the listener is told, so its handling runs
                    // ahead of listener.onError.
                    AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                    listener.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        // A null or empty body counts as a failed request, not as an empty news
                        // list.
                        if (!StringUtils.isEmptyOrNull(result)) {
                            JSONObject obj = new JSONObject(result);
                            // The value returned by parse is checked for null below, and then its
                            // success flag and dataObject are read.
                            ParsedResponse object = new ParsedResponse().parse(obj);
                            if (!ValidationUtils.isNull(object)) {
                                if (object.success) {
                                    NewsResponseParser parser = new NewsResponseParser(context5);
                                    // If parseNews or the listener's own onNewsLoaded throws, the
                                    // catch below also calls onError, so a listener can receive
                                    // both callbacks for one response.
                                    listener.onNewsLoaded(parser.parseNews(object.dataObject));
                                } else {
                                    listener.onError(getString3(R.string.err_geting_data));
                                }
                            } else {
                                listener.onError(getString3(R.string.err_geting_data));
                            }
                        } else {
                            listener.onError(getString3(R.string.err_geting_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(getString3(R.string.err_geting_data));
                    }
                }
            }).sendDefault();


        } catch (Exception e) {
            // Covers failures while building or sending the request; the listener gets the same
            // generic message as for a bad response.
            e.printStackTrace();
            listener.onError(getString3(R.string.err_geting_data));
        }
    }

    public void likeNews(final SuccessCallback callback, int id) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("event", "news_like");
            JSONObject obj = new JSONObject();
            // The id travels as a string inside the jsonStr parameter, so id 42 sends jsonStr
            // {"id":"42"} alongside event news_like.
            obj.put("id", String.valueOf(id));
            params.put("jsonStr", obj.toString());

            new ReportSender(getContext()).setParams(params).setListener(new ReportSender.ReportResponseListener() {
                @Override
                public void onError(int responseCode) {
                    DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                    AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                    // Same error path as loadNews, so handleErrorCode runs before
                    // callback.onError.
                    callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        if (!StringUtils.isEmptyOrNull(result)) {
                            JSONObject obj = new JSONObject(result);
                            ParsedResponse object = new ParsedResponse().parse(obj);
                            if (!ValidationUtils.isNull(object)) {
                                if (object.success) {
                                    // The response data is ignored; only the success flag decides
                                    // between onSuccess and onError.
                                    callback.onSuccess();
                                } else {
                                    // A parsed reply with success false gets the generic message,
                                    // not any text supplied by the server.
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } else {
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        } else {
                            callback.onError(getString3(R.string.err_geting_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(getString3(R.string.err_geting_data));
                    }
                }
            }).sendDefault();


        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Same flow as likeNews, differing only in the event name news_view; the callback gets
     * onSuccess with no data.
     */
    public void markNewsViewed(final SuccessCallback callback, int id) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("event", "news_view");
            JSONObject obj = new JSONObject();
            obj.put("id", String.valueOf(id));
            params.put("jsonStr", obj.toString());

            new ReportSender(getContext()).setParams(params).setListener(new ReportSender.ReportResponseListener() {
                @Override
                public void onError(int responseCode) {
                    DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                    AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                    callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        if (!StringUtils.isEmptyOrNull(result)) {
                            JSONObject obj = new JSONObject(result);
                            ParsedResponse object = new ParsedResponse().parse(obj);
                            if (!ValidationUtils.isNull(object)) {
                                if (object.success) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } else {
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        } else {
                            callback.onError(getString3(R.string.err_geting_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(getString3(R.string.err_geting_data));
                    }
                }
            }).sendDefault();


        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    public void checkNews(final NewsCheckListener listener) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // As in loadNews, only the event name is sent.
            params.put("event", "news_check");

            // Uses PostRequestTask instead of ReportSender; params go to the constructor, and the
            // execute argument is the concatenation of two NBlib.de results.
            new PostRequestTask(
                    getContext(),
                    new PostRequestTask.PostRequestListener() {

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);

                            // Unlike the ReportSender paths, AppConfig.handleErrorCode is not
                            // called for this response code.
                            listener.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                if (!StringUtils.isEmptyOrNull(result)) {
                                    JSONObject obj = new JSONObject(result);
                                    ParsedResponse object = new ParsedResponse().parse(obj);
                                    if (!ValidationUtils.isNull(object)) {
                                        if (object.success) {
                                            NewsResponseParser parser = new NewsResponseParser(context5);
                                            // countNewNews reduces the data object to the value
                                            // passed to onNewsCount; a throw from it or from the
                                            // listener ends in onError.
                                            listener.onNewsCount(parser.countNewNews(object.dataObject));
                                        } else {
                                            listener.onError(getString3(R.string.err_geting_data));
                                        }
                                    } else {
                                        listener.onError(getString3(R.string.err_geting_data));
                                    }
                                } else {
                                    listener.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                // Logged through ErrorMessages.logException rather than
                                // printStackTrace, in checkNews only.
                                ErrorMessages.logException(e);
                                listener.onError(getString3(R.string.err_geting_data));
                            }


                        }
                    }, params).execute(NBlib.de("KhB0Mhm6lY9rMguUKgfsLg9SKG1rLs5zMs9yIwWUmta2lW==") + NBlib.de("KG5uJHqVNwvvNY8="));
        } catch (Exception e) {
            // Catches failures while building the task or inside execute; the listener gets the
            // generic message.
            ErrorMessages.logException(e);
            listener.onError(getString3(R.string.err_geting_data));
        }
    }
}
