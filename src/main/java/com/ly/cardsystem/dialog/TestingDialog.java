/*
 * Generic message dialog with an optional title, an optional cancel button and a callback for each
 * button. The setters must be called before the view is created, because init reads message, title
 * and flag once to set up the views. Either button runs its listener, if one is set, and then
 * dismisses.
 */
package com.ly.cardsystem.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ly.cardsystem.utils.DensityUtils;
import com.ly.cardsystem.utils.ScreenUtils;
import com.evsavik.cp.R;

public class TestingDialog extends DialogFragment implements View.OnClickListener{
    
    private View view,topView;
    private TextView messageTv,topTv;
    private String message = "";//内容
    private String title = "";//标题
    private Button commitBtn,cancleBtn;
    /**
     * When true, the cancel button and its divider are shown; when false, commit stands alone.
     */
    private boolean flag;
    private DialogListener listener,canclelistener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_testing, null);
        
        init(v);
        
        return v;
    }
    
    @Override
    public void onResume() {
        getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(getActivity())
                - DensityUtils.dp2px(getActivity(), 50),
            getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        super.onResume();
    }

    private void init(View v) {
        view = v.findViewById(R.id.view);
        topView = v.findViewById(R.id.topview);
        messageTv = (TextView) v.findViewById(R.id.title);
        topTv = (TextView) v.findViewById(R.id.toptv);
        // An empty message leaves whatever text the layout defines.
        if(!message.equals("")){
            messageTv.setText(message);
        }

        commitBtn = (Button) v.findViewById(R.id.commit);
        cancleBtn = (Button) v.findViewById(R.id.cancle);
        // The single commit button gets its own background when there is no cancel button beside
        // it.
        if(flag){
            cancleBtn.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }else{
            commitBtn.setBackgroundResource(R.drawable.dialog_btn_bg);
        }
        
        // The title bar is shown only for a non-empty title.
        if (!title.equals("")) {
            topView.setVisibility(View.VISIBLE);
            topTv.setVisibility(View.VISIBLE);
            topTv.setText(title);
        }
        
        commitBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }
    
    /**
     * 设置对话框的内容
     */
    public DialogFragment setMessage(String msg) {
        // Null is ignored, keeping the previous message. Returning this allows chained calls.
        if(msg != null) {
            message = msg;
        }
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setCancleButton(boolean flag) {
        this.flag = flag;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
    
    public void setCancleListener(DialogListener listener) {
        this.canclelistener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can still use the dialog's activity. A null
        // listener just dismisses.
        switch(v.getId()){
        case R.id.commit://提交
            if (listener != null) {
                listener.click();
            }
            dismiss();
            break;
        case R.id.cancle://取消
            if (canclelistener != null) {
                canclelistener.click();
            }
            dismiss();
            break;
        }
    }
    
    /**
     * Single-method callback used for both the confirm and the cancel button.
     */
    public interface DialogListener{
        public void click();
    }
}
