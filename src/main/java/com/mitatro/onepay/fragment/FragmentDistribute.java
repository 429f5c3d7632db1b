/*
 * Collects a distribution application (name, ID card number, phone, bank card number and bank
 * name) and submits it. onClick checks the fields in order and stops with a toast at the first
 * failure. When every check passes, it builds the request URL from the five values and runs
 * ShengQingFXDoRunnable on a new thread. The runnable sends message 3 to show the wait dialog,
 * posts user_id and app_token, and returns the body as message 2. handler then checks that body
 * for code "0" to report success, mark the cached user info and pass 164 to setJumpFragmentId.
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

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.HeadView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

/**
 * 分销申请
 *
 */
public class FragmentDistribute extends BaseFragment implements
		View.OnClickListener, HeadView.OnHeadViewClickListener {
	private View view = null;
	private Context context;
	/**
	 * Runs on the thread that created the fragment, so the toasts and wait-dialog changes are made
	 * here rather than on the worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2) {
				setWaitDialogVisibility(false);
				String s = msg.obj + "";
				if (CommonUtil.isEmpty(s)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String flagString = CommonUtil.getReturnKeyValue(s, "code");
					// Only the exact string "0" counts as success; any other code gives the
					// failure toast.
					if (flagString.equals("0")) {
						CommonUtil.UToastShort(context, "申请成功");
						// Updates the cached user info in place, so FragmentDistributeApply, which
						// reads groupid from it, shows the application under review ("8") until
						// the user info is fetched again.
						StaticClass.hashMapUserInfo.put("groupid", "8");
						setJumpFragmentId(164);
					} else {
						CommonUtil.UToastShort(context, "申请失败");
					}
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		}
	};
	private Button btnAgencyContract;
	private EditText editName;
	private EditText editIDCard;
	private EditText editPhone;
	private EditText editBankNumber;
	private EditText editBankName;
	private Button btnOk;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_distribute, container, false);
		findViews();// 初始化界面控件
		return view;
	}

	public void findViews() {
		btnAgencyContract = (Button) view
				.findViewById(R.id.btnAgencyContract);
		btnAgencyContract.setOnClickListener(this);

		editName = (EditText) view.findViewById(R.id.editName);
		editIDCard = (EditText) view.findViewById(R.id.editIDCard);
		editPhone = (EditText) view.findViewById(R.id.editPhone);
		editBankNumber = (EditText) view.findViewById(R.id.editBankNumber);
		editBankName = (EditText) view.findViewById(R.id.editBankName);

		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Passes 159 to setJumpFragmentId and leaves the entered fields untouched.
		case R.id.btnAgencyContract:
			setJumpFragmentId(159);
			break;
		case R.id.btnOk:
			String name = editName.getText().toString().trim();
			String IDCard = editIDCard.getText().toString().trim();
			String Phone = editPhone.getText().toString().trim();
			String BankNumber = editBankNumber.getText().toString().trim();
			String BankName = editBankName.getText().toString().trim();
			// The trimmed values are checked in a fixed order: all must be present, then the ID
			// card, phone and bank card formats are checked, and last the bank name must contain
			// 银行. For example, with every other field valid, a bank name of "abc" fails only the
			// last check.
			if (CommonUtil.isExitEmpty(name, IDCard, Phone, BankNumber,
					BankName)) {
				CommonUtil.UToastShort(context, "请检查必填项禁止为空");
			} else if (!CommonUtil.isIdCard(IDCard)) {
				CommonUtil.UToastShort(context, "身份证号码格式不正确");
			} else if (!CommonUtil.isPhone(Phone)) {
				CommonUtil.UToastShort(context, "手机号码格式不正确");
			} else if (!CommonUtil.isBankerNumber(BankNumber)) {
				CommonUtil.UToastShort(context, "银行卡号码格式不正确");
			} else if (!BankName.contains("银行")) {
				CommonUtil.UToastShort(context, "银行输入不正确");
			} else {
				// The values go to getUrl in the order name, ID card, phone, bank name, bank card
				// number, which differs from the order of the form fields. Keep this order in step
				// with the shenqing_fx_do format.
				String url = NetUtil.getUrl(context,
						getString(R.string.shenqing_fx_do), new String[] { name, IDCard, Phone,
						BankName, BankNumber });
				new Thread(new ShengQingFXDoRunnable(url)).start();
			}
			break;
		}
	}

	class ShengQingFXDoRunnable implements Runnable {
		String url;

		public ShengQingFXDoRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Shows the wait dialog before the blocking POST; message 2 hides it again whatever
			// the result.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String content = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + content);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = content;
			handler.sendMessage(mess);
		}
	}
}
