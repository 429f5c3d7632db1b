/*
 * Shows the user's profile header above a fixed four-row menu and turns a row tap into a jump to
 * another fragment. findViews builds the menu through getMenuList and attaches a MenuAdapter.
 * initViewData then copies fields from StaticClass.hashMapUserInfo into the header views. No
 * network request is made here; all data comes from memory.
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

/**
 * 分销中心
 */
public class FragmentDistributeInvited extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener
{

	private ImageView imgPhoto;
	private TextView txtPhone, txtInvitedCode, txtAvailableScore, txtAvailableMoney, txtExperence, txtTitle,
			txtGotoCharge, txtLogOut;
	private ListView listView;

	/**
	 * Created by getMenuList, so it is null until findViews runs; the adapter holds this same
	 * list.
	 */
	private List<HashMap<String, String>> list;
	private MenuAdapter adapter;

	private Context context;
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_distributeinvite, container, false);
		// findViews has to run before initViewData, which writes into the views it looks up.
		findViews();
		initViewData(StaticClass.hashMapUserInfo);
		return view;
	}

	/**
	 * 查找控件，设置监听
	 */
	public void findViews()
	{
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		getMenuList();
		adapter = new MenuAdapter(context, list, R.layout.item_menu);
		listView.setAdapter(adapter);

		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imgPhoto.setOnClickListener(this);

		txtPhone = (TextView) view.findViewById(R.id.txtPhone);
		txtInvitedCode = (TextView) view.findViewById(R.id.txtInvitedCode);
		txtAvailableScore = (TextView) view.findViewById(R.id.txtAvailableScore);
		txtAvailableMoney = (TextView) view.findViewById(R.id.txtAvailableMoney);
		txtExperence = (TextView) view.findViewById(R.id.txtExperence);
		txtGotoCharge = (TextView) view.findViewById(R.id.txtGotoCharge);
		txtGotoCharge.setOnClickListener(this);

	}

	protected void initViewData(HashMap<String, String> userInfo)
	{
		// Concatenation with "" turns a missing img entry into the text "null".
		String picUrl = NetUtil.getImageUrl(context, userInfo.get("img") + "");
		setNetImage(picUrl, imgPhoto);

		txtPhone.setText(userInfo.get("username"));
		txtInvitedCode.setText(userInfo.get("yaoqing"));
		txtAvailableScore.setText(userInfo.get("score"));
		txtAvailableMoney.setText("￥" + userInfo.get("money"));
		txtTitle.setText(userInfo.get("yungoudj"));
		txtExperence.setText(userInfo.get("jingyan"));
	}

	@Override
	public void onClick(View v)
	{
		// Taps on imgPhoto reach this switch too but fall to default.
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
		// Positions follow the order rows are added in getMenuList: 0 invite friends, 1 commission
		// details, 2 apply for withdrawal, 3 withdrawal records; reordering that list changes
		// which fragment each row opens.
		if (position == 0)
			setJumpFragmentId(174);
		else if (position == 1)
			setJumpFragmentId(184);
		else if (position == 2)
			setJumpFragmentId(179);
		else if (position == 3)
			setJumpFragmentId(169);
	}

	@Override
	public void onAttach(Activity activity)
	{
		// Saved before super.onAttach so the MenuAdapter constructor and NetUtil.getImageUrl get a
		// non-null Context in onCreateView.
		context = activity;
		super.onAttach(activity);
	}

	/**
	 * 菜单列表数据初始化
	 */
	private void getMenuList()
	{
		// Each row is a map with a single restxt entry holding its label.
		list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map0 = new HashMap<String, String>();
		map0.put("restxt", "邀请好友");
		list.add(map0);

		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("restxt", "佣金明细");
		list.add(map1);

		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("restxt", "申请提现");
		list.add(map2);

		HashMap<String, String> map3 = new HashMap<String, String>();
		map3.put("restxt", "提现记录");
		list.add(map3);
	};

}
