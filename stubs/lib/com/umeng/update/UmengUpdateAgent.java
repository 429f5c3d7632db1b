// Stand-in for Umeng update's UmengUpdateAgent (service not rebuilt here).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** 更新服务不在本项目中：update()总是在主线程回答"没有更新"(状态1，无UpdateResponse) */
public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;

	/**
	 * Ignored here and in the next two setters, unlike the Umeng SDK, which acts on them.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** 没有更新时不会弹对话框，所以不会回调 */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(1, null);
			}
		});
	}
}
