/*
 * Covers the four third-party logins on LoginActivity. A tap must start an intent for the other
 * app's package, checked in tap. The test then plays that app by delivering its result with
 * receiveResult, or for WeChat by starting WXEntryActivity with the answer. assertLoggedIn polls
 * the stored preferences until a user exists. It then checks the name, a non-empty identification,
 * exactly one call to MainActivity.listener, and that LoginActivity is finishing.
 */
package com.lorlenia.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.view.login.LoginActivity;
import com.lorlenia.mb.view.main.MainActivity;
import com.lorlenia.mb.view.main.personcenter.User;
import com.lorlenia.mb.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The four logins; the other app's part is played by delivering its answer. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {
    /**
     * Collects every argument MainActivity.listener receives. JUnit creates a new test instance
     * for each test, so the list starts empty each time.
     */
    private final List<String> heads = new ArrayList<>();
    private LoginActivity login;

    @Before
    public void open() {
        // listener is static and is set before the activity exists, so every login the activity
        // reports in this test lands in heads.
        MainActivity.listener = heads::add;
        login = Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Clicks a login button, takes the intent it started for a result and checks its target
     * package. The request is returned so the caller can answer that same request.
     */
    private ShadowActivity.IntentForResult tap(int id, String app) {
        login.findViewById(id).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(app, request.intent.getPackage());
        return request;
    }

    private void assertLoggedIn(String name) {
        // The login ends asynchronously, after the server call that follows the other app's
        // answer.
        waitFor(() -> SharePreferenceUtils.isLogin(login));
        User user = SharePreferenceUtils.getUserInfo(login);
        assertEquals(name, user.getUser_name());
        assertFalse(user.getUtan_identification().isEmpty());
        // Exactly one notification, so a login must not be reported twice.
        assertEquals(1, heads.size());
        assertTrue(login.isFinishing());
    }

    @Test
    public void qqLogin() throws Exception {
        ShadowActivity.IntentForResult request = tap(R.id.iv_qq, "com.tencent.mobileqq");
        // QQ's answer is a JSON string in the "response" extra. The nanoTime openid makes every
        // run create a new account.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"openid\":\"qq-" + System.nanoTime() + "\",\"access_token\":\"t\",\"expires_in\":\"7776000\",\"nickname\":\"QQ妈妈\"}"));
        assertLoggedIn("QQ妈妈");
        // The stored login type for QQ is "1".
        assertEquals("1", SharePreferenceUtils.getLoginType(login));
    }

    @Test
    public void qqLoginCancelled() {
        ShadowActivity.IntentForResult request = tap(R.id.iv_qq, "com.tencent.mobileqq");
        // A cancelled answer gives a toast and stores no user.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        waitForToast("授权取消");
        assertFalse(SharePreferenceUtils.isLogin(login));
    }

    @Test
    public void weiboLogin() {
        // The modulus keeps the uid below 1,000,000,000. The expected name is the 微博用户 prefix
        // followed by this uid, so the name is built from the uid.
        long uid = System.nanoTime() % 1_000_000_000L;
        ShadowActivity.IntentForResult request = tap(R.id.iv_sina, "com.sina.weibo");
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uid", String.valueOf(uid)).putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        assertLoggedIn("微博用户" + uid);
    }

    @Test
    public void taobaoLogin() {
        // Taobao's nick becomes the user name; the nanoTime user_id keeps the account new.
        ShadowActivity.IntentForResult request = tap(R.id.iv_taobao, "com.taobao.taobao");
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("user_id", "tb-" + System.nanoTime()).putExtra("nick", "淘宝小店"));
        assertLoggedIn("淘宝小店");
    }

    @Test
    public void weChatLoginFinishesInWXEntryActivity() {
        // Without WeChat installed, the tap only shows a toast. After install, the tap starts
        // WeChat with a plain startActivity rather than for a result.
        login.findViewById(R.id.iv_wechat).performClick();
        waitForToast("请先安装微信应用");
        install(login, "com.tencent.mm");
        login.findViewById(R.id.iv_wechat).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra("wx_scope"));
        // WeChat answers by starting the app's WXEntryActivity with the auth code
        Intent answer = new Intent(login, WXEntryActivity.class).putExtra("wx_type", 1)
                .putExtra("wx_errcode", 0).putExtra("wx_code", "code-" + System.nanoTime());
        // Right after setup the entry screen is still open. It finishes only once the login stored
        // from the auth code is in the preferences.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertFalse(entry.isFinishing());
        waitFor(() -> SharePreferenceUtils.isLogin(login));
        assertTrue(entry.isFinishing());
        assertTrue(SharePreferenceUtils.getUserInfo(login).getUser_name().startsWith("微信用户"));
        assertEquals(1, heads.size());
        assertTrue(login.isFinishing());
    }
}
