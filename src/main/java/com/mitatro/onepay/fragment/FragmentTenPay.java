/*
 * Shows a list page whose features are not yet built. On creation it shows a toast saying the
 * feature is unimplemented, then fills a ListView with seven fixed sample entries from getMenuList
 * through PayThreeAdapter. Its click handler, item handler and the adapter's buy and share
 * callbacks all do nothing, so the screen only displays.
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
import com.mitatro.onepay.adapter.PayThreeAdapter;
import com.mitatro.onepay.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：十元购
 */
public class FragmentTenPay extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Set in onAttach, before onCreateView uses it for the toast and the adapter.
	 */
	private Context context;

	private View view = null;
	private ListView listView;
	private PayThreeAdapter adapter;
	private List<HashMap<String, String>> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tenpay, container, false);

		// Shown each time the view is created, before the list is built.
		CommonUtil
				.UToastShort(context, "功能未实现 十元购未实现");

		findViews();

		return view;
	}

	public void findViews() {
		listView = (ListView) view.findViewById(R.id.listView);
		// Registered, but onItemClick ignores every tap.
		listView.setOnItemClickListener(this);

		// Must run before the adapter is built, because list stays null until getMenuList assigns
		// it.
		getMenuList();
		// The adapter is stored in the field and attached in one step, and it receives the list
		// object itself.
		listView.setAdapter(adapter = new PayThreeAdapter(context, list, new PayThreeAdapter.InterfaceShare() {

			// The page is not built yet (see the toast), so its buy and share buttons do nothing.
			@Override
			public void shareClick(int position) {
			}

			@Override
			public void buyNow(int position) {
			}
		}));
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so any click reaching this listener is ignored; findViews
		// registers no view with it.
		switch (v.getId()) {
		}
	}

	/**
	 * Item taps arrive here from the ListView and are dropped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	/**
	 * Builds seven fixed entries with the same keys: pic, title, canyurenshu, zongrenshu,
	 * shenyurenshu and buy, the keys that PayThreeAdapter reads.
	 * Every value is stored as a String, numbers included.
	 */
	private void getMenuList() {
		// A new list is made on each call, so rebuilding the view never duplicates the entries.
		list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The drawable resource id is kept as its decimal text to fit the String-only map type.
		hashMap.put("pic", R.drawable.test_goods_pic + "");
		hashMap.put("title", "10元购标题1");
		hashMap.put("canyurenshu", "55");
		hashMap.put("zongrenshu", "111");
		hashMap.put("shenyurenshu", "100");
		hashMap.put("buy", R.drawable.test_buy_btn + "");
		list.add(hashMap);

		HashMap<String, String> hashMap21 = new HashMap<String, String>();
		hashMap21.put("pic", R.drawable.test_goods_pic + "");
		hashMap21.put("title", "10元购标题2");
		hashMap21.put("canyurenshu", "122");
		hashMap21.put("zongrenshu", "222");
		hashMap21.put("shenyurenshu", "200");
		hashMap21.put("buy", R.drawable.test_buy_btn + "");
		list.add(hashMap21);

		HashMap<String, String> hashMap3 = new HashMap<String, String>();
		hashMap3.put("pic", R.drawable.test_goods_pic + "");
		hashMap3.put("title", "10元购标题3");
		hashMap3.put("canyurenshu", "133");
		hashMap3.put("zongrenshu", "333");
		hashMap3.put("shenyurenshu", "300");
		hashMap3.put("buy", R.drawable.test_buy_btn + "");
		list.add(hashMap3);

		HashMap<String, String> hashMap4 = new HashMap<String, String>();
		hashMap4.put("pic", R.drawable.test_goods_pic + "");
		hashMap4.put("title", "10元购标题4");
		hashMap4.put("canyurenshu", "422");
		hashMap4.put("zongrenshu", "444");
		hashMap4.put("shenyurenshu", "400");
		hashMap4.put("buy", R.drawable.test_buy_btn + "");
		list.add(hashMap4);

		HashMap<String, String> hashMap5 = new HashMap<String, String>();
		hashMap5.put("pic", R.drawable.test_goods_pic + "");
		hashMap5.put("title", "10元购标题5");
		hashMap5.put("canyurenshu", "55");
		hashMap5.put("zongrenshu", "555");
		hashMap5.put("shenyurenshu", "500");
		hashMap5.put("buy", R.drawable.test_buy_btn + "");
		list.add(hashMap5);

		HashMap<String, String> hashMap6 = new HashMap<String, String>();
		hashMap6.put("pic", R.drawable.test_goods_pic + "");
		hashMap6.put("title", "10元购标题6");
		hashMap6.put("canyurenshu", "466");
		hashMap6.put("zongrenshu", "666");
		hashMap6.put("shenyurenshu", "600");
		hashMap6.put("buy", R.drawable.test_buy_btn + "");
		list.add(hashMap6);

		HashMap<String, String> hashMap7 = new HashMap<String, String>();
		hashMap7.put("pic", R.drawable.test_goods_pic + "");
		hashMap7.put("title", "10元购标题7");
		hashMap7.put("canyurenshu", "557");
		hashMap7.put("zongrenshu", "777");
		hashMap7.put("shenyurenshu", "700");
		hashMap7.put("buy", R.drawable.test_buy_btn + "");
		list.add(hashMap7);
	}

}
