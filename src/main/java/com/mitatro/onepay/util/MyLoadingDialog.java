/*
 * Loading dialog whose text and spinner are set by showDialog, then hidden or dismissed one second
 * later through a Handler. showDialog clears any pending delayed message first, so a hide queued
 * by an earlier hideDialog cannot close a dialog shown again within that second.
 */
package com.mitatro.onepay.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.umeng.socialize.utils.Log;

public class MyLoadingDialog extends Dialog {

	private TextView tv_load;
	private ProgressBar pb_loading;
	private final int LOAD_SUCC = 1;
	private final int LOAD_HIDE = 16;
	private final int LOAD_DISMISS = 17;
	private final int LOAD_SHOW = 273;

	public MyLoadingDialog(Context context) {
		super(context, R.style.myDialogTheme2);
		findView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commom_loading_layout);
		findView();
	}

	private void findView() {
		tv_load = (TextView) findViewById(R.id.tv_load);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
	}

	public void showDialog() {
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		this.show();
		mHandler.removeCallbacksAndMessages(null); // 取消之前尚未执行的隐藏、关闭
		if (pb_loading == null || tv_load == null) {
			// 初始化自定义加载框
			findView();
		}
		pb_loading.setVisibility(View.VISIBLE);
		tv_load.setText("加载中");
		tv_load.setVisibility(View.VISIBLE);
	}

	public void showDialog(String meStr) {
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		this.show();
		mHandler.removeCallbacksAndMessages(null); // 取消之前尚未执行的隐藏、关闭
		if (pb_loading == null || tv_load == null) {
			// 初始化自定义加载框
			findView();
		}
		pb_loading.setVisibility(View.VISIBLE);
		tv_load.setText(meStr);
		tv_load.setVisibility(View.VISIBLE);
	}

	public void hideDialog() {
		try {
			// The spinner goes away and the text changes at once. The window only hides after the
			// delayed LOAD_HIDE, and hide() keeps it reusable by a later showDialog, while
			// cancelDialog's LOAD_DISMISS removes it.
			pb_loading.setVisibility(View.GONE);
			tv_load.setText("加载完成");
			mHandler.sendEmptyMessageDelayed(LOAD_HIDE, 1000); // 1秒后隐藏对话框
		} catch (Exception e) {
		}
	}

	public void cancelDialog() {
		try {
			mHandler.sendEmptyMessageDelayed(LOAD_DISMISS, 1000); // 1秒后关闭对话框
		} catch (Exception e) {
		}
	}

	/**
	 * Created with the no-argument constructor, it runs messages on the looper of the thread that
	 * builds the dialog. As a field initializer, it exists before the constructor body runs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_SUCC:
				hide();
				break;
			case LOAD_HIDE:
				hide();
				break;
			case LOAD_DISMISS:
				try {
					// dismiss can fail once the owning screen is gone; the failure is logged and
					// ignored.
					dismiss();
				} catch (Exception e) {
					Log.d("DYL", "界面已经销毁");
					break;
				}
				break;
			case LOAD_SHOW:
				show();
				break;
			default:
				break;
			}
		}
	};

}
