/*
 * Runs a single shared one-second countdown on a TextView, all held in static fields. A Timer task
 * lowers time each second and posts the value to a Handler. The Handler shows "N秒后重试", disables
 * clicks, and at zero cancels the timer and restores the original label and colour. Starting a new
 * countdown cancels any running one, so only one can be active at a time.
 */
package com.ly.cardsystem.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.evsavik.cp.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDown
{
    private static Timer timer;
    private static int time;
    private static TextView timeTv;
    private static Context context;
    
    public static void startBtTime(int startTime, Context mcontext, TextView mtimeTv)
    {
        timeTv = mtimeTv;
        context = mcontext;
        
        // Cancels first so an older task cannot keep lowering the new count.
        cancleTimer();
        time = startTime;
        
        timer = new Timer();
        TimerTask timerTask = new TimerTask()
        {
            
            @Override
            public void run()
            {
                time--;
                Message message = new Message();
                message.obj = time;
                handler.sendMessage(message);
            }
        };
        // The zero delay fires the first tick at once, so a start of 60 shows 59 immediately and
        // reaches 0 after about 59 seconds.
        timer.schedule(timerTask, 0, 1000);
    }
    
    /**
     * 关闭时间
     */
    public static void cancleTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * The Handler is bound to the looper of the thread that first initializes this class; the text
     * updates run there, not on the Timer thread.
     */
    private static Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // Stops the timer before the label is reset, so no further tick follows the zero.
            if (Integer.parseInt(msg.obj.toString()) == 0)
            {
                
                cancleTimer();
            }
            
            switch (Integer.parseInt(msg.obj.toString()))
            {
                case 0:
                    timeTv.setText(R.string.persondetail_11);
                    timeTv.setClickable(true);
                    timeTv.setTextColor(context.getResources().getColor(R.color.black));
                    
                    break;
                
                default:
                    timeTv.setText(msg.obj.toString() + "秒后重试");
                    timeTv.setTextColor(context.getResources().getColor(R.color.dian_color));
                    timeTv.setClickable(false);
                    break;
            }
        };
    };
}
