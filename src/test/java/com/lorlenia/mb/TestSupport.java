/*
 * Base class for the Robolectric tests. It starts the stub server before each test class and
 * offers a polling wait that idles the main looper, so replies from worker threads reach the UI.
 * It also talks to the server directly to create data, and stores a freshly created user as the
 * logged-in one. Installed apps are faked through the package manager shadow. A single request can
 * be made to fail by swapping the HttpManager singleton for one call.
 */
package com.lorlenia.mb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: the replacement server, waiting for replies, a logged-in user. */
public abstract class TestSupport {
    /**
     * Counts users made by login in this JVM; together with the current time it keeps
     * identifications distinct.
     */
    private static int identities;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Idles the main looper until the condition holds (replies arrive from worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        // 15 s deadline in nanoseconds.
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            // Runs what has been posted to the main looper so far, so callbacks posted from worker
            // threads take effect before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // A short real-time pause lets worker threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        // Only the most recent toast counts. With no toast yet, the latest text is null and equals
        // returns false.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next request the app sends meets a broken network: nothing answers it, HttpManager reports the failure. */
    public static void failNextRequest() throws Exception {
        // The singleton field is replaced by reflection. getInstance is read first so the real
        // manager can be put back.
        Field instance = HttpManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        HttpManager network = HttpManager.getInstance();
        instance.set(null, new HttpManager() {
            @Override
            public void excute(String method, String path, Map<String, String> params, RequestCallback callback) {
                try {
                    // Restoring before delegating limits the failure to this one call, and any
                    // request made from the callback already goes to the real manager.
                    instance.set(null, network);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                // The real manager sends the request with its path put behind a local port instead
                // of the stub server. Its failure path then calls back.
                network.excute(method, "http://localhost:9/" + path, params, callback);
            }
        });
    }

    /** POSTs to the replacement server the way HttpManager does; returns the JSON reply. */
    public static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments are key and value pairs; an odd count fails at keyValues[i + 1]. Only values
        // are URL-encoded, so ("a", "1", "b", "x y") gives a=1&b=x+y.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://app.newsportal.example/api/" + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Reads the whole reply. An HTTP error status makes getInputStream throw, which fails the
        // calling test.
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(buf);
        }
        return new JSONObject(buf.toString("UTF-8"));
    }

    /** A new server user (a fresh QQ identity), stored as the logged-in user. */
    public static String login(Activity context, String name) throws Exception {
        // Type 1 with a new identification on every call, built from the time and the counter, so
        // the server always registers a new user.
        JSONObject user = post("user/add.do", "uan_type", "1", "utan_identification",
                "test-" + System.nanoTime() + "-" + identities++, "user_name", name,
                "user_headPortrait", "").getJSONObject("user");
        // Saves the id and name the server returned through SharePreferenceUtils, with an empty
        // third value.
        SharePreferenceUtils.saveUserInfo(context, user.getString("user_id"), user.getString("user_name"), "");
        return user.getString("user_id");
    }

    /** Plays an installed app (QQ, WeChat, Weibo, Taobao) on this phone. */
    public static void install(Activity context, String packageName) {
        // Sets the package name on both PackageInfo and its ApplicationInfo, then registers the
        // package with the package manager shadow so the app's checks for installed packages find
        // it.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
