/*
 * Shows a withdrawal record table made of a header row with five column titles, a list of rows
 * built in code, and an empty view that the list shows whenever its adapter has no rows. findViews
 * underlines the txtLogOut text, fills the header, looks up the empty view, builds the rows, then
 * attaches the adapter and the empty view in that order. Context comes from onAttach, which
 * Android calls before onCreateView, and a short toast shows each time the view is created. No
 * network request is made.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.WidthDrawDetailAdapter;
import com.mitatro.onepay.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提现明细界面
 */
public class FragmentWidthdrawDetail extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// ///////////////////////////// 控件 ////////////////////////////////////

	private ListView listView;
	private WidthDrawDetailAdapter adapter;
	private Context context;

	private List<HashMap<String, String>> list;
	private View view = null;
	private LinearLayout headView;
	private RelativeLayout layoutEmpty;
	private TextView txtLogOut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_withdrawdetail, container,
				false);
		findViews();

		CommonUtil.UToastShort(context, "暂无该页");
		return view;
	}

	// ///////////////////////////////// 初始化控件 /////////////////////////////////
	/**
	 * 初始化控件
	 */
	public void findViews() {

		txtLogOut = (TextView) view.findViewById(R.id.txtLogOut);
		// setFlags replaces the whole paint flag set with only the underline flag; any flag set
		// before is cleared.
		txtLogOut.getPaint().setFlags(
				android.graphics.Paint.UNDERLINE_TEXT_FLAG);

		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		getHeadView();
		// Must run before setEmptyView below, which reads layoutEmpty; getMenuList must run before
		// the adapter, since it creates the list object.
		getEmptyView();
		getMenuList();
		adapter = new WidthDrawDetailAdapter(context, list);
		listView.setAdapter(adapter);

		// With the four rows from getMenuList the empty view stays hidden; it shows only when the
		// adapter reports zero rows.
		listView.setEmptyView(layoutEmpty);
	}

	private void getEmptyView() {
		layoutEmpty = (RelativeLayout) view.findViewById(R.id.layoutEmpty);

		// Searched inside layoutEmpty only, not the whole fragment view.
		TextView txtEmpty = (TextView) layoutEmpty.findViewById(R.id.txtEmpty);
		txtEmpty.setText("未有相应的提现记录");
	}

	private void getHeadView() {
		// The five header labels are in the same order as the row keys time, account, widthdraw,
		// charge and state.
		headView = (LinearLayout) view.findViewById(R.id.headView);
		((TextView) headView.findViewById(R.id.txtTime)).setText("申请时间");
		((TextView) headView.findViewById(R.id.txtAccount)).setText("银行账户");
		((TextView) headView.findViewById(R.id.txtWidthdraw)).setText("提现金额");
		((TextView) headView.findViewById(R.id.txtCharge)).setText("手续费");
		((TextView) headView.findViewById(R.id.txtState)).setText("审核状态");
	}

	// ////////////////////////////////////////////// 事件监听方法 //////////////////////////////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	private void getMenuList() {
		list = new ArrayList<HashMap<String, String>>();
		// Each row map uses the keys time, account, widthdraw, charge and state; the four rows
		// differ only in time.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("time", "1111年11月5日17:18:47");
		hashMap.put("account", "102545215");
		hashMap.put("widthdraw", "11");
		hashMap.put("charge", "222");
		hashMap.put("state", "3333");
		list.add(hashMap);

		HashMap<String, String> hashMap2 = new HashMap<String, String>();
		hashMap2.put("time", "222年11月5日17:18:47");
		hashMap2.put("account", "102545215");
		hashMap2.put("widthdraw", "11");
		hashMap2.put("charge", "222");
		hashMap2.put("state", "3333");
		list.add(hashMap2);

		HashMap<String, String> hashMap3 = new HashMap<String, String>();
		hashMap3.put("time", "3333年11月5日17:18:47");
		hashMap3.put("account", "102545215");
		hashMap3.put("widthdraw", "11");
		hashMap3.put("charge", "222");
		hashMap3.put("state", "3333");
		list.add(hashMap3);

		HashMap<String, String> hashMap4 = new HashMap<String, String>();
		hashMap4.put("time", "44444年11月5日17:18:47");
		hashMap4.put("account", "102545215");
		hashMap4.put("widthdraw", "11");
		hashMap4.put("charge", "222");
		hashMap4.put("state", "3333");
		list.add(hashMap4);
	}

}
