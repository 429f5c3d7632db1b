/*
 * Shows a list screen whose rows come from two fixed maps built in code and passed to
 * DetailedAdapter, with no network request. onAttach stores the activity as context, and Android
 * calls onAttach before onCreateView, so findViews and the toast already have a context. findViews
 * has to build the list before it creates the adapter, because the adapter is given that list
 * object.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.DetailedAdapter;
import com.mitatro.onepay.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易明细界面
 */
public class FragmentTradeDetail extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// ///////////////////////////// 控件 ////////////////////////////////////

	private ListView listView;
	private DetailedAdapter adapter;
	private Context context;

	private List<HashMap<String, String>> list;
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tradedetail, container, false);
		findViews();

		// The toast shows each time the view is created, after the list is set up.
		CommonUtil.UToastShort(context, "暂无该界面");
		return view;
	}

	// ///////////////////////////////// 初始化控件 /////////////////////////////////
	/**
	 * 初始化控件
	 */
	public void findViews() {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		getMenuList();
		// getMenuList must run first, since it creates the list object the adapter is built on; a
		// later call would make a new list that this adapter does not hold.
		adapter = new DetailedAdapter(context, list);
		listView.setAdapter(adapter);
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
		// Set before the view exists, so findViews can pass it to the adapter.
		this.context = activity;
		super.onAttach(activity);
	}

	private void getMenuList() {
		list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Each row is a map with the two keys leftTxt and midTxt.
		hashMap.put("leftTxt", "111111年11月4日10:28:30");
		hashMap.put("midTxt", "111恭喜购物成功，请尽快");
		list.add(hashMap);

		HashMap<String, String> hashMap2 = new HashMap<String, String>();
		hashMap2.put("leftTxt", "22222221年11月4日10:28:30");
		hashMap2.put("midTxt", "222恭喜购物成功，请尽快");
		list.add(hashMap2);
	}

}
