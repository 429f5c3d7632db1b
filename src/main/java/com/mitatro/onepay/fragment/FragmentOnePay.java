/*
 * Lists goods from seven fixed test maps and lets three spinners narrow what is shown, while a
 * toast says the page is a placeholder. getMenuList fills list once, and the adapter only sees
 * tempList, which the handler clears and refills from ListHashMapUtil.getResultList. A spinner
 * choice becomes a what=1 message with the spinner in arg2 and the choice in arg1. onCreateView
 * sends what=2 to apply the first filter, type 1 and result 1, once the view is built.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.PayThreeAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.ListHashMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentOnePay extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {
	/**
	 * list keeps all the test items, and tempList holds the rows now shown; tempList is the list
	 * handed to the adapter, so it is changed in place and never reassigned.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(), tempList = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	private PayThreeAdapter adapter;
	private Context context;
	private View view = null;
	private Spinner spinAll,spinnGoing,spinFinish;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_onepay, container, false);
		findViews();
		setSpinnerData();
		CommonUtil.UToastShort(context, "预留页面，本页面暂时无用");
		// This goes through the handler instead of filtering at once, so the first fill runs after
		// onCreateView returns and the list view is in place.
		handler.sendEmptyMessage(2);
		return view;
	}

	public void findViews() {
		spinAll=(Spinner) view.findViewById(R.id.spinAll);
		spinAll.setOnItemSelectedListener(this);
		spinnGoing=(Spinner) view.findViewById(R.id.spinnGoing);
		spinnGoing.setOnItemSelectedListener(this);
		spinFinish=(Spinner) view.findViewById(R.id.spinFinish);
		spinFinish.setOnItemSelectedListener(this);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// list is filled here, before the what=2 message that first reads it is sent.
		getMenuList();
		listView.setAdapter(adapter = new PayThreeAdapter(context, tempList, new PayThreeAdapter.InterfaceShare() {

			// The page is not built yet (see the toast), so its buy and share buttons do nothing.
			@Override
			public void shareClick(int position) {
			}

			@Override
			public void buyNow(int position) {
			}
		}));
	}

	private void setSpinnerData() {
		List<CharSequence> listAll = new ArrayList<CharSequence>();
		listAll.add("全部");
		listAll.add("十元购");
		listAll.add("一元购");
		ArrayAdapter<CharSequence> adapterAdapterAll = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner,listAll);
		spinAll.setAdapter(adapterAdapterAll);
		// Each spinner starts on its first label, and false asks for no animation.
		spinAll.setSelection(0, false);
		
		List<CharSequence> listGoing = new ArrayList<CharSequence>();
		listGoing.add("进行中");
		listGoing.add("十元购");
		listGoing.add("一元购");
		ArrayAdapter<CharSequence> adapterAdapterGoing = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner,listGoing);
		spinnGoing.setAdapter(adapterAdapterGoing);
		spinnGoing.setSelection(0, false);
		
		List<CharSequence> listFinish = new ArrayList<CharSequence>();
		listFinish.add("已揭晓");
		listFinish.add("十元购");
		listFinish.add("一元购");
		ArrayAdapter<CharSequence> adapterAdapterFinish = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner,listFinish);
		spinFinish.setAdapter(adapterAdapterFinish);
		spinFinish.setSelection(0, false);
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner is found as the parent of the chosen row's view and is told apart by its id.
		Spinner spin=(Spinner) view.getParent();
		int spinId=spin.getId();
		// arg2 names the spinner (1 for spinAll, 2 for spinnGoing, 3 for spinFinish) and stays 0
		// if no id matches. Example: picking 一元购, position 2, on spinFinish sends arg1=2, arg2=3.
		Message mess=new Message();
		mess.what=1;
		mess.arg1=position;
		if(spinId==R.id.spinAll){
			mess.arg2=1;
		}else if(spinId==R.id.spinnGoing){
			mess.arg2=2;
		}else if(spinId==R.id.spinFinish){
			mess.arg2=3;
		}
		handler.sendMessage(mess);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	// 点击事件
	@Override
	public void onClick(View v) {
		v.getId();
	}

	// listView点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==1){
				// arg1 is the 0-based spinner position, so 1 is added to it: position 2 becomes
				// resultType 3.
				int listType=msg.arg2,resultType=msg.arg1+1;
				// Cleared and refilled, not replaced, because the adapter holds this same list;
				// notifyDataSetChanged then redraws it.
				tempList.clear();
				tempList.addAll(ListHashMapUtil.getResultList(listType, resultType, list));
				adapter.notifyDataSetChanged();
				
			}else if(msg.what==2){//初次
				// The first fill matches spinAll at position 0: listType 1, resultType 1.
				int listType=1,resultType=1;
				tempList.clear();
				tempList.addAll(ListHashMapUtil.getResultList(listType, resultType, list));
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		// Set before onCreateView, so the toast, the spinner adapters and the list adapter all get
		// the activity as their context.
		this.context = activity;
		super.onAttach(activity);
	}

	/**
	 * Seven fixed test items with type "10" or "1". Items whose canyurenshu equals zongrenshu carry
	 * titles marked 已完成.
	 */
	private void getMenuList() {// 测试
		// This replaces the list the field started with, so the handler's later reads see these
		// seven maps.
		list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap0 = new HashMap<String, String>();
		// pic and buy store drawable resource ids as strings, since every value in these maps is a
		// String.
		hashMap0.put("pic", R.drawable.test_goods_pic + "");
		hashMap0.put("title", "10元已完成1");
		hashMap0.put("canyurenshu", "55");
		hashMap0.put("zongrenshu", "55");
		hashMap0.put("shenyurenshu", "100");
		hashMap0.put("buy", R.drawable.test_buy_btn + "");
		// Five items use type "10" and two use type "1".
		hashMap0.put("type", "10");
		list.add(hashMap0);
		
		HashMap<String, String> hashMap01 = new HashMap<String, String>();
		hashMap01.put("pic", R.drawable.test_goods_pic + "");
		hashMap01.put("title", "10元未完成2");
		hashMap01.put("canyurenshu", "122");
		hashMap01.put("zongrenshu", "222");
		hashMap01.put("shenyurenshu", "200");
		hashMap01.put("buy", R.drawable.test_buy_btn + "");
		hashMap01.put("type", "10");
		list.add(hashMap01);
		
		HashMap<String, String> hashMap02 = new HashMap<String, String>();
		hashMap02.put("pic", R.drawable.test_goods_pic + "");
		hashMap02.put("title", "1元已完成3");
		hashMap02.put("canyurenshu", "133");
		hashMap02.put("zongrenshu", "133");
		hashMap02.put("shenyurenshu", "300");
		hashMap02.put("buy", R.drawable.test_buy_btn + "");
		hashMap02.put("type", "1");
		list.add(hashMap02);
		
		HashMap<String, String> hashMap03 = new HashMap<String, String>();
		hashMap03.put("pic", R.drawable.test_goods_pic + "");
		hashMap03.put("title", "1元未完成4");
		hashMap03.put("canyurenshu", "422");
		hashMap03.put("zongrenshu", "444");
		hashMap03.put("shenyurenshu", "400");
		hashMap03.put("buy", R.drawable.test_buy_btn + "");
		hashMap03.put("type", "1");
		list.add(hashMap03);
		
		HashMap<String, String> item1 = new HashMap<String, String>();
		item1.put("pic", R.drawable.test_goods_pic + "");
		item1.put("title", "10元购标题5");
		item1.put("canyurenshu", "55");
		item1.put("zongrenshu", "555");
		item1.put("shenyurenshu", "500");
		item1.put("buy", R.drawable.test_buy_btn + "");
		item1.put("type", "10");
		list.add(item1);
		
		HashMap<String, String> item2 = new HashMap<String, String>();
		item2.put("pic", R.drawable.test_goods_pic + "");
		item2.put("title", "10元购标题6");
		item2.put("canyurenshu", "466");
		item2.put("zongrenshu", "666");
		item2.put("shenyurenshu", "600");
		item2.put("buy", R.drawable.test_buy_btn + "");
		item2.put("type", "10");
		list.add(item2);
		
		
		HashMap<String, String> item3 = new HashMap<String, String>();
		item3.put("pic", R.drawable.test_goods_pic + "");
		item3.put("title", "10元购标题7");
		item3.put("canyurenshu", "557");
		item3.put("zongrenshu", "777");
		item3.put("shenyurenshu", "700");
		item3.put("buy", R.drawable.test_buy_btn + "");
		item3.put("type", "10");
		list.add(item3);
		
	}

}
