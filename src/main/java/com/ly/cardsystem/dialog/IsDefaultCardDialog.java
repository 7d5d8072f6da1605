/*
 * Lets the user answer yes ("是") or no ("否") to making a card the default. The caller passes the
 * current answer and a Response listener through setIsdefaultAndListener. initViews marks the
 * current answer with one of two icons, and a button tap sends the chosen answer to the listener
 * and closes the dialog.
 */
package com.ly.cardsystem.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.cardsystem.interfaces.Response;
import com.evsavik.cp.R;

public class IsDefaultCardDialog extends BaseDialogFragment implements View.OnClickListener {

    private String isDefault;
    private Response listener;
    private ImageView nanIv;
    private ImageView nvIv;


    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_isdefaultcard, null);
        v.findViewById(R.id.nan_button).setOnClickListener(this);
        v.findViewById(R.id.nv_button).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.title_tv)).setText("是否将该卡设置为默认卡?");
        nanIv = (ImageView) v.findViewById(R.id.nan_iv);
        nvIv = (ImageView) v.findViewById(R.id.nv_iv);
        initChoice();

    }

    private void initChoice() {
        // setIsdefaultAndListener must run first because isDefault is dereferenced here. Any value
        // other than the two answers leaves both icons as the layout sets them.
        if (isDefault.equals("是")) {
            selectChoice(0);
        } else if (isDefault.equals("否")) {
            selectChoice(1);
        }

    }


    private void selectChoice(int choice) {
        if (choice == 0) {
            nanIv.setVisibility(View.VISIBLE);
            nvIv.setVisibility(View.INVISIBLE);
        } else if (choice == 1) {
            nanIv.setVisibility(View.INVISIBLE);
            nvIv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns this so the call can be chained onto construction.
     */
    public IsDefaultCardDialog setIsdefaultAndListener(String isDefault, Response listener) {
        this.isDefault = isDefault;
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nan_button:
                isDefault = "是";
                break;
            case R.id.nv_button:
                isDefault = "否";
                break;
            default:
                break;
        }
        // A tap on any other view passes on the earlier answer unchanged.
        listener.response(isDefault);
        dismiss();
    }
}
