/*
 * Provides a change-password form with old, new and repeated-new fields, each paired with a
 * checkbox that switches its text between masked and plain. Pressing OK checks that none of the
 * fields is empty and that the two new entries match, then starts a LoginRunnable that POSTs the
 * old and new passwords along with the user id and token. The runnable and the UI talk only
 * through the handler using message codes: 3 shows the wait dialog, 2 carries the server reply and
 * hides it, and 1 toasts whatever object it carries. The reply's "code" is mapped to toasts: 0 for
 * success, 1 for an unknown user, 2 for a wrong old password, and anything else for an unknown
 * error.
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
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

public class FragmentChangePassword extends BaseFragment implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private Context context;
	private View view =null;
	private Button btnOk;
	private EditText editOldPassword,editNewPassword,editReNewPassword;
	/**
	 * The checkboxes act as show/hide toggles for the matching password fields, not as form data.
	 */
	private CheckBox imgOldPassword,imgNewPassword,imgReNewPassword;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_changepassword, container,
				false);
		findViews();
		return view;
	}

	public void findViews() {
		editOldPassword=(EditText) view.findViewById(R.id.editOldPassword);
		editNewPassword=(EditText) view.findViewById(R.id.editNewPassword);
		editReNewPassword=(EditText) view.findViewById(R.id.editReNewPassword);
		
		imgOldPassword = (CheckBox) view.findViewById(R.id.imgOldPassword);
		imgOldPassword.setOnCheckedChangeListener(this);
		imgNewPassword = (CheckBox) view.findViewById(R.id.imgNewPassword);
		imgNewPassword.setOnCheckedChangeListener(this);
		imgReNewPassword = (CheckBox) view.findViewById(R.id.imgReNewPassword);
		imgReNewPassword.setOnCheckedChangeListener(this);
		
		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id==R.id.btnOk){
			String oldPassword=editOldPassword.getText().toString().trim();
			String newPassword=editNewPassword.getText().toString().trim();
			String reNewPassword=editReNewPassword.getText().toString().trim();
			
			// Both checks return before any request, so invalid input never reaches the network.
			if(CommonUtil.isExitEmpty(oldPassword,newPassword,reNewPassword)){
				CommonUtil.UToastShort(context, "输入禁止为空");
				return;
			}
			// The comparison runs on trimmed text, so entries that differ only in leading or
			// trailing spaces count as equal.
			if(!newPassword.equals(reNewPassword)){
				CommonUtil.UToastShort(context, "两次输入密码不同");
				return;
			}
			

			String url=NetUtil.getUrl(context, getString(R.string.url_user_changePassword));
			
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("password", oldPassword);
			paramHashMap.put("userpassword", newPassword);
			// The repeated entry is sent as well, even though it was already compared locally.
			paramHashMap.put("userpassword2", reNewPassword);

			// The request runs off the main thread; results reach the UI only through the handler.
			new Thread(new LoginRunnable(url,paramHashMap)).start();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// Checked shows the text in the clear through HideReturnsTransformationMethod; unchecked
		// masks it through PasswordTransformationMethod.
		if (id == R.id.imgOldPassword) {
			if (isChecked) {
				editOldPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				editOldPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
		}else if (id == R.id.imgNewPassword) {
			if (isChecked) {
				editNewPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				editNewPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
		}else if (id == R.id.imgReNewPassword) {
			if (isChecked) {
				editReNewPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				editReNewPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
		}

	}
	
	/**
	 * 修改密码请求任务
	 */
	class LoginRunnable implements Runnable {
		String url;
		HashMap<String, String> paramHashMap = null;

		public LoginRunnable(String url, HashMap<String, String> paramHashMap) {
			this.url = url;
			this.paramHashMap = paramHashMap;
		}

		@Override
		public void run() {
			// Code 3 is sent before the blocking POST, so the wait dialog appears while the
			// request is in flight.
			handler.sendEmptyMessage(3);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			// Code 2 carries the raw response string as obj for the handler to parse.
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the fragment (the
	 * main thread), and handleMessage runs where widgets may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// This check is separate from the chain below, so code 1 only shows a toast and never
			// touches the wait dialog.
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			}
			if (msg.what == 2) {
				// The dialog is hidden before the reply is examined, so it closes on success,
				// failure and empty replies alike.
				setWaitDialogVisibility(false);

				String result = "" + msg.obj;
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// Each branch reads "code" again from the same reply; only the exact strings
					// "0", "1" and "2" get specific messages.
					if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
						CommonUtil.UToastShort(context, "修改密码成功");
						
					} else if (CommonUtil.getReturnKeyValue(result, "code").equals("1")) {
						CommonUtil.UToastShort(context, "用户不存在");
					} else if (CommonUtil.getReturnKeyValue(result, "code").equals("2")) {
						CommonUtil.UToastShort(context, "原密码失败");
					} else {
						CommonUtil.UToastShort(context, "未知错误");
					}

				}

			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}

		}
	};

}
