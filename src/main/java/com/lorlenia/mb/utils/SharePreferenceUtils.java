/*
 * Wraps SharedPreferences for app settings: skin mode and text size, which it turns into activity
 * themes, plus the logged-in user's fields, the login type and an update marker. Each kind of
 * value lives in its own preference file, and every write uses commit, so the data is on disk when
 * the call returns. setSkin and setLabelSize call setTheme and therefore belong before
 * setContentView, as BaseActivity1 does. The static blFlag and label_size fields only cache the
 * last value read.
 */
package com.lorlenia.mb.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lorlenia.mb.R;
import com.lorlenia.mb.view.main.personcenter.User;

public class SharePreferenceUtils {
    private static boolean blFlag = false;
    /**
     * Serves as both the skin preference file name and its boolean key.
     */
    private static String DEFAULTSKIN = "default_night";
    /**
     * Serves as both the text-size preference file name and its string key.
     */
    private static String DEFAULTLABELSIZE = "label_size";
    private static String USERINFO = "userinfo";
    private static String LOGINTYPE = "logininfo";
    private static String UPDATETYPE = "update";
    private static String label_size = "1";

    /**
     * 设置系统皮肤 默认值
     *
     * @param activity
     */
    public static void setSkin(Activity activity) {
        blFlag = getSkin(activity);
        // true, which is also the default when nothing is stored, selects the default theme; false
        // selects the night theme.
        if (blFlag) {
            activity.setTheme(R.style.BrowserThemeDefault);
        } else {
            activity.setTheme(R.style.BrowserThemeNight);


        }
    }

    public static boolean getSkin(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DEFAULTSKIN, activity.MODE_PRIVATE);
        // Defaults to true, so with no stored value getSkin reports the default skin.
        blFlag = preferences.getBoolean(DEFAULTSKIN, true);
        return blFlag;
    }

    /**
     * 设置和获取label_size
     */
    public static void setLabelSize(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DEFAULTLABELSIZE, activity.MODE_PRIVATE);
        label_size = preferences.getString(DEFAULTLABELSIZE, "1");
        // "0", "1" and "2" map to the small, medium and large themes. Any other stored string
        // leaves the theme unchanged.
        switch (label_size) {
            case "0":
                activity.setTheme(R.style.Theme_Small);
                break;
            case "1":
                activity.setTheme(R.style.Theme_Medium);
                break;
            case "2":
                activity.setTheme(R.style.Theme_Large);
                break;
        }
    }

    public static String getLabelSize(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DEFAULTLABELSIZE, activity.MODE_PRIVATE);
        // Unlike setLabelSize, this defaults to an empty string. With nothing stored it returns
        // "", while the theme applied is still medium.
        label_size = preferences.getString(DEFAULTLABELSIZE, "");
        return label_size;
    }

    public static boolean isLogin(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences(USERINFO, activity.MODE_PRIVATE);
        String username = share.getString("user_name", "");
        // A user counts as logged in only when the stored user_name is not empty according to
        // ValueUtils.isEmpty.
        if (ValueUtils.isEmpty(username)) {
            return false;
        } else {
            return true;
        }
    }

    public static void clearUserInfo(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences(USERINFO, activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        // clear removes every key in the user file, so getUserInfo then returns empty strings.
        edit.clear();

        edit.commit();
    }

    public static void saveUserInfo(Activity activity, String utan_identification, String user_name, String user_headPortrait) {
        SharedPreferences share = activity.getSharedPreferences(USERINFO, activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("utan_identification", utan_identification);
        edit.putString("user_name", user_name);
        edit.putString("user_headPortrait", user_headPortrait);
        edit.commit();

    }

    public static User getUserInfo(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences(USERINFO, activity.MODE_PRIVATE);
        // Any field that is missing comes back as an empty string.
        User user = new User();
        user.setUser_headPortrait(share.getString("user_headPortrait", ""));
        user.setUser_name(share.getString("user_name", ""));
        user.setUtan_identification(share.getString("utan_identification", ""));
        return user;
    }

    public static void saveHeadImg(Activity activity, String user_headPortrait) {
        SharedPreferences share = activity.getSharedPreferences(USERINFO, activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        // Updates only the avatar and leaves the other user fields as stored.
        edit.putString("user_headPortrait", user_headPortrait);
        edit.commit();
    }

    public static void saveNickname(Activity activity, String nickname) {
        SharedPreferences share = activity.getSharedPreferences(USERINFO, activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        // Updates only the name, which also decides what isLogin reports.
        edit.putString("user_name", nickname);
        edit.commit();
    }

    public static void keepLoginType(Activity activity, String logintype) {
        SharedPreferences share = activity.getSharedPreferences(LOGINTYPE, activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("logintype", logintype);
        edit.commit();

    }

    public static String getLoginType(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences(LOGINTYPE, activity.MODE_PRIVATE);

        return share.getString("logintype", "");

    }

    public static void keepUpdate(Activity activity, String updatetype) {
        SharedPreferences share = activity.getSharedPreferences(UPDATETYPE, activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("updatetype", updatetype);
        edit.commit();

    }

    public static String getUpdate(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences(UPDATETYPE, activity.MODE_PRIVATE);

        return share.getString("updatetype", "");

    }
    public static void clearUpdate(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences(UPDATETYPE, activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        // Clears the whole update file, so getUpdate then returns an empty string.
        edit.clear();

        edit.commit();
    }
}
