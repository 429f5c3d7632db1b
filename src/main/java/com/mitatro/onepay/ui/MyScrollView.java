/*
 * A HorizontalScrollView that adds only its two constructors, so it scrolls exactly as the base
 * class does.
 */
package com.mitatro.onepay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 商品详情的横向图片滑动栏，第一个子控件为LinearLayout
 */
public class MyScrollView extends HorizontalScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
