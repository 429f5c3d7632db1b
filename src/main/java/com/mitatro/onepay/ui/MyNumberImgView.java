/*
 * Draws a badge: a background image with a small round number stacked in its top-right corner,
 * used as HeadView's number icon. initView adds the image first and the text second, so the number
 * draws on top. setTitleTxt hides the number when the text is empty. setImgBackground sets a
 * resource id given as a string as the image's background.
 */
package com.mitatro.onepay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;

/**
 * 头图标布局 上面是TextView数字，底部背景图标
 * 
 */
@SuppressWarnings("deprecation")
public class MyNumberImgView extends RelativeLayout {
	private Context context = null;

	private TextView txtNumber;
	private ImageView imgBackground;

	public MyNumberImgView(Context context) {
		super(context);
		initView(context);
	}

	public MyNumberImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyNumberImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		txtNumber = new TextView(context);
		txtNumber.setText("");

		imgBackground = new ImageView(context);
		imgBackground.setBackground(null);
		this.addView(imgBackground);
		// Gravity pins the children to the top-right corner.
		setGravity(Gravity.TOP | Gravity.RIGHT);
		// Size is 40 by 40 raw pixels, not dp, so the circle's on-screen size changes with screen
		// density.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(40, 40);
		params.alignWithParent = true;
		params.setMargins(0, 0, 0, 0);
		txtNumber.setLayoutParams(params);

		txtNumber.setGravity(Gravity.CENTER);

		txtNumber.setTextColor(getResources().getColor(R.color.txt_white));
		txtNumber.setBackgroundResource(R.drawable.bg_circle_orange);
		this.addView(txtNumber, params);
	}

	public void setTitleTxt(String txt) {
		// Hiding the view keeps the orange circle from showing empty.
		if (CommonUtil.isEmpty(txt)) {
			txtNumber.setVisibility(View.GONE);
		} else {
			txtNumber.setVisibility(View.VISIBLE);
			txtNumber.setText(txt);
		}

	}

	/***
	 * 设置背景图标，resid为资源id的字符串形式
	 * */
	public void setImgBackground(String resid) {
		// The string is parsed into a resource id, with 0 as the fallback.
		int res = CommonUtil.getNum(resid, 0);
		imgBackground.setBackgroundResource(res);
	}

}
