package com.common.app.net;

import android.content.Context;

import com.common.app.common.Logger;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's HTTP transport over HttpURLConnection.
 * <ul>
 * <li>get(ctx, url), request(ctx, url), requestString(ctx, url): GET of the url as given.</li>
 * <li>get(ctx, url, params): GET with params added to the query.</li>
 * <li>request(ctx, url, params), post(ctx, url, params): POST of params as a UTF-8 url-encoded
 * form.</li>
 * <li>openStream(ctx, url): GET, the response body as a stream for the caller to close.</li>
 * </ul>
 * The String methods return the body as UTF-8 text, or null when the request fails or the server
 * answers with a status other than 2xx. A body (of any status) whose JSON error_code is 100101
 * means the login has expired: BasePostEvent 10001 is then posted on the app's EventBus, and the
 * result is returned as usual.
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static final int TIMEOUT_MS = 10000;
    private static final String CHARSET = "UTF-8";

    static final String ERROR_CODE_EXPIRED_LOGIN = "100101";
    static final int EVENT_EXPIRED_LOGIN = 10001;

    protected HttpHelper() {
    }

    public static String get(Context context, String url) {
        return execute(url, null);
    }

    public static String get(Context context, String url, Map<String, String> params) {
        String query = encode(params);
        if (query.length() > 0) {
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return execute(url, null);
    }

    public static String request(Context context, String url) {
        return execute(url, null);
    }

    public static String requestString(Context context, String url) {
        return execute(url, null);
    }

    public static String request(Context context, String url, Map<String, String> params) {
        return execute(url, encode(params));
    }

    public static String post(Context context, String url, Map<String, String> params) {
        return execute(url, encode(params));
    }

    /**
     * The body of a GET of url, or null on failure.
     */
    public static InputStream openStream(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            if (isOk(conn.getResponseCode())) {
                return conn.getInputStream();
            }
            conn.disconnect();
        } catch (IOException e) {
            Logger.log(TAG, "openStream failed: " + url + " " + e);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * GET when form is null, else POST of form. Returns the body, or null on failure.
     */
    private static String execute(String url, String form) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            if (form != null) {
                byte[] body = form.getBytes(CHARSET);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + CHARSET);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            if (!isOk(conn.getResponseCode())) {
                Logger.log(TAG, "HTTP " + conn.getResponseCode() + ": " + url);
                InputStream error = conn.getErrorStream();
                if (error != null) {
                    checkExpiredLogin(readText(error));
                }
                return null;
            }
            String text = readText(conn.getInputStream());
            checkExpiredLogin(text);
            return text;
        } catch (IOException e) {
            Logger.log(TAG, "request failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        return conn;
    }

    private static boolean isOk(int status) {
        return status >= 200 && status < 300;
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString(CHARSET);
        } finally {
            in.close();
        }
    }

    /**
     * name=value pairs joined with '&', both url-encoded as UTF-8; a null value is sent empty.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(value, CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void checkExpiredLogin(String text) {
        String body = text.trim();
        if (!body.startsWith("{")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (ERROR_CODE_EXPIRED_LOGIN.equals(json.optString("error_code"))) {
                EventBus.getEventBus().post(new BasePostEvent(EVENT_EXPIRED_LOGIN));
            }
        } catch (Exception e) {
            // Not a JSON object: nothing to check.
        }
    }
}
