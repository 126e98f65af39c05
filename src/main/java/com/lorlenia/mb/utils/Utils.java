/*
 * UI helpers shared by screens: toasts, a loading dialog, a one-button prompt built from a layout,
 * keyboard toggling, a left compound drawable, sizing a ListView to its rows, and opening a screen
 * with a slide. The loading dialog is kept per activity in LOADING: showDialog creates it once and
 * reuses it, and dissmissDialog only hides it.
 */
package com.lorlenia.mb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenia.mb.R;

import java.util.WeakHashMap;

public class Utils {
    /**
     * One loading dialog per activity, keyed weakly by the activity.
     */
    private static final WeakHashMap<Activity, ProgressDialog> LOADING = new WeakHashMap<Activity, ProgressDialog>();

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 加载中 */
    public static void showDialog(Activity activity) {
        ProgressDialog dialog = LOADING.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("加载中...");
            LOADING.put(activity, dialog);
        }
        // Showing is skipped for a closing activity, so no dialog is attached to a screen on its
        // way out; the dialog stays cached either way.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void dissmissDialog(Activity activity) {
        ProgressDialog dialog = LOADING.get(activity);
        // No-op when showDialog never ran for this activity or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** 提示框 */
    public static void showDialogtishi(Context context, String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The content view is set after show(), because AlertDialog installs its own layout when
        // it is first shown and would replace one set earlier.
        window.setContentView(R.layout.dialogtishi);
        ((TextView) window.findViewById(R.id.title)).setText(msg);
        window.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void hideOrOpenKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles: hides the keyboard when it is showing and shows it when it is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void setDrawableLeft(Context context, int resId, TextView textView) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables shows nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /** 列表高度 = 所有行的高度 */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus count minus one dividers: 3 rows of 40 px with a 2 px divider give 120 + 4 =
        // 124.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void goNextActivity(Activity activity, Class<?> clazz) {
        activity.startActivity(new android.content.Intent(activity, clazz));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
