/*
 * Builds a title bar from an inflated layout with left, center and right slots, each holding a
 * text view and an image view, plus a number badge. initView looks up every child and routes all
 * their clicks to this class's onClick, which passes the clicked view to the single registered
 * listener; the listener tells slots apart by view id. The text and image setters show one view of
 * a slot and hide the other. The visibility setters switch both views of a slot together.
 */
package com.mitatro.onepay.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.onepay.R;

/**
 * 页面自定义头布局
 * 
 */
public class HeadView extends LinearLayout implements View.OnClickListener {
	private Context context = null;

	private LinearLayout linearLayout = null;
	private TextView txtMenuLeft, txtMenuRight, txtMenuTitle;
	private ImageView imgMenuLeft, imgMenuRight, imgMenuTitle;
	private MyNumberImgView myTxtImgView;
	private OnHeadViewClickListener headViewClickListener = null;

	public HeadView(Context context) {
		super(context);
		initView(context);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflating with this as the root attaches the layout to this view and returns the root,
		// so linearLayout is this view itself.
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ui_head_title, this);
		// Each lookup casts without a check, so the inflated layout must contain every one of
		// these ids with the matching view type.
		txtMenuLeft = (TextView) this.findViewById(R.id.txtMenuLeft);
		txtMenuLeft.setOnClickListener(this);
		imgMenuLeft = (ImageView) this.findViewById(R.id.imgMenuLeft);
		imgMenuLeft.setOnClickListener(this);
		txtMenuTitle = (TextView) this.findViewById(R.id.txtMenuTitle);
		txtMenuTitle.setOnClickListener(this);
		imgMenuTitle = (ImageView) this.findViewById(R.id.imgMenuTitle);
		imgMenuTitle.setOnClickListener(this);
		imgMenuRight = (ImageView) this.findViewById(R.id.imgMenuRight);
		imgMenuRight.setOnClickListener(this);
		txtMenuRight = (TextView) this.findViewById(R.id.txtMenuRight);
		txtMenuRight.setOnClickListener(this);

		myTxtImgView = (MyNumberImgView) this.findViewById(R.id.myTxtImgView);
		myTxtImgView.setOnClickListener(this);

	}

	/***
	 * 设置头部点击事件
	 * 
	 * @param headViewClickListener
	 * */
	public void setOnHeadViewClickListener(
			OnHeadViewClickListener headViewClickListener) {
		this.headViewClickListener = headViewClickListener;
	}

	@Override
	public void onClick(View v) {
		if (headViewClickListener == null) {
			// With no listener set, clicks are only logged and go nowhere else.
			Log.d("DYL", "请先实例化OnHeadViewClickListener对象");
		} else {
			// The listener receives the child view that was clicked, not this bar.
			headViewClickListener.onClick(v);
		}
	}

	/***
	 * 设置标题
	 * */
	public void setTitleTxt(String title) {
		// Hiding the image shows only the text in the slot.
		imgMenuTitle.setVisibility(View.GONE);
		txtMenuTitle.setVisibility(View.VISIBLE);
		txtMenuTitle.setText(title);
	}

	/***
	 * set top title image
	 * */
	public void setTitleImg(Bitmap bitmap) {
		txtMenuTitle.setVisibility(View.GONE);
		imgMenuTitle.setVisibility(View.VISIBLE);
		imgMenuTitle.setImageBitmap(bitmap);
	}

	/***
	 * set top title image
	 * */
	public void setTitleImg(int resId) {
		txtMenuTitle.setVisibility(View.GONE);
		imgMenuTitle.setVisibility(View.VISIBLE);
		imgMenuTitle.setImageResource(resId);
	}

	/***
	 * 设置右边标题
	 * */
	public void setRightTxt(String title) {
		imgMenuRight.setVisibility(View.GONE);
		txtMenuRight.setVisibility(View.VISIBLE);
		txtMenuRight.setText(title);

	}

	/***
	 * 设置右边图标
	 * */
	public void setRightImg(Bitmap bitmap) {
		txtMenuRight.setVisibility(View.GONE);
		imgMenuRight.setVisibility(View.VISIBLE);
		imgMenuRight.setImageBitmap(bitmap);
	}

	/***
	 * 设置左边标题
	 * */
	public void setLeftTxt(String title) {
		imgMenuLeft.setVisibility(View.GONE);
		txtMenuLeft.setVisibility(View.VISIBLE);
		txtMenuLeft.setText(title);
	}

	/***
	 * 设置左边图标
	 * 
	 * @param bitmap
	 */
	public void setLeftImg(Bitmap bitmap) {
		txtMenuLeft.setVisibility(View.GONE);
		imgMenuLeft.setVisibility(View.VISIBLE);
		imgMenuLeft.setImageBitmap(bitmap);
	}

	/***
	 * 设置左边图标是否可见
	 * */
	public void setLeftVisibility(boolean visiBility) {
		// Switches both views of the slot. Passing true makes both visible, not just the one a
		// setter showed last.
		txtMenuLeft.setVisibility(visiBility ? View.VISIBLE : View.GONE);
		imgMenuLeft.setVisibility(visiBility ? View.VISIBLE : View.GONE);
	}

	/***
	 * 设置右侧图标是否显示
	 * */
	public void setRightVisibility(boolean visiBility) {
		txtMenuRight.setVisibility(visiBility ? View.VISIBLE : View.GONE);
		imgMenuRight.setVisibility(visiBility ? View.VISIBLE : View.GONE);
	}

	/***
	 * 设置标题栏是否显示
	 * */
	public void setTitleVisibility(boolean visiBility) {
		txtMenuTitle.setVisibility(visiBility ? View.VISIBLE : View.GONE);
		imgMenuTitle.setVisibility(visiBility ? View.VISIBLE : View.GONE);
	}

	/***
	 * 设置数字图标的文字和背景，并显示
	 */
	public void setTxtImg(String txt, String resId) {
		// The badge is shown first. An empty txt then hides only the number inside it, while the
		// background image stays.
		setTxtImgVisibility(true);
		myTxtImgView.setTitleTxt(txt);
		myTxtImgView.setImgBackground(resId);
	}

	/***
	 * 设置数字图标是否显示
	 */
	public void setTxtImgVisibility(boolean visiBility) {
		myTxtImgView.setVisibility(visiBility ? View.VISIBLE : View.GONE);
	}

	/**
	 * Callback for clicks on any child of the bar.
	 */
	public interface OnHeadViewClickListener {
		public void onClick(View v);
	}

}
