/*
 * Shows the user's profile header and a table of the user's cash-out requests loaded from the
 * server. onCreateView wires the views and empty placeholder, fills the header from
 * StaticClass.hashMapUserInfo, then starts GetCashoutListRunnable on a worker thread. The runnable
 * posts app_token and user_id and passes the raw reply to handler. The handler hides the wait
 * dialog and rejects empty or code "1" replies with a toast. Otherwise it refills the list the
 * adapter shares.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.WidthDrawDistributeDetailAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分销中心提现记录
 */
public class FragmentDistributeWidthdrawDetail extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener
{

	private ImageView imgPhoto;
	private TextView txtPhone, txtInvitedCode, txtAvailableScore, txtAvailableMoney, txtExperence, txtTitle,
			txtGotoCharge;
	private ListView listView;

	/**
	 * Shared by reference with the adapter; handleMessage refills it in place and then notifies
	 * the adapter.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private WidthDrawDistributeDetailAdapter adapter;

	private Context context;
	private View view = null;

	private RelativeLayout layoutEmpty;
	private LinearLayout headView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_distribute_withdrawdetail, container, false);
		// findViews runs before initViewData because the latter writes into views looked up there;
		// context is already set by onAttach.
		findViews();
		initViewData(StaticClass.hashMapUserInfo);
		String url = NetUtil.getUrl(context, getString(R.string.get_cashout_list));
		// The blocking POST runs off the main thread; its result reaches the views only through
		// handler.
		new Thread(new GetCashoutListRunnable(url)).start();
		return view;
	}

	/**
	 * 查找控件，设置监听
	 */
	public void findViews()
	{
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		getHeadView();
		// Assigns layoutEmpty, which setEmptyView uses below, so the list shows the placeholder
		// while it holds no rows.
		getEmptyView();
		adapter = new WidthDrawDistributeDetailAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setEmptyView(layoutEmpty);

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
	}

	protected void initViewData(HashMap<String, String> userInfo)
	{
		// Concatenation turns a missing img entry into the text "null" before the image URL is
		// built.
		String picUrl = NetUtil.getImageUrl(context, userInfo.get("img") + "");
		setNetImage(picUrl, imgPhoto);

		txtPhone.setText(userInfo.get("username"));
		txtInvitedCode.setText(userInfo.get("yaoqing"));
		txtAvailableScore.setText(userInfo.get("score"));
		txtAvailableMoney.setText("￥" + userInfo.get("money"));
		txtTitle.setText(userInfo.get("yungoudj"));
		txtExperence.setText(userInfo.get("jingyan"));
	}

	/**
	 * 设置无数据默认显示
	 */
	private void getEmptyView()
	{
		layoutEmpty = (RelativeLayout) view.findViewById(R.id.layoutEmpty);
		TextView txtEmpty = (TextView) layoutEmpty.findViewById(R.id.txtEmpty);
		txtEmpty.setText("未有相应的提现记录");
	}

	/**
	 * 设置listView的表头
	 */
	private void getHeadView()
	{
		// Labels are assigned by column position across five header TextViews: application time,
		// bank account, amount, fee and review status.
		headView = (LinearLayout) view.findViewById(R.id.headDistributeView);
		TextView txtTime = (TextView) headView.findViewById(R.id.txtTime);
		txtTime.setText("申请时间");
		TextView txtAccount = (TextView) headView.findViewById(R.id.txtAccount);
		txtAccount.setText("银行账户");
		TextView txtWidthdraw = (TextView) headView.findViewById(R.id.txtWidthdraw);
		txtWidthdraw.setText("提现金额");
		TextView txtCharge = (TextView) headView.findViewById(R.id.txtCharge);
		txtCharge.setText("手续费");
		TextView txtState = (TextView) headView.findViewById(R.id.txtState);
		txtState.setText("审核状态");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.txtGotoCharge:
				setJumpFragmentId(39);
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onAttach(Activity activity)
	{
		// Stored before super.onAttach so onCreateView has a Context for the adapter, URL building
		// and toasts.
		context = activity;
		super.onAttach(activity);
	}

	class GetCashoutListRunnable implements Runnable
	{
		String url;

		public GetCashoutListRunnable(String url)
		{
			this.url = url;
		}

		@Override
		public void run()
		{
			// Message 3 shows the wait dialog before the request starts; message 2 closes it once
			// the reply is in.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("user_id", StaticClass.user_id);

			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}

	}

	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					CommonUtil.UToastShort(context, msg.obj + "");
					break;
				case 2:
					// Closed before any check so the dialog does not stay up when the reply is
					// empty or an error.
					setWaitDialogVisibility(false);
					String result = msg.obj + "";
					if (CommonUtil.isEmpty(result))
					{
						CommonUtil.UToastShort(context, "网络请求失败");
						return;
					}
					// A code value of "1" counts as failure: a "withdrawal list request error"
					// toast is shown and the old rows stay.
					if (CommonUtil.getReturnKeyValue(result, "code").equals("1"))
					{
						CommonUtil.UToastShort(context, "提现列表请求错误");
						return;
					}
					// Cleared only after both checks pass, so a failed reload keeps whatever rows
					// were shown.
					list.clear();
					List<HashMap<String, String>> listTmep = ParseUtil.parseGetCashoutListRunnable(result);
					list.addAll(listTmep);
					adapter.notifyDataSetChanged();
					break;
				case 3:
					setWaitDialogVisibility(true);
					break;
			}
		};
	};

}
