/*
 * Shows a paged list of goods with pull-to-refresh in both directions. The first load and every
 * pull-down replace the list, and they also start a second request whose items are inserted at the
 * top. Pull-up appends the next page. Each request runs on a worker thread and reports to the
 * handler, which uses loadState and currentpage, set on the main thread before the thread starts,
 * to decide whether to clear, append or roll back the page. The finished list and page are copied
 * into StaticClass so a re-created view can restore them without a request.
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
import com.mitatro.onepay.adapter.NewSellerAndNowAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentNewSeller extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView txtOne, txtTwo, txtThree, txtFour;

	private PullToRefreshListView listView;
	private NewSellerAndNowAdapter adapter;
	private Context context;

	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	private int loadState = 0;// 0为初次进入 1为上拉加载 2为下拉刷新
	/**
	 * Page number sent in the URL; it is lowered again when a pull-up fails.
	 */
	private int currentpage = 0;
	private String url_get_nowPublicData = "";

	private View view = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_newseller, container, false);
		// Used by the handler to start the prepended request after a first or refreshed page.
		url_get_nowPublicData = NetUtil.getUrl(context, getString(R.string.url_get_nowPublicData));

		findViews();
		initData();
		setEventListener();
		// Reset before the cache check, which may replace currentpage with the cached page.
		currentpage = 0;
		loadState = 0;
		// A non-empty cached list is shown without any request, and paging goes on from the last
		// page it holds. Only a null or empty cache fetches page 0.
		if (StaticClass.listStaticNewSeller != null
				&& StaticClass.listStaticNewSeller.size() > 0) {
			currentpage = StaticClass.intStaticNewSellerPage;
			list.clear();
			list.addAll(StaticClass.listStaticNewSeller);
			adapter.notifyDataSetChanged();
		} else {
			String url = NetUtil.getUrl(context,
					getString(R.string.url_getNewSeller_Goods), currentpage
							+ "");
			new Thread(new getNewSellerRunnable(url)).start();
		}

		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// BOTH enables pull-down and pull-up, which setEventListener maps to reload and next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");

	}

	/*
	 * 设置事件监听
	 */
	private void setEventListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 0; loadState 2 makes the handler clear the list on
				// success.
				currentpage = 0;
				loadState = 2;
				String url = NetUtil.getUrl(context,
						getString(R.string.url_getNewSeller_Goods), currentpage
								+ "");
				new Thread(new getNewSellerRunnable(url)).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request. For example, page 2 requests page 3, and
				// if that fails the handler sets it back to 2.
				currentpage += 1;
				loadState = 1;
				String url = NetUtil.getUrl(context,
						getString(R.string.url_getNewSeller_Goods), currentpage
								+ "");
				new Thread(new getNewSellerRunnable(url)).start();
			}
		});

	}

	public void findViews() {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new NewSellerAndNowAdapter(context, list,
				new NewSellerAndNowAdapter.InterfaceNotifyZero() {

					@Override
					public void notifyRefreach() {
						// 通知刷新新商券
						handler.sendEmptyMessageDelayed(7, 500);
					}
				});
		listView.setAdapter(adapter);

		txtOne = (TextView) view.findViewById(R.id.txtOne);
		txtOne.setOnClickListener(this);

		txtTwo = (TextView) view.findViewById(R.id.txtTwo);
		txtTwo.setOnClickListener(this);

		txtThree = (TextView) view.findViewById(R.id.txtThree);
		txtThree.setOnClickListener(this);

		txtFour = (TextView) view.findViewById(R.id.txtFour);
		txtFour.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txtOne) {
			setJumpFragmentId(0);
		} else if (id == R.id.txtTwo) {
			setJumpFragmentId(10);
		} else if (id == R.id.txtThree) {
			// Screen 5 for a logged-in user, otherwise screen 9.
			if(StaticClass.isLogin){
				setJumpFragmentId(5);
			} else {
				setJumpFragmentId(9);
			}
		} else if (id == R.id.txtFour) {
			setJumpFragmentId(39);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> hashMap = (HashMap<String, String>) parent
				.getAdapter().getItem(position);
		// An id that is missing or not numeric is stored as 0.
		StaticClass.ItemId = CommonUtil.getNum(hashMap.get("id"), 0);
		StaticClass.isOnePayDetail = true;
		setJumpFragmentId(94);

	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	/**
	 * Message codes: 1 toasts obj, 2 delivers a page, 3 shows the wait dialog, 4 delivers items to
	 * prepend, 7 reloads from page 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			}

			if (msg.what == 2) {
				String successResult = ""+msg.obj;
				if (CommonUtil.isEmpty(successResult)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					// A failed pull-up asks for the same page again next time.
					if (loadState == 1) {
						currentpage--;
					}
				} else {
					String code = CommonUtil.getReturnKeyValue(successResult,
							"code");
					// For this response, success requires "code" to equal "0".
					if (!code.equals("0")) {
						CommonUtil.UToastShort(context, "请求结果出错");
						if (loadState == 1) {
							currentpage--;
						}
					} else {
						// Only the first load and a refresh clear the list and start the second
						// request; its result arrives later as message 4 and goes above these
						// rows.
						if (loadState != 1) {
							list.clear();
							if (context == null) {
								context = getActivity();
							}
							new Thread(new getHomeNowPublicDataRunnable(
									url_get_nowPublicData)).start();
						}
						list.addAll(ParseUtil.parseGetNewSellerRunnable(successResult));
						// The cache is replaced with the whole list after every change, so a
						// re-created view shows it directly and pages on from here.
						StaticClass.listStaticNewSeller.clear();
						StaticClass.listStaticNewSeller.addAll(list);
						StaticClass.intStaticNewSellerPage = currentpage;
						adapter.notifyDataSetChanged();
					}
				}
				// Only the first load showed the dialog from getNewSellerRunnable, so only it
				// hides it here.
				if (loadState == 0) {
					setWaitDialogVisibility(false);
				}
				// Ends the pull indicator for every outcome, success or failure.
				listView.onRefreshComplete();
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				// 最新揭晓的请求
				setWaitDialogVisibility(false);
				String successResult = ""+msg.obj;
				if (CommonUtil.isEmpty(successResult)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// Inserted at index 0, keeping the parsed order ahead of the page rows. The
					// cache is refreshed, but the cached page number is not changed.
					list.addAll(0, ParseUtil
							.parseGetHomeNowPublicDataRunnable(successResult));
					adapter.notifyDataSetChanged();
					StaticClass.listStaticNewSeller.clear();
					StaticClass.listStaticNewSeller.addAll(list);
				}
			} else if (msg.what == 7) {
				// A delayed reload from the adapter; it reads the string through context instead
				// of the fragment.
				currentpage = 0;
				loadState = 2;
				String url = NetUtil.getUrl(context,
						context.getString(R.string.url_getNewSeller_Goods), currentpage
								+ "");
				new Thread(new getNewSellerRunnable(url)).start();
			}

		};
	};

	class getHomeNowPublicDataRunnable implements Runnable {
		String url = "";

		public getHomeNowPublicDataRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Always shows the wait dialog; message 4 hides it again.
			handler.sendEmptyMessage(3);
			String successResult = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url + "+++" + successResult);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = successResult;
			handler.sendMessage(mess);
		}
	}

	class getNewSellerRunnable implements Runnable {
		String url = "";

		public getNewSellerRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// loadState is read on the worker thread, so a later pull can change it before this
			// check runs.
			if (loadState == 0) {
				// 因为如果不是初次进入不走 设置等待显示
				handler.sendEmptyMessage(3);
			}
			// The page number is already part of the URL, so the request is a plain fetch with no
			// parameters.
			String successResult = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url + "+++" + successResult);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = successResult;
			handler.sendMessage(mess);
		}
	}
}
