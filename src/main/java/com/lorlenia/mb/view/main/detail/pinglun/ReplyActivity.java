/*
 * Shows one comment at the head of a pull-to-refresh list of its replies, and lets the user like
 * or unlike that comment, reply to it and report it. Every request goes through HttpManager with a
 * callback from typed(), and both onSuccess and onFailure branch on the shared field type, so each
 * caller sets type before it builds the callback. The first page load fills hf and user, and the
 * submit, like and report-dialog taps are ignored until user is set. getData moves the page
 * counter, onFailure steps it back, and updateView merges each page into mylist, which backs the
 * adapter.
 */
package com.lorlenia.mb.view.main.detail.pinglun;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.base.BaseActivity1;
import com.lorlenia.mb.imagetools.ImageLoaderUtils;
import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.KindCallback;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.JsonUtil;
import com.lorlenia.mb.utils.LogUtils;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;
import com.lorlenia.mb.view.main.personcenter.User;
import com.lorlenia.mb.widget.CircleImageView;
import com.lorlenia.mb.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, request, pull-to-refresh and load-more listener, so every callback below
 * runs against the single set of fields on this instance.
 */
public class ReplyActivity extends BaseActivity1 implements View.OnClickListener, RequestCallback, MyListView.OnRefreshListener, MyListView.OnBottomMoreListener {
    private MyListView lv_reply;
    private LinearLayout ll_left, ll_right, ll1, ll2, ll3;
    private ImageView iv_left;
    private RelativeLayout rl_headview;
    private TextView tv_tile, pinglun_content_zan;
    private ImageView pinglun_content_reply;
    private TextView artilce_submit;
    private Button dialog_reply, dialog_jubao;
    /**
     * Backing list shared with the adapter; it is filled by updateView and extended locally by
     * replyComment.
     */
    private ArrayList<Reply> mylist = new ArrayList<>();
    private ReplayAdapter adapter;
    // 举报控件
    private TextView reply_jubaocancel, reply_jubaoinfo, jubao_username, jubao_message;
    private RadioButton type1, type2, type3, type4, type5;
    private RadioGroup type_jubao;
    private AlertDialog dialog;
    private CircleImageView pinglun_head;
    private TextView pinglun_name, pinglun_content, pinglun_time, pinglun_louzhu;
    /**
     * Last parsed first-page response; case 2 of onSuccess reads its reply list size, so it must
     * be set before a reply succeeds.
     */
    private HuiFu hf;
    /**
     * Head comment from the latest page load; null until the first successful load, which is why
     * several click cases check it.
     */
    private HuiFu.User user;
    /**
     * One-based page number sent with each list request, 20 replies per page.
     */
    private int page = 1;
    private int whereactivity = 2;
    /**
     * Kind of the pending request: 1 list load, 2 reply, 3 like, 4 unlike, 5 report. It is read in
     * onSuccess and onFailure to route the response.
     */
    private int type = 1;
    /**
     * Report category sent as cr_type; stays "1" unless the radio group in the dialog reports
     * another choice.
     */
    private String jubaotype = "1";

    /**
     * Text of the last reply sent to the head comment, kept so replyComment can show it after the
     * server accepts it.
     */
    private String comment;

