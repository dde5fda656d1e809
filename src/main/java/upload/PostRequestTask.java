/*
 * Sends one form-encoded POST on a background thread and reports the outcome through
 * PostRequestListener. doInBackground builds the body from a copy of params plus the stored token,
 * then writes it. It keeps the status code and, for 200, the decoded body in fields. onPostExecute
 * then reads those fields to choose onSuccess or onError. Only the first execute argument is used
 * as the URL.
 */
package upload;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import storage.prefs.TokenStore;

/**
 * Posts params as a form, with the signed-in user's token, to the URL given to execute. The listener hears the
 * body of a 200 answer or else the response code (0 when no answer came), on the main thread.
 */
public class PostRequestTask extends AsyncTask<String, Void, Boolean> {

    public interface PostRequestListener {
        void onSuccess(String result);
        void onError(int code);
    }

    private final Context context;
    private final PostRequestListener listener;
    private final HashMap<String, String> params;
    private String responseBody = "";
    private int responseCode;

    public PostRequestTask(Context context, PostRequestListener listener, HashMap<String, String> params) {
        this.context = context;
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Copying leaves the caller's map unchanged. put replaces any "token" entry already in
            // params with the stored one.
            HashMap<String, String> form = new HashMap<>(params);
            form.put("token", TokenStore.getInstance(context).getToken());
            StringBuilder body = new StringBuilder();
            // HashMap iteration decides the field order, so pairs may go out in any order. A null
            // value is sent as an empty string, e.g. {a=null} gives "a=".
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Closing the output stream before getResponseCode finishes the request body.
            // Connecting and reading each wait at most 15 seconds.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            responseCode = connection.getResponseCode();
            // Any status but 200 goes to onError with that code and the body is not read,
            // including other 2xx codes such as 201.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until read returns -1, collecting the bytes before decoding
                // them as UTF-8 in one step.
                for (int n; (n = in.read(buffer)) > 0; ) result.write(buffer, 0, n);
            }
            responseBody = result.toString("UTF-8");
            connection.disconnect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // responseCode keeps whatever was set before the failure. It is 0 if the failure came
            // before a status arrived, or 200 if reading the body failed afterwards.
            if (connection != null) connection.disconnect();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            listener.onSuccess(responseBody);
        } else {
            listener.onError(responseCode);
        }
    }
}
