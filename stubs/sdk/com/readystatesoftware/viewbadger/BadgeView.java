/* Stand-in for android-viewbadger's BadgeView, written from the app's calls, which no reachable registry serves: only the members the app calls. */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A small round badge drawn over a target view: the target is wrapped in a FrameLayout with it. */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    private final View target;
    private int position = POSITION_TOP_RIGHT;
    private int marginH, marginV;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        float r = 8 * context.getResources().getDisplayMetrics().density;
        ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        bg.getPaint().setColor(Color.parseColor("#CC3333"));
        setBackground(bg);
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int position) {
        this.position = position;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.marginH = horizontal;
        this.marginV = vertical;
    }

    public void show() {
        // Any position other than top left lands at top right, whereas the library also places
        // badges at bottom left, bottom right and centre.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | (position == POSITION_TOP_LEFT ? Gravity.LEFT : Gravity.RIGHT));
        lp.setMargins(marginH, marginV, marginH, 0);
        setLayoutParams(lp);
        ViewParent parent = target.getParent();
        if (getParent() == null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.getTag() == BadgeView.class) {
                // already wrapped by an earlier badge: replace it
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    if (group.getChildAt(i) instanceof BadgeView) {
                        group.removeViewAt(i);
                    }
                }
                group.addView(this);
            } else {
                int index = group.indexOfChild(target);
                ViewGroup.LayoutParams targetLp = target.getLayoutParams();
                group.removeView(target);
                FrameLayout frame = new FrameLayout(getContext());
                frame.setTag(BadgeView.class);
                group.addView(frame, index, targetLp);
                frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                frame.addView(this);
            }
        }
        setVisibility(View.VISIBLE);
    }
}
