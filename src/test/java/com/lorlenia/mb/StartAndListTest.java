/*
 * Covers the splash screen's two ways onward, its behaviour when left early, the app start-up log,
 * and the main article list fed by the stub server. The list tests unwrap SeeAdapter1 from the
 * HeaderViewListAdapter the ListView builds around its header and footer. They then check rows by
 * position: each date group yields one date row followed by its articles. Touches are injected as
 * raw MotionEvents, so the list's own tap and pull handling run. Paging is driven through the
 * activity's onBottomMore and onRefresh directly, with waitFor idling the main looper until the
 * server's reply is applied.
 */
package com.lorlenia.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenia.mb.utils.TestData;
import com.lorlenia.mb.view.main.MainActivity;
import com.lorlenia.mb.view.main.detail.SeeDetailWebView;
import com.lorlenia.mb.view.main.personcenter.PersonCenterActivity;
import com.lorlenia.mb.view.main.see.Article;
import com.lorlenia.mb.view.main.see.Category;
import com.lorlenia.mb.view.main.see.SeeAdapter1;
import com.lorlenia.mb.welcome.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Splash, article list, app start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartAndListTest extends TestSupport {

    @Test
    public void splashSkipLinkOpensTheList() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.jump).performClick();
        // The skip link starts MainActivity and finishes the splash within the click, so no
        // waiting is needed.
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void splashMovesOnByItselfAfterThreeSeconds() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // No click here; the fifteen-second limit of waitFor leaves room for the splash's own
        // delay.
        waitFor(start::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftEarlyOpensNothingUntilItIsBack() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        // Pausing and stopping right after setup puts the splash in the background before its
        // delay is over.
        controller.pause().stop();
        // 3.5 s in nanoseconds, past the three-second delay named by the previous test. waitFor
        // keeps idling the main looper meanwhile, so a timer left running would have had its
        // chance to fire.
        long later = System.nanoTime() + 3_500_000_000L;
        waitFor(() -> System.nanoTime() > later);
        assertNull(shadowOf(start).getNextStartedActivity());
        // Once back in the foreground, the splash must still move on to MainActivity.
        controller.restart().start().resume();
        waitFor(start::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appStartUpInitialisesTheSdk() {
        // No activity is built; the log line has to come from what runs when Robolectric creates
        // the application for the test.
        waitFor(() -> ShadowLog.getLogsForTag("mb").stream().anyMatch(l -> l.msg.equals("TaeSDK 初始化成功")));
    }

    @Test
    public void listShowsServerArticlesByDateAndOpensThem() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.see);
        // The ListView wraps the adapter because it has header and footer views; the wrapped
        // SeeAdapter1 holds the real rows.
        SeeAdapter1 adapter = (SeeAdapter1) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> adapter.getCount() > 0);
        // the first page: ten of the twelve seeded articles, newest first, under five dates
        assertEquals(15, adapter.getCount());
        assertEquals("2026-12-11", adapter.getItem(0));
        assertEquals("宝宝第一次打疫苗要注意什么", ((Article) adapter.getItem(1)).getArticle_name());
        assertEquals("2026-12-10", adapter.getItem(4));

        // a tap on a laid-out article row (after the header and the hidden first date row) opens it
        waitFor(() -> list.getChildCount() > 2);
        View row = list.getChildAt(2);
        assertEquals("宝宝第一次打疫苗要注意什么", ((TextView) row.findViewById(R.id.mainlist_description)).getText().toString());
        // Taps the vertical middle of the row; touch always uses x = 10.
        int y = row.getTop() + row.getHeight() / 2;
        touch(list, MotionEvent.ACTION_DOWN, y);
        touch(list, MotionEvent.ACTION_UP, y);
        // peek leaves the intent in place so getNextStartedActivity can take it on the next line.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SeeDetailWebView.class.getName(), open.getComponent().getClassName());
        // The first article row is the newest one, id 12, and its picture address travels with it
        // in the intent.
        assertEquals("12", open.getStringExtra("article_id"));
        assertEquals("http://app.newsapp.example/MBTT/pic_12.png", open.getStringExtra("article_img"));

        // a pull down that starts on the same row refreshes and opens nothing
        TextView header = main.findViewById(R.id.head_tipsTextView);
        touch(list, MotionEvent.ACTION_DOWN, y);
        // A 400 px drag down from the same point. The tip text is checked once before release and
        // once after.
        touch(list, MotionEvent.ACTION_MOVE, y + 400);
        assertEquals("松开刷新", header.getText().toString());
        touch(list, MotionEvent.ACTION_UP, y + 400);
        assertEquals("正在刷新...", header.getText().toString());
        // The header hides once the refresh reply is applied; only then can the test check that
        // the gesture opened nothing.
        waitFor(() -> header.getVisibility() == View.GONE);
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.ll_right).performClick();
        assertEquals(PersonCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends one event at x = 10 with down time and event time 0. DOWN, MOVE and UP built here make
     * up one gesture for the list.
     */
    private static void touch(View view, int action, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void pagingAppendsToTheSameDateGroupAndEndsWithNoMore() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.see);
        SeeAdapter1 adapter = (SeeAdapter1) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waiting for exactly 15 rows makes sure page one is in before paging starts.
        waitFor(() -> adapter.getCount() == 15);
        assertEquals("2026-12-07", adapter.getItem(13));
        // page two holds the last two articles of 2026-12-07: they join that group, no new date row
        main.onBottomMore();
        // Page two adds two articles and no date row, so 15 + 2 = 17. Item 13 is still the
        // 2026-12-07 row, and the checked article sits at 15, after the group's earlier article at
        // 14.
        waitFor(() -> adapter.getCount() == 17);
        assertEquals("2026-12-07", adapter.getItem(13));
        assertEquals("想给宝宝转奶粉？你的方法对了吗 教你分步骤转", ((Article) adapter.getItem(15)).getArticle_name());
        // page three is empty: the footer says so
        main.onBottomMore();
        TextView footer = main.findViewById(R.id.load_more);
        // The empty third page changes no rows; only the footer's text and visibility show the
        // end.
        waitFor(() -> "暂无更多数据".equals(footer.getText().toString()));
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(17, adapter.getCount());
        // refresh starts again at page one
        main.onRefresh();
        // Dropping back to 15 rows shows that refresh replaced the loaded pages instead of adding
        // to them.
        waitFor(() -> adapter.getCount() == 15);
    }

    @Test
    public void adapterRowsWalkTheDateGroups() {
        ArrayList<Category> groups = new ArrayList<>();
        // Going by the assertions below, this group is dated 2016-8-19 and holds six articles,
        // which makes seven rows.
        groups.add(TestData.getBuyRefresh());
        Category second = new Category("2016-8-18");
        Article a = new Article();
        a.setArticle_name("second");
        second.addItem(a);
        groups.add(second);
        // A group with no articles still gets its date row.
        groups.add(new Category("2016-8-17"));
        // The activity serves only as context for the adapter and its views.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SeeAdapter1 adapter = new SeeAdapter1(main, groups);

        // One date row plus six articles, one plus one, and one plus zero for the empty group.
        assertEquals(7 + 2 + 1, adapter.getCount());
        assertEquals("2016-8-19", adapter.getItem(0));
        assertEquals("断奶后，宝贝居然死活不喝奶粉！怎么办？", ((Article) adapter.getItem(3)).getArticle_name());
        assertEquals("2016-8-18", adapter.getItem(7));
        assertEquals("second", ((Article) adapter.getItem(8)).getArticle_name());
        assertEquals("2016-8-17", adapter.getItem(9));
        // Index 10 is one past the last row and yields null instead of an exception.
        assertEquals(null, adapter.getItem(10));
        // Date rows are disabled for clicks; article rows are enabled.
        assertFalse(adapter.isEnabled(7));
        assertTrue(adapter.isEnabled(8));
        // the first group's date row is hidden, the others show their date
        ListView parent = new ListView(main);
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.group_list_item_see).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(7, null, parent).findViewById(R.id.group_list_item_see).getVisibility());
    }
}
