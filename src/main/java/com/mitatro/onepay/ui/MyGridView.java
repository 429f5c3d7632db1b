/*
 * A GridView that measures itself tall enough to show every item, so an outer scrolling container
 * does the scrolling.
 */
package com.mitatro.onepay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView中的GridView，高度显示全部条目
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不限，全部展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// A measure spec keeps its mode in the top two bits, so the size is shifted right by two.
		// AT_MOST with that limit lets the grid report its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