    /**
     * Total count string from the last page load, compared with 20 after a reply succeeds.
     */
    public static String num2;
    /**
     * 1 means the input box replies to the head comment; any other value hands the submit to the
     * adapter. Being static, it is shared by all instances and reachable from other classes.
     */
    public static int cp_type = 1;
    private String comment_id;
    private EditText reply_pinglun_edittext;
    private TextView reply_submit;
    private String article_id;
    private User userInfo;
    EditText artilce_pinglun;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reply;
    }

    @Override
    protected void initData() {
        super.initData();
        lv_reply = (MyListView) findViewById(R.id.lv_reply);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_tile = (TextView) findViewById(R.id.tv_tile);

        // Title bar reuses a shared layout: only the left back button is shown, with the right
        // area hidden.
        tv_tile.setText("评论详情");
        ll_right.setVisibility(View.GONE);
        ll_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.back);

        artilce_pinglun = (EditText) findViewById(R.id.artilce_pinglun);
        // 新打开的楼先回复楼主, 与提示 "我也说一句..." 一致
        cp_type = 1;
        artilce_submit = (TextView) findViewById(R.id.artilce_submit);

        // The head comment is a list header, so it scrolls with the replies and is part of the
        // list's item positions.
        View headview = getLayoutInflater().inflate(R.layout.head_reply, null);
        rl_headview = (RelativeLayout) headview.findViewById(R.id.rl_headview);

        pinglun_content_zan = (TextView) headview.findViewById(R.id.pinglun_content_zan);
        pinglun_content_reply = (ImageView) headview.findViewById(R.id.pinglun_content_reply);

        pinglun_head = (CircleImageView) headview.findViewById(R.id.pinglun_head);
        pinglun_name = (TextView) headview.findViewById(R.id.pinglun_name);
        pinglun_content = (TextView) headview.findViewById(R.id.pinglun_content);
        pinglun_time = (TextView) headview.findViewById(R.id.pinglun_time);
        pinglun_louzhu = (TextView) headview.findViewById(R.id.pinglun_louzhu);

        // Both ids are required extras; every request below sends comment_id, and the list load
        // also sends article_id.
        comment_id = this.getIntent().getExtras().getString("comment_id");
        article_id = this.getIntent().getExtras().getString("article_id");
        LogUtils.log(comment_id + "   " + article_id);

        Pinglun pb = new Pinglun();
        // whereactivity 2 and an empty Pinglun are passed so the adapter can tell it is used from
        // this screen.
        adapter = new ReplayAdapter(this, mylist, comment_id, whereactivity, pb);
        lv_reply.addHeaderView(headview);
        lv_reply.setAdapter(adapter);

        // 发布评论
        artilce_pinglun.setFocusable(true);
        artilce_pinglun.setFocusableInTouchMode(true);
        artilce_pinglun.requestFocus();
        // Logged-in user read once here; its identification is sent as user_id in every request.
        userInfo = SharePreferenceUtils.getUserInfo(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        rl_headview.setOnClickListener(this);

        pinglun_content_zan.setOnClickListener(this);

        ll_left.setOnClickListener(this);
        artilce_submit.setOnClickListener(this);
        pinglun_content_reply.setOnClickListener(this);

        lv_reply.setonRefreshListener(this);
        lv_reply.setonBottomMoreListener(this);
    }

    // 点赞 取消点赞
    private void requestServerDianZan(String url, String comment_id, String user_id) {
        // Same body for like and unlike; only the url differs, chosen by the caller from the
        // current like state.
        Map<String, String> property = new HashMap<>();
        property.put("user_id", user_id);
        property.put("comment_id", comment_id);
        HttpManager.getInstance().excute("post", url, property, typed());
    }

    // 回复按发出请求时的 type 解析
    private RequestCallback typed() {
        // The current value of type is evaluated here, when the callback is built, so callers must
        // assign type first; setKind writes a kind back into the field.
        return new KindCallback(this, type) {
            @Override
            protected void setKind(int kind) {
                type = kind;
            }
        };
    }

    @Override
    protected void requestServer() {
        super.requestServer();
        // Shows the loading dialog that onFailure or case 1 of onSuccess dismisses.
        Utils.showDialog(this);
        // Set before typed() so the callback is built with the list-load kind.
        type = 1;
        Map<String, String> property = new HashMap<>();
        property.put("page", page + "");
        property.put("size", "20");
        property.put("comment_id", comment_id);
        property.put("user_id", userInfo.getUtan_identification());
        property.put("article_id", article_id);
        HttpManager.getInstance().excute("post", Constant.GETREPLYLIST, property, typed());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.artilce_submit:
                LogUtils.log("submit begin");
                if (user == null) {
                    break;// 楼主的评论还没加载
                }
                // 根据 cp_type 设置提交的参数
                type = 2;
                // A cp_type of 1 posts the input text as a reply to the head comment, with from_id
                // set to that comment's author.
                if (cp_type == 1) {
                    comment = artilce_pinglun.getText().toString().trim();
                    Map<String, String> property = new HashMap<>();
                    property.put("user_id", userInfo.getUtan_identification());
                    property.put("cp_message", comment);
                    property.put("cp_type", cp_type + "");
                    // User is the head comment returned by the first page load; until it arrives
                    // the tap above does nothing.
                    property.put("from_id", user.getUser_id());
                    property.put("comment_id", comment_id);
                    HttpManager.getInstance().excute("post", Constant.REPLYCOMMENT, property, typed());
                } else {
                    adapter.HuifuToHuifu();
                }
                break;
            case R.id.reply_jubaocancel:
                dialog.dismiss();
                break;
            case R.id.reply_jubaoinfo:
                // Sends the head comment's text along with the chosen category; this button exists
                // only in the dialog, which opens after user is known.
                type = 5;
                Map<String, String> property1 = new HashMap<>();
                property1.put("user_id", userInfo.getUtan_identification());
                property1.put("cr_message", user.getComment_Message());
                property1.put("cr_type", jubaotype);
                property1.put("comment_id", comment_id);

                HttpManager.getInstance().excute("post", Constant.JUBAOCOMMENT, property1, typed());
                break;
            case R.id.rl_headview:
                // Tapping the head comment switches the input back to replying to it and restores
                // the matching hint.
                cp_type = 1;
                artilce_pinglun.setHint(" 我也说一句...");
                Utils.hideOrOpenKeyBoard(this);
                break;
            case R.id.pinglun_content_zan:
                if (user == null) {
                    break;// 楼主的评论还没加载
                }
                // ThingState "0" means not yet liked, so the tap likes it (type 3); any other
                // value unlikes it (type 4).
                if ("0".equals(user.getThingState())) {
                    type = 3;
                    requestServerDianZan(Constant.ZANDO, comment_id, userInfo.getUtan_identification());
                } else {
                    type = 4;
                    requestServerDianZan(Constant.ZANCANCEL, comment_id, userInfo.getUtan_identification());
                }
                break;

            case R.id.pinglun_content_reply:
                if (user == null) {
                    break;// 楼主的评论还没加载
                }
                // The dialog layout has three panels; only ll3, the report panel, is shown from
                // here.
                showDialog();
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // Builds a new dialog on every call, so the dialog field and all dialog view fields refer
        // to the latest one.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets an EditText in the dialog bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_comment);
        window.setGravity(Gravity.CENTER);// 对话框的出现位置
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        ll1 = (LinearLayout) window.findViewById(R.id.ll1);
        ll2 = (LinearLayout) window.findViewById(R.id.ll2);
        ll3 = (LinearLayout) window.findViewById(R.id.ll3);

        reply_pinglun_edittext = (EditText) window.findViewById(R.id.reply_pinglun_edittext);
        reply_submit = (TextView) window.findViewById(R.id.reply_submit);

        // 举报
        jubao_username = (TextView) window.findViewById(R.id.jubao_username);
        jubao_message = (TextView) window.findViewById(R.id.jubao_message);
        reply_jubaoinfo = (TextView) window.findViewById(R.id.reply_jubaoinfo);
        reply_jubaocancel = (TextView) window.findViewById(R.id.reply_jubaocancel);

        // Reads user, so this method may only run once the head comment has loaded.
        jubao_username.setText("举报 " + user.getUser_name() + " 的评论:");
        jubao_message.setText(user.getUser_name() + ":" + user.getComment_Message());
        type_jubao = (RadioGroup) window.findViewById(R.id.type_jubao);
        type1 = (RadioButton) window.findViewById(R.id.type1);
        type2 = (RadioButton) window.findViewById(R.id.type2);
        type3 = (RadioButton) window.findViewById(R.id.type3);
        type4 = (RadioButton) window.findViewById(R.id.type4);
        type5 = (RadioButton) window.findViewById(R.id.type5);

        type_jubao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to category "1" to "5" by comparing view ids; an id that
                // matches none leaves jubaotype unchanged.
                if (type1.getId() == checkedId) {
                    jubaotype = "1";
                } else if (type2.getId() == checkedId) {
                    jubaotype = "2";
                } else if (type3.getId() == checkedId) {
                    jubaotype = "3";
                } else if (type4.getId() == checkedId) {
                    jubaotype = "4";
                } else if (type5.getId() == checkedId) {
                    jubaotype = "5";
                }

            }
        });

        dialog_reply = (Button) window.findViewById(R.id.dialog_reply);
        dialog_jubao = (Button) window.findViewById(R.id.dialog_jubao);

        // All dialog buttons route to onClick; only reply_jubaoinfo and reply_jubaocancel have
        // cases there, so taps on the others fall to default.
        dialog_reply.setOnClickListener(this);
        dialog_jubao.setOnClickListener(this);
        reply_submit.setOnClickListener(this);
        reply_jubaoinfo.setOnClickListener(this);
        reply_jubaocancel.setOnClickListener(this);
    }

    @Override
    public void onFailure(String msg) {
        // Runs for every kind of request, so the loading dialog and refresh header are cleared
        // even when a like or report fails.
        Utils.dissmissDialog(ReplyActivity.this);
        Utils.showToast(this, msg);
        lv_reply.onRefreshComplete();
        // A failed load-more asks for the same page next time.
        if (type == 1 && page > 1) {
            page--;
        }
    }

    @Override
    public void onSuccess(String result) {
        // Read before the switch so cases 3 and 4 can adjust it; for example, the text "7" becomes
        // 8 after a like and 6 after an unlike.
        final int num = Integer.valueOf(pinglun_content_zan.getText().toString());
        // Every response is routed by the field type, which typed() sets back to the kind of the
        // request this response answers.
        switch (type) {
            case 1:
                Utils.dissmissDialog(ReplyActivity.this);
                // Each first-page or refresh response replaces hf and user, so the header always
                // shows the latest head comment.
                hf = JsonUtil.getInstance().deSerializeString(result, HuiFu.class);
                num2 = hf.getNum();
                user = hf.getUser();
                LogUtils.log("num  " + num2);
                updateView(hf.getReplyList());

                ImageLoaderUtils.getInstance(this).displayImage("http://app.example/img/" + user.getUser_headPortrait(), pinglun_head);
                pinglun_name.setText(user.getUser_name());
                pinglun_content.setText(user.getComment_Message());
                // Shows the floor number and time, for example commentSort 3 as "第3楼".
                pinglun_time.setText("第" + user.getCommentSort() + "楼  " + user.getNewtime());

                // The count text is what later like and unlike responses parse and change, so it
                // has to stay a plain number.
                pinglun_content_zan.setText(user.getComment_num());
                if ("0".equals(user.getThingState())) {
                    Utils.setDrawableLeft(this, R.drawable.zan_pinglun, pinglun_content_zan);
                } else {
                    Utils.setDrawableLeft(this, R.drawable.zan_p_pinglun, pinglun_content_zan);
                }

                break;
            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    String msg = jsonObj.getString("msg");
                    // In these JSON responses code "1" is handled as failure and shows msg; any
                    // other code is treated as success.
                    if ("1".equals(code)) {
                        Utils.showToast(this, msg);
                    } else {
                        artilce_pinglun.setText("");
                        Utils.hideOrOpenKeyBoard(this);
                        if (cp_type == 1) {
                            // The local append happens only when the total or the loaded reply
                            // list is under 20; for example, num2 "35" with 20 loaded replies adds
                            // nothing, and the reply shows up on a later load instead.
                            if (Integer.valueOf(num2) < 20 || hf.getReplyList().size() < 20) {
                                replyComment();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    String msg = jsonObj.getString("msg");
                    if ("1".equals(code)) {
                        Utils.showToast(this, msg);
                    } else {
                        Utils.setDrawableLeft(this, R.drawable.zan_p_pinglun, pinglun_content_zan);
                        pinglun_content_zan.setText(num + 1 + "");
                        // Updates the cached state so the next tap on the count takes the unlike
                        // path.
                        user.setThingState("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    String msg = jsonObj.getString("msg");
                    if ("1".equals(code)) {
                        Utils.showToast(this, msg);
                    } else {
                        Utils.setDrawableLeft(this, R.drawable.zan_pinglun, pinglun_content_zan);
                        pinglun_content_zan.setText(num - 1 + "");
                        // Updates the cached state so the next tap takes the like path again.
                        user.setThingState("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    String msg = jsonObj.getString("msg");
                    if ("1".equals(code)) {
                        Utils.showToast(this, msg);
                    } else {
                        Utils.showToast(this, "举报成功");
                    }
                    // Dismisses the report dialog after either toast; a response that is not valid
                    // JSON skips this and leaves it open.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Appends the sent reply to the end of the list without a reload: from_id is the head
     * comment's author, and user_id and user_name are the current user's.
     */
    private void replyComment() {
        LogUtils.log("replyComment begin  ");
        Reply bean = new Reply();
        bean.setFrom_id(user.getUser_id());
        bean.setFrom_name(user.getUser_name());
        bean.setMessage(comment);
        bean.setTime("123456");
        bean.setNewtime("刚刚");
        bean.setType("1");
        bean.setUser_id(userInfo.getUtan_identification());
        bean.setUser_name(userInfo.getUser_name());

        mylist.add(bean);
        adapter.notifyDataSetChanged();
    }

    private void updateView(List<Reply> list) {
        lv_reply.onRefreshComplete();
        // A page with data replaces the list on page 1 and appends on later pages.
        if (list != null && list.size() != 0) {
            if (page == 1) {
                mylist.clear();
            }

            mylist.addAll(list);
            adapter.notifyDataSetChanged();
            // Also refreshes the comment list adapter held in Adapter_Pinglun's static field, if
            // one exists.
            if (Adapter_Pinglun.adapter != null) {
                Adapter_Pinglun.adapter.notifyDataSetChanged();
            }

        } else {
            // An empty later page shows the no-more footer, while an empty page 1 leaves the list
            // as it was.
            if (page > 1) {
                lv_reply.onBottomMoreComplete(MyListView.NO_MORE, adapter, "暂无更多数据");
            }
        }
    }

    /**
     * A type of 0 restarts at page 1. Any other value loads the next page. The page counter
     * advances here, and onFailure steps it back if that request then fails.
     */
    public void getData(int type) {
        // For example, from page 3 a load-more asks for page 4, and a refresh asks for page 1.
        if (type == 0) {
            page = 1;
        } else {
            page++;
        }
        LogUtils.log("page  = " + page);
        requestServer();
    }

    @Override
    public void onBottomMore() {
        // Load-more from the list footer; page moves forward one step.
        getData(1);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1, which clears mylist in updateView once data
        // arrives.
        getData(0);
    }

}
