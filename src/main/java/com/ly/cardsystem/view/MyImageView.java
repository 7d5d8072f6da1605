/*
 * ImageView that carries a string key, stored by SetKey and read by getKey, with only the
 * inflation constructor.
 */
package com.ly.cardsystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	private String MyKeyid;
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void SetKey(String id)
	{MyKeyid = id ;}
	public String getKey()
	{return MyKeyid ;}
}
