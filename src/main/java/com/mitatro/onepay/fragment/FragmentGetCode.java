/*
 * Verifies a one-time SMS code for the phone number held in StaticClass.tempPhone and logs the
 * user in when the server accepts it. Both buttons feed onClick: the send button locks itself,
 * starts a two-minute countdown and requests url_SendMobileMsg on a worker thread, while the next
 * button requests url_CheckMobileNumber with the phone and the typed code. The worker threads
 * report back only through handler messages, so toasts, the wait dialog and navigation all run on
 * the main thread. The context set in onAttach is used by every one of these steps.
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

public class FragmentGetCode extends BaseFragment implements View.OnClickListener {
	private View view = null;
	private EditText editSecretCode;
	private Button benNext, btnSendCode;
	/**
	 * Set in onAttach, which runs before onCreateView, so it is available by the time the click
	 * listeners are wired.
	 */
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_getcode, container, false);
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
			String code = editSecretCode.getText().toString().trim();
			// Input judged empty by isExitEmpty stops here with a toast, and no request or dialog
			// is started.
			if (CommonUtil.isExitEmpty(code)) {
				CommonUtil.UToastShort(context, "输入禁止为空");
				return;
			}
			String url1 = NetUtil.getUrl(context,
					getString(R.string.url_CheckMobileNumber),
					new String[] { StaticClass.tempPhone, code });
			new Thread(new CheckMobileNumberRunnable(url1)).start();
			break;

		case R.id.btnSendCode:
			// Disabling first blocks repeat taps; only the countdown's onFinish enables the button
			// again.
			btnSendCode.setEnabled(false);
			countTimer.start();
			String url = NetUtil.getUrl(context,
					getString(R.string.url_SendMobileMsg),
					new String[] { StaticClass.tempPhone });
			new Thread(new SendMobileMsgRunnable(url)).start();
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
			// Message codes: 2 carries the send-SMS reply, 3 shows the wait dialog, and 4 hides it
			// and carries the code-check reply.
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2) {
				// Concatenating with an empty string turns the reply into text, so a null obj
				// becomes the string "null".
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// Only a return state of "0" counts as success; any other state gives the same
					// failure toast.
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
					if (CommonUtil.getReturnState(result).equals("0")) {
						// Token, user id and the login flag are written to the shared static
						// fields before setJumpFragmentId(24) is called, so they are already set
						// when navigation is requested.
						StaticClass.app_token = CommonUtil.getReturnKeyValue(
								result, "app_token");
						StaticClass.user_id = CommonUtil.getReturnKeyValue(
								result, "user_id");
						StaticClass.isLogin = true;
						setJumpFragmentId(24);
					} else {
						CommonUtil.UToastShort(context, "验证码验证失败");
					}
				}
			}
		}
	};

	class CheckMobileNumberRunnable implements Runnable {

		String url;

		public CheckMobileNumberRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Sent before the blocking request so the dialog covers the whole wait; message 4
			// hides it again whatever the result.
			handler.sendEmptyMessage(3);
			String result = NetUtil.getWebPageTxt(url);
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
	 * Counts down 120000 ms in 1000 ms steps; integer division turns, for example, 119500 ms left
	 * into a label count of 119.
	 */
	private CountDownTimer countTimer = new CountDownTimer(120000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			btnSendCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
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
