/*
 * Builds and at once shows a popup menu anchored below a given view. It inflates view_pop, whose
 * root must be a LinearLayout, and adds one centred TextView per string in listPop. Tapping an
 * item passes that string to the Response listener and then dismisses the popup. The window field
 * is created in popShow; click handlers use it later, once the popup is already shown.
 */
package com.ly.cardsystem.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.cardsystem.interfaces.Response;
import com.evsavik.cp.R;

import java.util.List;

public class CustomerPopWindows
{
    private View mView;
    private PopupWindow window;
    private View locationView;
    
    /**
     * 
     * @param context
     *        上下文
     * @param width
     *        单元宽度 若传递-2。程序自适应
     * @param listPop
     *        生成选项
     * @param locationView
     *        弹窗所定位的布局
     * @param listener
     *        点击回调监听
     */
    public CustomerPopWindows(Context context, int width, List<String> listPop,
        final View locationView, final Response listener)
    {
        this.locationView = locationView;
        mView = LayoutInflater.from(context).inflate(R.layout.view_pop, null);
        // The cast fails if the view_pop root is not a LinearLayout.
        LinearLayout layout = (LinearLayout)mView;
        
        for (final String s : listPop)
        {
            TextView tv = new TextView(context);
            // A width of -2 is LayoutParams.WRAP_CONTENT, so each item sizes to its text; any
            // other value fixes every item to that width.
            LinearLayout.LayoutParams lpTV = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            lpTV.setMargins(20, 10, 20, 10);
            tv.setLayoutParams(lpTV);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            tv.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    listener.response(s);
                    // The listener runs before the dismiss, so it still sees the popup open.
                    window.dismiss();
                }
            });
            tv.setText(s);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            layout.addView(tv);
        }
        
        if (width != LayoutParams.WRAP_CONTENT)// 固定宽度与自适应宽度使用不同的水平偏移
            popShow(-80, 0);
        else
            popShow(-10, 0);
    }
    
    private void popShow(int x, int y)
    {
        // The window always wraps its content; item widths come from the constructor's width.
        window = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the popup can also be closed by touching outside it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.showAsDropDown(locationView, x, y);
    }
    
    public interface PopWindowsListener
    {
        void itemClick(int position);
    }
}
