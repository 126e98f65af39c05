/*
 * Static helpers that add, show and hide support-library fragments. Each call runs in its own
 * transaction committed with commitAllowingStateLoss, so a call made after state saving still goes
 * through, but the change can be lost if the activity is later restored. Show and hide share the
 * same slide animations.
 */
package com.lorlenia.mb.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorlenia.mb.R;

public class FragmentUtil {

    public static void addFragment(FragmentManager fm, int layout, Fragment fragment){

        fm.beginTransaction().add(layout, fragment).commitAllowingStateLoss();

    }
    public static void showFragment(FragmentManager fm, Fragment fragment){
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);   //fragment 切换动画
        ft.show(fragment).commitAllowingStateLoss();

    }

    /**
     * Null fragments are skipped, so this works when only some of the four have been created. Each
     * hide is a separate transaction.
     */
    public static void hideAllFragment(FragmentManager fm, Fragment frg1, Fragment frg2, Fragment frg3, Fragment frg4){

        if(frg1 != null){
            hideFragment(fm, frg1);
        }
        if(frg2 != null){
            hideFragment(fm, frg2);
        }
        if(frg3 != null){
            hideFragment(fm, frg3);
        }
        if(frg4 != null){
            hideFragment(fm, frg4);
        }
    }
    public static void hideFragment(FragmentManager fm, Fragment fragment){
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);   //fragment 切换动画
        ft.hide(fragment).commitAllowingStateLoss();
    }
}
