/*
 * Lets the user replace their profile photo: it loads the current image from the URL built from
 * the stored "img" value, takes a new picture from the camera or album through BaseTakePicFragment
 * helpers, previews it, and uploads it on OK. Picker results come back through the
 * InterfaceTakePic callbacks, which store the file list in listFile and redraw the preview.
 * UploadHeadRunnable reads that same field on a worker thread and posts it as a multipart request
 * with the token, user id and type "head". Progress and the result return through the handler,
 * using code 3 to show the wait dialog and code 2 to hide it and toast success when "code" is "0".
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mitatro.onepay.BaseTakePicFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.CircleImageView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FragmentChangeUserPhoto extends BaseTakePicFragment implements
		View.OnClickListener,BaseTakePicFragment.InterfaceTakePic {
	private Context context;
	private View view = null;
	private TextView txtTakingPic,txtAbulm;
	private CircleImageView imgChangePhoto;
	private Button btnOK;
	/**
	 * Written by the picker callbacks on the UI thread and read by the upload thread when it runs.
	 */
	private List<File> listFile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_changeuserphoto, container,
				false);
		findViews();
		// Concatenating with "" turns a missing "img" into the text "null" before the image URL is
		// built.
		String url=NetUtil.getImageUrl(context, StaticClass.hashMapUserInfo.get("img")+"");
		Log.d("DYL", url);
		setNetImage(url, imgChangePhoto );
		// Registers this fragment so the base class delivers picked or captured files to
		// getSelectList and getTakPicList.
		setInterfaceTakePic(this );
		return view;
	}

	public void findViews() {
		btnOK=(Button)view.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this );
		
		txtTakingPic=(TextView)view.findViewById(R.id.txtTakingPic);
		txtTakingPic.setOnClickListener(this );
		txtAbulm=(TextView)view.findViewById(R.id.txtAbulm);
		txtAbulm.setOnClickListener(this );
		 
		imgChangePhoto=(CircleImageView)view.findViewById(R.id.imgChangePhoto);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.txtTakingPic){
			takePhoto(context);
		}else if(id==R.id.txtAbulm){
			takeAbultNew(context);
		}else if(id==R.id.btnOK){
			// Upload starts only after a callback has delivered a list with at least one file;
			// otherwise the user is asked to pick a picture first.
			if(listFile!=null && listFile.size()>0){
				String url=NetUtil.getUrl(context, getString(R.string.url_UploadHead));
				new Thread(new UploadHeadRunnable(url)).start();
			}else{
				CommonUtil.UToastShort(context, "请先选择图片");
			}
			
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	/**
	 * Previews only the first file; any exception from logging, list access or decoding is caught
	 * and ignored, leaving the previous image in place.
	 */
	protected void setLocalImg() {
		try {
			Log.d("DYL", "返回图片" + listFile.get(0).getAbsolutePath() + "=="
					+ listFile.get(0).length());
			if (listFile != null && listFile.size() > 0) {

				String path = listFile.get(0).getAbsolutePath();
				Bitmap bitmap = CommonUtil.getBitmapFromPath(path);
				imgChangePhoto.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void getSelectList(List<File> listFile) {
		// Album selection and camera capture are handled the same way: store the list, then
		// refresh the preview.
		this.listFile=listFile;
		setLocalImg();
	}

	@Override
	public void getTakPicList(List<File> listFile) {
		this.listFile=listFile;
		setLocalImg();
		
	}

	/**
	 * Fetches the URL with a GET and reports through the same handler codes 3 and 2 as the upload
	 * task.
	 */
	class LoginRunnable implements Runnable {
		String url;

		public LoginRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(3);
			String result = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * 上传头像任务
	 */
	class UploadHeadRunnable implements Runnable {
		String url;

		public UploadHeadRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Code 3 first, so the wait dialog is up before the blocking upload begins.
			handler.sendEmptyMessage(3);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("app_token", StaticClass.app_token);
			params.put("user_id", StaticClass.user_id);
			params.put("type", "head");
			// The files sent are whatever listFile holds when this line runs, so a newer selection
			// made in the meantime is the one uploaded.
			String result = NetUtil.postFileAndTxt(url, params, listFile);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Bound to the thread that creates the fragment, so every toast and dialog change runs on the
	 * UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			}
			if (msg.what == 2) {
				setWaitDialogVisibility(false);

				String result = "" + msg.obj;
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// Any "code" other than "0" shows the failure toast.
					if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
						CommonUtil.UToastShort(context, "图片上传成功");
						
					} else {
						CommonUtil.UToastShort(context, "图片上传失败");
					}

				}

			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}

		}
	};

}
