/*
 * Runs the login screen, with phone-and-password login and third-party login through QQ, WeChat
 * and Sina Weibo using the Umeng social controller held by MainActivity. Each network request runs
 * on a new background thread (LoginRunnable or ThirdLoginRunnable), which reports back through the
 * handler field by message code: 3 shows the wait dialog, 2 carries the password-login result and
 * 4 the third-party result. A successful result stores app_token and user_id in StaticClass, sets
 * isLogin and jumps to fragment 24. Third-party login goes: authorize, fetch the platform profile,
 * fill StaticClass.thirdBangD, then post the uid and type to the server.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.MainActivity;
import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.HeadView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.DebugStateUtils;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.SharedPreferencesUtil;
import com.mitatro.onepay.util.StaticClass;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class FragmentLogin extends BaseFragment implements View.OnClickListener,
		HeadView.OnHeadViewClickListener, CompoundButton.OnCheckedChangeListener {
	private View view = null;
	/**
	 * Assigned in onAttach. The Toasts and URL building below depend on it.
	 */
	private Context context;

	private Button btnLogin, btnRegest;
	private EditText editName, editPassword;
	private CheckBox checkPassword;
	private TextView txtForgetPasswrod;
	private ImageView imgLoginQQ, imgLoginWX, imgLoginWeiBo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_login, container, false);
		findViews();
		// Only debuggable builds get the fields prefilled, so other builds start with them empty.
		if (DebugStateUtils.isApkDebugable(context)) {
			editName.setText("13000000000");
			editPassword.setText("000000");
		}
		return view;
	}

	public void findViews() {
		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		editName = (EditText) view.findViewById(R.id.editName);
		editPassword = (EditText) view.findViewById(R.id.editPassword);
		btnRegest = (Button) view.findViewById(R.id.btnRegest);
		btnRegest.setOnClickListener(this);
		txtForgetPasswrod = (TextView) view.findViewById(R.id.txtForgetPasswrod);
		txtForgetPasswrod.setOnClickListener(this);
		checkPassword = (CheckBox) view.findViewById(R.id.checkPassword);
		checkPassword.setOnCheckedChangeListener(this);
		imgLoginQQ = (ImageView) view.findViewById(R.id.imgLoginQQ);
		imgLoginQQ.setOnClickListener(this);
		imgLoginWX = (ImageView) view.findViewById(R.id.imgLoginWX);
		imgLoginWX.setOnClickListener(this);
		imgLoginWeiBo = (ImageView) view.findViewById(R.id.imgLoginWeiBo);
		imgLoginWeiBo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			String telNumber = editName.getText().toString().trim();
			String upassword = editPassword.getText().toString().trim();
			// The empty check runs first: a valid phone with an empty password stops here and
			// never reaches the phone-format check.
			if (CommonUtil.isExitEmpty(telNumber, upassword)) {
				CommonUtil.UToastShort(context, "输入禁止为空");
			} else if (!CommonUtil.isPhone(telNumber)) {
				CommonUtil.UToastShort(context, "手机号码格式不正确");
			} else {
				// The trimmed phone number is the only argument filled into the url_user_login
				// string.
				String urlLogin = NetUtil.getUrl(context,
						getString(R.string.url_user_login), new String[] {
								telNumber });
				// The POST blocks, so it runs on its own thread and reports back through the
				// handler.
				new Thread(new LoginRunnable(urlLogin, upassword)).start();
			}
			break;
		case R.id.btnRegest:
			// Registration is not handled here; the screen switches by fragment id.
			setJumpFragmentId(14);
			break;
		case R.id.txtForgetPasswrod:
			CommonUtil.UToastShort(context, "找回密码敬请期待");
			break;
		case R.id.imgLoginQQ:
			loginQQ(SHARE_MEDIA.QQ);
			break;
		case R.id.imgLoginWX:
			loginWeixin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.imgLoginWeiBo:
			loginSina(SHARE_MEDIA.SINA);
			break;
		}
	}

	// 新浪微博授权登录、获取用户id
	private void loginSina(final SHARE_MEDIA platform) {
		// If getActivity() is null because the fragment is detached, or is not a MainActivity, the
		// resulting exception is caught and logged, and the tap does nothing.
		try {
			UMSocialService mController = ((MainActivity) this.getActivity())
					.getLoginControl();
			mController.doOauthVerify(this.context, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
							Toast.makeText(FragmentLogin.this.context, "授权开始",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							Toast.makeText(FragmentLogin.this.context, "授权错误",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// A null bundle or a missing or empty uid ends the flow with a failure
							// Toast, and no profile is fetched.
							if (value == null
									|| TextUtils.isEmpty(value
											.getString("uid"))) {
								Toast.makeText(FragmentLogin.this.context, "授权失败...",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// The uid goes on to getUserInfo with the fixed SINA platform and
							// "weibo_uid" as the third_type the server receives.
							String uid = value.getString("uid");
							Log.d("DYL", uid + "= UIS==" + value.toString());
							// 获取用户信息
							getUserInfo(uid, SHARE_MEDIA.SINA, "weibo_uid");
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(FragmentLogin.this.context, "授权取消",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Log.e("DYL", "界面已经回收，无法执行");
		}
	}

	// QQ授权登录
	private void loginQQ(final SHARE_MEDIA platform) {
		try {
			UMSocialService mController = ((MainActivity) this.getActivity())
					.getLoginControl();
			mController.doOauthVerify(this.context, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
							Toast.makeText(FragmentLogin.this.context, "授权开始",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							Toast.makeText(FragmentLogin.this.context, "授权错误",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// Reads the uid null-safely. Unlike Sina and WeChat, this branch
							// passes on the platform that loginQQ received rather than a fixed
							// constant.
							String uid = value != null ? value.getString("uid") : null;
							if (value == null || TextUtils.isEmpty(uid)) {
								Toast.makeText(FragmentLogin.this.context,
										"授权失败...", Toast.LENGTH_SHORT).show();
								return;
							}

							// "qq_uid" becomes both the third_type posted to the server and the
							// value stored in thirdBangD.
							getUserInfo(uid, platform, "qq_uid");
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(FragmentLogin.this.context, "授权取消",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Log.e("DYL", "界面已经回收，无法执行");
		}
	}

	// 获取用户信息
	private void getUserInfo(final String uid, final SHARE_MEDIA platform,
			final String third_type) {
		try {
			UMSocialService mController = ((MainActivity) this.getActivity())
					.getLoginControl();
			mController.getPlatformInfo(this.context, platform,
					new SocializeListeners.UMDataListener() {
						@Override
						public void onStart() {
							Toast.makeText(FragmentLogin.this.context,
									"正在获取用户信息...", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(int status,
								Map<String, Object> info) {
							// Only status 200 with a non-null map counts as success; any other
							// status shows the failure Toast.
							if (status == 200 && info != null) {
								Log.d("DYL", platform.name() + "==="
										+ platform.toString());

								Log.d("DYL", "##########" + info.toString());

								// Falls back to the host activity when the context field is unset,
								// since the Toast and URL building below need a context.
								if (FragmentLogin.this.context == null) {
									FragmentLogin.this.context = FragmentLogin.this
											.getActivity();
								}

								// Stays an empty string when the platform's profile has no
								// profile_image_url key.
								String third_pic = "";
								if (info.containsKey("profile_image_url")) {
									third_pic = info.get("profile_image_url")
											.toString();
								}

								// thirdBangD is filled before the request is sent, so the uid,
								// picture and type are already cached when a code-2 reply jumps to
								// fragment 139.
								StaticClass.thirdBangD.put("third_uid", uid);
								StaticClass.thirdBangD
										.put("third_pic", third_pic);
								StaticClass.thirdBangD.put("third_type",
										third_type);

								// 获取第三方登录信息
								String url = NetUtil
										.getUrl(FragmentLogin.this.context,
												getString(R.string.third_login),
												new String[0]);
								// The URL takes no format arguments; ThirdLoginRunnable sends the
								// type and uid in the posted form.
								new Thread(new ThirdLoginRunnable(url,
										third_type, uid)).start();

							} else {
								CommonUtil.UToastShort(
										FragmentLogin.this.context, "获取用户信息失败");
							}
						}
					});
		} catch (Exception e) {
			Log.e("DYL", "界面已经回收，无法执行");
		}
	}

	// 微信授权登录、获取用户id
	private void loginWeixin(final SHARE_MEDIA platform) {
		try {
			UMSocialService mController = ((MainActivity) this.getActivity())
					.getLoginControl();
			mController.doOauthVerify(this.context, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
							Toast.makeText(FragmentLogin.this.context, "授权开始",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							Toast.makeText(FragmentLogin.this.context, "授权错误",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							String uid = value != null ? value.getString("uid") : null;
							// TextUtils.isEmpty treats null and "" alike, so this one check covers
							// both a null bundle and a missing uid.
							if (!TextUtils.isEmpty(uid)) {
								getUserInfo(uid, SHARE_MEDIA.WEIXIN,
										"weixin_uid");
							} else {
								Toast.makeText(FragmentLogin.this.context,
										"授权失败...", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(FragmentLogin.this.context, "授权取消",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Log.e("DYL", "界面已经回收，无法执行");
		}
	}

	// QQ解绑信息
	private void logoutQQ(final SHARE_MEDIA platform) {
		try {
			UMSocialService mController = ((MainActivity) this.getActivity())
					.getLoginControl();
			mController.deleteOauth(this.context, platform,
					new SocializeListeners.SocializeClientListener() {
						@Override
						public void onStart() {
							Toast.makeText(FragmentLogin.this.context,
									"解除扣扣授权", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
							String showText = "解除"
									+ platform.toString()
									+ "平台授权成功";
							// A non-200 status replaces the success text with a failure text that
							// ends with the status in brackets, such as "[500]".
							if (status != 200) {
								showText = "解除"
										+ platform.toString()
										+ "平台授权失败[" + status + "]";
							}
						}
					});
		} catch (Exception e) {
			Log.e("DYL", "界面已经回收，无法执行");
		}
	}

	// 是否选择明文显示
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the show-password checkbox is handled here.
		if (buttonView.getId() == R.id.checkPassword) {
			// Checked shows the password as plain text; unchecked masks it again.
			if (isChecked) {
				editPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				editPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that constructs the
	 * fragment, so the worker threads post their results here and the dialog, Toasts and fragment
	 * jumps run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Code 1 is tested in its own if statement, outside the else-if chain below, and shows
			// msg.obj as a Toast.
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2) {
				// The dialog is hidden before the result is checked, so every outcome closes it.
				setWaitDialogVisibility(false);
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (!CommonUtil.getReturnState(result).equals("0")) {
					CommonUtil.UToastShort(context, "您的账号密码不匹配!");
				} else {
					StaticClass.app_token = CommonUtil.getReturnKeyValue(
							result, "app_token");
					StaticClass.user_id = CommonUtil.getReturnKeyValue(result,
							"user_id");
					StaticClass.isLogin = true;
					try {
						// 保存登录输入的密码及手机号
						String telnumber = editName.getText().toString().trim();
						SharedPreferencesUtil.saveSharePerence(context,
								"telnumber", telnumber);
						String password = editPassword.getText().toString()
								.trim();
						SharedPreferencesUtil.saveSharePerence(context,
								"password", password);
					} catch (Exception e) {
					}
					// This jump runs even if saving to preferences throws, because the empty catch
					// above swallows the error.
					setJumpFragmentId(24);
				}
			} else if (msg.what == 3) {
				// Each runnable sends code 3 before its blocking POST, so the dialog is visible
				// while the request runs.
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				setWaitDialogVisibility(false);
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (CommonUtil.getReturnKeyValue(result, "code").equals(
						"0")) {
					// Code "0" logs in; "1" shows a failure Toast; "2" opens fragment 139 using
					// the cached thirdBangD data. Any other code only closes the dialog.
					StaticClass.isLogin = true;
					StaticClass.app_token = CommonUtil.getReturnKeyValue(
							result, "app_token");
					StaticClass.user_id = CommonUtil.getReturnKeyValue(result,
							"user_id");
					setJumpFragmentId(24);
				} else if (CommonUtil.getReturnKeyValue(result, "code").equals(
						"1")) {
					CommonUtil.UToastShort(context, "第三方登录失败");
				} else if (CommonUtil.getReturnKeyValue(result, "code").equals(
						"2")) {
					// 未绑定手机，第三方登录信息本地缓存
					setJumpFragmentId(139);// 绑定手机界面
				}
			}
		};
	};

	/**
	 * Posts the password login on a worker thread and hands the raw response to the handler as
	 * code 2.
	 */
	class LoginRunnable implements Runnable {
		String url, password;

		public LoginRunnable(String url, String password) {
			this.url = url;
			this.password = password;
		}

		@Override
		public void run() {
			// Sent before the network call so the wait dialog appears at once.
			handler.sendEmptyMessage(3);
			// the password goes in the posted form, not in the url
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("password", password);
			// Blocks this worker thread until the server answers. The result, which may be empty,
			// goes to the handler unchanged.
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", "+++" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	// 第三方登录
	class ThirdLoginRunnable implements Runnable {
		/**
		 * Posts the third-party type and uid, then hands the raw response to the handler as code
		 * 4.
		 */
		String url;
		String third_type;
		String third_uid;

		public ThirdLoginRunnable(String url, String third_type,
				String third_uid) {
			this.url = url;
			this.third_type = third_type;
			this.third_uid = third_uid;
		}

		@Override
		public void run() {
			// Follows the same message order as LoginRunnable: 3 to show the dialog, then 4 with
			// the result.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			// The server receives the third_type and third_uid form fields.
			paramHashMap.put("third_type", third_type);
			paramHashMap.put("third_uid", third_uid);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}
}
