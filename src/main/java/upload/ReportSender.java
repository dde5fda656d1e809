package upload;

import android.content.Context;

import java.util.HashMap;

import info.bramevik.framework.lib.NBlib;

/**
 * Builds one request to the app's server and sends it through PostRequestTask; the listener hears the answer on
 * the main thread.
 */
public class ReportSender {

    public interface ReportResponseListener {
        void onSuccess(String responseBody);
        void onError(int responseCode);
    }

    private final Context context;
    private HashMap<String, String> params = new HashMap<>();
    private ReportResponseListener listener;

    public ReportSender(Context context) {
        this.context = context;
    }

    public ReportSender setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public ReportSender setListener(ReportResponseListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sends to the API endpoint, the one that news_check and the push reports are posted to. */
    public void sendDefault() {
        send(NBlib.de("KhB0Mhm6lY9rMguUKgfsLg9SKG1rLs5zMs9yIwWUmta2lW==") + NBlib.de("KG5uJHqVNwvvNY8="));
    }

    public void send(String url) {
        new PostRequestTask(context, new PostRequestTask.PostRequestListener() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(int code) {
                listener.onError(code);
            }
        }, params).execute(url);
    }
}
