/*
 * Shows the dialog_resetpwd layout with a caller-supplied title. Call setTitle before the view is
 * built so the title appears.
 */
package com.ly.cardsystem.dialog;

import android.widget.TextView;

import com.evsavik.cp.R;

public class PwdCustomDialog extends BaseDialogFragment {

    private String title;

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_resetpwd, null);
        ((TextView)v.findViewById(R.id.title_tv)).setText(title);

    }


    public void setTitle(String title) {
        this.title = title;
    }
}
