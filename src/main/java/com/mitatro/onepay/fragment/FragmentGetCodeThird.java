/*
 * Confirms the SMS code that binds a third-party account to a mobile number, and logs the user in
 * on success. Its inputs come from the shared StaticClass.thirdBangD map: the send button texts
 * user_mobile through url_SendMobileMsg, and the next button posts the typed code with the map's
 * type, uid, picture and mobile to the third_check_code address read from resources in
 * onCreateView. Worker threads hand their replies back through handler messages, which drive the
 * wait dialog and toasts, store the session and jump to the next screen. A two-minute countdown
 * keeps the send button locked between requests.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

public class FragmentGetCodeThird extends BaseFragment implements View.OnClickListener {
	private View view = null;
	private EditText editSecretCode;
	private Button benNext, btnSendCode;
	private Context context;
	/**
	 * Filled from a string resource in onCreateView before findViews wires the buttons, so no
	 * click can see it still empty.
	 */
	String third_check_code ="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_getcodethird, container, false);
		third_check_code = getString(R.string.third_check_code);
		findViews();
		return view;
	}

	public void findViews() {
		editSecretCode = (EditText) view.findViewById(R.id.editSecretCode);
		benNext = (Button) view.findViewById(R.id.benNext);
		benNext.setOnClickListener(this);
		btnSendCode = (Button) view.findViewById(R.id.btnSendCode);
		btnSendCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.benNext:// 验证验证码
			String checkcodes = editSecretCode.getText().toString().trim();
			// All five values must be present; if isExitEmpty judges any one of them empty, a
			// toast is shown and no thread starts.
			String third_type = StaticClass.thirdBangD.get("third_type");
			String third_uid = StaticClass.thirdBangD.get("third_uid");
			String third_pic = StaticClass.thirdBangD.get("third_pic");
			String user_mobile = StaticClass.thirdBangD.get("user_mobile");
			if (CommonUtil.isExitEmpty(checkcodes,third_type,third_uid,third_pic,user_mobile)) {
				CommonUtil.UToastShort(context, "提交参数禁止为空");
				return;
			}
			// No values are put into the URL template here; every field travels in the POST body
			// built by ThirdCheckMobileNumberRunnable.
			String url1 = NetUtil.getUrl(context,
					third_check_code,
					new String[] {  });
			// The values are handed to the runnable instead of being read again on the worker
			// thread, so later changes to thirdBangD don't alter a request already started.
			new Thread(new ThirdCheckMobileNumberRunnable(url1,third_type,third_uid,user_mobile,checkcodes,third_pic)).start();
			break;

		case R.id.btnSendCode:
			String user_mobile1 = StaticClass.thirdBangD.get("user_mobile");
			// The lock, the countdown and the request start only when a mobile number is present;
			// otherwise the button stays enabled and a toast is shown.
			if (!CommonUtil.isEmpty(user_mobile1)) {
				btnSendCode.setEnabled(false);
				countTimer.start();
				String url = NetUtil.getUrl(context,
						getString(R.string.url_SendMobileMsg),
						new String[] { user_mobile1 });
				new Thread(new SendMobileMsgRunnable(url)).start();
			}else{
				CommonUtil.UToastShort(context, "手机号码参数错误");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	// 手机号码校验
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			// Message codes: 2 carries the send-SMS reply, 3 shows the wait dialog, and 4 hides it
			// and carries the binding reply.
			if (msg.what == 2) {
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					if (CommonUtil.getReturnState(result).equals("0")) {
						CommonUtil.UToastShort(context, "验证短信已发送");
					} else {
						CommonUtil.UToastShort(context, "发送短信失败,请稍后重试");
					}
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				setWaitDialogVisibility(false);
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// Success is judged by the reply's code key through getReturnKeyValue; "0"
					// stores the token and user id, sets the login flag and jumps to fragment 24.
					if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
						StaticClass.app_token = CommonUtil.getReturnKeyValue(
								result, "app_token");
						StaticClass.user_id = CommonUtil.getReturnKeyValue(
								result, "user_id");
						StaticClass.isLogin = true;
						setJumpFragmentId(24);
					} else {
						CommonUtil.UToastShort(context, "绑定验证码失败");
					}
				}
			}
		}
	};

	class ThirdCheckMobileNumberRunnable implements Runnable {

		String url;
		String third_type ;
		String third_uid ;
		String user_mobile ;
		String checkcodes ;
		String third_pic ;

		public ThirdCheckMobileNumberRunnable(String url,String third_type,String third_uid,String user_mobile,String checkcodes,String third_pic) {
			this.url = url;
			this.third_type = third_type;
			this.third_uid = third_uid;
			this.user_mobile = user_mobile;
			this.checkcodes = checkcodes;
			this.third_pic = third_pic;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(3);
			// The five binding fields go out as POST parameters under these exact keys; for
			// example, the typed code is sent as checkcodes.
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("third_type", third_type);
			paramHashMap.put("third_uid", third_uid);
			paramHashMap.put("user_mobile", user_mobile);
			paramHashMap.put("checkcodes", checkcodes);
			paramHashMap.put("third_pic", third_pic);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			// the response carries the app token, so it is not logged
			Log.d("DYL", url);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = result;
			handler.sendMessage(mess);
		}

	}

	// 发送数据请求
	class SendMobileMsgRunnable implements Runnable {
		String url;

		public SendMobileMsgRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			String result = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}

	}

	/**
	 * Same 120000 ms countdown in 1000 ms steps; with 45200 ms left, the button reads a count of
	 * 45.
	 */
	private CountDownTimer countTimer = new CountDownTimer(120000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			btnSendCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			// Only the timer enables the send button again, so a new code can be requested no
			// sooner than two minutes after the last one.
			btnSendCode.setEnabled(true);
			btnSendCode.setText("点击获取");
		}
	};

	@Override
	public void onDestroyView() {
		// The countdown drives this view's button, so it ends with the view.
		countTimer.cancel();
		super.onDestroyView();
	}
}
