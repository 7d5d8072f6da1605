/*
 * Walks a picker's view tree depth first and gives every NumberPicker in it a fixed 45dp width
 * with 4dp left and right margins. It recurses into any nested ViewGroup and leaves other views as
 * they are.
 */
package com.ly.cardsystem.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** Narrows the NumberPicker columns of a DatePicker or TimePicker so both fit in one dialog. */
public class NumberPickerUI {

	private NumberPickerUI() {
	}

	public static void resizePicker(FrameLayout picker, Context context) {
		resize(picker, context);
	}

	private static void resize(ViewGroup group, Context context) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof NumberPicker) {
				// Replaces the picker's layout params entirely, so any weight or gravity set on it
				// before is dropped.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtils.dp2px(context, 45), ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(DensityUtils.dp2px(context, 4), 0,
						DensityUtils.dp2px(context, 4), 0);
				child.setLayoutParams(params);
			} else if (child instanceof ViewGroup) {
				resize((ViewGroup) child, context);
			}
		}
	}
}
