/*
 * Lets a seller pick why an order is cancelled: three fixed reasons drawn as radio-style images,
 * or "other" with free text. The chosen reason lives in one string that the row clicks and the
 * text box's focus listener both write. Confirm checks it and passes the final text to the success
 * listener.
 */
package com.ly.cardsystem.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.utils.T;
import com.evsavik.cp.R;

public class SellerOrderCancelReasonDialog extends BaseDialogFragment implements View.OnClickListener {
    
    /**
     * Gets the final reason on confirm. If it is unset, confirm passes validation but neither
     * reports nor closes.
     */
    private ResponseListener<String> mOnSuccessListener;
    private ImageView stockout, expire, wrong, other;
    private EditText qita_et;
    /**
     * An empty string means nothing has been chosen yet. "其它" marks the custom choice whose text
     * is read on confirm.
     */
    private String reason = "";
    
    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_seller_order_cancel_reason, null);
        
        v.findViewById(R.id.quehuo_layout).setOnClickListener(this);
        v.findViewById(R.id.guoqi_layout).setOnClickListener(this);
        v.findViewById(R.id.cuowu_layout).setOnClickListener(this);
        v.findViewById(R.id.qita_layout).setOnClickListener(this);
        stockout = (ImageView) v.findViewById(R.id.quehuo_img);
        expire = (ImageView) v.findViewById(R.id.guoqi_img);
        wrong = (ImageView) v.findViewById(R.id.cuowu_img);
        other = (ImageView) v.findViewById(R.id.qita_img);
        qita_et = (EditText) v.findViewById(R.id.qita_et);
        // Focusing the text box by any route also selects "other", so tapping straight into the
        // box counts as choosing it.
        qita_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    stockout.setImageResource(R.drawable.select_off);
                    expire.setImageResource(R.drawable.select_off);
                    wrong.setImageResource(R.drawable.select_off);
                    other.setImageResource(R.drawable.select_on);
                    reason = "其它";
                }

            }
        });
        
        
        
        v.findViewById(R.id.cancel_btn).setOnClickListener(this);
        v.findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Each fixed reason marks only its own image, hides the keyboard, and makes the text box
        // unfocusable so it drops focus and cannot quietly reselect "other".
        case R.id.quehuo_layout:
            stockout.setImageResource(R.drawable.select_on);
            expire.setImageResource(R.drawable.select_off);
            wrong.setImageResource(R.drawable.select_off);
            other.setImageResource(R.drawable.select_off);
            
            HideSoftInput();
            qita_et.setFocusable(false);
            reason = "商品缺货";
            break;
        case R.id.guoqi_layout:
            stockout.setImageResource(R.drawable.select_off);
            expire.setImageResource(R.drawable.select_on);
            wrong.setImageResource(R.drawable.select_off);
            other.setImageResource(R.drawable.select_off);
            
            HideSoftInput();
            qita_et.setFocusable(false);
            reason = "订单过期";
            break;
        case R.id.cuowu_layout:
            stockout.setImageResource(R.drawable.select_off);
            expire.setImageResource(R.drawable.select_off);
            wrong.setImageResource(R.drawable.select_on);
            other.setImageResource(R.drawable.select_off);
            
            HideSoftInput();
            qita_et.setFocusable(false);
            reason = "订单错误";
            break;
        // "Other" makes the box focusable again. requestFocus triggers the focus listener above,
        // which sets the images and the "其它" reason, then the keyboard is shown.
        case R.id.qita_layout:
            stockout.setImageResource(R.drawable.select_off);
            expire.setImageResource(R.drawable.select_off);
            wrong.setImageResource(R.drawable.select_off);
            other.setImageResource(R.drawable.select_on);
            qita_et.setFocusable(true);
            qita_et.setFocusableInTouchMode(true);
            qita_et.requestFocus();
            ShowSoftInput();
            break;
        case R.id.cancel_btn:
            HideSoftInput();
            dismiss();
            break;
        // With nothing chosen, a hint toast is shown. For "other", the typed text replaces the
        // marker; for example, "  late  " becomes "late".
        case R.id.confirm_btn:
            if (reason.equals("")) {
                T.showShort(context, "请选择取消原因");
            } else {
                if(reason.equals("其它")) {
                    // Text of only spaces counts as empty.
                    if(qita_et.getText().toString().trim().equals("")) {
                        T.showShort(context, "请填写取消原因");
                        return;
                    }else {
                        reason = qita_et.getText().toString().trim();
                    }
                }
                
                // The keyboard is hidden before dismissing, so it does not stay open over the
                // activity.
                if (mOnSuccessListener != null) {
                    mOnSuccessListener.response(reason);
                    HideSoftInput();
                    getDialog().dismiss();
                }
            }
            break;

        default:
            break;
        }
        
    }
    
    private void ShowSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
        // toggleSoftInput flips the keyboard state, so it shows the keyboard when it is currently
        // hidden.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);  
    }
    
    private void HideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the dialog view's window token, so it hides the keyboard opened for this dialog.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
    }

    public void setOnSuccessListener(ResponseListener<String> mOnSuccessListener) {
        this.mOnSuccessListener = mOnSuccessListener;
    }

}
