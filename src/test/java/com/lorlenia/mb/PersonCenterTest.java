/*
 * Tests PersonCenterActivity and the screens it opens: messages, collections, likes, nickname,
 * settings and head picture. Each test logs in through an activity that is built but not set up.
 * The server's data is then prepared directly with post, and the screen under test is built with
 * setupActivity. Lists are reached through rows, which unwraps the ListView's header adapter, and
 * they are polled with waitFor because they load asynchronously. The native graphics mode makes
 * Bitmap drawing and PNG encoding produce real bytes for the head-picture upload.
 */
package com.lorlenia.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.view.main.detail.SeeDetailWebView;
import com.lorlenia.mb.view.main.personcenter.PersonCenterActivity;
import com.lorlenia.mb.view.main.personcenter.message.MessageActivity;
import com.lorlenia.mb.view.main.personcenter.setting.SettingActiviting;
import com.lorlenia.mb.view.main.personcenter.setting.modifyheadimg.ModifyHeadActivity;
import com.lorlenia.mb.view.main.personcenter.setting.modifynickname.ModifyNicknameActivity;
import com.lorlenia.mb.view.main.personcenter.shoucang.ShouCangActivity;
import com.lorlenia.mb.view.main.personcenter.zan.ZanActivity;
import com.lorlenia.mb.widget.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The person center and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCenterTest extends TestSupport {

    /**
     * The cast needs the list to carry header or footer views. The unwrapped adapter's count and
     * positions then cover data rows only.
     */
    private static ListAdapter rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so checks must follow their
     * clicks in the same order.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void personCenterShowsTheUserAndOpensItsScreens() throws Exception {
        // Only a Context for login. The center is built again with setup so that it reads the
        // stored user when it is created.
        PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).get();
        login(center, "小美");
        center = Robolectric.setupActivity(PersonCenterActivity.class);
        assertEquals("小美", ((TextView) center.findViewById(R.id.tv_nickname)).getText().toString());
        center.findViewById(R.id.rl_message).performClick();
        assertEquals(MessageActivity.class.getName(), opened(center));
        center.findViewById(R.id.rl_shoucang).performClick();
        assertEquals(ShouCangActivity.class.getName(), opened(center));
        center.findViewById(R.id.rl_zan).performClick();
        assertEquals(ZanActivity.class.getName(), opened(center));
        center.findViewById(R.id.ll_right).performClick();
        assertEquals(SettingActiviting.class.getName(), opened(center));
        center.findViewById(R.id.rl_nickname).performClick();
        Intent nickname = shadowOf(center).getNextStartedActivity();
        // The nickname screen receives the current name as its "nickname" extra.
        assertEquals("小美", nickname.getStringExtra("nickname"));
        // back from the settings after a logout: the center shows nobody
        SharePreferenceUtils.clearUserInfo(center);
        // Result code 101 is what SettingActiviting returns from its back button, as SettingTest
        // checks. The center then reads the user again, finds none, and shows 未登录.
        shadowOf(center).receiveResult(new Intent(center, SettingActiviting.class), 101, new Intent());
        assertEquals("未登录", ((TextView) center.findViewById(R.id.tv_nickname)).getText().toString());
        center.findViewById(R.id.ll_left).performClick();
        // The center's back button sets result code 100.
        assertEquals(100, shadowOf(center).getResultCode());
    }

    @Test
    public void messagesAreWhatOthersDidToMyComments() throws Exception {
        MessageActivity probe = Robolectric.buildActivity(MessageActivity.class).get();
        String me = login(probe, "发帖人");
        // The comment belongs to the logged-in user. User 1 likes it and user 2 replies to it,
        // which gives two messages to this user.
        String commentId = post("article/comment.do", "article_id", "6", "user_id", me,
                "comment_message", "求推荐奶粉").getString("comment_id");
        post("article/thingComment.do", "comment_id", commentId, "user_id", "1");
        post("article/commentReply.do", "comment_id", commentId, "user_id", "2", "from_id", me,
                "cp_type", "1", "cp_message", "试试这个");
        MessageActivity screen = Robolectric.setupActivity(MessageActivity.class);
        // Both events become rows. Row 0 is the reply, so the newest comes first, and its time
        // shows 刚刚 because it was just made.
        waitFor(() -> rows(screen, R.id.lv_message).getCount() == 2);
        // A null convertView makes the adapter inflate a fresh row for position 0.
        View newest = rows(screen, R.id.lv_message).getView(0, null, screen.findViewById(R.id.lv_message));
        assertEquals("豆豆爸爸", ((TextView) newest.findViewById(R.id.message_name)).getText().toString());
        assertEquals("豆豆爸爸 回复了你: 试试这个", ((TextView) newest.findViewById(R.id.message_content)).getText().toString());
        assertEquals("刚刚", ((TextView) newest.findViewById(R.id.message_time)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        String me = login(Robolectric.buildActivity(MessageActivity.class).get(), "热帖人");
        String commentId = post("article/comment.do", "article_id", "6", "user_id", me,
                "comment_message", "热帖").getString("comment_id");
        // Eleven replies fill a first page of 10 and leave 1 for the second page.
        for (int i = 1; i <= 11; i++) {
            post("article/commentReply.do", "comment_id", commentId, "user_id", "2", "from_id", me,
                    "cp_type", "1", "cp_message", "回复" + i);
        }
        MessageActivity screen = Robolectric.setupActivity(MessageActivity.class);
        waitFor(() -> rows(screen, R.id.lv_message).getCount() == 10);
        // Only the load-more request fails; the toast confirms it.
        failNextRequest();
        screen.onBottomMore();
        waitForToast("网络请求失败");
        // The retry must ask for the same page again. The count then has to be exactly 11: a
        // skipped page would leave 10 and a repeated one would give more.
        screen.onBottomMore();
        TextView footer = screen.findViewById(R.id.load_more);
        // Waits for either outcome, growth or the no-more footer, and the assertion below then
        // tells which one happened.
        waitFor(() -> rows(screen, R.id.lv_message).getCount() > 10 || footer.getText().toString().equals("暂无更多数据"));
        assertEquals(11, rows(screen, R.id.lv_message).getCount());
    }

    @Test
    public void noMessagesHidesTheList() throws Exception {
        // A new user has no messages. The empty first load shows the no-more toast and hides the
        // whole list.
        login(Robolectric.buildActivity(MessageActivity.class).get(), "新人");
        MessageActivity screen = Robolectric.setupActivity(MessageActivity.class);
        waitForToast("暂无更多数据");
        assertEquals(View.GONE, screen.findViewById(R.id.lv_message).getVisibility());
    }

    @Test
    public void collectionsListTheCollectedArticlesAndOpenThem() throws Exception {
        ShouCangActivity probe = Robolectric.buildActivity(ShouCangActivity.class).get();
        String me = login(probe, "收藏家");
        // Article 5 is collected before article 2, yet it comes out at row 0.
        post("article/coll.do", "article_id", "5", "user_id", me);
        post("article/coll.do", "article_id", "2", "user_id", me);
        ShouCangActivity screen = Robolectric.setupActivity(ShouCangActivity.class);
        waitFor(() -> rows(screen, R.id.zan_lv).getCount() == 2);
        View first = rows(screen, R.id.zan_lv).getView(0, null, screen.findViewById(R.id.zan_lv));
        // newest article first
        assertEquals("把孩子扔给老人带的人，现在看还不晚！", ((TextView) first.findViewById(R.id.zan_content)).getText().toString());
        // Tapping a row opens SeeDetailWebView with that article's id.
        first.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeeDetailWebView.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("article_id"));
    }

    @Test
    public void likesListTheLikedArticles() throws Exception {
        ZanActivity probe = Robolectric.buildActivity(ZanActivity.class).get();
        String me = login(probe, "点赞家");
        // The like is made directly on the server, so the list shows exactly one article.
        post("article/thing.do", "article_id", "7", "user_id", me);
        ZanActivity screen = Robolectric.setupActivity(ZanActivity.class);
        waitFor(() -> rows(screen, R.id.zan_lv).getCount() == 1);
        View first = rows(screen, R.id.zan_lv).getView(0, null, screen.findViewById(R.id.zan_lv));
        assertEquals("宝宝半夜总醒，可能是这几个原因", ((TextView) first.findViewById(R.id.zan_content)).getText().toString());
        // a later page that is empty says there is no more
        screen.onBottomMore();
        waitFor(() -> "暂无更多数据".equals(((TextView) screen.findViewById(R.id.load_more)).getText().toString()));
        // The empty second page leaves the one row in place.
        assertEquals(1, rows(screen, R.id.zan_lv).getCount());
    }

    @Test
    public void nicknameIsCheckedThenSaved() throws Exception {
        ModifyNicknameActivity probe = Robolectric.buildActivity(ModifyNicknameActivity.class).get();
        String me = login(probe, "旧名字");
        // The current name comes in through the same extra the center sends, and it fills the
        // input.
        ModifyNicknameActivity screen = Robolectric.buildActivity(ModifyNicknameActivity.class,
                new Intent().putExtra("nickname", "旧名字")).setup().get();
        TextView input = screen.findViewById(R.id.et_nickname);
        assertEquals("旧名字", input.getText().toString());
        // Blank input is refused with a toast and the screen stays open.
        input.setText("  ");
        screen.findViewById(R.id.tv_right).performClick();
        waitForToast("请输入昵称");
        input.setText("新名字");
        screen.findViewById(R.id.tv_right).performClick();
        // A valid name finishes the screen with the name in the result intent and in the stored
        // user.
        waitFor(screen::isFinishing);
        assertEquals("新名字", shadowOf(screen).getResultIntent().getStringExtra("nickname"));
        assertEquals("新名字", SharePreferenceUtils.getUserInfo(screen).getUser_name());
        // the server has the new name: it signs the comments the user writes
        String commentId = post("article/comment.do", "article_id", "6", "user_id", me, "comment_message", "改名了")
                .getString("comment_id");
        // The comment's author, read back from the server, carries the new name, so the change was
        // saved on the server as well as locally.
        assertEquals("新名字", post("article/selectReplyById.do", "comment_id", commentId).getJSONObject("user")
                .getString("user_name"));
    }

    @Test
    public void aPickedPictureIsUploadedAndShown() throws Exception {
        PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).get();
        login(center, "换头像");
        center = Robolectric.setupActivity(PersonCenterActivity.class);
        center.findViewById(R.id.rl_headimg).performClick();
        // The head screen is started for a result. Robolectric does not run it, so the test builds
        // it from that same intent.
        ShadowActivity.IntentForResult toHead = shadowOf(center).getNextStartedActivityForResult();
        ModifyHeadActivity head = Robolectric.buildActivity(ModifyHeadActivity.class, toHead.intent).setup().get();
        head.findViewById(R.id.shouji_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        // The phone-photo button opens the system picker.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 300 by 300 solid-colour PNG is registered under a content Uri in the shadow
        // ContentResolver. When the activity opens the picked Uri, it reads these bytes.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 140, 230));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(head.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The picture is uploaded and the screen finishes with RESULT_OK. The stored head path
        // ends in .png, and fetching it from the image host proves the upload arrived.
        waitFor(head::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(head).getResultCode());
        String path = SharePreferenceUtils.getUserInfo(head).getUser_headPortrait();
        assertTrue(path.endsWith(".png"));
        try (InputStream in = new URL("http://img.newsapp.example/files/" + path).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // The center takes the drawable kept in the static ModifyHeadActivity.bd, the same
        // instance and not a copy.
        shadowOf(center).receiveResult(toHead.intent, Activity.RESULT_OK, null);
        CircleImageView shown = center.findViewById(R.id.personcenter_headimg);
        assertSame(ModifyHeadActivity.bd, shown.getDrawable());
        assertNotNull(ModifyHeadActivity.bd);
    }

    @Test
    public void cancellingTheHeadChangesNothing() {
        // Cancelling finishes the screen at once and leaves the static type at 0.
        ModifyHeadActivity head = Robolectric.setupActivity(ModifyHeadActivity.class);
        head.findViewById(R.id.tv_cancel).performClick();
        assertTrue(head.isFinishing());
        assertEquals(0, ModifyHeadActivity.type);
    }
}
