/*
 * Lets the user replace their avatar with a new camera photo or an image picked from the gallery.
 * A click starts one of two activities for a result; onActivityResult turns the returned data into
 * a Bitmap, scales it to a HEAD_SIZE square and calls upload. upload posts the user id and the
 * Base64 image through HttpManager, with this activity as the callback. On code "0", onSuccess
 * stores the new portrait name, publishes the bitmap through the static bd and type, and finishes
 * with RESULT_OK; other replies and failures show a toast.
 */
package com.lorlenia.mb.view.main.personcenter.setting.modifyheadimg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.base.BaseActivity1;
import com.lorlenia.mb.network.Constant;
import com.lorlenia.mb.network.HttpManager;
import com.lorlenia.mb.network.RequestCallback;
import com.lorlenia.mb.utils.ImageUtil;
import com.lorlenia.mb.utils.SharePreferenceUtils;
import com.lorlenia.mb.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改头像: 拍照或从手机相册选择, 上传后返回个人中心
 */
public class ModifyHeadActivity extends BaseActivity1 implements RequestCallback {
    /** 非0: 已设置新头像(bd) */
    public static int type = 0;
    /**
     * Static, so it outlives this activity: other screens can read the new avatar after this one
     * finishes, and the drawable stays referenced until it is overwritten.
     */
    public static Drawable bd;
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;
    private static final int HEAD_SIZE = 200;

    private TextView take_photo, shouji_photo, tv_cancel;
    private Bitmap head;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modifyhead;
    }

    @Override
    protected void initData() {
        super.initData();
        // Cleared on every entry so a value left from an earlier visit does not look like a fresh
        // change.
        type = 0;
        take_photo = (TextView) findViewById(R.id.take_photo);
        shouji_photo = (TextView) findViewById(R.id.shouji_photo);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void setListener() {
        super.setListener();
        take_photo.setOnClickListener(this);
        shouji_photo.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                // With no output URI, the camera returns only a small preview bitmap in the "data"
                // extra, and that is what onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
                break;
            case R.id.shouji_photo:
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == TAKE_PHOTO && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == PICK_PHOTO && data.getData() != null) {
            try {
                // A failed open or decode is printed and leaves bitmap null, which the check below
                // turns into a toast.
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            Utils.showToast(this, "无法读取图片");
            return;
        }
        // Both sides become HEAD_SIZE, with filtering on, so a 400x300 photo ends up 200x200:
        // stretched, not cropped.
        head = Bitmap.createScaledBitmap(bitmap, HEAD_SIZE, HEAD_SIZE, true);
        upload();
    }

    /** 上传: user_id 和 head (PNG, Base64) */
    private void upload() {
        Utils.showDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharePreferenceUtils.getUserInfo(this).getUtan_identification());
        params.put("head", Base64.encodeToString(ImageUtil.Bitmap2Bytes(head), Base64.NO_WRAP));
        HttpManager.getInstance().excute("post", Constant.UPLOADHEADIMG, params, this);
    }

    @Override
    public void onSuccess(String result) {
        // Dismissed before parsing, so the dialog closes whether the reply succeeds, is refused or
        // fails to parse.
        Utils.dissmissDialog(this);
        try {
            JSONObject json = new JSONObject(result);
            if ("0".equals(json.getString("code"))) {
                SharePreferenceUtils.saveHeadImg(this, json.getString("user_headPortrait"));
                bd = new BitmapDrawable(getResources(), head);
                // Set only after bd holds the new drawable, so any code that sees a non-zero type
                // finds a drawable ready.
                type = 1;
                setResult(RESULT_OK);
                finish();
            } else {
                Utils.showToast(this, json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String msg) {
        Utils.dissmissDialog(this);
        Utils.showToast(this, msg);
    }
}
