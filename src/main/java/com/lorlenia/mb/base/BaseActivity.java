/*
 * Provides a shared screen frame. onCreate installs a fixed layout that has a header bar and an
 * empty content container, and caches the header's icon, side-area and title views. Subclasses
 * then call setContentLayout to inflate their own layout into that container. They use the
 * getters, the hide methods and the setTitle overloads to adjust the header. These fields stay
 * null until onCreate has run, so the calls belong after super.onCreate.
 */
package com.lorlenia.mb.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;

public class BaseActivity extends Activity {
    private View contentView;

    private RelativeLayout rl_head;
    private ImageView iv_left;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private ImageView iv_right;
    private TextView tv_tile;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView installs the frame layout. rl_head and base_content are then looked
        // up in it, and the header children are searched only inside rl_head.
        super.setContentView(R.layout.activity_base_layout);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        iv_left = (ImageView) rl_head.findViewById(R.id.iv_left);
        ll_left = (LinearLayout) rl_head.findViewById(R.id.ll_left);
        ll_right = (LinearLayout) rl_head.findViewById(R.id.ll_right);
        iv_right = (ImageView) rl_head.findViewById(R.id.iv_right);
        tv_tile = (TextView) rl_head.findViewById(R.id.tv_tile);
        ll_content = (LinearLayout) findViewById(R.id.base_content);
    }

    /**
     * 在内容容器中加载内容的布局
     *
     * @param resId 加载的内容布局id
     */

    public void setContentLayout(int resId) {
        //得到布局实例
        contentView = ((LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
        //设置填充父容器
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflating with a null parent leaves the view without layout params, so MATCH_PARENT on
        // both axes is set here to make it fill the content container.
        contentView.setLayoutParams(layoutParams);
        // If this is called before onCreate, the container is still null and the inflated view is
        // not attached.
        if (null != ll_content){
            //加载内容布局
            ll_content.addView(contentView);
        }
    }

    //返回左侧的ll_left的引用
    public LinearLayout getLl_left() {
        return ll_left;
    }

    //返回右侧的ll_right的引用
    public LinearLayout getLl_right() {
        return ll_right;
    }

    //返回左侧icon的imageView的引用
    public ImageView getIv_left() {
        return iv_left;
    }

    //隐藏左侧icon
    public void hideIv_left() {
        if (null != iv_left) {
            iv_left.setVisibility(View.GONE);
        }
    }

    //返回右侧icon的imageView的引用
    public ImageView getIv_right() {
        return iv_right;
    }

    //隐藏右侧icon
    public void hideIv_right() {
        if (null != iv_right) {
            iv_right.setVisibility(View.GONE);
        }
    }

    /**
     * String arguments resolve to this overload rather than Activity.setTitle(CharSequence), so
     * the text goes into the header title view. It does nothing before onCreate.
     */
    public void setTitle(String title) {
        if (null != tv_tile) {
            tv_tile.setText(title);
        }
    }

    /**
     * Resolves the string resource and writes it into the header title view instead of the window
     * title.
     */
    @Override
    public void setTitle(int id) {
        tv_tile.setText(getString(id));
    }

}
