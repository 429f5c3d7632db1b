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

/**
 * Lists purchase records under three filter tabs. Every load runs on a new thread and reports back
 * through handler.
 */
public class FragmentTotalPay extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {//全部

	private Context context;
	private PullToRefreshListView listView;
	private int loadState = 0;		//0：刚进页面 ; 1：上拉； 2：下拉
	private int loadRound = 0;		// raised by each tab switch and pull-down; older replies are dropped

	private TextView txtAll,txtAllDivider,txtComing,txtComingDivider,txtPublished,txtPublishedDivider;
	
	private int bgGray = 0, bgOrange = 0,txtGray=0;	// 颜色值

	private OnePayRecordAdapter adapter;
	private List<HashMap<String, String>> listChild = new ArrayList<HashMap<String, String>>();

	private View view = null;
	
	private int currentpage=0;
	private static String pageSize = "10";
	private int produceState = -1;//-1全部，1未开奖，2已开奖
	
	private String baseUrl="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_totalpay, container, false);
		findViews();
		bgGray = getResources().getColor(R.color.bg_gray);
		bgOrange = getResources().getColor(R.color.txt_orange);
		txtGray = getResources().getColor(R.color.txt_gray_m);
		baseUrl=getString(R.string.get_User_BuyList_jf);
		initData();
		setEventListener();
		
		// Opens on the second tab (produceState 1). This must run after findViews and after
		// baseUrl is set, because it recolours the tab views and builds the request URL.
		setMenuState(1);
		return view;
	}

	private void initData() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);// 允许下拉刷新和上拉加载更多
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}

	public void findViews() {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new OnePayRecordAdapter(context, listChild);
		listView.setAdapter(adapter);
		
		txtAll = (TextView) view.findViewById(R.id.txtAll);
		txtAll.setOnClickListener(this);
		txtAllDivider = (TextView) view.findViewById(R.id.txtAllDivider);
		
		txtComing = (TextView) view.findViewById(R.id.txtComing);
		txtComing.setOnClickListener(this);
		txtComingDivider = (TextView) view.findViewById(R.id.txtComingDivider);
		
		txtPublished = (TextView) view.findViewById(R.id.txtPublished);
		txtPublished.setOnClickListener(this);
		txtPublishedDivider = (TextView) view.findViewById(R.id.txtPublishedDivider);
	}

	private void setEventListener() { // 设置点击事件监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				currentpage = 0;
				loadState = 2;
				loadRound++;

				// If onAttach has not set context yet, the activity is used instead.
				if (context == null) {
					context = getActivity();
				}

				String url = NetUtil.getUrl(context, baseUrl, new String[] {
						currentpage + "", pageSize, "1",produceState+"" });// 配置接口

				new Thread(new GetOnePayGoodRecordRunnable(url)).start();// 启动线程获取数据
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number is raised before the request, so the first pull-up asks for page
				// 1.
				currentpage++;
				loadState = 1;
				if (context == null) {
					context = getActivity();
				}
				String url = NetUtil.getUrl(context, baseUrl, new String[] {
						currentpage + "", pageSize, "1",produceState+"" });// 配置接口

				new Thread(new GetOnePayGoodRecordRunnable(url)).start();// 启动线程获取数据
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtAll:
			setMenuState(0);
			break;
		case R.id.txtComing:
			setMenuState(1);
			break;
		case R.id.txtPublished:
			setMenuState(2);
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> map = (HashMap<String, String>) parent.getAdapter().getItem(position);
		StaticClass.ItemId  = CommonUtil.getNum(map.get("id"), 0);
		StaticClass.isOnePayDetail = false;
		
		setJumpFragmentId(94);
	}

	public void setMenuState(int which) {
		Log.d("DYL", which + " ==");

		txtAll.setTextColor(which == 0 ? bgOrange : txtGray);
		txtAllDivider.setBackgroundColor(which == 0 ? bgOrange : bgGray);
		
		txtComing.setTextColor(which == 1 ? bgOrange : txtGray);
		txtComingDivider.setBackgroundColor(which == 1 ? bgOrange : bgGray);
		
		txtPublished.setTextColor(which == 2 ? bgOrange : txtGray);
		txtPublishedDivider.setBackgroundColor(which == 2 ? bgOrange : bgGray);
		
		
		produceState = getProduceState(which);
		
		// A tab switch always restarts from page 0 with load state 0, so the wait dialog is shown
		// and the old rows are replaced.
		currentpage =0;
		loadState=0;
		loadRound++;

		String url = NetUtil.getUrl(context, baseUrl, new String[] {
				currentpage + "", pageSize, "1",produceState+"" });// 配置接口

		new Thread(new GetOnePayGoodRecordRunnable(url)).start();// 启动线程获取数据
	}
	
	/**
	 * Maps a tab index to the produceState query value: 0 gives -1, 1 gives 1, and any other index
	 * gives 2.
	 */
	private int getProduceState(int type){
		int whichtype = 1;
		switch (type) {
		case 0:
			whichtype = -1;
			break;
		case 1:
			whichtype = 1;
			break;
		default:
			whichtype = 2;
			break;
		}
		return whichtype;
	}
	
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}
	
	/**
	 * Runs on the thread that created the fragment. Worker threads only post messages here and
	 * never touch views themselves.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 失败返回
				CommonUtil.UToastShort(context, msg.obj + ""); // 吐司提示
			} else if (msg.what == 2) { // 网络请求成功，解析数据
				String result = msg.obj + ""; // 接收解析的数据
				
				// arg1 is the load state the request was made in, and arg2 its round.
				if (msg.arg2 != loadRound) {
					// made before the last tab switch or pull-down: its rows are not shown
				}else if(CommonUtil.isEmpty(result)){
					CommonUtil.UToastShort(context,"网络请求失败");
					// A failed pull-up asks for the same page again next time.
					if (msg.arg1 == 1) {
						currentpage--;
					}
				}else if("1".equals(result)){
					CommonUtil.UToastShort(context,"无数据");
					// No records: a tab switch or pull-down shows none, and a pull-up asks for the
					// same page again next time.
					if (msg.arg1 != 1) {
						listChild.clear();
						adapter.notifyDataSetChanged();
					} else {
						currentpage--;
					}
				}else{
					// Only a pull-up keeps the rows already shown and appends the next page; a tab
					// switch or pull-down replaces them.
					if (msg.arg1 != 1) {
						listChild.clear();
					}
					listChild.addAll(ParseUtil.parseGetOnePayGoodRecordRunnable(result));
					
					adapter.notifyDataSetChanged();
				}
				
				// The runnable shows the wait dialog only when its load state is 0, so only that
				// state hides it here.
				if(msg.arg1 ==0){
					setWaitDialogVisibility(false);
				}
				// Called after every reply, even an empty one, so the pull header or footer stops
				// spinning.
				listView.onRefreshComplete();
			} else if (msg.what == 3) { // 显示等待框
				setWaitDialogVisibility(true);
			}
		};
	};
	
	class GetOnePayGoodRecordRunnable implements Runnable {
		String url;
		// The load state and round the request is made in; the reply carries them back.
		int state = loadState, round = loadRound;

		public GetOnePayGoodRecordRunnable(String url) {
			this.url = url;
		}

		public void run() {
			if (state == 0) {
				handler.sendEmptyMessage(3); // 更新界面handler
			}

			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "==" + result);
			Message mess = new Message();
			mess.what = 2; // 成功发送msgwhat
			mess.arg1 = state;
			mess.arg2 = round;
			mess.obj = result;
			handler.sendMessage(mess); // 发送msg到handler
		}
	}
}
