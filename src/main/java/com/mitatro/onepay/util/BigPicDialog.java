/*
 * Shows one picture in a cancellable dialog. showDialog opens the window, then a background thread
 * fetches the bitmap through CommonUtil.getNetPic and posts it onto the image view, so the view is
 * only changed on the UI thread.
 */
package com.mitatro.onepay.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mitatro.onepay.R;

public class BigPicDialog extends Dialog {

	private ImageView  imgBigPic;

	public BigPicDialog(Context context) {
		super(context, R.style.myDialogTheme2);
		findView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_bigpic_layout);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		findView();
	}

	private void findView() {
		imgBigPic = (ImageView) this.findViewById(R.id.imgBigPic);
	}

	public void showDialog(final Context context,final String picUrl) {
		// The window type is set before show(), because the window is added when it is shown.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		this.show();
		if (imgBigPic == null) {
			// 初始化图片控件
			findView();
		}
		new Thread(new Runnable() {    
            @Override    
            public void run() {
            	// The download runs on the worker thread so it does not block the UI, and the
            	// result goes to setImageBitmap unchanged.
            	final Bitmap bitmap = CommonUtil.getNetPic(context, picUrl);
            	// 在主线程中设置图片
            	imgBigPic.post(new Runnable() {
            		@Override
            		public void run() {
            			imgBigPic.setImageBitmap(bitmap);
            		}
            	});
            }    
        }).start();
	}

}
