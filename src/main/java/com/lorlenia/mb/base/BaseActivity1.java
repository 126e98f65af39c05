/*
 * Abstract base screen that shows a subclass's content only when the network is available, and
 * keeps its theme in step with stored preferences. onCreate registers a connectivity receiver and
 * applies the stored skin and text-size themes before setContentView. If the network check passes,
 * it inflates getLayoutId() into ll_base and runs initData, setListener and requestServer in that
 * order; otherwise it shows a retry view. A retry click repeats that sequence once the network is
 * back. The receiver toggles a banner that opens system settings, and onRestart recreates the
 * screen when either stored preference has changed.
 */
package com.lorlenia.mb.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.utils.Network;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity1 extends Activity implements View.OnClickListener {
private TextView tv_net;
    private TextView tv_reset_net;
    private ConnectionChangeReceiver myReceiver;
    private LinearLayout ll_base;
    /**
     * Skin flag captured in onCreate; onRestart compares it with the stored value.
     */
    private boolean blFlag;
    /**
     * Text-size value captured in onCreate for the same comparison in onRestart.
     */
    private String labelSize;
    protected ImageLoader imageLoader;
    public BaseActivity1() {
        // The loader singleton is taken at construction, so subclasses can use it from initData
        // onward.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerReceiver();//注册注册监听网络连接广播
        // Both themes are applied before setContentView below, because a theme set afterwards does
        // not restyle views that are already inflated.
        blFlag = SharePreferenceUtils.getSkin(this);
        //设置皮肤和字体大小
        SharePreferenceUtils.setSkin(BaseActivity1.this);
        // getLabelSize reads with an empty default, while setLabelSize falls back to "1" when it
        // picks the theme.
        labelSize = SharePreferenceUtils.getLabelSize(this);
        SharePreferenceUtils.setLabelSize(this);
        setContentView(R.layout.activity_net);
        tv_net = (TextView) findViewById(R.id.tv_net);
        tv_reset_net = (TextView) findViewById(R.id.tv_reset_net);
        ll_base = (LinearLayout) findViewById(R.id.ll_base);
        tv_net.setOnClickListener(listener);
        // Content and its three hooks run only when this check passes. Otherwise ll_base stays
        // empty and hidden until a retry succeeds.
        if (Network.checkNet(this)) {
            View v = this.getLayoutInflater().inflate(getLayoutId(), null);
            ll_base.addView(v);
            initData();
            setListener();
            requestServer();
        } else {
            tv_reset_net.setVisibility(View.VISIBLE);
            ll_base.setVisibility(View.GONE);
            tv_reset_net.setOnClickListener(listener);
        }
    }

    public abstract int getLayoutId();

    @Override
    protected void onRestart() {
        super.onRestart();
        boolean blFlag1 = SharePreferenceUtils.getSkin(this);
        // Comparing with the values captured in onCreate re-themes the screen after the stored
        // skin or text size changed while it was stopped. recreate runs onCreate again, which
        // reapplies both themes.
        if (blFlag != blFlag1) {
            this.recreate();
        }
        String labelSize1 = SharePreferenceUtils.getLabelSize(this);
        if (!labelSize.equals(labelSize1)) {
            this.recreate();
        }
    }

    /**
     * 如何处理未连接网络?
     *
     *  1.tv_net  点击之后     打开网络设置
     *  2.tv_reset_net 点击之后    到服务器重新获取数据
     *  3.将可用的界面添加进ll_base
     */

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.tv_net:
                    //打开网络
                    openSetting(BaseActivity1.this);

                    break;
                case R.id.tv_reset_net:
                    //重新获取网络
                    if (Network.checkNet(BaseActivity1.this)) {
                        tv_reset_net.setVisibility(View.GONE);
                        ll_base.setVisibility(View.VISIBLE);
                        // The receiver is unregistered and registered again, which replaces
                        // myReceiver with a fresh instance. onDestroy unregisters whichever
                        // instance is current.
                        unregisterReceiver();
                        registerReceiver();
                        // Same inflate-and-hook sequence as onCreate, run here because the offline
                        // path skipped it.
                        View v = getLayoutInflater().inflate(getLayoutId(), null);
                        ll_base.addView(v);
                        initData();
                        setListener();
                        requestServer();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    protected void initData(){
        //子类复写
    }
    protected void setListener(){

    }
    protected void requestServer(){

        //允许子类不是需要实现请求数据的动作

    }

    /**
     * Starts clazz. When isfinish is true this screen finishes right after, so Back from the new
     * screen does not return here.
     */
    protected void  jumpAct(Class clazz,boolean isfinish){
        Intent intent=new Intent(this,clazz);
        startActivity(intent);
        if (isfinish){
            finish();
        }
    }
    //重新注册网络接听
    private void registerReceiver() {

        // Filters for the system connectivity-change broadcast action.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

        myReceiver = new ConnectionChangeReceiver();

        this.registerReceiver(myReceiver, filter);
    }

    //反注册网络接听
    private void unregisterReceiver() {

        this.unregisterReceiver(myReceiver);
    }

    /**
     *
     * <p>Title openSetting</p>
     * <p>Description 跳转系统网络设置</p>
     * @param activity
     */
    public static void openSetting(Activity activity){
        Intent intent;
        // Above API 10 the general settings screen opens. On older releases the wireless settings
        // activity is targeted through an explicit component with a VIEW action.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            intent = new Intent(Settings.ACTION_SETTINGS);
        }else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        // Request code 0 is used, and this class has no onActivityResult handling.
        activity.startActivityForResult(intent,0);
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo   mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // 无移动网络或无wifi的设备上对应的NetworkInfo为null
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
            // The banner shows only when neither mobile nor Wi-Fi is connected. Other network
            // types are not consulted.
            if (!mobConnected && !wifiConnected) {
                tv_net.setVisibility(View.VISIBLE);
            }else{
                tv_net.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate or by the last successful retry.
        this.unregisterReceiver();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with a slide transition. super.onKeyDown is not called for any
        // key, and false is returned every time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }
        return false;
    }
}
