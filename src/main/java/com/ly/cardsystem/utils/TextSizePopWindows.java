/*
 * Shows a popup of five choices dropped down below an anchor view and reports the tapped choice,
 * numbered 0 to 4, to a PopWindowsListener before closing. Constructing the object builds and
 * shows the popup at once, so each opening needs a new instance. The boolean overload differs only
 * in inflating the colour layout in place of the size layout.
 */
package com.ly.cardsystem.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evsavik.cp.R;

public class TextSizePopWindows implements OnClickListener{
	private View mView;
	private View locationView;
	private PopupWindow window;
	private PopWindowsListener listener;
	public interface PopWindowsListener{
		public void itemClick(int position);
	}
	public TextSizePopWindows(Context context, View locationView, PopWindowsListener listener) {
		this.locationView = locationView;
		this.listener = listener;
		mView = LayoutInflater.from(context).inflate(R.layout.view_textsizepop, null);
		mView.findViewById(R.id.tv0).setOnClickListener(this);
		mView.findViewById(R.id.tv1).setOnClickListener(this);
		mView.findViewById(R.id.tv2).setOnClickListener(this);
		mView.findViewById(R.id.tv3).setOnClickListener(this);
		mView.findViewById(R.id.tv4).setOnClickListener(this);
		// The popup appears during construction, so locationView must already be attached to a
		// window here.
		popShow(0, 0);
	}
	
	public TextSizePopWindows(Context context, View locationView, PopWindowsListener listener,boolean color) {
		this.locationView = locationView;
		this.listener = listener;
		mView = LayoutInflater.from(context).inflate(R.layout.view_textcolorpop, null);
		mView.findViewById(R.id.tv0).setOnClickListener(this);
		mView.findViewById(R.id.tv1).setOnClickListener(this);
		mView.findViewById(R.id.tv2).setOnClickListener(this);
		mView.findViewById(R.id.tv3).setOnClickListener(this);
		mView.findViewById(R.id.tv4).setOnClickListener(this);
		popShow(0, 0);
	}
	
	
	private void popShow(int x, int y) {
		window = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable plus outside-touchable, with a background set, lets a tap outside or the back
		// key close the popup without calling the listener.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAsDropDown(locationView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv0:
			listener.itemClick(0);
			break;
		case R.id.tv1:
			listener.itemClick(1);
			break;
		case R.id.tv2:
			listener.itemClick(2);
			break;
		case R.id.tv3:
			listener.itemClick(3);
			break;
		case R.id.tv4:
			listener.itemClick(4);
			break;
		default:
			break;
		}
		// Dismissal follows every click, including ids other than tv0–tv4.
		window.dismiss();
	}
}
