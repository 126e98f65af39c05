/*
 * Home screen that shows paged articles grouped by day, plus the user's avatar in the title bar.
 * Pull-to-refresh and load-more both go through getData, which sets page to 1 or advances it;
 * requestServer then posts page and size. The reply comes back on the main thread, is parsed as
 * ArticleList and merged by updateView into mylist, which the adapter shows. The static listener
 * lets LoginActivity push a new avatar here after sign-in, and coming back from the person center
 * re-reads the saved user.
 */
package com.lorlenia.mb.view.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.base.BaseActivity1;
import com.lorlenia.mb.imagetools.ImageLoaderUtils;
import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.JsonUtil;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.utils.ValueUtils;
import com.lorlenia.mb.view.main.detail.MsgModel;
import com.lorlenia.mb.view.main.personcenter.PersonCenterActivity;
import com.lorlenia.mb.view.main.personcenter.User;
import com.lorlenia.mb.view.main.see.Category;
import com.lorlenia.mb.view.main.see.SeeAdapter1;
import com.lorlenia.mb.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页: 按日期分组的文章列表
 */
public class MainActivity extends BaseActivity1 implements RequestCallback,
        MyListView.OnRefreshListener, MyListView.OnBottomMoreListener {

    /** 登录后通知首页更新头像 */
    public interface OnSomeChangeListener {
        void onSomeChange(String user_headPortrait);
    }

    public static int flag = 0;
    public static OnSomeChangeListener listener;
    /**
     * Request code that onActivityResult matches when the person center closes.
     */
    public static final int PERSONCENTER = 100;

    private TextView tv_tile;
    private ImageView iv_right;
    private LinearLayout ll_right;
    private MyListView see;
    private SeeAdapter1 adapter;
    private ArrayList<Category> mylist = new ArrayList<Category>();
    /**
     * Paging starts at 1; size goes out as the string "10".
     */
    private int page = 1;
    private String size = "10";

    /** article/articleList.do 的结果 */
    static class ArticleList extends MsgModel {
        /**
         * Null when the reply has no "list"; updateView treats that the same as an empty list.
         */
        ArrayList<Category> list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        super.initData();
        tv_tile = (TextView) findViewById(R.id.tv_tile);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_tile.setText(R.string.app_name);
        ll_right.setVisibility(View.VISIBLE);
        see = (MyListView) findViewById(R.id.see);
        adapter = new SeeAdapter1(this, mylist);
        see.setAdapter(adapter);
        // Assigned here, so the static listener refers to the MainActivity instance created most
        // recently.
        listener = new OnSomeChangeListener() {
            @Override
            public void onSomeChange(String user_headPortrait) {
                showHead(user_headPortrait);
            }
        };
        showHead(SharePreferenceUtils.getUserInfo(this).getUser_headPortrait());
    }

    private void showHead(String user_headPortrait) {
        // null, "" or "null" show the default icon; any other value is a file name appended to a
        // fixed image base address.
        if (ValueUtils.isEmpty(user_headPortrait)) {
            iv_right.setImageResource(R.drawable.user);
        } else {
            ImageLoaderUtils.getInstance(this).displayImage(
                    "http://img.newsapp.example/files/" + user_headPortrait, iv_right);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        ll_right.setOnClickListener(this);
        see.setonRefreshListener(this);
        see.setonBottomMoreListener(this);
    }

    @Override
    protected void requestServer() {
        super.requestServer();
        // The loading dialog is shown before each request and dismissed in both callbacks.
        Utils.showDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("size", size);
        HttpManager.getInstance().excute("post", Constant.GETARTICLELIST, params, this);
    }

    @Override
    public void onSuccess(String result) {
        Utils.dissmissDialog(this);
        ArticleList articles = JsonUtil.getInstance().deSerializeString(result, ArticleList.class);
        updateView(articles.list);
    }

    @Override
    public void onFailure(String msg) {
        Utils.dissmissDialog(this);
        Utils.showToast(this, msg);
        see.onRefreshComplete();
    }

    private void updateView(List<Category> list) {
        see.onRefreshComplete();
        if (list == null || list.size() == 0) {
            // An empty first page shows a toast; an empty later page marks the list footer as
            // having no more.
            if (page == 1) {
                Utils.showToast(this, "暂无更多数据");
            } else {
                see.onBottomMoreComplete(MyListView.NO_MORE, adapter, "暂无更多数据");
            }
            return;
        }
        // Page 1 replaces the list, so a refresh drops everything loaded before it.
        if (page == 1) {
            mylist.clear();
        }
        for (Category category : list) {
            // Each incoming group is compared only with the current last group: if the last group
            // is day A with 3 articles, a reply of [A with 2, B with 4] leaves A with 5 articles
            // and appends B.
            Category last = mylist.isEmpty() ? null : mylist.get(mylist.size() - 1);
            // 同一天的文章接在已有的分组后面
            if (last != null && last.getTime().equals(category.getTime())) {
                last.getArticle_list().addAll(category.getArticle_list());
            } else {
                mylist.add(category);
            }
        }
        // updateView changes mylist in place and then notifies the adapter.
        adapter.notifyDataSetChanged();
    }

    public void getData(int type) {
        // 0 restarts at the first page; any other value loads the next one.
        if (type == 0) {
            page = 1;
        } else {
            page++;
        }
        requestServer();
    }

    @Override
    public void onRefresh() {
        getData(0);
    }

    @Override
    public void onBottomMore() {
        getData(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_right:
                startActivityForResult(new Intent(this, PersonCenterActivity.class), PERSONCENTER);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code; an empty saved user name is taken as logged out, so the
        // default icon is shown.
        if (requestCode == PERSONCENTER) {
            User user = SharePreferenceUtils.getUserInfo(this);
            showHead(ValueUtils.isEmpty(user.getUser_name()) ? null : user.getUser_headPortrait());
        }
    }
}
