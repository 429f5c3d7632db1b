/*
 * Draws the image clipped to the largest circle centred in the view.
 */
package com.mitatro.onepay.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片，用于头像
 */
public class CircleImageView extends ImageView {

	private Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 按控件中心裁成圆形再画
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// The one Path field is reset on every draw before the circle is added, and save/restore
		// limits the clip to super.onDraw. A 120×80 view gets radius 40, centred at (60, 40).
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}

}
