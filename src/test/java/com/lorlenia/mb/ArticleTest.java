/*
 * Robolectric tests of the article page SeeDetailWebView, using TestSupport helpers to log in and
 * to post to the server directly. They cover like and collect round trips and the comment badge, a
 * like the server refuses, the login prompt when logged out, the URL built from the stored font
 * size and theme, and the page's script bridge. Results arrive asynchronously, so the tests wait
 * with waitFor before asserting.
 */
package com.lorlenia.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenia.mb.view.login.LoginActivity;
import com.lorlenia.mb.view.main.detail.FengxiangActivity;
import com.lorlenia.mb.view.main.detail.SeeDetailWebView;
import com.lorlenia.mb.view.main.detail.pinglun.PingLunActivity;
import com.readystatesoftware.viewbadger.BadgeView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The article page. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends TestSupport {

    /**
     * setup() takes the page through create, start, resume and visible, so its views exist on
     * return; the article id travels as an intent extra.
     */
    private SeeDetailWebView open(String articleId) {
        Intent intent = new Intent().putExtra("article_id", articleId);
        return Robolectric.buildActivity(SeeDetailWebView.class, intent).setup().get();
    }

    /**
     * Reads the server's current counts and per-user codes for an article, without going through
     * the page.
     */
    private static JSONObject counts(String articleId, String userId) throws Exception {
        return post("article/getNum.do", "article_id", articleId, "user_id", userId);
    }

    @Test
    public void likeAndCollectGoToTheServerAndBack() throws Exception {
        // Built but not set up; it serves only as a context for logging in before the real page
        // opens.
        SeeDetailWebView page = Robolectric.buildActivity(SeeDetailWebView.class).get();
        String user = login(page, "读者");
        // Posting a comment first makes sure the count the badge must match is at least one.
        post("article/comment.do", "article_id", "4", "user_id", user, "comment_message", "好文");
        int comments = Integer.parseInt(counts("4", user).getString("commentSize"));
        page = open("4");
        TextView zan = page.findViewById(R.id.detail_zan1);
        TextView heart = page.findViewById(R.id.detail_heart1);
        TextView pinglun = page.findViewById(R.id.detail_pinglun1);
        // The page counts as loaded once the comment view's parent has become a FrameLayout; the
        // badge is that frame's second child.
        waitFor(() -> pinglun.getParent() instanceof android.widget.FrameLayout);
        BadgeView badge = (BadgeView) ((ViewGroup) pinglun.getParent()).getChildAt(1);
        assertEquals(String.valueOf(comments), badge.getText().toString());
        int likes = Integer.parseInt(zan.getText().toString());

        // A like raises the shown count by one and sets thingCode to "3"; a second tap undoes both
        // and leaves "2". Collecting follows the same pattern through collCode.
        zan.performClick();
        waitFor(() -> zan.getText().toString().equals(String.valueOf(likes + 1)));
        assertEquals("3", counts("4", user).getString("thingCode"));
        zan.performClick();
        waitFor(() -> zan.getText().toString().equals(String.valueOf(likes)));
        assertEquals("2", counts("4", user).getString("thingCode"));

        int collected = Integer.parseInt(heart.getText().toString());
        heart.performClick();
        waitFor(() -> heart.getText().toString().equals(String.valueOf(collected + 1)));
        assertEquals("3", counts("4", user).getString("collCode"));
        heart.performClick();
        waitFor(() -> heart.getText().toString().equals(String.valueOf(collected)));
        assertEquals("2", counts("4", user).getString("collCode"));
        // a like and a collect sent together: each reply is read as its own
        zan.performClick();
        heart.performClick();
        waitFor(() -> zan.getText().toString().equals(String.valueOf(likes + 1))
                && heart.getText().toString().equals(String.valueOf(collected + 1)));

        // The comment button opens PingLunActivity with the same article id, and ll_right opens
        // FengxiangActivity.
        pinglun.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PingLunActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("article_id"));
        page.findViewById(R.id.ll_right).performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(FengxiangActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLikeRefusedByTheServerShowsItsMessage() throws Exception {
        SeeDetailWebView page = Robolectric.buildActivity(SeeDetailWebView.class).get();
        String user = login(page, "读者");
        page = open("4");
        TextView zan = page.findViewById(R.id.detail_zan1);
        TextView pinglun = page.findViewById(R.id.detail_pinglun1);
        waitFor(() -> pinglun.getParent() instanceof android.widget.FrameLayout);
        String before = zan.getText().toString();
        // the same user liked it meanwhile elsewhere: the page still offers a like
        post("article/thing.do", "article_id", "4", "user_id", user);
        zan.performClick();
        waitForToast("已经赞过了");
        assertEquals(before, zan.getText().toString());
    }

    @Test
    public void loggedOutTapsAskToLogIn() {
        // No login happens in this test, so each tap on collect, like or comment must open the
        // dialog, which is then cancelled.
        SeeDetailWebView page = open("2");
        for (int id : new int[]{R.id.detail_heart1, R.id.detail_zan1, R.id.detail_pinglun1}) {
            page.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog.findViewById(R.id.ok));
            dialog.findViewById(R.id.cancel).performClick();
        }
        // Only ok leads on, and it starts LoginActivity.
        page.findViewById(R.id.detail_zan1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageUrlCarriesFontSizeAndTheme() {
        SeeDetailWebView probe = Robolectric.buildActivity(SeeDetailWebView.class).get();
        // The stored label size "2" and default_night false are expected to appear as
        // font_size=large and theme=dark in the loaded URL.
        probe.getSharedPreferences("label_size", 0).edit().putString("label_size", "2").commit();
        probe.getSharedPreferences("default_night", 0).edit().putBoolean("default_night", false).commit();
        WebView web = open("3").findViewById(R.id.webview);
        assertEquals("http://app.example/MBTT/buy_h5.html?article_id=3&font_size=large&theme=dark",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageScriptOpensTheTradePageWhichAnswersUnpaid() throws Exception {
        WebView web = open("3").findViewById(R.id.webview);
        // Fetches the object the page registered under the script name "demo", as page JavaScript
        // would reach it.
        Object demo = shadowOf(web).getJavascriptInterface("demo");
        Method showView = demo.getClass().getMethod("showView", String.class);
        // setAccessible lets reflection call the method even when the interface class is not
        // public.
        showView.setAccessible(true);
        showView.invoke(demo, "5201314");
        // The expected toast text ends with the argument passed in.
        waitForToast("失败 10010unpaid: 5201314");
    }
}
