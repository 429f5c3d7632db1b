/*
 * Shows the user's purchase records under three tabs (all, coming, published) in a pull-to-refresh
 * list. A tab tap calls setMenuState, which recolors the tabs, maps the tab to a produceState
 * filter, resets to page 0 and starts a worker thread. That thread POSTs user_id and app_token
 * from StaticClass to a URL holding the page, the page size, "1" and the filter. The reply comes
 * back to the handler tagged with the filter it was made for; the handler drops it if the tab has
 * changed, and otherwise replaces the rows or, on a pull-up, appends them.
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
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.OnePayRecordAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentOnePayRecord extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * loadState is 0 for a tab load, 1 for a pull-up that appends and 2 for a pull-down that
	 * replaces; produceState is the filter sent with each request and compared with each reply.
	 */
	private int loadState=0,bgGray=0,bgOrange=0,txtGray=0,currentpage=0,produceState=-1;
	/**
	 * Sent as text in each URL as the page size.
	 */
	private static String pageSize="10";
	private List<HashMap<String, String>> listChild = new ArrayList<HashMap<String, String>>();
	private PullToRefreshListView listView;
	private OnePayRecordAdapter adapter;
	private Context context;
	private View view = null;
	private TextView txtAll,txtAllDivider,txtComing,txtComingDivider,txtPublished,txtPublishedDivider;
	private String baseUrl="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_onepay_record, container, false);
		findViews();
		// The colors and baseUrl must be set before setMenuState(0), because that call paints the
		// tabs and builds the first URL from them.
		bgGray=getResources().getColor(R.color.bg_gray);
		bgOrange=getResources().getColor(R.color.txt_orange);
		txtGray=getResources().getColor(R.color.txt_gray_m);
		baseUrl=getString(R.string.get_User_Buy_List);
		initData();
		setEventListener();
		setMenuState(0);
		return view;
	}

	private void initData() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}

	public void findViews() {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new OnePayRecordAdapter(context, listChild);
		listView.setAdapter(adapter);
		txtAll=(TextView) view.findViewById(R.id.txtAll);
		txtAll.setOnClickListener(this);
		txtAllDivider=(TextView) view.findViewById(R.id.txtAllDivider);
		txtComing=(TextView) view.findViewById(R.id.txtComing);
		txtComing.setOnClickListener(this);
		txtComingDivider=(TextView) view.findViewById(R.id.txtComingDivider);
		txtPublished=(TextView) view.findViewById(R.id.txtPublished);
		txtPublished.setOnClickListener(this);
		txtPublishedDivider=(TextView) view.findViewById(R.id.txtPublishedDivider);
	}

	private void setEventListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentpage=0;loadState=2;
				if (context == null) {
					context = getActivity();	
				}
				String url=NetUtil.getUrl(context, baseUrl, 
						new String[]{currentpage+"",pageSize,"1",produceState+""});
				new Thread(new GetOnePayGoodRecordRunnable(url)).start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentpage++;loadState=1;
				if (context == null) {
					context = getActivity();	
				}
				String url=NetUtil.getUrl(context, baseUrl,
						new String[]{currentpage+"",pageSize,"1",produceState+""});
				new Thread(new GetOnePayGoodRecordRunnable(url)).start();
			}
		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if(clickId==R.id.txtAll){
			setMenuState(0);
		}else if(clickId==R.id.txtComing){
			setMenuState(1);
		}else if(clickId==R.id.txtPublished){
			setMenuState(2);
		}
	}

	// listView点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> hashMap=(HashMap<String, String>) parent.getAdapter().getItem(position);
		StaticClass.hashMapOnepayRecordDetail=hashMap;
		// open the record detail page
		setJumpFragmentId(249);
	}

	public void setMenuState(int which){
		Log.d("DYL", which+" ==");
		txtAll.setTextColor(which==0?bgOrange:txtGray);
		txtAllDivider.setBackgroundColor(which==0?bgOrange:bgGray);
		txtComing.setTextColor(which==1?bgOrange:txtGray);
		txtComingDivider.setBackgroundColor(which==1?bgOrange:bgGray);
		txtPublished.setTextColor(which==2?bgOrange:txtGray);
		txtPublishedDivider.setBackgroundColor(which==2?bgOrange:bgGray);
		// Set before the runnable is built, because the runnable copies produceState when it is
		// created.
		produceState=getProduceState(which);
		currentpage=0;loadState=0;
		String url=NetUtil.getUrl(context, baseUrl,
				new String[]{currentpage+"",pageSize,"1",produceState+""});
		new Thread(new GetOnePayGoodRecordRunnable(url)).start();
	}
	
	private int getProduceState(int which){
		// Maps tabs to filters: 0 gives -1, 1 gives 1, and 2 or any other value gives 2.
		int type=1;
		if(which==0){//全部
			type=-1;
		}else if(which==1){
			type=1;
		}else{
			type=2;
		}
		return type;
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==1){
				CommonUtil.UToastShort(context, msg.obj+"");
			}else if(msg.what==2){
				String result = msg.obj + "";
				// Example: tap coming (produceState 1), then all (-1) before the first reply
				// lands. That reply carries arg1=1, fails this check and is dropped, though the
				// dialog is still hidden and the pull closed below.
				if (msg.arg1 != produceState) {
					// The reply of a tab left before it came: the chosen tab's rows stay.
				}else if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					// The failed page is asked for again on the next pull-up.
					if(loadState==1){
						currentpage--;
					}
				}else{
					// A reply of exactly "1" is read as no current user, and the rows are left as
					// they are.
					if("1".equals(result)){
						CommonUtil.UToastShort(context, "无当前用户");
					}else{
						if(loadState!=1){
							listChild.clear();
						}
						listChild.addAll(ParseUtil.parseGetOnePayGoodRecordRunnable(result));
						adapter.notifyDataSetChanged();
					}
				}
				// Runs for every what=2 message, dropped or not, and closes the wait dialog opened
				// by the worker's what=3.
				setWaitDialogVisibility(false);
				listView.onRefreshComplete();
			}else if(msg.what==3){
				setWaitDialogVisibility(true);
			}
		}
	};
	

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}
	
	class GetOnePayGoodRecordRunnable implements Runnable{
		String url;
		// The tab's filter when the request was made, sent back with the reply.
		int state = produceState;
		
		public GetOnePayGoodRecordRunnable(String url) {
			super();
			this.url = url;
		}

		@Override
		public void run() {
			// The wait dialog is shown through the handler because run is on a worker thread.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap=new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url+"=="+result);
			Message mess = new Message();
			mess.what = 2;
			// arg1 carries the filter captured at construction, so the handler can spot a reply
			// for a tab that is no longer chosen.
			mess.arg1 = state;
			mess.obj = result;
			handler.sendMessage(mess);
		}
		
	}
	

}
