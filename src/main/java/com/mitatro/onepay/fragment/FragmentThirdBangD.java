/*
 * Binds a third-party account, whose details wait in StaticClass.thirdBangD, to a mobile number
 * and password typed by the user. A tap on btnBang checks the input, then starts
 * Bangding_mobileRunnable. The runnable asks handler to show the wait dialog, posts the
 * third-party fields with the mobile and password, and sends the reply back as message 2. handler
 * then acts on the returned code: "0" stores app_token and user_id, marks the user logged in and
 * jumps to fragment 24; "3" keeps the mobile in StaticClass.tempPhone and jumps to fragment 144;
 * "1" and "2" show toasts. The checkbox only toggles whether the password is masked.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.HeadView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

/**
 * 功能：第三方绑定
 */
public class FragmentThirdBangD extends BaseFragment implements
		View.OnClickListener, HeadView.OnHeadViewClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Set in onAttach before onCreateView, and used for toasts and URL building.
	 */
	private Context context;

	private String bangding_mobile;
	private View view = null;

	private EditText editName, editPassword;
	private Button btnBang;

	private CheckBox checkPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_thirdbangd, container, false);

		// A string resource naming the endpoint, turned into a full URL by NetUtil.getUrl on each
		// tap.
		bangding_mobile = getString(R.string.bangding_mobile);

		findViews();

		return view;
	}

	public void findViews() {
		editName = (EditText) view.findViewById(R.id.editName);
		editPassword = (EditText) view.findViewById(R.id.editPassword);
		btnBang = (Button) view.findViewById(R.id.btnBang);
		btnBang.setOnClickListener(this);

		checkPassword = (CheckBox) view.findViewById(R.id.checkPassword);
		checkPassword.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBang:
			String name = editName.getText().toString().trim();
			String password = editPassword.getText().toString().trim();
			// Both fields must pass CommonUtil.isExitEmpty after trimming, and the name must then
			// pass CommonUtil.isPhone; a request is sent only after both checks.
			if (CommonUtil.isExitEmpty(name, password)) {
				CommonUtil
						.UToastShort(context, "输入禁止为空");
			} else if(!CommonUtil.isPhone(name)){
				CommonUtil.UToastShort(context, "手机号码格式不正确");
			}else {
				String url = NetUtil.getUrl(context, bangding_mobile, new String[0]);
				// The third-party details must already be in StaticClass.thirdBangD; without them
				// no request is made and a toast is shown instead.
				if (StaticClass.thirdBangD != null
						&& !StaticClass.thirdBangD.isEmpty()) {
					String third_type = StaticClass.thirdBangD.get("third_type");
					String third_uid = StaticClass.thirdBangD.get("third_uid");
					// This is the same trimmed text as name and password above, read again from
					// the fields.
					String user_mobile = editName.getText().toString().trim(); // 用户名
					String user_password = editPassword.getText().toString()
							.trim(); // 用户口令
					String third_pic = StaticClass.thirdBangD.get("third_pic");

					new Thread(new Bangding_mobileRunnable(url, third_type,
							third_uid, user_mobile, user_password, third_pic))
							.start();
				}else{
					CommonUtil
					.UToastShort(context, "参数错误");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkPassword:
			// When checked, the password is shown as plain text; when unchecked, it is masked
			// again.
			if (isChecked) {
				editPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				editPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	/**** http请求 ***/
	class Bangding_mobileRunnable implements Runnable {

		String url, third_type, third_uid, user_mobile, user_password, third_pic;

		public Bangding_mobileRunnable(String url, String third_type,
				String third_uid, String user_mobile, String user_password,
				String third_pic) {
			this.url = url;
			this.third_type = third_type;
			this.third_uid = third_uid;
			this.user_mobile = user_mobile;
			this.user_password = user_password;
			this.third_pic = third_pic;
		}

		@Override
		public void run() {
			// Sent from the worker thread so that the wait dialog is shown on the handler's
			// thread.
			handler.sendEmptyMessage(3);

			HashMap<String, String> paramHashMap = new HashMap<>();
			paramHashMap.put("third_type", third_type);
			paramHashMap.put("third_uid", third_uid);
			paramHashMap.put("user_mobile", user_mobile);
			paramHashMap.put("user_password", user_password);
			paramHashMap.put("third_pic", third_pic);

			// The mobile is recorded in thirdBangD before the request and stays there whatever the
			// reply is.
			StaticClass.thirdBangD.put("user_mobile", user_mobile);

			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			// the response carries app_token, so only the url is logged
			Log.d("DYL", url);
			Message mess = new Message();
			// The value 2 selects the reply branch in handler, and obj holds the reply, which may
			// be empty.
			mess.what = 2;
			mess.obj = result;
			// an 11-digit mobile number does not fit in an int, so pass it as text
			Bundle data = new Bundle();
			data.putString("user_mobile", user_mobile);
			mess.setData(data);

			handler.sendMessage(mess);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2) {
				// The dialog is hidden first, so every reply, failures included, clears the wait
				// dialog.
				setWaitDialogVisibility(false);
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil
							.UToastShort(context, "网络请求失败");
				} else {
					// Each branch reads "code" again, and a code other than 0 to 3 leaves the
					// screen unchanged with no toast.
					if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
						StaticClass.app_token = CommonUtil.getReturnKeyValue(
								result, "app_token");
						StaticClass.user_id = CommonUtil.getReturnKeyValue(
								result, "user_id");
						StaticClass.isLogin = true;
						setJumpFragmentId(24);
					} else if (CommonUtil.getReturnKeyValue(result, "code")
							.equals("1")) {
						CommonUtil.UToastShort(context, "绑定失败");
						return;
					} else if (CommonUtil.getReturnKeyValue(result, "code")
							.equals("2")) {
						CommonUtil
								.UToastShort(context, "密码错误,请重新输入密码");
					} else if (CommonUtil.getReturnKeyValue(result, "code")
					.equals("3")) {
						// Taken from the Bundle attached in run, not read again from the field.
						StaticClass.tempPhone = msg.getData().getString("user_mobile");
						setJumpFragmentId(144);
					}
				}
			} else if (msg.what == 3) {
				// Message 3 comes from run before the request starts.
				setWaitDialogVisibility(true);
			}
		}
	};

}
