/*
 * Sends HTTP GET or POST requests on a background pool and hands the outcome to a callback on the
 * main thread. excute queues a job that calls request, which builds the URL or body from encode's
 * output, requires status 200 and reads the reply as UTF-8 text. The text, or a fixed failure
 * message, is then posted through a main-looper Handler. One shared instance owns the pool and the
 * handler, so all callers share the same three worker threads.
 */
package com.lorlenia.mb.network;

import android.os.Handler;
import android.os.Looper;

import com.lorlenia.mb.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求: runs each request off the main thread and answers on the main thread.
 */
public class HttpManager {
    private static HttpManager instance;
    /**
     * At most three requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper, so callback methods run on the thread where views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * @param method "post" (form-encoded body) or "get" (parameters in the query)
     * @param path   relative to Constant.BASEURL, or a whole URL
     */
    public void excute(final String method, final String path, final Map<String, String> params,
                       final RequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from building, sending or reading, including a non-200 status,
                    // lands in the catch below, and the callback then gets a fixed message instead
                    // of the exception.
                    final String result = request(method, path, params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    LogUtils.log("request failed " + path + " " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("网络请求失败");
                        }
                    });
                }
            }
        });
    }

    private String request(String method, String path, Map<String, String> params) throws Exception {
        // A path starting with "http" is used as is; anything else is appended to
        // Constant.BASEURL.
        String url = path.startsWith("http") ? path : Constant.BASEURL + path;
        String query = encode(params);
        boolean post = "post".equalsIgnoreCase(method);
        // Any method other than "post" (in any letter case) is sent as GET. For GET the query
        // joins an existing one with '&': "a.do?x=1" plus page=1 becomes "a.do?x=1&page=1".
        if (!post && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(post ? "POST" : "GET");
        // POST carries the same encoded pairs in the body instead of the URL.
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies the body in 4 KB chunks until read reports no more bytes.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    /**
     * Joins pairs as key=value with '&', each URL-encoded as UTF-8, so a space becomes '+'. Null
     * params give "", a null value is sent as an empty string, and pair order follows the map's
     * iteration order.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
