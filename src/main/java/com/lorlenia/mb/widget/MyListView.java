/*
 * Adds pull-to-refresh and load-more to a ListView, using a text-only header and footer.
 * dispatchTouchEvent follows a downward drag that begins while position 0 is visible; if the drag
 * is longer than PULL_DISTANCE pixels on release, it calls the refresh listener. onScroll calls
 * the load-more listener once the last item is fully in view. The flags refreshing, loadingMore
 * and noMore block repeat calls until the owner reports back through onRefreshComplete or
 * onBottomMoreComplete.
 */
package com.lorlenia.mb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenia.mb.R;

/**
 * A list with a pull-down refresh header and a load-more footer (each shows only its text).
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnBottomMoreListener {
        void onBottomMore();
    }

    /** onBottomMoreComplete state: nothing more to load. */
    public static final int NO_MORE = 2;
    /**
     * Pixels of downward travel from DOWN to UP needed to start a refresh; a shorter drag only
     * shows the pull hint, then hides it.
     */
    private static final int PULL_DISTANCE = 120;

    private final TextView headerText;
    private final TextView footerText;
    private OnRefreshListener refreshListener;
    private OnBottomMoreListener bottomMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /**
     * Y of the gesture's DOWN event, or -1 when the drag began away from the top or no gesture is
     * being followed.
     */
    private float downY = -1;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.tool_mylistview_top_refreshview, this, false);
        headerText = (TextView) header.findViewById(R.id.head_tipsTextView);
        headerText.setVisibility(View.GONE);
        addHeaderView(header, null, false);
        View footer = inflater.inflate(R.layout.listfooter_more, this, false);
        footerText = (TextView) footer.findViewById(R.id.load_more);
        footerText.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setonBottomMoreListener(OnBottomMoreListener listener) {
        bottomMoreListener = listener;
    }

    // every event of a gesture passes here, also when a clickable row takes the DOWN
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !refreshing && ev.getY() - downY > 0) {
                    headerText.setVisibility(View.VISIBLE);
                    // With 150 pixels of travel the hint shows the release prompt; with 80 it
                    // shows the pull prompt.
                    headerText.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE && refreshListener != null) {
                    refreshing = true;
                    // A refresh clears noMore so that paging can start again once new data
                    // arrives.
                    noMore = false;
                    headerText.setText("正在刷新...");
                    refreshListener.onRefresh();
                } else if (!refreshing) {
                    headerText.setVisibility(View.GONE);
                }
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onRefreshComplete() {
        refreshing = false;
        loadingMore = false;
        headerText.setVisibility(View.GONE);
        // The footer stays visible only when onBottomMoreComplete has reported NO_MORE since the
        // last refresh began.
        if (!noMore) {
            footerText.setVisibility(View.GONE);
        }
    }

    /**
     * @param state NO_MORE (2): nothing more to load, the footer shows text
     */
    public void onBottomMoreComplete(int state, BaseAdapter adapter, String text) {
        loadingMore = false;
        noMore = state == NO_MORE;
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(text);
        // The owner passes its adapter so rows and footer update in one call; a null adapter fails
        // here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with first 8, visible 5 and total 13, 8 + 5 reaches 13, so the last item is
        // on screen.
        boolean atEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // header and footer alone are no content to page on
        if (atEnd && totalItemCount > 2 && !loadingMore && !refreshing && !noMore && bottomMoreListener != null
                && getChildAt(visibleItemCount - 1) != null
                && getChildAt(visibleItemCount - 1).getBottom() <= getHeight() - getPaddingBottom()
                && firstVisibleItem > 0) {
            // Set before calling out, so a scroll during the callback cannot start a second load.
            loadingMore = true;
            footerText.setVisibility(View.VISIBLE);
            footerText.setText("加载中...");
            bottomMoreListener.onBottomMore();
        }
    }
}
