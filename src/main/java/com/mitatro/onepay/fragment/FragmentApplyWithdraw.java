/*
 * Shows the signed-in user's bank name, real name, card number and balance from the shared
 * StaticClass.hashMapUserInfo map and, when OK is pressed, posts a withdrawal request built from
 * the typed amount, those stored details and the session token and user id. onAttach stores the
 * activity first, so onCreateView can use it to resolve the cashout URL, then findViews binds the
 * widgets before setData fills them. The POST runs on a worker thread, and its reply comes back to
 * the UI thread through view.post, where a toast reports success only when the reply's "code" is
 * "0".
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

public class FragmentApplyWithdraw extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Assigned in onAttach, which the framework calls before onCreateView, so the URL lookup there
	 * gets a non-null context.
	 */
	private Context context;
	private View view = null;
	private Button btnOk;
	private TextView txtBankName, txtUserName, txtCardNumber, txtAllMoney;
	/**
	 * Resolved once per view creation and read later by the worker thread in onClick.
	 */
	private String cashout_do = "";
	private EditText editPassword, editMoney;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_applywithdraw, container,
				false);
		cashout_do = NetUtil.getUrl(context, getString(R.string.cashout_do));

		// Must run before setData, because setData writes into the text views assigned here.
		findViews();
		setData();
		return view;
	}

	private void setData() {
		// A key missing from the shared map yields null, which TextView.setText shows as empty
		// text.
		String bank_name = StaticClass.hashMapUserInfo.get("bank_name");
		txtBankName.setText(bank_name);

		String rel_name = StaticClass.hashMapUserInfo.get("rel_name");
		txtUserName.setText(rel_name);

		String bank_carid = StaticClass.hashMapUserInfo.get("bank_carid");
		txtCardNumber.setText(bank_carid);

		String money = StaticClass.hashMapUserInfo.get("money");
		txtAllMoney.setText(money);
	}

	public void findViews() {

		txtBankName = (TextView) view.findViewById(R.id.txtBankName);
		txtUserName = (TextView) view.findViewById(R.id.txtUserName);
		txtCardNumber = (TextView) view.findViewById(R.id.txtCardNumber);
		editPassword = (EditText) view.findViewById(R.id.editPassword);
		editMoney = (EditText) view.findViewById(R.id.editMoney);
		txtAllMoney = (TextView) view.findViewById(R.id.txtAllMoney);

		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.btnOk) {
			// The amount is sent as typed after trimming, with no check here for empty or
			// non-numeric input.
			String strMony = editMoney.getText().toString().trim();
			String strRel_name = txtUserName.getText().toString().trim();

			String strBankName = txtBankName.getText().toString().trim();
			// The card number is taken from the shared map, not from the text view, so the value
			// sent is the stored one.
			String strBankCarId = StaticClass.hashMapUserInfo.get("bank_carid");
			String strMemo = txtCardNumber.getText().toString().trim();
			// Declared final so the anonymous worker Runnable can capture it.
			final HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("money", strMony);
			hashMap.put("txtUserName", strRel_name);
			hashMap.put("txtBankName", strBankName);
			hashMap.put("txtBankNo", strBankCarId);
			hashMap.put("txtPhone", StaticClass.hashMapUserInfo.get("mobile"));
			hashMap.put("submit1", "do");
			hashMap.put("app_token", StaticClass.app_token);
			hashMap.put("user_id", StaticClass.user_id);
			// Android does not allow network calls on the main thread, so the POST runs on a new
			// thread.
			new Thread(new Runnable() {
				public void run() {
					final String result = NetUtil.getPostWebPageTxt(cashout_do, hashMap);
					// view.post moves the toast back onto the UI thread, which owns the widgets.
					view.post(new Runnable() {
						public void run() {
							// Any "code" other than "0" produces the failure toast.
							CommonUtil.UToastShort(context, CommonUtil.getReturnKeyValue(result, "code").equals("0") ? "请求已经成功提交！" : "请求失败");
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
