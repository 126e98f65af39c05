/*
 * Robolectric tests for shared pieces: the offline notice as shown on MessagePushActivity, the
 * title bar and content area of BaseActivity, FragmentUtil's add, hide and show, and the login
 * state and settings stored by SharePreferenceUtils. Network state is faked through the shadow
 * ConnectivityManager.
 */
package com.lorlenia.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenia.mb.base.BaseActivity;
import com.lorlenia.mb.utils.FragmentUtil;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.view.main.personcenter.setting.msgpush.MessagePushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The offline screen, and the library parts. */
@RunWith(RobolectricTestRunner.class)
public class BaseTest extends TestSupport {

    @Test
    public void offlineScreenOpensSettingsAndRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that connectivity can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network before the screen is created, so it starts in the offline state.
        shadowOf(cm).setActiveNetworkInfo(null);
        MessagePushActivity screen = Robolectric.setupActivity(MessagePushActivity.class);
        TextView retry = screen.findViewById(R.id.tv_reset_net);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // While offline, the retry text shows and the regular content ll_base is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_base).getVisibility());

        screen.findViewById(R.id.tv_net).performClick();
        // The settings link starts the system settings screen for a result.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        retry.performClick();
        // Retrying while still offline keeps the notice up.
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        // With the network back, a retry hides the notice and the screen's own title appears.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("消息推送", ((TextView) screen.findViewById(R.id.tv_tile)).getText().toString());

        // losing the network later shows the notice
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // After both network types are reported down, this broadcast tells the screen about the
        // change.
        screen.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> screen.findViewById(R.id.tv_net).getVisibility() == View.VISIBLE);
    }

    @Test
    public void baseActivityHasATitleBarAndContent() {
        BaseActivity base = Robolectric.setupActivity(BaseActivity.class);
        // setContentLayout is expected to put the layout into base_content, which then holds
        // exactly one child.
        base.setContentLayout(R.layout.dialogtishi);
        base.setTitle("标题");
        // hideIv_left must leave the left icon GONE, not merely invisible.
        base.hideIv_left();
        assertEquals("标题", ((TextView) base.findViewById(R.id.tv_tile)).getText().toString());
        assertEquals(1, ((LinearLayout) base.findViewById(R.id.base_content)).getChildCount());
        assertEquals(View.GONE, base.getIv_left().getVisibility());
    }

    @Test
    public void fragmentUtilAddsHidesAndShows() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        // Both fragments go into the same container; executePendingTransactions runs the committed
        // transactions at once, since commit does not apply them immediately.
        FragmentUtil.addFragment(fm, android.R.id.content, first);
        FragmentUtil.addFragment(fm, android.R.id.content, second);
        fm.executePendingTransactions();
        assertTrue(first.isAdded() && second.isAdded());
        // The null slots show that hideAllFragment accepts null entries among its arguments.
        FragmentUtil.hideAllFragment(fm, first, second, null, null);
        fm.executePendingTransactions();
        assertTrue(first.isHidden() && second.isHidden());
        // showFragment shows only the given fragment and leaves the other hidden.
        FragmentUtil.showFragment(fm, second);
        fm.executePendingTransactions();
        assertTrue(first.isHidden());
        assertFalse(second.isHidden());
    }

    @Test
    public void storedLoginStateAndSettings() {
        MessagePushActivity a = Robolectric.buildActivity(MessagePushActivity.class).get();
        assertFalse(SharePreferenceUtils.isLogin(a));
        SharePreferenceUtils.saveUserInfo(a, "42", "", "h.png");
        assertFalse(SharePreferenceUtils.isLogin(a)); // no name: nobody logged in
        // Once a nickname is saved, the same stored id counts as logged in, and saveHeadImg
        // replaces the head image given to saveUserInfo.
        SharePreferenceUtils.saveNickname(a, "名字");
        SharePreferenceUtils.saveHeadImg(a, "new.png");
        assertTrue(SharePreferenceUtils.isLogin(a));
        assertEquals("42", SharePreferenceUtils.getUserInfo(a).getUtan_identification());
        assertEquals("new.png", SharePreferenceUtils.getUserInfo(a).getUser_headPortrait());
        // clearUserInfo removes the login state again.
        SharePreferenceUtils.clearUserInfo(a);
        assertFalse(SharePreferenceUtils.isLogin(a));

        // Defaults with nothing stored: an empty label size and getSkin true; after clearUpdate
        // the update flag reads empty again.
        assertEquals("", SharePreferenceUtils.getLabelSize(a));
        assertTrue(SharePreferenceUtils.getSkin(a));
        SharePreferenceUtils.keepUpdate(a, "1");
        assertEquals("1", SharePreferenceUtils.getUpdate(a));
        SharePreferenceUtils.clearUpdate(a);
        assertEquals("", SharePreferenceUtils.getUpdate(a));
    }
}
