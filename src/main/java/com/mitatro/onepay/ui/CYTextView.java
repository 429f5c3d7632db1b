/*
 * A TextView whose only addition is SetText, a capitalised alias that passes the string straight
 * to setText.
 */
package com.mitatro.onepay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示长段说明文字的TextView
 */
public class CYTextView extends TextView {

	public CYTextView(Context context) {
		super(context);
	}

	public CYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置文字
	 */
	public void SetText(String text) {
		setText(text);
	}

}
