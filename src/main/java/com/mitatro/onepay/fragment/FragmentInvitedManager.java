/*
 * Builds the invite-management screen: it inflates the layout, fills a two-row menu list, and
 * shows the current user's photo, phone, invite code, score and balance from the shared
 * StaticClass.hashMapUserInfo map. findViews must run before initViewData, because initViewData
 * writes into the views that findViews looks up. Tapping a menu row passes a fragment id to
 * setJumpFragmentId.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.MenuAdapter;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentInvitedManager extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View view = null;
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is ready when
	 * the adapter and image URL are built.
	 */
	private Context context;

	private ImageView imgPhoto;
	private TextView txtPhone;
	private TextView txtInvitedCode, txtAvailableScore, txtAvailableMoney;
	private TextView txtLogOut;
	private ListView listView;
	private MenuAdapter adapter;
	private List<HashMap<String, String>> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_invitedmanager, container,
				false);
		findViews();
		// The user info is read from the static map only here, so later changes to that map show
		// only after the view is created again.
		initViewData(StaticClass.hashMapUserInfo);
		return view;
	}

	public void findViews() {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// Fills list first, because the adapter below is built from it.
		getMenuList();
		adapter = new MenuAdapter(context, list, R.layout.item_menu);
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

	protected void initViewData(HashMap<String, String> hashMap) {
		// Appending "" turns a missing "img" value into the text "null" instead of a null
		// reference before the URL is built.
		String picUrl = NetUtil.getImageUrl(context, hashMap.get("img") + "");
		setNetImage(picUrl, imgPhoto);
		txtPhone.setText(hashMap.get("username"));
		txtInvitedCode.setText(hashMap.get("yaoqing"));
		txtAvailableScore.setText(hashMap.get("score"));
		// The balance is shown with a yuan sign in front, so a stored "12.5" displays as ￥12.5.
		txtAvailableMoney.setText("￥" + hashMap.get("money"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the row order built in getMenuList: position 0 jumps to fragment 174
		// and position 1 to 59. Any other position does nothing.
		if (position == 0) {// 邀请好友
			setJumpFragmentId(174);
		} else if (position == 1) {// 佣金明细
			setJumpFragmentId(59);
		} 
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	// 获取列表数据
	private void getMenuList() {
		list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("restxt", "邀请好友");
		list.add(hashMap);
		// Each row gets a fresh map, because reusing the first map would make both list entries
		// point at one object and show the second label twice.
		hashMap = new HashMap<String, String>();
		hashMap.put("restxt", "佣金明细");
		list.add(hashMap);
	}
}
