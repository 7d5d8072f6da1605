/*
 * Shows a one-button confirmation whose text names a savings card ("储蓄卡") by name and tail number
 * num. A tap on the button runs the DialogListener's click and then closes the dialog.
 */
package com.ly.cardsystem.dialog;

import android.view.View;
import android.widget.TextView;

import com.evsavik.cp.R;

public class RealNameDialog extends BaseDialogFragment implements View.OnClickListener {


    private String name, num;
    private TestingDialog.DialogListener listener;

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_realname, null);
        v.findViewById(R.id.commit).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.content)).setText(name + " 储蓄卡 (尾号 "+ num +") 付款");
    }

    /**
     * This must run before the view is built, because initViews reads name and num and onClick
     * calls the listener.
     */
    public void setListenr(String name, String  num, TestingDialog.DialogListener listenr) {
        this.name = name;
        this.num = num;
        this.listener = listenr;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.commit:
                listener.click();
                dismiss();
                break;
            default:
                break;
        }

    }
}
