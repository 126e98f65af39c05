/*
 * Drives PingLunActivity, the comment list of one article, under Robolectric against the server
 * that post reaches. Each test first logs in through an activity that is built but not set up, so
 * the screen reads that user when it is created. Comments whose ids a test needs are created
 * directly through article/comment.do. The screen is then opened with an article_id extra, and
 * because loading is asynchronous its adapter is polled with waitFor. The helpers open, adapter
 * and positionOf start the screen, unwrap its list adapter and find a comment's row. Several tests
 * check the screen's state again through article/commentList.do.
 */
package com.lorlenia.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenia.mb.view.main.detail.pinglun.Adapter_Pinglun;
import com.lorlenia.mb.view.main.detail.pinglun.PingLunActivity;
import com.lorlenia.mb.view.main.detail.pinglun.Pinglun;
import com.lorlenia.mb.view.main.detail.pinglun.ReplyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The comments of an article. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends TestSupport {

    /**
     * setup runs the activity through create, start and resume, and the first page of comments is
     * requested from there, so callers must wait before reading the adapter.
     */
    static PingLunActivity open(String articleId) {
        return Robolectric.buildActivity(PingLunActivity.class, new Intent().putExtra("article_id", articleId)).setup().get();
    }

    static Adapter_Pinglun adapter(PingLunActivity screen) {
        ListView list = screen.findViewById(R.id.pinglun_lv);
        // The cast holds only because the list carries header or footer views; ListView then wraps
        // the app's adapter in a HeaderViewListAdapter. Unwrapping it gives positions that count
        // comments only, not headers.
        return (Adapter_Pinglun) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Registers a second server account through user/add.do with uan_type 4. System.nanoTime makes
     * the identification new on every call, so each call yields a new user_id. Comments it posts
     * belong to someone other than the logged-in user.
     */
    private static String newArticleUser(String name) throws Exception {
        return post("user/add.do", "uan_type", "4", "utan_identification", "c-" + System.nanoTime(),
                "user_name", name).getJSONObject("user").getString("user_id");
    }

    static int positionOf(PingLunActivity screen, String commentId) {
        // Waits for the first load, then walks positions from 0 until the ids match. The loop has
        // no bound, so the comment must be among the items already loaded.
        waitFor(() -> adapter(screen).getCount() > 0);
        int pos = 0;
        while (!commentId.equals(((Pinglun) adapter(screen).getItem(pos)).getComment_id())) {
            pos++;
        }
        return pos;
    }

    @Test
    public void postACommentAndItShowsOnItsFloor() throws Exception {
        // The activity serves only as a Context for login, and the returned id is passed as
        // user_id to the server below.
        String user = login(Robolectric.buildActivity(PingLunActivity.class).get(), "评论者");
        PingLunActivity screen = open("9");
        TextView title = screen.findViewById(R.id.tv_tile);
        // The title gets its count suffix once the list has loaded, so before is read after the
        // first page is in the adapter.
        waitFor(() -> title.getText().toString().endsWith("条评论"));
        int before = adapter(screen).getCount();
        EditText input = screen.findViewById(R.id.artilce_pinglun);
        input.setText("写得真好");
        screen.findViewById(R.id.artilce_submit).performClick();
        // The new comment is appended at the end. With before = 3 it is item 3 and its floor,
        // getCommentSort, reads "4".
        waitFor(() -> adapter(screen).getCount() == before + 1);
        Pinglun mine = (Pinglun) adapter(screen).getItem(before);
        assertEquals("写得真好", mine.getComment_Message());
        assertEquals(String.valueOf(before + 1), mine.getCommentSort());
        // A successful send empties the input.
        assertEquals("", input.getText().toString());
        // One page of 50 must hold exactly one more comment than the screen showed before, with
        // the same id at the same index, so the screen's order matches the server's.
        JSONObject first = post("article/commentList.do", "article_id", "9", "page", "1", "size", "50", "user_id", user);
        assertEquals(before + 1, first.getJSONArray("list").length());
        assertEquals(mine.getComment_id(), first.getJSONArray("list").getJSONObject(before).getString("comment_id"));
    }

    @Test
    public void aCommentSentAfterTheListFailedToLoadIsShown() throws Exception {
        login(Robolectric.buildActivity(PingLunActivity.class).get(), "评论者");
        // Only the list load fails; the toast confirms it. The send afterwards still has to reach
        // an adapter that never received a page, and the comment lands at position 0.
        failNextRequest();
        PingLunActivity screen = open("9");
        waitForToast("网络请求失败");
        ((EditText) screen.findViewById(R.id.artilce_pinglun)).setText("网又好了");
        screen.findViewById(R.id.artilce_submit).performClick();
        waitFor(() -> adapter(screen).getCount() == 1);
        assertEquals("网又好了", ((Pinglun) adapter(screen).getItem(0)).getComment_Message());
    }

    @Test
    public void anEmptyCommentIsRefusedWithTheServersMessage() throws Exception {
        login(Robolectric.buildActivity(PingLunActivity.class).get(), "评论者");
        PingLunActivity screen = open("9");
        // This waits for any title text rather than the suffix, which is enough to know the first
        // load has answered.
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_tile)).getText().length() > 0);
        int before = adapter(screen).getCount();
        EditText input = screen.findViewById(R.id.artilce_pinglun);
        // The whitespace is sent as it is. The refusal must come back as the server's toast, the
        // input is emptied anyway, and the count stays the same.
        input.setText("   ");
        screen.findViewById(R.id.artilce_submit).performClick();
        waitForToast("评论内容不能为空");
        assertEquals("", input.getText().toString());
        assertEquals(before, adapter(screen).getCount());
    }

    @Test
    public void pagesAppendAndAnEmptyPageSaysNoMore() throws Exception {
        String other = newArticleUser("楼友");
        // Twelve comments from another user give article 10 a full first page of 10 and a second
        // page.
        for (int i = 1; i <= 12; i++) {
            post("article/comment.do", "article_id", "10", "user_id", other, "comment_message", "第" + i + "条");
        }
        login(Robolectric.buildActivity(PingLunActivity.class).get(), "读者");
        PingLunActivity screen = open("10");
        waitFor(() -> adapter(screen).getCount() == 10);
        // onBottomMore is called directly, as a scroll to the bottom would. Item 10 being the
        // eleventh comment shows that the second page is appended after the first, in posting
        // order.
        screen.onBottomMore();
        waitFor(() -> adapter(screen).getCount() > 10);
        assertEquals("第11条", ((Pinglun) adapter(screen).getItem(10)).getComment_Message());
        int all = adapter(screen).getCount();
        TextView footer = screen.findViewById(R.id.load_more);
        // The next page comes back empty. The footer then shows the no-more text and the items
        // already shown are kept.
        screen.onBottomMore();
        waitFor(() -> footer.getText().toString().equals("暂无更多数据"));
        assertTrue(adapter(screen).getCount() >= all);
    }

    @Test
    public void likeUnlikeReportAndOpenTheThread() throws Exception {
        // The comment belongs to a fresh owner so its like count starts at 0, and the liker is a
        // different logged-in user.
        String owner = newArticleUser("楼主");
        String commentId = post("article/comment.do", "article_id", "11", "user_id", owner,
                "comment_message", "大家怎么看").getString("comment_id");
        String user = login(Robolectric.buildActivity(PingLunActivity.class).get(), "点赞的人");
        PingLunActivity screen = open("11");
        int pos = positionOf(screen, commentId);
        ListView list = screen.findViewById(R.id.pinglun_lv);
        // A null convertView makes the adapter inflate a new row bound to pos. Clicks on its views
        // reach the adapter's listeners without the list laying anything out.
        View row = adapter(screen).getView(pos, null, list);
        TextView zan = row.findViewById(R.id.pinglun_content_zan);
        assertEquals("0", zan.getText().toString());
        zan.performClick();
        // A like raises the shown count to 1 and sets thingState to "1" on the same Pinglun
        // object. A second click undoes both.
        waitFor(() -> zan.getText().toString().equals("1"));
        Pinglun comment = (Pinglun) adapter(screen).getItem(pos);
        assertEquals("1", comment.getThingState());
        zan.performClick();
        waitFor(() -> zan.getText().toString().equals("0"));
        assertEquals("0", comment.getThingState());

        // The reply button opens a dialog whose report section, ll3, is visible and names the
        // comment's owner.
        row.findViewById(R.id.pinglun_content_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll3).getVisibility());
        assertEquals("举报 楼主 的评论:", ((TextView) dialog.findViewById(R.id.jubao_username)).getText().toString());
        // A report type is chosen before submitting, and the server's answer appears as the toast.
        dialog.findViewById(R.id.type3).performClick();
        dialog.findViewById(R.id.reply_jubaoinfo).performClick();
        waitForToast("举报成功");

        // Tapping the comment body starts ReplyActivity with the comment's id and its article's
        // id.
        row.findViewById(R.id.rl_comment).performClick();
        Intent thread = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(commentId, thread.getStringExtra("comment_id"));
        assertEquals("11", thread.getStringExtra("article_id"));
        // After the unlike, the server reports thingState "0" for this user at the same position,
        // so the screen and the server agree.
        JSONObject liked = post("article/commentList.do", "article_id", "11", "page", "1", "size", "50", "user_id", user);
        assertEquals("0", liked.getJSONArray("list").getJSONObject(pos).getString("thingState"));
    }

    @Test
    public void twoLikesSentTogetherEachCountOnTheirOwnComment() throws Exception {
        String owner = newArticleUser("楼主");
        String first = post("article/comment.do", "article_id", "11", "user_id", owner,
                "comment_message", "第一条").getString("comment_id");
        String second = post("article/comment.do", "article_id", "11", "user_id", owner,
                "comment_message", "第二条").getString("comment_id");
        login(Robolectric.buildActivity(PingLunActivity.class).get(), "点赞的人");
        PingLunActivity screen = open("11");
        ListView list = screen.findViewById(R.id.pinglun_lv);
        // Each row is built separately, and both clicks are fired before any waiting. With two
        // like requests in flight, each answer has to update its own comment's row.
        TextView zanFirst = adapter(screen).getView(positionOf(screen, first), null, list).findViewById(R.id.pinglun_content_zan);
        TextView zanSecond = adapter(screen).getView(positionOf(screen, second), null, list).findViewById(R.id.pinglun_content_zan);
        zanFirst.performClick();
        zanSecond.performClick();
        waitFor(() -> zanFirst.getText().toString().equals("1") && zanSecond.getText().toString().equals("1"));
    }

    @Test
    public void aSecondLikeIsRefused() throws Exception {
        String owner = newArticleUser("楼主");
        String commentId = post("article/comment.do", "article_id", "11", "user_id", owner,
                "comment_message", "再来一条").getString("comment_id");
        String user = login(Robolectric.buildActivity(PingLunActivity.class).get(), "点赞的人");
        PingLunActivity screen = open("11");
        int pos = positionOf(screen, commentId);
        View row = adapter(screen).getView(pos, null, screen.findViewById(R.id.pinglun_lv));
        // The like is made on the server behind the screen's back, so the row still shows 0. The
        // click is then refused with the toast and the count is left unchanged.
        post("article/thingComment.do", "comment_id", commentId, "user_id", user);
        row.findViewById(R.id.pinglun_content_zan).performClick();
        waitForToast("已经赞过了");
        assertEquals("0", ((TextView) row.findViewById(R.id.pinglun_content_zan)).getText().toString());
    }
}
