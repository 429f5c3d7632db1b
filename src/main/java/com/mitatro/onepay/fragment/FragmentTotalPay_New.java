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
import com.mitatro.onepay.adapter.TotalPayRecord_NewAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentTotalPay_New extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	// ///////////////////////////// 控件 ////////////////////////////////////

	private PullToRefreshListView listView;
	private TotalPayRecord_NewAdapter adapter;
	private Context context;
	private TextView txtAll;
	private TextView txtAllDivider;
	private TextView txtComing, txtPublished;

	/**
	 * Rows are appended only when this is 1 (pull-up). The wait dialog is shown and hidden only
	 * when it is 0. Each request keeps the value it was made in, and its reply is read with it.
	 */
	private int loadState = 0;// 0为初始化数据，1为上拉加载，2为下拉刷新
	/**
	 * Raised by each tab switch and pull-down; replies to requests made before are dropped.
	 */
	private int loadRound = 0;
	private int bgGray = 0;
	private int bgOrange = 0;
	private int txtGray = 0;

	private List<HashMap<String, String>> listChild = new ArrayList<HashMap<String, String>>();

	private View view = null;
	/**
	 * Pages count from 0. The first pull-up after the initial load requests page 1, and a
	 * pull-down or tab switch resets it to 0.
	 */
	private int currentpage = 0;

	private static String pageSize = "10";

	/**
	 * The result of getProduceState, where -1 selects the "all" tab. It is sent as the last URL
	 * segment.
	 */
	private int produceState = -1;
	private String baseUrl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_totalpay_new, container, false);
		findViews();

		bgGray = getResources().getColor(R.color.bg_gray);
		bgOrange = getResources().getColor(R.color.txt_orange);

		txtGray = getResources().getColor(R.color.txt_gray_m);

		// Must be set before setMenuState(0) below, which builds the first request URL from it.
		baseUrl = getString(R.string.get_User_BuyList_jf);

		initData();
		setEventListener();

		// Runs after findViews and the colour lookups because it styles txtAll and immediately
		// starts the first load with loadState 0.
		setMenuState(0);

		return view;
	}

	/**
	 * 从新设置购物车的包裹数
	 */
	private void reSetPackageNumber() {
		// Posts the user id and token for the cart count. The worker reports back on the handler
		// with code 8.
		if (null == context) {
			context = getActivity();
		}
		String url = NetUtil.getUrl(context, getString(R.string.url_getShopingCard));
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("user_id", StaticClass.user_id);
		paramHashMap.put("app_token", StaticClass.app_token);
		new Thread(new GetShoppingCardRunnable(url, paramHashMap)).start();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 设置上拉、下拉可用
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");// 设置更新pull时的显示内容
	}

	// ///////////////////////////////// 初始化控件 /////////////////////////////////
	/**
	 * 初始化控件
	 */
	public void findViews() {

		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		adapter = new TotalPayRecord_NewAdapter(context, listChild);
		listView.setAdapter(adapter);

		txtAll = (TextView) view.findViewById(R.id.txtAll);
		txtAll.setOnClickListener(this);

		txtAllDivider = (TextView) view.findViewById(R.id.txtAllDivider);
		txtComing = (TextView) view.findViewById(R.id.txtComing);
		txtComing.setOnClickListener(this);
		txtPublished = (TextView) view.findViewById(R.id.txtPublished);
		txtPublished.setOnClickListener(this);

	}

	// /////////////////////////////////// 注册事件监听 ///////////////////////////////////
	/**
	 * 注册事件监听
	 */
	private void setEventListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always reloads from page 0 and replaces the current rows.
				currentpage = 0;
				loadState = 2;
				loadRound++;

				if (null == context) {
					context = getActivity();
				}

				String url = NetUtil.getUrl(context, baseUrl, currentpage + "", pageSize, "1", produceState + "");
				new Thread(new GetOnePayGoodRecordRunnable(url)).start();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request is sent, so the URL below already carries
				// the next page.
				currentpage++;
				loadState = 1;

				if (null == context) {
					context = getActivity();
				}

				String url = NetUtil.getUrl(context, baseUrl, currentpage + "", pageSize, "1", produceState + "");
				new Thread(new GetOnePayGoodRecordRunnable(url)).start();

			}
		});

	}

	// ///////////////////////////////////////// 线程及Handler ///////////////////////////////////////
	Handler handler = new Handler() {
		// This handler is created on the thread that constructs the fragment, so worker results
		// touch listChild and the adapter there. Only codes 1, 2 and 3 are acted on.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// Toast
				CommonUtil.UToastShort(context, msg.obj + "");
			} else if (msg.what == 2) {// 一元购流水返回

				String result = msg.obj + "";

				// arg1 is the load state the request was made in, and arg2 its round. "1" means no
				// records: it empties the list for a tab switch or pull-down. A pull-up that fails
				// or gets "1" asks for the same page again next time.
				if (msg.arg2 != loadRound) {
					// made before the last tab switch or pull-down: its rows are not shown
				} else if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					if (msg.arg1 == 1) {
						currentpage--;
					}
				} else if ("1".equals(result)) {
					CommonUtil.UToastShort(context, "无数据");
					if (msg.arg1 != 1) {
						listChild.clear();
						adapter.notifyDataSetChanged();
					} else {
						currentpage--;
					}
				} else {
					// Initial loads and pull-downs replace the rows; pull-ups append the next
					// page.
					if (msg.arg1 != 1) {// 只有当不是上拉加载的时候清空数据
						listChild.clear();
					}
					listChild.addAll(ParseUtil.parseGetOnePayGoodRecordRunnable(result));

					adapter.notifyDataSetChanged();
				}

				// The dialog is raised (code 3) only for load state 0, so it is hidden only in that
				// case.
				if (msg.arg1 == 0) {
					setWaitDialogVisibility(false);
				}
				// Reached on every code-2 result, including failures, so the pull indicator always
				// stops.
				listView.onRefreshComplete();
			} else if (msg.what == 3) {// 一元购流水请求之前
				setWaitDialogVisibility(true);

			}
		};
	};

	// ////////////////////////////////////////////// 事件监听方法 //////////////////////////////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtAll:// 全部订单
			setMenuState(0);
			break;
		case R.id.txtComing:// 夺宝中
			setMenuState(1);
			break;
		case R.id.txtPublished:// 已揭晓
			setMenuState(2);
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is fetched through the parent's adapter, so position counts any header rows the
		// list adds. The row's "id" value becomes the detail item id.
		StaticClass.ItemId = CommonUtil.getNum(((HashMap<String, String>) parent.getAdapter().getItem(position)).get("id"), 0);
		StaticClass.isOnePayDetail = false;
		setJumpFragmentId(94);

	}

	/**
	 * The chosen tab's text is coloured; only txtAll has a divider restyled. The list reloads from
	 * page 0.
	 */
	public void setMenuState(int which) {

		Log.d("DYL", "" + which + " ==");
		txtAll.setTextColor(which == 0 ? bgOrange : txtGray);

		txtAllDivider.setBackgroundColor(which == 0 ? bgOrange : bgGray);
		txtComing.setTextColor(which == 1 ? bgOrange : txtGray);
		txtPublished.setTextColor(which == 2 ? bgOrange : txtGray);
		produceState = getProduceState(which);

		currentpage = 0;
		loadState = 0;
		loadRound++;

		String url = NetUtil.getUrl(context, baseUrl, currentpage + "", pageSize, "1", produceState + "");
		new Thread(new GetOnePayGoodRecordRunnable(url)).start();

	}

	/**
	 * Tab index to server state: 0 gives -1, 1 gives 1, and anything else gives 2.
	 */
	private int getProduceState(int which) {
		int produceState;
		if (which == 0) {
			produceState = -1;
		} else if (which == 1) {
			produceState = 1;
		} else {
			produceState = 2;
		}
		return produceState;
	}

	@Override
	public void onAttach(Activity activity) {
		// onAttach runs before onCreateView, so context is already set when findViews passes it to
		// the adapter.
		this.context = activity;

		super.onAttach(activity);
	}

	/**
	 * 一元购获取所有的流水记录
	 */
	class GetOnePayGoodRecordRunnable implements Runnable {
		/**
		 * The URL, with its page and state, is fixed when the runnable is built, and so are the
		 * load state and round, which the reply carries back.
		 */
		String url = "";
		int state = loadState, round = loadRound;

		public GetOnePayGoodRecordRunnable(String url) {
			this.url = url;

		}

		@Override
		public void run() {
			// Code 3 must reach the handler before the result (code 2) so the dialog opens before
			// it is closed.
			if (state == 0) {
				handler.sendEmptyMessage(3);
			}

			// The user id and token go in the POST body rather than the URL.
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);

			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", "" + url + "==" + result);

			Message mess = new Message();
			mess.what = 2;// 请求一元购获取所有的流水记录
			mess.arg1 = state;
			mess.arg2 = round;
			mess.obj = result;
			handler.sendMessage(mess);

		}
	}

	/**
	 * 购物车
	 */
	class GetShoppingCardRunnable implements Runnable {
		String url;
		HashMap<String, String> paramHashMap;

		public GetShoppingCardRunnable(String url, HashMap<String, String> paramHashMap) {
			this.url = url;
			this.paramHashMap = paramHashMap;

		}

		@Override
		public void run() {
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", "" + url + "++一元购物车+" + result);
			Message mess = new Message();
			mess.what = 8;// 网络请求购物车的包裹数
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * 全额购--购物车
	 */
	class GetShoppingCardQeRunnable implements Runnable {
		String url;
		HashMap<String, String> paramHashMap;

		public GetShoppingCardQeRunnable(String url, HashMap<String, String> paramHashMap) {
			this.url = url;
			this.paramHashMap = paramHashMap;

		}

		@Override
		public void run() {
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", "" + url + "++全额购物车+" + result);
			Message mess = new Message();
			mess.what = 9;// 网络请求购物车的包裹数
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

}
