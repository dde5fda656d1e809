/*
 * Sends one JSON POST on a background thread and reports the result through a ResponseCallback on
 * the main thread. The parameter map becomes the JSON body, and the token is sent as the
 * X-BrameVik-Auth header. A 200 reply hands the read body to onSuccess; any other status or
 * exception hands a short message to onFailure. A task runs once via execute, and only the first
 * URL is used.
 */
package app.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class PostRequestTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private ResponseCallback callback;
    HashMap<String, String> params;

    /**
     * Stays "" if reading the body fails, so a 200 reply with an unreadable body still reaches
     * onSuccess with "".
     */
    private String responseBody = "";
    private String errorMessage = "";
    private String authToken;

    public PostRequestTask(Context context, ResponseCallback callback,
                          String authToken, HashMap<String, String> params) {
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.authToken = authToken;
    }

    private void readResponse(URLConnection connection, String url) {
        try {
            StringBuilder result = new StringBuilder();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and joined without separators, so "a \n b" becomes "ab".
                result.append(line.trim());
            }
            responseBody = result.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (LogConfig.logNetwork) {
            Log.i("MELTEFEN", "meltefen meltefen_result_decode: " + responseBody);
        }
    }

    private String toJson(HashMap<String, String> params) {
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            String targetUrl = urls[0];
            URL url = new URL(targetUrl);

            if (LogConfig.logNetwork) {
                Log.i("MELTEFEN", "meltefen _url: " + targetUrl);
            }

            connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 15000 ms, i.e. 15 seconds each for connecting and for reading.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("X-BrameVik-Auth", this.authToken);
            connection.setRequestProperty("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 5.1.2; SM-N976N Build/QP1A.190711.020)");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            // try-with-resources closes the stream, which finishes the body before getResponseCode
            // sends the request.
            try (DataOutputStream dos = new DataOutputStream(connection.getOutputStream())) {
                String json = toJson(params);
                dos.write(json.getBytes(StandardCharsets.UTF_8));
            }

            int resCode = connection.getResponseCode();

            if (LogConfig.logNetwork) {
                Log.i("MELTEFEN", "meltefen codeee: " + resCode);
            }

            if (resCode == HttpURLConnection.HTTP_OK) {
                readResponse(connection, targetUrl);
                connection.disconnect();
                return true;
            } else {
                // For example a 404 reply gives "Connection fail rescode: 404".
                errorMessage = "Connection fail rescode: " + resCode;
                connection.disconnect();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "Exception error";
            if (connection != null) {
                connection.disconnect();
            }
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // onPostExecute runs on the main thread, so the callbacks can touch views directly.
        if (result) {
            callback.onSuccess(responseBody);
        } else {
            callback.onFailure(errorMessage);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
