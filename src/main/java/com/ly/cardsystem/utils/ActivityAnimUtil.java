/*
 * Applies one pair of transition animations when an activity starts and another pair when it
 * finishes; call each right after startActivity or finish.
 */
package com.ly.cardsystem.utils;

import android.app.Activity;

import com.evsavik.cp.R;

/**
 * 启动Activity和结束Activity时的动画效果
 * 
 */
public class ActivityAnimUtil
{
    public static void animStart(Activity act)
    {
        act.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
    
    public static void animFinish(Activity act)
    {
        act.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        
    }
}
