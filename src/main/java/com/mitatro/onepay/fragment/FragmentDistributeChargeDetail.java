/*
 * Shows the user's profile together with their commission totals and a list of commission records.
 * onCreateView fills the profile views from StaticClass.hashMapUserInfo, then starts
 * UserCommissionsRunnable on a new thread. Its response comes back as handler message 4, which
 * sets the three totals and replaces the list rows. The list holds two non-selectable header rows
 * above the records: a detail block whose image opens fragment 179, and a column-title row. The
 * handler also accepts message 2, which updates only the totals, and message 3, which shows the
 * wait dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.DistributeChargeDetailAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentDistributeChargeDetail extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView txtIncomeTotal;// 总收入
	private TextView txtRemain;
	private TextView txtTotal;// 总佣金
	/**
	 * Backing list shared with the adapter; it is changed only on the main thread inside the
	 * handler, followed by notifyDataSetChanged.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private DistributeChargeDetailAdapter adapter;
	private ListView listView;
	private View view = null;
	private Context context;
	private ImageView imgPhoto;
	private TextView txtPhone;
	private TextView txtInvitedCode;// 邀请码
	private TextView txtAvailableScore;// 可用积分
	private TextView txtAvailableMoney;// 可用余额 子布局
	private TextView txtExperence;
	private TextView txtTitle;// 称号

	private LinearLayout headView;
	private LinearLayout headDetailView;
	private ImageView imgApply;

	/**
	 * Fetches the commission records and totals for the current user; the reply comes back as
	 * message 4.
	 */
	class UserCommissionsRunnable implements Runnable {
		String url = "";

		public UserCommissionsRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Asks the main thread to show the wait dialog before the blocking post starts.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("user_id", StaticClass.user_id);
			// 提交的网络请求 和 返回的数据
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Same request shape as UserCommissionsRunnable, but the reply comes back as message 2, which
	 * refreshes only the totals and leaves the list unchanged.
	 */
	class GetYongJinInfoRunnable implements Runnable {
		String url = "";

		public GetYongJinInfoRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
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
	 * Unlike the withdrawal screen, branches 2 and 4 hide the dialog after processing, so it
	 * closes on failure as well as on success.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			} else if (msg.what == 2) {
				// 如果result为空 则网络故障

				String result = "" + msg.obj;
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String codeStr = CommonUtil.getReturnKeyValue(result, "code");
					if (codeStr.equals("1")) {
						CommonUtil.UToastShort(context, "请求出错");
					} else {
						HashMap<String, String> hashMap = ParseUtil.parseHeadUserCommissionsRunnable(result);
						setMidViewData(hashMap);
					}
				}
				setWaitDialogVisibility(false);
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {

				String result = "" + msg.obj;
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String codeStr = CommonUtil.getReturnKeyValue(result, "code");
					// Code "1" means an error; any other code is parsed as a valid reply.
					if (codeStr.equals("1")) {
						CommonUtil.UToastShort(context, "请求出错");
					} else {
						HashMap<String, String> hashMap = ParseUtil.parseHeadUserCommissionsRunnable(result);
						setMidViewData(hashMap);
						// Clearing first means a repeated reply replaces the rows instead of
						// adding them twice.
						list.clear();
						list.addAll(ParseUtil.parseUserCommissionsRunnable(result));
						adapter.notifyDataSetChanged();
					}
				}
				setWaitDialogVisibility(false);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findViews has to run before initViewData, which writes into the views it finds.
		view = inflater.inflate(R.layout.fragment_distribute_chargedetail, container, false);
		findViews();
		initViewData(StaticClass.hashMapUserInfo);
		String user_commissions = NetUtil.getUrl(context, getString(R.string.user_commissions));
		// 获得该用户的佣金信息
		new Thread(new UserCommissionsRunnable(user_commissions)).start();
		return view;
	}

	protected void initViewData(HashMap<String, String> hashMap) {
		String netUrl = NetUtil.getImageUrl(context, hashMap.get("img") + "");
		setNetImage(netUrl, imgPhoto);
		txtPhone.setText(hashMap.get("username"));
		txtInvitedCode.setText(hashMap.get("yaoqing"));
		txtAvailableScore.setText(hashMap.get("score"));
		txtAvailableMoney.setText("￥" + hashMap.get("money"));
		// '称号','有购动力','经验'

		txtTitle.setText(hashMap.get("yungoudj"));
		txtExperence.setText(hashMap.get("jingyan"));
	}

	public void findViews() {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		getHeadView();
		getHeadDetailView();
		// Headers show in the order they are added, so the detail block appears above the column
		// titles. Because of them, onItemClick positions are offset by two: position 2 is list
		// index 0.
		listView.addHeaderView(headDetailView, null, false);
		listView.addHeaderView(headView, null, false);
		// Headers are added before setAdapter; on older platform versions, adding a header after
		// setAdapter throws.
		adapter = new DistributeChargeDetailAdapter(context, list);
		listView.setAdapter(adapter);

		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imgPhoto.setOnClickListener(this);
		txtPhone = (TextView) view.findViewById(R.id.txtPhone);
		txtInvitedCode = (TextView) view.findViewById(R.id.txtInvitedCode);
		txtAvailableScore = (TextView) view.findViewById(R.id.txtAvailableScore);
		txtAvailableMoney = (TextView) view.findViewById(R.id.txtAvailableMoney);
		txtExperence = (TextView) view.findViewById(R.id.txtExperence);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtIncomeTotal = (TextView) view.findViewById(R.id.txtIncomeTotal);
		txtRemain = (TextView) view.findViewById(R.id.txtRemain);
		txtTotal = (TextView) view.findViewById(R.id.txtTotal);
	}

	private void getHeadDetailView() {
		// Inflated with no parent, because the ListView takes ownership when it is added as a
		// header.
		headDetailView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_chargedetail_detail, null);
		imgApply = (ImageView) headDetailView.findViewById(R.id.imgApply);
		imgApply.setOnClickListener(this);
	}

	/**
	 * Missing keys leave the matching total blank.
	 */
	protected void setMidViewData(HashMap<String, String> hashMap) {
		// 包含 shourutotal 总收入 zhichutotal 提现申请总金额 total 总佣金
		txtIncomeTotal.setText(hashMap.get("shourutotal"));
		txtRemain.setText(hashMap.get("zhichutotal"));
		txtTotal.setText(hashMap.get("total"));
	}

	private void getHeadView() {
		// Reuses the record row layout so that each title lines up with the column of data beneath
		// it.
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_distribute_withdrawdetail, null);
		TextView txtTime = (TextView) headView.findViewById(R.id.txtTime);
		txtTime.setText("用户");
		TextView txtAccount = (TextView) headView.findViewById(R.id.txtAccount);
		txtAccount.setText("时间");
		TextView txtWidthdraw = (TextView) headView.findViewById(R.id.txtWidthdraw);
		txtWidthdraw.setText("描述");
		TextView txtCharge = (TextView) headView.findViewById(R.id.txtCharge);
		txtCharge.setText("1元购金额");
		TextView txtState = (TextView) headView.findViewById(R.id.txtState);
		txtState.setText("佣金");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imgApply) {
			// Tapping the apply image passes 179 to setJumpFragmentId.
			setJumpFragmentId(179);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onAttach(Activity activity) {
		// context must be set here, because findViews uses it to inflate the headers and build the
		// adapter.
		this.context = activity;
		super.onAttach(activity);
	}

}
