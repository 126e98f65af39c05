/*
 * Exercises the screen that shows one comment and its replies, against the stub server. Tests
 * build their own data through post, log a user in through the shared helper, and open
 * ReplyActivity with a comment id and an article id. They then compare what the screen lists with
 * what the server returns for the same comment. Replies are read from ReplayAdapter, unwrapped
 * from the list's HeaderViewListAdapter, and each send is confirmed by the adapter count and,
 * where shown, by asking the server again. One test makes the first request fail and checks that a
 * later refresh still loads the comment.
 */
package com.lorlenia.mb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenia.mb.view.main.detail.pinglun.PingLunActivity;
import com.lorlenia.mb.view.main.detail.pinglun.Pinglun;
import com.lorlenia.mb.view.main.detail.pinglun.ReplayAdapter;
import com.lorlenia.mb.view.main.detail.pinglun.Reply;
import com.lorlenia.mb.view.main.detail.pinglun.ReplyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** One comment's thread. */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest extends TestSupport {

    /**
     * Builds and resumes the screen. The comment and its replies arrive later, so callers wait
     * before asserting.
     */
    private static ReplyActivity open(String commentId, String articleId) {
        Intent intent = new Intent().putExtra("comment_id", commentId).putExtra("article_id", articleId);
        return Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
    }

    /**
     * The reply list has header views, so the adapter must be unwrapped. It is looked up on each
     * call instead of being kept.
     */
    private static ReplayAdapter adapter(ReplyActivity screen) {
        ListView list = screen.findViewById(R.id.lv_reply);
        return (ReplayAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Counts the replies stored on the server. A page size of 100 is far above the counts these
     * tests reach, so one page holds them all.
     */
    private static int replies(String commentId) throws Exception {
        return post("article/selectReplyById.do", "comment_id", commentId, "page", "1", "size", "100")
                .getJSONArray("replyList").length();
    }

    @Test
    public void showsTheCommentAndRepliesToItAndToAReply() throws Exception {
        // A fresh author with a new identification, so the thread built next starts with no
        // replies from other tests.
        String author = post("user/add.do", "uan_type", "4", "utan_identification", "t-" + System.nanoTime(),
                "user_name", "作者").getJSONObject("user").getString("user_id");
        String commentId = post("article/comment.do", "article_id", "8", "user_id", author,
                "comment_message", "有没有人一起讨论").getString("comment_id");
        // User 2 replies to the author's comment first, leaving one reply for the screen to show.
        post("article/commentReply.do", "comment_id", commentId, "user_id", "2", "from_id", author,
                "cp_type", "1", "cp_message", "我来了");
        // The unstarted activity serves only as a context for saving the logged-in user.
        login(Robolectric.buildActivity(ReplyActivity.class).get(), "回复者");
        ReplyActivity screen = open(commentId, "8");
        TextView content = screen.findViewById(R.id.pinglun_content);
        waitFor(() -> adapter(screen).getCount() == 1);
        assertEquals("有没有人一起讨论", content.getText().toString());
        assertEquals("作者", ((TextView) screen.findViewById(R.id.pinglun_name)).getText().toString());
        assertEquals("第1楼  刚刚", ((TextView) screen.findViewById(R.id.pinglun_time)).getText().toString());

        // reply to the comment: tap the comment, write, send
        screen.findViewById(R.id.rl_headview).performClick();
        EditText input = screen.findViewById(R.id.artilce_pinglun);
        input.setText("欢迎");
        screen.findViewById(R.id.artilce_submit).performClick();
        waitFor(() -> adapter(screen).getCount() == 2);
        assertEquals("欢迎", ((Reply) adapter(screen).getItem(1)).getMessage());
        // The server also has two: the seeded reply and the one just sent.
        assertEquals(2, replies(commentId));

        // reply to a reply: tap it, write, send
        View first = adapter(screen).getView(0, null, screen.findViewById(R.id.lv_reply));
        first.findViewById(R.id.ll_reply).performClick();
        // The hint now names user 2, the sender of that reply, as the target.
        assertEquals("回复 豆豆爸爸:", input.getHint().toString());
        input.setText("你好呀");
        screen.findViewById(R.id.artilce_submit).performClick();
        waitForToast("回复成功");
        // Read right after the toast, so the row must be added no later than the toast appears.
        assertEquals(3, adapter(screen).getCount());
        Reply last = (Reply) adapter(screen).getItem(2);
        assertEquals("豆豆爸爸", last.getFrom_name());
        JSONObject thread = post("article/selectReplyById.do", "comment_id", commentId, "page", "1", "size", "100");
        JSONObject sent = thread.getJSONArray("replyList").getJSONObject(2);
        // The third stored reply has type 2, and its from_id is user 2, the one replied to, just
        // as the seeded reply's from_id was the author it answered.
        assertEquals("2", sent.getString("type"));
        assertEquals("2", sent.getString("from_id"));

        // a thread opened from a reply row of the comment list replies to its comment
        PingLunActivity comments = CommentTest.open("8");
        int pos = CommentTest.positionOf(comments, commentId);
        // Builds this comment's row in the comment list and takes the nested list of its replies.
        ListView nested = CommentTest.adapter(comments).getView(pos, null, comments.findViewById(R.id.pinglun_lv)).findViewById(R.id.lv);
        nested.getAdapter().getView(0, null, nested).findViewById(R.id.ll_reply).performClick();
        // The intent that the row started is used to build a new ReplyActivity.
        ReplyActivity fromRow = Robolectric.buildActivity(ReplyActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
        waitFor(() -> adapter(fromRow).getCount() == 3);
        ((EditText) fromRow.findViewById(R.id.artilce_pinglun)).setText("我也来");
        fromRow.findViewById(R.id.artilce_submit).performClick();
        waitFor(() -> adapter(fromRow).getCount() == 4);
        // The new reply lands as the fourth, and the server count agrees.
        assertEquals("我也来", ((Reply) adapter(fromRow).getItem(3)).getMessage());
        assertEquals(4, replies(commentId));
    }

    @Test
    public void likeAndReportTheComment() throws Exception {
        // Comment 2 of article 1 is not created here, so the starting like count is read instead
        // of assumed.
        String user = login(Robolectric.buildActivity(ReplyActivity.class).get(), "点赞的人");
        ReplyActivity screen = open("2", "1");
        TextView zan = screen.findViewById(R.id.pinglun_content_zan);
        TextView content = screen.findViewById(R.id.pinglun_content);
        waitFor(() -> content.getText().length() > 0);
        int likes = Integer.parseInt(zan.getText().toString());
        zan.performClick();
        // Waits for exactly one more like than before the tap.
        waitFor(() -> zan.getText().toString().equals(String.valueOf(likes + 1)));
        // When asked with this user's id, the server must report thingState 1 for the like.
        JSONObject head = post("article/selectReplyById.do", "comment_id", "2", "user_id", user).getJSONObject("user");
        assertEquals("1", head.getString("thingState"));
        // A second tap takes the like back, returning the count to its starting value.
        zan.performClick();
        waitFor(() -> zan.getText().toString().equals(String.valueOf(likes)));

        // This tap opens a dialog that quotes the comment's author and text.
        screen.findViewById(R.id.pinglun_content_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("豆豆爸爸:我家也是这样", ((TextView) dialog.findViewById(R.id.jubao_message)).getText().toString());
        dialog.findViewById(R.id.reply_jubaoinfo).performClick();
        waitForToast("举报成功");
    }

    @Test
    public void tapsBeforeTheCommentHasLoadedWaitForIt() throws Exception {
        login(Robolectric.buildActivity(ReplyActivity.class).get(), "心急的人");
        // Only the screen's first request fails, because the swap undoes itself after one call.
        failNextRequest();
        ReplyActivity screen = open("2", "1");
        waitForToast("网络请求失败");
        // These taps come while nothing is loaded. The test passes only if none of them throws and
        // the refresh below still works.
        screen.findViewById(R.id.pinglun_content_zan).performClick();
        screen.findViewById(R.id.pinglun_content_reply).performClick();
        ((EditText) screen.findViewById(R.id.artilce_pinglun)).setText("沙发");
        screen.findViewById(R.id.artilce_submit).performClick();
        // The refresh goes through the restored HttpManager and must load the comment.
        screen.onRefresh();
        TextView content = screen.findViewById(R.id.pinglun_content);
        waitFor(() -> content.getText().toString().equals("我家也是这样"));
    }

    @Test
    public void replyTextIsColouredWithTheChosenColours() {
        // The screen is needed only as a context and for its resource colours.
        ReplyActivity screen = open("1", "1");
        Reply reply = new Reply();
        reply.setUser_name("小李");
        reply.setFrom_name("小王");
        reply.setMessage("好的");
        reply.setNewtime("刚刚");
        reply.setType("2");
        ArrayList<Reply> list = new ArrayList<>();
        list.add(reply);
        // A single reply of type 2, naming both a sender and a target.
        ReplayAdapter adapter = new ReplayAdapter(screen, list, "1", 2, new Pinglun());
        TextView text = adapter.getView(0, null, new ListView(screen)).findViewById(R.id.reply_name);
        android.text.Spanned shown = (android.text.Spanned) text.getText();
        // Sender, target, message and time are joined into one Spanned text.
        assertEquals("小李回复小王:好的 刚刚", shown.toString());
        // Only the second and fifth colour spans are checked, so at least five must be set;
        // otherwise the array index fails.
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(screen.getResources().getColor(R.color.back1), spans[1].getForegroundColor());
        assertEquals(screen.getResources().getColor(R.color.gray), spans[4].getForegroundColor());
    }
}
