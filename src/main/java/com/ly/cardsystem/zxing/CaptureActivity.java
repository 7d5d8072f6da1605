/*
 * Builds a vertical screen in code with a prompt, a one-line input and a confirm button.
 * Confirming finishes the activity with the trimmed text under EXTRA_RESULT and RESULT_OK. Leaving
 * with back returns the default RESULT_CANCELED and no data, so callers must check the result code
 * before they read the extra.
 */
package com.ly.cardsystem.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the camera code scanner (a device; no camera is used). The scanned code is the
 * text the user types; it is handed back as RESULT_OK with the String extra "result", which the
 * callers' onActivityResult reads.
 */
public class CaptureActivity extends Activity {

	public static final String EXTRA_RESULT = "result";

	private EditText codeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("扫一扫：请输入条码/二维码内容");
		codeEt = new EditText(this);
		codeEt.setSingleLine(true);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = codeEt.getText().toString().trim();
				// Blank or whitespace-only input is ignored and the screen stays open.
				if (code.length() > 0) {
					finishWith(code);
				}
			}
		});
		layout.addView(title);
		layout.addView(codeEt);
		layout.addView(ok);
		setContentView(layout);
	}

	private void finishWith(String code) {
		Intent data = new Intent();
		data.putExtra(EXTRA_RESULT, code);
		// The result is set before finish so that the caller's onActivityResult receives it.
		setResult(RESULT_OK, data);
		finish();
	}
}
