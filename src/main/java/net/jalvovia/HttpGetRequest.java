/*
 * Performs one HTTPS GET with URL-encoded query parameters and optional headers, and returns the
 * status code and body as an HttpResponse. execute appends the query built from params to the base
 * URL and opens the connection with 10-second connect and read timeouts. It applies headers added
 * through addHeader, then reads the body as UTF-8 from the input stream, or from the error stream
 * for codes of 400 and above. Checked exceptions are rethrown unchecked through sneakyThrow, so
 * callers can receive an IOException without a throws clause. Headers must be added before execute
 * is called.
 */
package net.jalvovia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

public class HttpGetRequest {
    private final String url;
    private final Map<String, String> params;
    /**
     * Filled by addHeader. As a HashMap, it sends headers in no particular order.
     */
    private final Map<String, String> headers = new HashMap<>();

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Only values are URL-encoded; keys are appended as given, and a null value yields key= with
     * nothing after it. For example, a value of "1 2" under key a becomes a=1+2. Pairs follow the
     * map's iteration order.
     */
    private String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        if (!iterator.hasNext()) {
            return "";
        }

        try {
            Map.Entry<String, String> entry = iterator.next();
            query.append(entry.getKey()).append("=");
            query.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");

            while (iterator.hasNext()) {
                entry = iterator.next();
                query.append("&").append(entry.getKey()).append("=");
                query.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }

        return query.toString();
    }

    private String appendQuery(String url, Map<String, String> params) {
        String query = buildQuery(params);

        if (query.isEmpty()) {
            return url;
        }

        if (!url.contains("?")) {
            return url + "?" + query;
        } else {
            if (!url.endsWith("&")) {
                query = "&" + query;
            }
            return url + query;
        }
    }

    private String readStream(InputStream stream) {
        try {
            Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            char[] buffer = new char[8192];
            StringBuilder builder = new StringBuilder();

            int bytes;
            // read returns a count of chars, not bytes, and only that many are appended from each
            // 8192-char chunk.
            while ((bytes = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, bytes);
            }

            return builder.toString();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public HttpResponse execute() {
        try {
            HttpsURLConnection connection = null;
            InputStream in = null;

            try {
                String url = appendQuery(this.url, params);
                Logger.getInstance().info("GET Request URL: " + url);
                // The URL must use https, because the cast to HttpsURLConnection fails for other
                // schemes.
                connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");

                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }

                connection.connect();
                int responseCode = connection.getResponseCode();

                in = (responseCode >= 400) ? connection.getErrorStream() : connection.getInputStream();
                // getErrorStream can return null when there is no error body, and data is then
                // null.
                String data = (in != null) ? readStream(in) : null;

                return new HttpResponse(responseCode, data);
            } finally {
                // The stream is closed and the connection disconnected even when reading throws,
                // and the exception then reaches sneakyThrow.
                if (in != null) {
                    in.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns this so calls can be chained; adding a repeated key replaces the earlier value.
     */
    public HttpGetRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged. The RuntimeException
        // return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
