/*
 * Collects a title, content and any number of photos, then uploads them together with session
 * values from StaticClass on a background thread. Photos arrive from the camera or gallery through
 * the InterfaceTakePic callbacks that this fragment registers on itself in onCreateView. They are
 * appended to listFile and shown as 80 dp thumbnails. The worker thread reports back only through
 * handler messages: message 3 shows the wait dialog before the request, and message 2 carries the
 * response text. That text is checked for code 0 before the fragment navigates back through
 * MainActivity.callSystemBack.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.onepay.BaseTakePicFragment;
import com.mitatro.onepay.MainActivity;
import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 晒单：中奖者为 StaticClass.commentId 这条记录写标题和内容，拍照或从相册选图，一起上传；
 * commentisOnePay 决定是一元购（one）还是全额购（jf）的记录。成功后返回上一页。
 */
public class FragmentSharePayShow extends BaseTakePicFragment implements
		View.OnClickListener, BaseTakePicFragment.InterfaceTakePic {
	private Context context;
	private View view = null;
	private EditText editTitle, editContent;
	private TextView txtTakingPic, txtAbulm;
	private LinearLayout linPics;
	private Button btnOK;
	// 拍照和相册选的图都累加在这里
	private List<File> listFile = new ArrayList<File>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sharepayshow, container, false);
		findViews();
		// Registering here lets results from takePhoto and takeAbultNew reach addPics.
		setInterfaceTakePic(this);
		return view;
	}

	public void findViews() {
		editTitle = (EditText) view.findViewById(R.id.editTitle);
		editContent = (EditText) view.findViewById(R.id.editContent);
		linPics = (LinearLayout) view.findViewById(R.id.linPics);
		txtTakingPic = (TextView) view.findViewById(R.id.txtTakingPic);
		txtTakingPic.setOnClickListener(this);
		txtAbulm = (TextView) view.findViewById(R.id.txtAbulm);
		txtAbulm.setOnClickListener(this);
		btnOK = (Button) view.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txtTakingPic) {
			takePhoto(context);
		} else if (id == R.id.txtAbulm) {
			takeAbultNew(context);
		} else if (id == R.id.btnOK) {
			String title = editTitle.getText().toString().trim();
			String content = editContent.getText().toString().trim();
			// Both fields are trimmed first, so input of only spaces reaches isExitEmpty as an
			// empty string.
			if (CommonUtil.isExitEmpty(title, content)) {
				CommonUtil.UToastShort(context, "请检查输入是否为空");
			} else {
				String url = NetUtil.getUrl(context, getString(R.string.post_shaidan));
				// The network call runs on a new thread, and its outcome returns only through
				// handler.
				new Thread(new PostShaiDanRunnable(url, title, content)).start();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// context is the attached activity. All toasts, the dp conversion and the picker calls use
		// it, so they need onAttach to have run.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void getSelectList(List<File> listFile) {
		addPics(listFile);
	}

	@Override
	public void getTakPicList(List<File> listFile) {
		addPics(listFile);
	}

	/**
	 * 把新选的图加入待上传列表，并在下方显示缩略图
	 */
	private void addPics(List<File> files) {
		if (files == null) {
			return;
		}
		// The thumbnail side is 80 dp, converted to pixels once per batch.
		int size = CommonUtil.convertDipToPx(context, 80);
		for (File file : files) {
			listFile.add(file);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each thumbnail is decoded from the saved file by its absolute path.
			imageView.setImageBitmap(CommonUtil.getBitmapFromPath(file.getAbsolutePath()));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// The margin is 10 raw pixels, not dp, unlike the 80 dp thumbnail size.
			params.rightMargin = 10;
			linPics.addView(imageView, params);
		}
	}

	/**
	 * 上传晒单任务
	 */
	class PostShaiDanRunnable implements Runnable {
		String url, title, content;

		public PostShaiDanRunnable(String url, String title, String content) {
			this.url = url;
			this.title = title;
			this.content = content;
		}

		@Override
		public void run() {
			// This message is posted first so the wait dialog shows on the UI thread before the
			// blocking upload.
			handler.sendEmptyMessage(3);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("app_token", StaticClass.app_token);
			params.put("user_id", StaticClass.user_id);
			params.put("id", StaticClass.commentId);
			params.put("type", StaticClass.commentisOnePay ? "one" : "jf");
			params.put("title", title);
			params.put("content", content);
			// All collected files go in the same request as the text fields.
			String result = NetUtil.postFileAndTxt(url, params, listFile);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 arrives after the upload finishes and always hides the dialog that message
			// 3 showed earlier.
			if (msg.what == 2) {
				setWaitDialogVisibility(false);
				String result = "" + msg.obj;
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
					CommonUtil.UToastShort(context, "晒单成功");
					((MainActivity) getActivity()).callSystemBack();
				} else {
					CommonUtil.UToastShort(context, "晒单失败");
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		}
	};
}
