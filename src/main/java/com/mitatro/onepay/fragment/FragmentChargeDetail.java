/*
 * Shows the signed-in user's profile and a list of their commissions. onAttach keeps the hosting
 * activity as the context. onCreateView builds the list with a fixed header row, fills the profile
 * fields from the shared StaticClass.hashMapUserInfo map, and starts GetUserCommissionsRunnable on
 * a new thread. That runnable reports back through handler, which owns list: message 3 shows the
 * wait dialog, and message 2 hides it and then either toasts an error or replaces the list
 * contents with the parsed response.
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
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.ChargetDetailAdapter;
import com.mitatro.onepay.ui.MyListView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 佣金详情
 *
 */
public class FragmentChargeDetail extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View view = null;
	private Context context;
	/**
	 * Created with the no-argument constructor, so it is tied to the looper of the thread that
	 * builds the fragment. The worker thread only sends messages here, and every change to views
	 * and to list happens inside handleMessage.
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
					// The body is parsed as commission rows only when getReturnFlagInt yields the
					// -1 fallback. Any other value, 0 included, shows the no-user toast instead.
					if (CommonUtil.getReturnFlagInt(s, "code", -1) != -1) {
						CommonUtil.UToastShort(context, "无当前用户");
					} else {
						// The list is cleared and refilled in place rather than reassigned,
						// because the adapter was built with this same list instance.
						// notifyDataSetChanged then redraws it.
						list.clear();
						list.addAll(ParseUtil.parseGetUserCommissionsRunnable(s));
						adapter.notifyDataSetChanged();
					}
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		}
	};
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private LinearLayout headView;
	private MyListView listView;
	private ChargetDetailAdapter adapter;
	private ImageView imgPhoto;
	private TextView txtPhone;
	private TextView txtInvitedCode;
	private TextView txtAvailableScore;
	private TextView txtAvailableMoney;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chargedetail, container,
				false);
		findViews();// 初始化界面控件

		initViewData(StaticClass.hashMapUserInfo);// 初始化数据
		String url;
		url = NetUtil.getUrl(context, getString(R.string.get_user_commissions), new String[0]);
		new Thread(new GetUserCommissionsRunnable(url)).start();
		return view;

	}

	public void findViews() {
		listView = (MyListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		getHeadView();
		// Passing false makes the header row of column titles unselectable, so it does not act as
		// a list item.
		listView.addHeaderView(headView, null, false);

		adapter = new ChargetDetailAdapter(context, list);
		listView.setAdapter(adapter);

		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imgPhoto.setOnClickListener(this);
		txtPhone = (TextView) view.findViewById(R.id.txtPhone);
		txtInvitedCode = (TextView) view.findViewById(R.id.txtInvitedCode);
		txtAvailableScore = (TextView) view
				.findViewById(R.id.txtAvailableScore);
		txtAvailableMoney = (TextView) view
				.findViewById(R.id.txtAvailableMoney);

	}

	/**
	 * 初始化数据
	 */
	protected void initViewData(HashMap<String, String> hashMapUserInfo) {
		// Each map value is used as is. A missing img key becomes the text "null" through the + ""
		// concatenation, and a missing money key shows as "￥null".
		String picUrl = NetUtil.getImageUrl(context, hashMapUserInfo.get("img") + "");
		setNetImage(picUrl, imgPhoto);
		txtPhone.setText(hashMapUserInfo.get("username"));
		txtInvitedCode.setText(hashMapUserInfo.get("yaoqing"));
		txtAvailableScore.setText(hashMapUserInfo.get("score"));
		txtAvailableMoney.setText("￥" + hashMapUserInfo.get("money"));

	}

	private void getHeadView() {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.item_chargedetail_head, null);
		((TextView) headView.findViewById(R.id.txtHeadUser)).setText("商品");
		((TextView) headView.findViewById(R.id.txtHeadTime)).setText("时间");
		((TextView) headView.findViewById(R.id.txtHeadDescribe)).setText("用户");
		((TextView) headView.findViewById(R.id.txtHeadTotal)).setText("1元购金额");
		((TextView) headView.findViewById(R.id.txtHeadIncome)).setText("佣金");
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before calling super so that context is already set when onCreateView builds the
		// adapter and header and shows toasts with it.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		}
	}

	class GetUserCommissionsRunnable implements Runnable {
		String url;

		public GetUserCommissionsRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Message 3 is sent before the blocking POST so the wait dialog shows while it runs.
			// The result follows as message 2 even when content is empty, so the dialog is hidden
			// again.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String content = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+佣金详情++" + content);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = content;
			handler.sendMessage(mess);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
