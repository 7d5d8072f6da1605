/*
 * Validates form input, and each check that takes a Context shows its failure reason in a
 * TestingDialog before returning false. The one-argument isMobileNO is the variant with no dialog.
 * The Context must be an Activity, because showdialog casts it to reach the fragment manager.
 */
package com.ly.cardsystem.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.CheckBox;

import com.ly.cardsystem.dialog.TestingDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证工具类
 *
 */
public class Testing {
    public static boolean isMobileNO(String mobiles, Context context) {

        // Accepts exactly 11 digits, a 1 followed by 3–9. 13912345678 passes, while 12912345678
        // and 1391234567 fail.
        Pattern p = Pattern
                .compile("^((1[3-9]))\\d{9}$"); // 验证手机号

        Matcher m = p.matcher(mobiles);

        boolean b = m.matches();

        if (!b) {
            showdialog("手机格式不正确", context);
        }

        return b;
    }

    public static boolean isMobileNO(String mobiles) {

        Pattern p = Pattern
                .compile("^((1[3-9]))\\d{9}$"); // 验证手机号

        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    public static boolean isPwd(String pwd, Context context) {
        // Only length is checked, 6 to 20 characters inclusive, so a 5- or 21-character password
        // fails.
        if (pwd.length() < 6 || pwd.length() > 20) {
            showdialog("密码格式不正确", context);
            return false;
        }
        return true;
    }

    public static boolean repeatPwd(String pwd, String newPwd, Context context) {
        if (pwd.equals(newPwd)) {
            return true;
        } else {
            showdialog("重复密码不一致", context);
            return false;
        }
    }

    public static boolean isCode(String code, Context context) {
        if (code.length() != 4) {
            showdialog("请正确输入四位数的验证码", context);
            return false;
        }
        return true;
    }

    public static boolean isCheckBoxChecked(CheckBox cb, Context context) {
        if (!cb.isChecked()) {
            showdialog("您还未同意协议", context);
            return false;
        } else {
            return true;
        }
    }
    
    public static boolean isHaveBitmap(List<Bitmap> pictures,Context context){
    	if(pictures == null || pictures.size()<=0){
    		showdialog("请正确设置图片", context);
    		return false;
    	}else{
    		return true;
    	}
    }

    public static boolean isIdCard(String idcard, Context context) {
        // && binds tighter than ||, so this fails when the length is neither 15 nor 18, or when
        // IdCheck.check returns false at any length.
        if (idcard.length() != 15 && idcard.length() != 18 || !IdCheck.check(idcard)) {
            showdialog("身份证号码不正确", context);
            return false;
        }
        return true;
    }

    public static void showdialog(String msg, Context context) {
        TestingDialog dialog = new TestingDialog();
        dialog.setMessage(msg);
        // An empty tag is used, and a ClassCastException follows if context is not an Activity.
        dialog.show(((Activity) context).getFragmentManager(), "");
    }
}
