/*
 * Shows the user's saved delivery addresses and lets them add, edit, set a default, or delete one.
 * Each server call runs on a worker thread (GetUserAddressRunnable for loading, DefAddressRunnable
 * for set-default and delete), which posts its raw response to the shared Handler. The Handler
 * then shows toasts, toggles the wait dialog and refills the list on the UI thread. The list is
 * the same object as StaticClass.listAddress. Editing and adding both work by putting a map into
 * StaticClass.editAdressHashMap before jumping to fragment 44.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.ManagerAddressAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;
import java.util.List;

public class FragmentManageAddress extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private View view = null;
	private List<HashMap<String, String>> list;
	private ListView listView;
	private Context context;

	private RelativeLayout relatBotom;
	private TextView txtAdd;

	private ManagerAddressAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_manageaddress, container, false);
		// The list aliases StaticClass.listAddress and is later cleared and refilled in place, so
		// the adapter built on this reference sees every reload.
		list = StaticClass.listAddress;

		findViews();
		handler.sendEmptyMessage(5);
		return view;
	}

	public void findViews() {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		// whichButton 1 edits, 2 sets the default and 4 deletes; 0 and any other value do nothing.
		adapter = new ManagerAddressAdapter(context, list, new ManagerAddressAdapter.InterfaceBtnClick() {

			@Override
			public void onItemBtnClick(int position, int whichButton) {
				if(0 == whichButton){//不处理
				}else if(1 == whichButton){//编辑
					// The edit screen receives the list's own map, not a copy of it.
					StaticClass.editAdressHashMap = list.get(position);
					setJumpFragmentId(44);
				}else if(2 == whichButton){//默认
					String id = list.get(position).get("id");
					String url = NetUtil.getUrl(context, getString(R.string.set_default_address), new String[]{id});
					// Set-default and delete share this runnable, and both report back as message
					// 2, which reloads the list when the server answers with code "0".
					new Thread(new DefAddressRunnable(url, position)).start();
				}else if(4 == whichButton){//删除
					String id = list.get(position).get("id");
					String url = NetUtil.getUrl(context, getString(R.string.del_address), new String[]{id});
					new Thread(new DefAddressRunnable(url, position)).start();
				}
			}
		});
		getbotomView();
		// The footer holding the add button goes in before setAdapter, which older ListView
		// versions require.
		listView.addFooterView(relatBotom);
		listView.setAdapter(adapter);
	}

	// ===================== botom ===========================
	private void getbotomView() {
		// context was captured in onAttach, which runs before onCreateView, so it is set here.
		relatBotom = (RelativeLayout) LayoutInflater.from(context).inflate( R.layout.item_manageaddress_botoom, null);
		txtAdd = (TextView) relatBotom.findViewById(R.id.txtAdd);
		txtAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.txtAdd){
			// An empty map tells the shared edit fragment 44 to create a new address instead of
			// editing one.
			StaticClass.editAdressHashMap = new HashMap<String, String>();
			setJumpFragmentId(44);
		}
	}

	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Message codes: 1 toasts obj, 2 handles a set-default or delete result, 3 shows the
			// wait dialog, 4 handles a loaded address list, 5 starts a reload.
			if(msg.what == 1){
				CommonUtil.UToastShort(context, msg.obj + "");
			}if(msg.what == 2){
				String string = msg.obj + "";
				if(CommonUtil.isEmpty(string)){
					CommonUtil.UToastShort(context, "网络请求失败");
				}else{
					String returnKeyValue = CommonUtil.getReturnKeyValue(string, "code");
					// For write operations success means code equals "0"; an empty response was
					// already reported as a network failure.
					if(!returnKeyValue.equals("0")){
						CommonUtil.UToastShort(context, "操作失败");
					}else{
						CommonUtil.UToastShort(context, "操作成功");
						handler.sendEmptyMessage(5);
					}
				}
				// The dialog is hidden for every message 2, whatever the outcome.
				setWaitDialogVisibility(false);
			}else if(msg.what == 3){
				setWaitDialogVisibility(true);
			}else if(msg.what == 4){//获取用户收货地址
				setWaitDialogVisibility(false);
				String string = msg.obj + "";
				if(CommonUtil.isEmpty(string)){
					CommonUtil.UToastShort(context, "网络请求失败");
				}else{
					String returnKeyValue = CommonUtil.getReturnKeyValue(string, "code");
					// For the address list the rule is reversed: the data is accepted only when no
					// code value is present.
					if(!CommonUtil.isEmpty(returnKeyValue)){
						CommonUtil.UToastShort(context, "请求收货地址信息出错");
					}else{
						list.clear();
						list.addAll(ParseUtil.parseGetUserAddressRunnable(string));
						// Keeps the global reference pointing at this same instance after the
						// in-place refill.
						StaticClass.listAddress = list;
						adapter.notifyDataSetChanged();
					}
				}
			}else if(msg.what == 5){
				// Message 5 can arrive before onAttach has set context, so the Activity is fetched
				// as a fallback.
				if(context == null){
					context = getActivity();
				}
				String url = NetUtil.getUrl(context, getString(R.string.get_user_address), new String[]{});
				new Thread(new GetUserAddressRunnable(url)).start();
			}
		}
	};

	class DefAddressRunnable implements Runnable{
		String url;
		int position;
		public DefAddressRunnable(String url, int position){
			this.url = url;
			this.position = position;
		}

		@Override
		public void run() {
			// Posting 3 from the worker thread lets the Handler show the dialog on the UI thread;
			// message 2 hides it again.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);

			String returnString = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + returnString);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = returnString;
			mess.arg1 = position;
			handler.sendMessage(mess);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onResume() {
		// Reloads on every resume, so changes made on the edit screen show up on return.
		handler.sendEmptyMessage(5);
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	class GetUserAddressRunnable implements Runnable{
		String url;
		public GetUserAddressRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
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
