/*
 * Shows the logged-in user's orders in a pull-to-refresh list, fetched one page at a time.
 * onCreateView starts the first load, pulling down reloads page 0 and pulling up asks for the next
 * page; each fetch runs on its own thread and posts user_id and app_token from StaticClass.
 * loadState is shared by the pull callbacks, the worker and the handler, and decides whether the
 * wait dialog shows and whether new rows replace or extend list. Tapping an item's message action
 * in the adapter records that order's id and jumps to fragment 254.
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

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.GetProductAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentGetProduct extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View view = null;
	private Context context;
	private PullToRefreshListView listView;
	/**
	 * The same list instance is given to the adapter; the handler changes it on the main thread
	 * and clickMessage indexes into it by position.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private GetProductAdapter adapter;
	private int loadState = 0;// 状态为0，正常加载，为1，加载更多，为2，刷新
	/**
	 * Page number sent as the first URL value; it is reset to 0 on the first load and on refresh,
	 * and increased by pull-up.
	 */
	private int currentpage = 0;
	private static String pageSize = "10";
	private String getUser_OrderList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_getproduct, container, false);
		getUser_OrderList = getString(R.string.getUser_OrderList);
		findViews();
		initData();
		setEventListener();
		currentpage = 0;
		loadState = 0;
		// The values are page number, pageSize and two fixed "1" values, in the order the url
		// template takes them.
		String url1 = NetUtil.getUrl(context, getUser_OrderList,
				new String[] { currentpage + "", pageSize, "1", "1" });
		new Thread(new getUserOrderListRunnable(url1)).start();
		return view;
	}

	private void initData() {
		// BOTH mode enables pull-down and pull-up, which drive the two callbacks set in
		// setEventListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}

	private void setEventListener() {
		// 下拉或上拉刷新事件
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currentpage = 0;
				loadState = 2;
				// Falls back to the host activity if no context has been stored yet.
				if (context == null) {
					context = getActivity();
				}
				String url1 = NetUtil.getUrl(context, getUser_OrderList,
						new String[] { currentpage + "", pageSize, "1", "1" });
				new Thread(new getUserOrderListRunnable(url1)).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request, so after two pull-ups from a fresh load
				// the request is for page 2.
				currentpage++;
				loadState = 1;
				if (context == null) {
					context = getActivity();
				}
				String url1 = NetUtil.getUrl(context, getUser_OrderList,
						new String[] { currentpage + "", pageSize, "1", "1" });
				new Thread(new getUserOrderListRunnable(url1)).start();
			}
		});
	}

	public void findViews() {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new GetProductAdapter(context, list);
		adapter.setInterItemClick(new GetProductAdapter.InterItemClick() {
			
			@Override
			public void clickMessage(int position) {
				// Reads the row at position from list, the same list the adapter was built with,
				// and stores its id before the jump.
				StaticClass.commentId = list.get(position).get("id");
				StaticClass.commentisOnePay = true;
				setJumpFragmentId(254);
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	class getUserOrderListRunnable implements Runnable {

		String url;

		public getUserOrderListRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Only the initial load shows the blocking dialog; refresh and load-more use the
			// list's own pull indicator.
			if (loadState == 0) {
				handler.sendEmptyMessage(3);
			}
			HashMap<String, String> paramStringMap = new HashMap<String, String>();
			paramStringMap.put("user_id", StaticClass.user_id);
			paramStringMap.put("app_token", StaticClass.app_token);
			String result = NetUtil.getPostWebPageTxt(url, paramStringMap);
			Log.d("DYL", url + "==" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}

	}

	// 展示页面请求
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			} else if (msg.what == 2) {
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
						// Load-more appends, while the initial load and refresh replace the rows,
						// so a page-0 reply after a refresh doesn't repeat entries.
						if (loadState != 1) {
							list.clear();
						}
						list.addAll(ParseUtil.parseGetUserOrderListRunnable(result));
						adapter.notifyDataSetChanged();
					}
				}
				// The dialog and the pull indicator are reset whatever the reply, including empty
				// replies and non-zero codes, so the list can be pulled again.
				if (loadState == 0) {
					setWaitDialogVisibility(false);
				}
				listView.onRefreshComplete();
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		}

	};
}
