/*
 * Shows the signed-in user's profile, loads their commission totals and sends a withdrawal
 * request. onCreateView fills the profile part of the layout from StaticClass.hashMapUserInfo and
 * starts GetYongJinInfoRunnable on a new thread. onClick checks the form, then starts
 * CashoutDoRunnable. Both runnables do blocking HTTP posts off the main thread and report back
 * only through the handler, using message codes: 3 shows the wait dialog, 2 carries the commission
 * totals response, 4 carries the withdrawal response, and 1 shows its text as a toast. context is
 * set in onAttach, which Android calls before onCreateView, so every later step can use it.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

public class FragmentDistributeApplyWithdraw extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View view = null;
	private TextView txtGotoCharge;
	private ImageView imgPhoto;
	private TextView txtPhone;
	private TextView txtInvitedCode;// 邀请码
	private TextView txtAvailableScore;// 可用积分
	private TextView txtAvailableMoney;// 可用余额 子布局
	private TextView txtExperence;
	private TextView txtTitle;// 称号
	private TextView txtWithdrawTotal;
	private TextView txtWithdrawIncome;
	private TextView txtWithdrawFreeze;
	/**
	 * Frozen amount from the last commission-info response, written by setTopViewData; it stays ""
	 * until that response has been parsed.
	 */
	private String cashouthdtotal = "";
	private TextView txtCommissionAmount;// 佣金金额
	private EditText editApplyCommission;// 申请佣金
	private EditText editUserName, editBankName;
	private EditText editUserBankBranch;// 开户支行
	private EditText editBankNumber;// 银行卡号
	private EditText editPhone;
	private TextView txtApply;
	/**
	 * Host activity stored in onAttach; toasts, URL building and image loading all rely on it
	 * being set.
	 */
	private Context context;

	/**
	 * Fetches the user's commission totals on a worker thread and hands the raw response to the
	 * handler as message 2.
	 */
	class GetYongJinInfoRunnable implements Runnable {
		String url = "";

		public GetYongJinInfoRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// The dialog is a UI change, so it goes through the handler instead of being shown
			// from this worker thread.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("user_id", StaticClass.user_id);

			// 提交的网络请求 和 返回的数据
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Posts the map built in onClick exactly as given and returns the server reply as message 4.
	 */
	class CashoutDoRunnable implements Runnable {
		String url = "";
		HashMap<String, String> hashMap = null;

		public CashoutDoRunnable(String url, HashMap<String, String> hashMap) {
			this.url = url;
			this.hashMap = hashMap;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(3);

			// 提交的网络请求 和 返回的数据
			String result = NetUtil.getPostWebPageTxt(url, hashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Runs every UI update for the runnables on the main thread, choosing the branch by msg.what;
	 * codes 2 and 4 also hide the dialog that code 3 showed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			} else if (msg.what == 2) {
				// 如果result为空 则网络故障
				setWaitDialogVisibility(false);
				// Concatenating with "" turns the message object into a String before the
				// emptiness check.
				String result = "" + msg.obj;
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String codeStr = CommonUtil.getReturnKeyValue(result, "code");
					// Only code "1" counts as an error here; any other code goes on to parsing,
					// unlike message 4, where only "0" means success.
					if (codeStr.equals("1")) {
						CommonUtil.UToastShort(context, "请求出错");
					} else {
						// total 总佣金 cashoutdjtotal提现总收入 cashouthdtotal 提现总冻结
						HashMap<String, String> hashMap = ParseUtil.parseGetYongJinInfoRunnable(result);
						setTopViewData(hashMap);
					}
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				// 如果result为空 则网络故障
				setWaitDialogVisibility(false);
				String result = "" + msg.obj;
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String codeStr = CommonUtil.getReturnKeyValue(result, "code");
					if (codeStr.equals("0")) {
						CommonUtil.UToastShort(context, "请求已经成功提交！");
					} else {
						CommonUtil.UToastShort(context, "请求失败");
					}

				}
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findViews must run before initViewData, because initViewData writes into the fields that
		// findViews assigns.
		view = inflater.inflate(R.layout.fragment_distribute_applywithdraw, container, false);
		findViews();
		initViewData(StaticClass.hashMapUserInfo);
		// 获得该用户的佣金信息
		String url = NetUtil.getUrl(context, getString(R.string.get_yongjin_info));
		// A new totals request starts each time the view is created, for example when the user
		// comes back to this fragment.
		new Thread(new GetYongJinInfoRunnable(url)).start();
		return view;
	}

	public void findViews() {
		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imgPhoto.setOnClickListener(this);
		txtPhone = (TextView) view.findViewById(R.id.txtPhone);
		txtInvitedCode = (TextView) view.findViewById(R.id.txtInvitedCode);
		txtAvailableScore = (TextView) view.findViewById(R.id.txtAvailableScore);
		txtAvailableMoney = (TextView) view.findViewById(R.id.txtAvailableMoney);
		txtExperence = (TextView) view.findViewById(R.id.txtExperence);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtGotoCharge = (TextView) view.findViewById(R.id.txtGotoCharge);
		txtGotoCharge.setOnClickListener(this);

		txtWithdrawTotal = (TextView) view.findViewById(R.id.txtWithdrawTotal);
		txtWithdrawIncome = (TextView) view.findViewById(R.id.txtWithdrawIncome);
		txtWithdrawFreeze = (TextView) view.findViewById(R.id.txtWithdrawFreeze);
		txtCommissionAmount = (TextView) view.findViewById(R.id.txtCommissionAmount);
		editApplyCommission = (EditText) view.findViewById(R.id.editApplyCommission);
		editUserName = (EditText) view.findViewById(R.id.editUserName);
		editBankName = (EditText) view.findViewById(R.id.editBankName);
		editUserBankBranch = (EditText) view.findViewById(R.id.editUserBankBranch);
		editBankNumber = (EditText) view.findViewById(R.id.editBankNumber);
		editPhone = (EditText) view.findViewById(R.id.editPhone);
		txtApply = (TextView) view.findViewById(R.id.txtApply);
		txtApply.setOnClickListener(this);
	}

	// 设置顶部布局数据 total cashoutdjtotal cashouthdtotal
	protected void setTopViewData(HashMap<String, String> hashMap) {
		String total = hashMap.get("total");
		txtWithdrawTotal.setText(total);
		String cashoutdjtotal = hashMap.get("cashoutdjtotal");
		txtWithdrawIncome.setText(cashoutdjtotal);
		this.cashouthdtotal = hashMap.get("cashouthdtotal");
		txtWithdrawFreeze.setText(cashouthdtotal);

		txtCommissionAmount.setText(cashoutdjtotal);
	}

	protected void initViewData(HashMap<String, String> hashMap) {
		// Concatenating with "" means a missing "img" key reaches getImageUrl as the text "null".
		String netUrl = NetUtil.getImageUrl(context, hashMap.get("img") + "");
		setNetImage(netUrl, imgPhoto);
		txtPhone.setText(hashMap.get("username"));
		txtInvitedCode.setText(hashMap.get("yaoqing"));
		txtAvailableScore.setText(hashMap.get("score"));
		// The money value gets a ￥ prefix, so "12.5" shows as "￥12.5"; a missing key would show
		// "￥null".
		txtAvailableMoney.setText("￥" + hashMap.get("money"));
		// '称号','有购动力','经验'

		txtTitle.setText(hashMap.get("yungoudj"));
		txtExperence.setText(hashMap.get("jingyan"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txtApply) { // 提交 申请
			String money = editApplyCommission.getText().toString().trim();
			String txtUserName = editUserName.getText().toString().trim();
			String txtBankName = editBankName.getText().toString().trim();
			String txtSubBank = editUserBankBranch.getText().toString().trim();
			String txtBankNo = editBankNumber.getText().toString().trim();
			String txtPhone = editPhone.getText().toString().trim();
			// submit1 is a fixed non-empty value, so it can never fail the empty check; the server
			// receives it as a form field.
			String submit1 = "do";
			// If isExitEmpty reports an empty value, only a toast is shown and no request is sent.
			if (CommonUtil.isExitEmpty(money, txtUserName, txtBankName, txtSubBank, txtBankNo, txtPhone, submit1)) {
				CommonUtil.UToastShort(context, "请检查必填项禁止为空");
			} else {
				// Checks run in this order: phone, then card number, then bank name; the first one
				// that fails shows its toast, and nothing is sent.
				if (!CommonUtil.isPhone(txtPhone)) {
					CommonUtil.UToastShort(context, "手机号码格式不正确");
					return;
				} else if (!CommonUtil.isBankerNumber(txtBankNo)) {
					CommonUtil.UToastShort(context, "银行卡号码格式不正确");
				} else if (!txtBankName.contains("银行")) {
					CommonUtil.UToastShort(context, "银行输入不正确");
				} else {
					// The keys are the form field names the cashout endpoint receives, plus the
					// session token and user id.
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("money", money);
					hashMap.put("txtUserName", txtUserName);
					hashMap.put("txtBankName", txtBankName);
					hashMap.put("txtSubBank", txtSubBank);
					hashMap.put("txtBankNo", txtBankNo);
					hashMap.put("txtPhone", txtPhone);
					hashMap.put("submit1", submit1);
					hashMap.put("app_token", StaticClass.app_token);
					hashMap.put("user_id", StaticClass.user_id);
					String url = NetUtil.getUrl(context, getString(R.string.cashout_do));
					new Thread(new CashoutDoRunnable(url, hashMap)).start();
				}
			}
		} else if (id == R.id.txtGotoCharge) {
			// The charge link passes 39 to setJumpFragmentId.
			setJumpFragmentId(39);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onAttach(Activity activity) {
		// context is stored before the superclass callback runs.
		this.context = activity;
		super.onAttach(activity);
	}

}
