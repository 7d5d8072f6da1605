/*
 * An EditText built from XML layout attributes that passes focus changes to a new
 * EditTextHintChangeListner, set at construction.
 */
package com.ly.cardsystem.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ly.cardsystem.interfaces.EditTextHintChangeListner;

public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnFocusChangeListener(new EditTextHintChangeListner());
    }
}
