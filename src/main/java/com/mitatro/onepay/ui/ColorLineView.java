/*
 * Draws a filled horizontal bar, starting at the left edge, whose length is a fraction of the
 * view's width. Callers set the color and the fraction through the setters, and onDraw fills a
 * rectangle 5 dp high. The setters only store values and never trigger a redraw, so a change
 * appears on the next draw. The width is cached: onWindowFocusChanged refreshes it from the
 * laid-out size, and onDraw reads getWidth only while the cache is zero or less.
 */
package com.mitatro.onepay.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 按百分比绘制的横线
 */
public class ColorLineView extends View {
	private Context context = null;
	private Paint paint = null;
	private int width = 0;
	private int height = 0;
	private int bgColor = 0;
	private int lineColor = 0;
	/**
	 * Fraction of the width to fill. For example, 0.4 on a 300 px wide view gives a bar ending at
	 * x = 120.
	 */
	private double percent = 0;

	public ColorLineView(Context context) {
		super(context);
		initView(context);
	}

	public ColorLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ColorLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	private void initView(Context context) {
		this.context = context;
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (width <= 0) {
			width = getWidth();
		}
		// Recomputed on every draw. At density 2, 5 dp gives 5*2+0.5 = 10.5, which is cast to 10
		// px.
		height = (int) convertDipToPx(context, 5);

//Rect（x，y，x+长度，y+高度）

		paint.setStyle(Paint.Style.FILL);

		paint.setColor(lineColor);
		// The right edge is truncated. For example, 300 * 0.333 = 99.9 gives 99.
		Rect rf1 = new Rect(0, 0, (int) (width * percent), height);
		Log.d("DYL", (int) (width * percent) + "====高="
				+ (int) (height * percent));
		canvas.drawRect(rf1, paint);

	}

	/***
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param context
	 * @param dip
	 * @return
	 */
	private float convertDipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds half a pixel away from zero so the caller's int cast rounds to the nearest value.
		// For example, 5 dp at density 1.5 gives 7.5+0.5 = 8.0, so 8 px.
		return dip * scale + 0.5f * (dip >= 0 ? 1 : -1);
	}

	/***
	 * 根据手机的分辨率从 px(像素) 转成为 dp
	 * 
	 * @param context
	 * @param px
	 * @return
	 */
	private float convertPxToDip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return px / scale + 0.5f * (px >= 0 ? 1 : -1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// By now the view has been laid out, so these are its real sizes. postInvalidate schedules
		// a redraw with them.
		width = getWidth();
		height = getHeight();
		postInvalidate();
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measured height ignores the spec because measureHeight ignores its argument, so it is
		// always 5 dp.
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(20));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int mAscent = (int) paint.ascent();
		// An exact spec is taken as is.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Under AT_MOST the bar takes the whole width it may have. With no limit at all, the
			// fallback is the paint's text line height plus vertical padding.
			result = (int) (-mAscent + paint.descent()) + getPaddingTop()
					+ getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = specSize;
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		result = (int) convertDipToPx(context, 5);

		return result;
	}
}
