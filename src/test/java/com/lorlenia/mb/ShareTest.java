/*
 * Drives the article share screen under Robolectric against the stub server and checks what each
 * share button hands to other apps. Every test opens the screen for article 3 and waits until its
 * picture has loaded before tapping anything. Outgoing intents are polled from the activity
 * shadow. Replies are fed back either as a new intent (Weibo) or as an activity result (QQ), and
 * success is judged by the latest toast. Installed apps are faked through the package manager
 * shadow before the buttons are tapped.
 */
package com.lorlenia.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lorlenia.mb.view.main.detail.FengxiangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

/** Sharing an article. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends TestSupport {
    /**
     * Must equal the title the server returns for article 3, or both title assertions fail.
     */
    private static final String TITLE = "断奶后，宝贝居然死活不喝奶粉！怎么办？";

    private ActivityController<FengxiangActivity> open() {
        ActivityController<FengxiangActivity> controller = Robolectric.buildActivity(FengxiangActivity.class,
                new Intent().putExtra("article_id", "3")).setup();
        // the article's title and picture arrive from the server before any share
        waitFor(() -> articleImage(controller.get()) != null);
        return controller;
    }

    /**
     * Reads the screen's private article_img field by reflection, where null means the picture has
     * not arrived yet. A missing or inaccessible field becomes an AssertionError, so the helper
     * needs no checked exception.
     */
    private static Object articleImage(FengxiangActivity share) {
        try {
            java.lang.reflect.Field field = FengxiangActivity.class.getDeclaredField("article_img");
            field.setAccessible(true);
            return field.get(share);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls until the activity has started something and returns that intent.
     * getNextStartedActivity removes what it returns, so successive calls yield successive
     * launches in order. The AtomicReference carries the value out of the lambda.
     */
    private static Intent started(Activity activity) {
        AtomicReference<Intent> intent = new AtomicReference<>();
        waitFor(() -> {
            intent.set(shadowOf(activity).getNextStartedActivity());
            return intent.get() != null;
        });
        return intent.get();
    }

    /**
     * Same polling, but for launches made with startActivityForResult; the returned record also
     * carries the request code.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        AtomicReference<ShadowActivity.IntentForResult> intent = new AtomicReference<>();
        waitFor(() -> {
            intent.set(shadowOf(activity).getNextStartedActivityForResult());
            return intent.get() != null;
        });
        return intent.get();
    }

    @Test
    public void weiboShareGoesToWeiboAndItsAnswerIsShown() throws Exception {
        ActivityController<FengxiangActivity> controller = open();
        FengxiangActivity share = controller.get();
        // Without the Weibo package on the phone, the button only shows a toast.
        share.findViewById(R.id.sina).performClick();
        waitForToast("没有安装新浪微博客户端");

        // After the install is faked, a new screen is opened and used for the rest of the test.
        install(share, "com.sina.weibo");
        controller = open();
        share = controller.get();
        share.findViewById(R.id.sina).performClick();
        Intent toWeibo = started(share);
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        assertEquals(TITLE, toWeibo.getStringExtra("title"));
        assertEquals("http://app.newsapp.example/app/pc.html?article_id=3", toWeibo.getStringExtra("actionUrl"));
        // Only a non-empty thumbnail is required; its bytes are not compared.
        assertTrue(toWeibo.getByteArrayExtra("thumbData").length > 0);
        // Weibo answers with a new intent to this screen
        // Weibo answers with a new intent to this screen
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        waitForToast("分享成功");
    }

    @Test
    public void weChatFriendShareGoesToWeChat() throws Exception {
        FengxiangActivity share = open().get();
        install(share, "com.tencent.mm");
        share.findViewById(R.id.wechat_friend).performClick();
        Intent toWeChat = started(share);
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        // The default of -1 tells a missing extra apart from scene 0. The friend button sends
        // scene 0 and the other WeChat button sends scene 1.
        assertEquals(0, toWeChat.getIntExtra("wx_scene", -1));
        assertEquals(TITLE, toWeChat.getStringExtra("wx_title"));
        share.findViewById(R.id.wechat).performClick();
        assertEquals(1, started(share).getIntExtra("wx_scene", -1));
    }

    @Test
    public void qqAndQZoneSharesReportTheirAnswers() {
        // Each button gets a fresh screen, so nothing left over from the first pass can satisfy
        // the second.
        for (int id : new int[]{R.id.qq_zone, R.id.qq}) {
            FengxiangActivity share = open().get();
            share.findViewById(id).performClick();
            ShadowActivity.IntentForResult toQq = startedForResult(share);
            assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
            // Delivers the answer through the activity-result path as RESULT_OK, with a JSON body
            // whose ret is 0.
            shadowOf(share).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
            waitForToast("分享成功");
            // Clears recorded toasts. Otherwise the second pass would find the first pass's toast
            // as the latest and pass at once.
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    @Test
    public void copyLinkAndTapOutside() {
        FengxiangActivity share = open().get();
        share.findViewById(R.id.fuzhi).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the article link built from id 3.
        assertEquals("http://app.newsapp.example/app/pc.html?article_id=3", clipboard.getText().toString());
        // Tapping rl1 must finish the screen.
        share.findViewById(R.id.rl1).performClick();
        assertTrue(share.isFinishing());
    }
}
