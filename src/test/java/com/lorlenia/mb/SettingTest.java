/*
 * Tests SettingActiviting and BindAccountActivity. On the settings screen these are the version,
 * cache size and clearing, night mode and font size, logout, push settings and the Taobao and
 * Weibo logouts. Night mode and font size take effect through the theme of activities created
 * later. So the tests click, build the next settings screen from the intent the click started
 * (next), and read theme attributes or the drawn icon's resource. The binding tests answer each
 * third-party request through receiveResult or WXEntryActivity. They then check both the screen's
 * labels and the server's record from user/selectByUser_id.do.
 */
package com.lorlenia.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.view.login.LoginActivity;
import com.lorlenia.mb.view.main.detail.AccessTokenKeeper;
import com.lorlenia.mb.view.main.personcenter.PersonCenterActivity;
import com.lorlenia.mb.view.main.personcenter.setting.SettingActiviting;
import com.lorlenia.mb.view.main.personcenter.setting.bindaccount.BindAccountActivity;
import com.lorlenia.mb.view.main.personcenter.setting.msgpush.MessagePushActivity;
import com.lorlenia.mb.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The settings and binding accounts. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends TestSupport {

    /**
     * resolveAttribute with resolveRefs true follows references, so data holds the final colour
     * int.
     */
    private static int themeColor(Activity a, int attr) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(attr, v, true);
        return v.data;
    }

    /**
     * complexToFloat gives the dimension's number in its own unit, for example 15 for 15sp, not
     * pixels.
     */
    private static float themeSize(Activity a, int attr) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(attr, v, true);
        return TypedValue.complexToFloat(v.data);
    }

    /**
     * The drawable's shadow reports the resource it was loaded from, so the icon can be compared
     * with R.drawable.on or off.
     */
    private static int shownIcon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The theme and font clicks start a new settings screen. This consumes that intent and runs
     * the screen it describes, which reads the new setting.
     */
    private static SettingActiviting next(Activity from) {
        return Robolectric.buildActivity(SettingActiviting.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void versionAndCacheSizeAndClearing() throws Exception {
        SettingActiviting probe = Robolectric.buildActivity(SettingActiviting.class).get();
        // 3072 zero bytes in the cache's pictures folder are shown as 3KB, that is 3072 / 1024.
        File cached = new File(probe.getCacheDir(), "pictures/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3072]);
        }
        SettingActiviting settings = Robolectric.setupActivity(SettingActiviting.class);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        TextView size = settings.findViewById(R.id.setting_clear_num);
        assertEquals("3KB", size.getText().toString());
        settings.findViewById(R.id.rl_cleandata).performClick();
        // Cancel leaves the file in place; only ok deletes it and resets the size to 0KB.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(cached.exists());
        settings.findViewById(R.id.rl_cleandata).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void nightModeIsStoredAndShownOnTheNextScreens() {
        SettingActiviting settings = Robolectric.setupActivity(SettingActiviting.class);
        // The day theme has this background and the off icon.
        assertEquals(0xFFF2F2F2, themeColor(settings, R.attr.backround_all));
        assertEquals(R.drawable.off, shownIcon(settings, R.id.iv_theme));
        settings.findViewById(R.id.rl_theme).performClick();
        // After the click, getSkin is false and the next screens use the night colours with the on
        // icon.
        assertFalse(SharePreferenceUtils.getSkin(settings));
        SettingActiviting night = next(settings);
        assertEquals(0xFF1A1A1A, themeColor(night, R.attr.backround_all));
        assertEquals(R.drawable.on, shownIcon(night, R.id.iv_theme));
        // A screen other than settings also takes the night theme.
        PersonCenterActivity center = Robolectric.setupActivity(PersonCenterActivity.class);
        assertEquals(0xFFBBBBBB, themeColor(center, R.attr.tvcolor));
        night.findViewById(R.id.rl_theme).performClick();
        // A second click goes back to the day background.
        assertEquals(0xFFF2F2F2, themeColor(next(night), R.attr.backround_all));
    }

    @Test
    public void fontSizeStepsAndIsShownOnTheNextScreens() {
        SettingActiviting settings = Robolectric.setupActivity(SettingActiviting.class);
        // The default theme gives fontsize_2 a value of 15.
        assertEquals(15f, themeSize(settings, R.attr.fontsize_2), 0f);
        settings.findViewById(R.id.rl_ziti).performClick();
        // The click stores label size "2", and the next screen's theme gives 18 with the on icon.
        assertEquals("2", SharePreferenceUtils.getLabelSize(settings));
        SettingActiviting large = next(settings);
        assertEquals(18f, themeSize(large, R.attr.fontsize_2), 0f);
        assertEquals(R.drawable.on, shownIcon(large, R.id.iv_fontsize));
        PersonCenterActivity center = Robolectric.setupActivity(PersonCenterActivity.class);
        TextView name = center.findViewById(R.id.tv_nickname);
        // The nickname is expected at 14sp converted to pixels with scaledDensity, within 0.01.
        assertEquals(center.getResources().getDisplayMetrics().scaledDensity * 14f, name.getTextSize(), 0.01f);
        large.findViewById(R.id.rl_ziti).performClick();
        // Clicking again stores "1" and shows the off icon.
        assertEquals("1", SharePreferenceUtils.getLabelSize(large));
        assertEquals(R.drawable.off, shownIcon(next(large), R.id.iv_fontsize));
    }

    @Test
    public void logoutAndPushSettings() throws Exception {
        login(Robolectric.buildActivity(SettingActiviting.class).get(), "要退出的人");
        SettingActiviting settings = Robolectric.setupActivity(SettingActiviting.class);
        View exit = settings.findViewById(R.id.exit);
        // The exit row is visible only while a user is logged in.
        assertEquals(View.VISIBLE, exit.getVisibility());
        // The click clears the login, hides the row and finishes the screen.
        exit.performClick();
        assertFalse(SharePreferenceUtils.isLogin(settings));
        assertEquals(View.GONE, exit.getVisibility());
        assertTrue(settings.isFinishing());

        settings = Robolectric.setupActivity(SettingActiviting.class);
        // A settings screen opened while logged out starts with exit hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.exit).getVisibility());
        settings.findViewById(R.id.rl_message).performClick();
        Intent push = shadowOf(settings).getNextStartedActivity();
        MessagePushActivity pushScreen = Robolectric.buildActivity(MessagePushActivity.class, push).setup().get();
        assertEquals("消息推送", ((TextView) pushScreen.findViewById(R.id.tv_tile)).getText().toString());
        settings.findViewById(R.id.ll_left).performClick();
        // The back button returns 101, the code the person center reacts to.
        assertEquals(101, shadowOf(settings).getResultCode());
    }

    @Test
    public void taobaoAndWeiboLogouts() throws Exception {
        SettingActiviting settings = Robolectric.buildActivity(SettingActiviting.class).get();
        login(settings, "淘宝用户");
        settings = Robolectric.setupActivity(SettingActiviting.class);
        // taobao_logout is called directly. The login state is read through a fresh activity,
        // which shares the same preferences.
        settings.taobao_logout();
        waitFor(() -> !SharePreferenceUtils.isLogin(Robolectric.buildActivity(SettingActiviting.class).get()));
        waitForToast("登出成功");

        login(settings, "微博用户");
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(new android.os.Bundle());
        token.setToken("wb-token");
        token.setExpiresTime(System.currentTimeMillis() + 3_600_000);
        // A Weibo token is stored with an expiry one hour ahead, so weibo_logout finds a token
        // that has not expired.
        AccessTokenKeeper.writeAccessToken(settings, token);
        // The earlier toast is cleared so waitForToast below cannot match the Taobao logout's
        // toast.
        org.robolectric.shadows.ShadowToast.reset();
        settings.weibo_logout();
        // settings was reassigned earlier, so the lambda needs this effectively final copy.
        SettingActiviting s = settings;
        waitFor(() -> !SharePreferenceUtils.isLogin(s));
        waitForToast("登出成功");
    }

    /**
     * The QQ label gets its text once the bind state has loaded, so callers read the labels after
     * that.
     */
    private static BindAccountActivity openBind() {
        BindAccountActivity bind = Robolectric.setupActivity(BindAccountActivity.class);
        TextView qq = bind.findViewById(R.id.tv_qq);
        waitFor(() -> qq.getText().length() > 0);
        return bind;
    }

    /**
     * Reads the title of the latest dialog, where the bind screen shows its outcome.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void bindWeiboAndRefuseATaobaoAccountOfAnotherUser() throws Exception {
        String me = login(Robolectric.buildActivity(BindAccountActivity.class).get(), "绑定者");
        String taken = "tb-" + System.nanoTime();
        // Another user is registered with this Taobao identification, so binding it later must be
        // refused.
        post("user/add.do", "uan_type", "4", "utan_identification", taken, "user_name", "别人");
        BindAccountActivity bind = openBind();
        assertEquals("已绑定", ((TextView) bind.findViewById(R.id.tv_qq)).getText().toString());
        TextView wb = bind.findViewById(R.id.tv_wb);
        assertEquals("未绑定", wb.getText().toString());

        // the network notice's settings screen comes back before any account was tapped
        bind.findViewById(R.id.tv_net).performClick();
        shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        long uid = System.nanoTime() % 1_000_000_000L;
        bind.findViewById(R.id.rl_wb).performClick();
        ShadowActivity.IntentForResult sso = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", sso.intent.getPackage());
        // The Weibo app's answer carries the uid. After it, the label reads bound, the dialog
        // reports success, the row is disabled and the server stores the uid as wb.
        shadowOf(bind).receiveResult(sso.intent, Activity.RESULT_OK, new Intent().putExtra("uid", String.valueOf(uid))
                .putExtra("access_token", "wb").putExtra("expires_in", "3600"));
        waitFor(() -> wb.getText().toString().equals("已绑定"));
        assertEquals("绑定成功", dialogText());
        assertFalse(bind.findViewById(R.id.rl_wb).isEnabled());
        assertEquals(String.valueOf(uid), post("user/selectByUser_id.do", "user_id", me).getString("wb"));

        bind.findViewById(R.id.rl_tb).performClick();
        ShadowActivity.IntentForResult taobao = shadowOf(bind).getNextStartedActivityForResult();
        // The Taobao answer carries the taken identification. The dialog says it is already
        // registered, the label stays unbound and the server's tb stays "0".
        shadowOf(bind).receiveResult(taobao.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", taken));
        waitFor(() -> "该账号已被注册".equals(dialogText()));
        assertEquals("未绑定", ((TextView) bind.findViewById(R.id.tv_tb)).getText().toString());
        assertEquals("0", post("user/selectByUser_id.do", "user_id", me).getString("tb"));
    }

    @Test
    public void bindWeChatThroughWXEntryActivity() throws Exception {
        String me = login(Robolectric.buildActivity(BindAccountActivity.class).get(), "绑微信");
        BindAccountActivity bind = openBind();
        install(bind, "com.tencent.mm");
        bind.findViewById(R.id.rl_wx).performClick();
        // Before WeChat is started, the static LoginActivity.type is set to "bind".
        assertEquals("bind", LoginActivity.type);
        assertEquals("com.tencent.mm", shadowOf(bind).getNextStartedActivity().getPackage());
        Intent answer = new Intent(bind, WXEntryActivity.class).putExtra("wx_type", 1)
                .putExtra("wx_errcode", 0).putExtra("wx_code", "bind-" + System.nanoTime());
        // The WXEntryActivity answer updates the label of the bind screen that is already open.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        TextView wx = bind.findViewById(R.id.tv_wx);
        waitFor(() -> wx.getText().toString().equals("已绑定"));
        JSONObject bound = post("user/selectByUser_id.do", "user_id", me);
        assertTrue(bound.getString("wx").startsWith("o"));
    }
}
