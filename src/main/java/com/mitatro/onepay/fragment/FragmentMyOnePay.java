/*
 * Shows the user's account page: a header of profile values and a fixed menu of actions. On
 * creation, GetUserInfoRunnable fetches the profile on a worker thread. The Handler caches the
 * parsed map in StaticClass.hashMapUserInfo and fills the views, and onResume refills them from
 * that cache. getMenuList builds the menu rows in a fixed order, with spacer rows among them, and
 * onItemClick relies on those exact positions. The address row first fetches the addresses and
 * then opens either the add screen or the list, depending on whether any exist.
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
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.MenuExitEmptyAdapter;
import com.mitatro.onepay.ui.MyListView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.SharedPreferencesUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMyOnePay extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private View view = null;
	private MenuExitEmptyAdapter adapter;
	private MyListView listView;

	private ImageView imgPhoto;

	private TextView txtLogOut;

	private List<HashMap<String, String>> list;

	private TextView txtPhone;//手机号
	private TextView txtInvitedCode;//邀请码
	private TextView txtAvailableScore;//可用积分
	private TextView txtAvailableMoney;//可用余额
	private TextView txtTitle;//会员
	private Context context;
	private TextView txtExperence;
	private TextView txtGotoCharge;
	/**
	 * Nothing in this class sets this to true, so row 5 is built as a spacer and its click is
	 * ignored.
	 */
	private boolean isWidthDrawEnable = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myonepay, container, false);
		findViews();

		// This fetch sends no message 3, so no wait dialog is shown while it runs.
		String url = NetUtil.getUrl(context, getString(R.string.url_GetUserInfo), new String[]{});
		new Thread(new GetUserInfoRunnable(url)).start();
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refills the views from the cached map, which message 2 may have updated while the
		// fragment was away.
		if(!StaticClass.hashMapUserInfo.isEmpty()){
			initViewData(StaticClass.hashMapUserInfo);
		}
	}

	public void findViews() {
		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imgPhoto.setOnClickListener(this);
		txtPhone = (TextView) view.findViewById(R.id.txtPhone);
		txtInvitedCode = (TextView) view.findViewById(R.id.txtInvitedCode);
		txtAvailableScore = (TextView) view.findViewById(R.id.txtAvailableScore);
		txtAvailableMoney = (TextView) view.findViewById(R.id.txtAvailableMoney);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtExperence = (TextView) view.findViewById(R.id.txtExperence);
		txtGotoCharge = (TextView) view.findViewById(R.id.txtGotoCharge);
		txtGotoCharge.setOnClickListener(this);
		txtLogOut = (TextView) view.findViewById(R.id.txtLogOut);

		listView = (MyListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		getMenuList();
		// list must be built by getMenuList before the adapter wraps it.
		adapter = new MenuExitEmptyAdapter(context, list, R.layout.item_menu);
		listView.setAdapter(adapter);

		//登出
		txtLogOut = (TextView) view.findViewById(R.id.txtLogOut);
		txtLogOut.setOnClickListener(this);

		txtGotoCharge = (TextView) view.findViewById(R.id.txtGotoCharge);
		txtGotoCharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.txtLogOut){
			// Blanks the stored phone number and password before clearing session state, so the
			// app does not log back in with the old values.
			SharedPreferencesUtil.saveSharePerence(context, "telnumber", "");//清空保存的手机号
			SharedPreferencesUtil.saveSharePerence(context, "password", "");//清空保存的密码
			StaticClass.logOut();
			setJumpFragmentId(9);
		}else if(id == R.id.imgPhoto){
			
		}else if(id == R.id.txtGotoCharge){
			setJumpFragmentId(39);
		}
	}

	protected void initViewData(HashMap<String, String> hashMap) {
		String imgUrl =  NetUtil.getImageUrl(context, hashMap.get("img") + "");
		setNetImage(imgUrl, imgPhoto);
		
		String phone = hashMap.get("mobile");
		// The phone number is masked by CommonUtil before display.
		phone = CommonUtil.formatePhoneSecret(phone);
		txtPhone.setText(phone);
		txtInvitedCode.setText(hashMap.get("yaoqing"));
		txtAvailableScore.setText(hashMap.get("score"));
		txtAvailableMoney.setText("￥" + hashMap.get("money"));
		txtTitle.setText(hashMap.get("yungoudj"));
		txtExperence.setText(hashMap.get("jingyan"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow getMenuList's order, spacers included: 0 and 1 are items, 2 is a
		// spacer, 3 and 4 are items, 5 is the withdrawal row or its spacer, 6 is a spacer, 7 and 8
		// are items, 9 is a spacer, 10 and 11 are items, 12 is a spacer, 13 and 14 are items, and
		// 15 is the last spacer.
		if(position == 0){//全额购物
			setJumpFragmentId(239);
		}else if(position == 1){//获得的商品
			setJumpFragmentId(64);
		}else if(position == 3){//我的一元购记录
			setJumpFragmentId(119);
		}else if(position == 4){//账户明细
			setJumpFragmentId(79);
		}else if(position == 5){//人民币提现
			if(isWidthDrawEnable){
				setJumpFragmentId(69);
			}
		}else if(position == 7){//收货地址
			// This row does not jump straight away: the address result in message 4 picks the
			// target screen.
			String url = NetUtil.getUrl(context, getString(R.string.get_user_address), new String[]{});
			new Thread(new GetUserAddressRunnable(url)).start();
		}else if(position == 8){//我的晒单
			setJumpFragmentId(134);
		}else if(position == 10){//密码修改
			setJumpFragmentId(29);
		}else if(position == 11){//新手指南
			setJumpFragmentId(204);
		}else if(position == 13){//更改头像
			setJumpFragmentId(114);
		}else if(position == 14){//分销申请
				if(StaticClass.hashMapUserInfo != null && !StaticClass.hashMapUserInfo.isEmpty()){
				// Appending "" turns a missing groupid into "null", so only the exact value "7"
				// opens 164; anything else opens 149.
				String groupid = StaticClass.hashMapUserInfo.get("groupid") + "";
				if("7".equals(groupid)){
					setJumpFragmentId(164);
				}else{
					setJumpFragmentId(149);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Message codes: 1 toasts obj, 2 handles the user-info response, 3 shows the wait
			// dialog, 4 handles the address response.
			if(msg.what == 1){
				CommonUtil.UToastShort(context, msg.obj + "");
			}if(msg.what == 2){//获取登录回显信息
				String string = msg.obj + "";
				if(CommonUtil.isEmpty(string)){
					CommonUtil.UToastShort(context, "网络请求失败");
				}else{
					HashMap<String, String> map = ParseUtil.parseGetUserInfoRunnable(string);
					// An empty parsed map is treated as a bad server reply; otherwise the map
					// becomes the global cache that onResume and the distribution row read.
					if(map.isEmpty()){
						CommonUtil.UToastShort(context, "服务器返回用户信息出错");
					}else{
						StaticClass.hashMapUserInfo = map;
						initViewData(map);
					}
				}
			}else if(msg.what == 3){
				setWaitDialogVisibility(true);
			}else if(msg.what == 4){//获取用户收货地址
				setWaitDialogVisibility(false);
				String string = msg.obj + "";
				if(CommonUtil.isEmpty(string)){
					CommonUtil.UToastShort(context, "网络请求失败");
				}else{
					String returnKeyValue = CommonUtil.getReturnKeyValue(string, "code");
					// For addresses, a present code value means an error; success responses carry
					// no code.
					if(!CommonUtil.isEmpty(returnKeyValue)){
						CommonUtil.UToastShort(context, "请求收货地址信息出错");
					}else{
						List<HashMap<String, String>> list = ParseUtil.parseGetUserAddressRunnable(string);
						// With no saved addresses the user goes straight to the add screen, 124;
						// otherwise the list is stored globally for the manage screen, 129, which
						// reads it on creation.
						if(list.isEmpty()){//没地址进入添加地址
							setJumpFragmentId(124);
						}else{
							StaticClass.listAddress = list;
							setJumpFragmentId(129);
						}
					}
				}
			}
		}
	};

	//=============== 获得个人信息回显信息 =======================

	class GetUserInfoRunnable implements Runnable{
		private String url;
		public GetUserInfoRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String returnString = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + returnString);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = returnString;
			handler.sendMessage(mess);
		}
	}
//菜单
	private void getMenuList(){
		// Builds a fresh list on each findViews call; every row is a map keyed "restxt" for an
		// item or "empty" for a spacer.
		list = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("restxt", "全额购物");
		list.add(map);

		map = new HashMap<String, String>();
		map.put("restxt", "获得的商品");
		list.add(map);

		
		//分割区域
		map = new HashMap<String, String>();
		// Spacer rows still take up a list position, which is why onItemClick skips 2, 6, 9, 12
		// and 15.
		map.put("empty", "10");
		list.add(map);

		map = new HashMap<String, String>();
		map.put("restxt", "我的一元购记录");
		list.add(map);

		map = new HashMap<String, String>();
		map.put("restxt", "账户明细");
		list.add(map);

		// Either branch adds exactly one row, so position 5 exists either way and later positions
		// stay fixed.
		if(isWidthDrawEnable){
			map = new HashMap<String, String>();
			map.put("restxt", "人民币提现");
			list.add(map);
		}else{
			map = new HashMap<String, String>();
			map.put("empty", "0");
			list.add(map);
		}
				
		//分割区域
		map = new HashMap<String, String>();
		map.put("empty", "10");
		list.add(map);

		
		map = new HashMap<String, String>();
		map.put("restxt", "收货地址");
		list.add(map);
		
		map = new HashMap<String, String>();
		map.put("restxt", "我的晒单");
		list.add(map);
		
		//分割区域
		map = new HashMap<String, String>();
		map.put("empty", "10");
		list.add(map);
		
		map = new HashMap<String, String>();
		map.put("restxt", "密码修改");
		list.add(map);
		
		map = new HashMap<String, String>();
		map.put("restxt", "新手指南");
		list.add(map);
		
		//分割区域
		map = new HashMap<String, String>();
		map.put("empty", "10");
		list.add(map);
		
		map = new HashMap<String, String>();
		map.put("restxt", "更换头像");
		list.add(map);
		

		map = new HashMap<String, String>();
		map.put("restxt", "分销申请");
		list.add(map);
		
		//分割区域
		map = new HashMap<String, String>();
		// The final spacer sits at position 15, which onItemClick does not handle.
		map.put("empty", "40");
		list.add(map);

	}


	//收获地址
	class GetUserAddressRunnable implements Runnable{
		String url;
		public GetUserAddressRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Shows the dialog before the request; message 4 hides it whatever the result.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String returnString = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + returnString);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = returnString;
			handler.sendMessage(mess);
		}
	}
	
}
