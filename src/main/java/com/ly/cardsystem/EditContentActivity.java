/*
 * Edits an HTML-formatted description: the "sp" extra is rendered into an EditText via
 * Html.fromHtml, and the save button converts the edited text back with Html.toHtml and returns it
 * as "sp" with RESULT_OK.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsavik.cp.R;

public class EditContentActivity extends BaseActivity {
    private EditText editText;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_editcontent);
        ((TextView)findViewById(R.id.title_tv)).setText("描述编辑");
        editText=(EditText)findViewById(R.id.myet);
        String spannable =getIntent().getStringExtra("sp");
        // Without an "sp" extra the editor starts empty.
        if(spannable!=null){
            editText.setText(Html.fromHtml(spannable));
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void clickButton(View v) {
        // The text is converted to HTML on every click, before the button is identified; only save
        // uses the result.
        Spannable sb = editText.getText();
        String sp = Html.toHtml(sb);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.save:
                Intent intent= new Intent();
                intent.putExtra("sp",sp);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void handlerMsg(Message msg) {

    }
}
