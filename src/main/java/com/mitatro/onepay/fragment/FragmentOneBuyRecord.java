/*
 * Shows the buy records of one item in a pull-to-refresh list, fetched page by page from a URL
 * built from the buyrecordsAjax string, StaticClass.buyRecordId and a page number. Each request
 * runs on a new thread and returns its reply text to the handler as a what=2 message, where it is
 * parsed into listChild. A pull-down starts again at page 0 and replaces the rows, a pull-up asks
 * for the next page and appends them, and loadState tells the handler which of the two it is
 * answering.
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
import com.mitatro.onepay.adapter.OneBuyRecordAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentOneBuyRecord extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * 0 for the first load, 1 for a pull-up that appends, 2 for a pull-down that replaces; the
	 * handler reads it to decide whether to clear listChild and whether to step pages back.
	 */
	private int loadState=0;
    private List<HashMap<String, String>> listChild = new ArrayList<HashMap<String, String>>();
	private PullToRefreshListView listView;
	private OneBuyRecordAdapter adapter;
	private Context context;
	private View view = null;
	private String baseUrl="";
	private String id = "0";
	private int pages=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_onebuy_record, container, false);
		findViews();
		baseUrl=getString(R.string.buyrecordsAjax);
		initData();
		setEventListener();
		// id is read once here, and both refresh callbacks reuse this field, so a later change to
		// StaticClass.buyRecordId reaches the list only when the view is built again.
		id=StaticClass.buyRecordId;
		pages=0;loadState=0;
		String url=NetUtil.getUrl(context, baseUrl,
				new String []{id,pages+""});
		new Thread(new GetOneBuyGoodRecordRunnable(url)).start();
		return view;
	}

	private void initData() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}

	public void findViews() {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// The adapter is built over listChild itself, so the handler's clear and addAll on that
		// list, followed by notifyDataSetChanged, are what change the rows on screen.
		adapter = new OneBuyRecordAdapter(context, listChild);
		listView.setAdapter(adapter);
	}

	private void setEventListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pages=0;loadState=2;
				if (context == null) {
					context = getActivity();	
				}
				String url=NetUtil.getUrl(context, baseUrl,
						new String []{id,pages+""});
				new Thread(new GetOneBuyGoodRecordRunnable(url)).start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request is sent; the handler moves it back when
				// a response is empty or has a non-zero Code.
				pages++;loadState=1;
				if (context == null) {
					context = getActivity();	
				}
				String url=NetUtil.getUrl(context, baseUrl,
						new String []{id,pages+""});
				new Thread(new GetOneBuyGoodRecordRunnable(url)).start();
			}
		});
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

	/**
	 * Built with no Looper argument, the handler runs messages on the thread that created the
	 * fragment, so worker threads pass their results here and do not touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==1){
				CommonUtil.UToastShort(context, msg.obj+"");
			}else if(msg.what==2){
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					// A failed pull-up undoes the page++ from onPullUpToRefresh: if page 2 fails,
					// pages goes back to 1, so the next pull-up asks for page 2 again.
					if(loadState==1){
						pages--;
					}
				}else{
					if (CommonUtil.getReturnKeyValue(result, "Code").equals(
							"0")) {
						if(loadState!=1){
							listChild.clear();
						}
						listChild.addAll(ParseUtil.parseGetOneBuyGoodRecordRunnable(result));
						adapter.notifyDataSetChanged();
					} else if(loadState==1){
						pages--;
					}
				}
				// Reached on every what=2 reply, good or failed, so the pull gesture is always
				// closed out.
				listView.onRefreshComplete();
			}else if(msg.what==3){
				setWaitDialogVisibility(true);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		// Set before onCreateView runs, which is what lets findViews hand a non-null context to
		// the adapter.
		this.context = activity;
		super.onAttach(activity);
	}
	
	class GetOneBuyGoodRecordRunnable implements Runnable{
		String url;
		
		public GetOneBuyGoodRecordRunnable(String url) {
			super();
			this.url = url;
		}

		@Override
		public void run() {
			
			String result = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url+"=="+result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
		
	}
	
}
