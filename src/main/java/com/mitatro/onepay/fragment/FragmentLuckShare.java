/*
 * Shows share posts in three paged lists, one per tab, each filled from the same shaidanajax URL
 * with a different first parameter ("new", "renqi" or "pinglun") and a page number. Every request
 * runs on a new background thread and returns its raw text to one Handler on the UI thread, which
 * picks the list by msg.what, parses the text and refreshes that list's adapter. Each tab keeps
 * its own page counter, load state and backing list, and the handler and the row callbacks share
 * that list. A tab click, a pull-down or a pull-up sets the counter and state before the thread
 * starts, and the handler reads the state again when the reply arrives. Likes are posted to the
 * xianmu URL and update the row's "zhan" count, while row and comment clicks fill StaticClass
 * fields and then call setJumpFragmentId.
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
import com.mitatro.onepay.adapter.CommonLuckShowAdapter;
import com.mitatro.onepay.adapter.MyShareShowedAdapter;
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
 * Acts as the listener for the tab labels, the list rows and the like and comment actions of all
 * three adapters.
 */
public class FragmentLuckShare extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, CommonLuckShowAdapter.InterItemClcik {
	private PullToRefreshListView listNewView, listPopulatView,
			listDiscussView;
	private TextView txtNew, txtNewDivider, txtPopulat, txtPopulatDivider,
			txtDiscussed, txtDiscussedDivider;
	/**
	 * Each adapter wraps one of the backing lists below, so the handler changes the list and then
	 * calls notifyDataSetChanged on the matching adapter.
	 */
	private MyShareShowedAdapter adapterNew, adapterPopulate, adapterDiscuss;

	/**
	 * Holds the list URL template that NetUtil.getUrl fills with the sort key and page number; it
	 * stays empty until onCreateView reads it.
	 */
	private String shaidanajax = "";
	private int currentpageNew = 1;// 新品的页码
	/**
	 * Load state 0 is a first or tab-switch load with the wait dialog, 1 is a pull-up that
	 * appends, and 2 is a pull-down that refreshes.
	 */
	private int loadStateNew = 0;
	/**
	 * Backs adapterNew and is only changed in the handler, so on the UI thread; onItemPrase and
	 * onItemMessage index it by row position.
	 */
	private List<HashMap<String, String>> listNew = new ArrayList<HashMap<String, String>>();
	private int currentpagePopulat = 1;// 热门的页码
	private int loadStatePopulat = 0;
	private List<HashMap<String, String>> listPopulat = new ArrayList<HashMap<String, String>>();
	private int currentpageDiscuss = 1;// 已讨论的页码
	private int loadStateDiscuss = 0;
	private List<HashMap<String, String>> listDiscuss = new ArrayList<HashMap<String, String>>();

	/**
	 * These stay 0 until onCreateView loads them from resources, and setMenuShow needs them set.
	 */
	private int bgGray = 0, bgOrange = 0, txtGray = 0;
	private View view = null;
	private Context context;
	
	/**
	 * Like endpoint, built in onCreateView with no extra parameters and posted to by
	 * XianMuNumberRunnable.
	 */
	private String xianmu = "";

	// UI线程Handler
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			} else if (msg.what == 2) {
				// String concatenation turns a null obj into the text "null", so
				// CommonUtil.isEmpty decides which replies count as failed.
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// Only a pull-up (state 1) appends. States 0 and 2 clear the list first, so
					// with page 1 the rows are replaced: a pull-up after page 1 adds page 2 below
					// it.
					if (loadStateNew != 1)
						listNew.clear();
					listNew.addAll(ParseUtil
							.parseGetShaiDanAjaxRunnable(result));
					adapterNew.notifyDataSetChanged();
				}
				// The dialog is hidden only for state 0, because only state-0 runnables send
				// message 3. onRefreshComplete runs on success and failure alike to end the pull
				// animation.
				if (loadStateNew == 0)
					setWaitDialogVisibility(false);
				listNewView.onRefreshComplete();
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					if (loadStatePopulat != 1)
						listPopulat.clear();
					listPopulat.addAll(ParseUtil
							.parseGetShaiDanAjaxRunnable(result));
					adapterPopulate.notifyDataSetChanged();
				}
				if (loadStatePopulat == 0)
					setWaitDialogVisibility(false);
				listPopulatView.onRefreshComplete();
			} else if (msg.what == 5) {
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					if (loadStateDiscuss != 1)
						listDiscuss.clear();
					listDiscuss.addAll(ParseUtil
							.parseGetShaiDanAjaxRunnable(result));
					adapterDiscuss.notifyDataSetChanged();
				}
				if (loadStateDiscuss == 0)
					setWaitDialogVisibility(false);
				listDiscussView.onRefreshComplete();
			}else if (msg.what == 6) {
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// A return state of "0" means success. Any other state toasts a failure and
					// leaves every count unchanged.
					if(!CommonUtil.getReturnState(result).equals("0")){
						CommonUtil.UToastShort(context, "赞失败");
					}else{
						int position=msg.arg1;
						int type=msg.arg2;
						String sd_id=msg.getData().getString("sd_id");
						int zhan=0;
						// Types 1, 2 and 3 match the third constructor argument given to
						// adapterNew, adapterPopulate and adapterDiscuss in findViews. A refresh
						// may have replaced the list before this reply came, so the count is
						// raised only while the row still holds the liked post.
						if(type==1 && isLikedRow(listNew, position, sd_id)){
							// The stored text is read through CommonUtil.getNum with 0 as its
							// second argument, one is added, and the sum is written back as text,
							// so a count of 7 becomes "8".
							zhan=CommonUtil.getNum(listNew.get(position).get("zhan"), 0)+1;
							listNew.get(position).put("zhan", zhan+"");
							adapterNew.notifyDataSetChanged();
						}else if(type==2 && isLikedRow(listPopulat, position, sd_id)){
							zhan=CommonUtil.getNum(listPopulat.get(position).get("zhan"), 0)+1;
							listPopulat.get(position).put("zhan", zhan+"");
							adapterPopulate.notifyDataSetChanged();
						}else if(type==3 && isLikedRow(listDiscuss, position, sd_id)){
							zhan=CommonUtil.getNum(listDiscuss.get(position).get("zhan"), 0)+1;
							listDiscuss.get(position).put("zhan", zhan+"");
							adapterDiscuss.notifyDataSetChanged();
						}
						
						// The success toast appears even when no row matched, for example after
						// the list was refreshed.
						CommonUtil.UToastShort(context, "赞成功");
					}
				}
			}
		}
	};

	/**
	 * onAttach has set context by now, and NetUtil.getUrl and the adapters use it. setMenuShow
	 * runs last because it needs the views, the colours and shaidanajax, and it starts the first
	 * load of the New tab.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_luckshare, container, false);
		shaidanajax = getString(R.string.shaidanajax);
		xianmu=NetUtil.getUrl(context, getString(R.string.xianmu),  new String[] {});

		bgGray = getResources().getColor(R.color.bg_gray);
		bgOrange = getResources().getColor(R.color.txt_orange);
		txtGray = getResources().getColor(R.color.txt_gray_m);

		findViews();
		initData();
		setEventListener();
		setMenuShow(0);

		return view;
	}

	/**
	 * Mode.BOTH allows both pull-down and pull-up. Only the New list gets the last-updated label.
	 */
	private void initData() {
		listNewView.setMode(PullToRefreshBase.Mode.BOTH);
		listPopulatView.setMode(PullToRefreshBase.Mode.BOTH);
		listDiscussView.setMode(PullToRefreshBase.Mode.BOTH);
		listNewView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");// 刷新时的提示
	}

	private void setEventListener() {
		// Pull-down resets the page to 1 with state 2, and pull-up raises the page with state 1.
		// Both set the state before the thread starts, because the runnable and the handler read
		// it. context falls back to getActivity if it is still null.
		listNewView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currentpageNew = 1;
				loadStateNew = 2;
				if (context == null)
					context = getActivity();
				// The parameter array fills the template with the sort key first and the page
				// number second.
				String url = NetUtil.getUrl(context, shaidanajax, new String[] {
						"new", currentpageNew + "" });
				new Thread(new getShaiDanAjaxListNewRunnable(url)).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currentpageNew++;
				loadStateNew = 1;
				if (context == null)
					context = getActivity();
				String url = NetUtil.getUrl(context, shaidanajax, new String[] {
						"new", currentpageNew + "" });
				new Thread(new getShaiDanAjaxListNewRunnable(url)).start();
			}
		});
		listPopulatView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentpagePopulat = 1;
						loadStatePopulat = 2;
						if (context == null)
							context = getActivity();
						String url = NetUtil.getUrl(context, shaidanajax, new String[] {
								"renqi", currentpagePopulat + "" });
						new Thread(new getShaiDanAjaxListPopulatRunnable(url)).start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentpagePopulat++;
						loadStatePopulat = 1;
						if (context == null)
							context = getActivity();
						String url = NetUtil.getUrl(context, shaidanajax, new String[] {
								"renqi", currentpagePopulat + "" });
						new Thread(new getShaiDanAjaxListPopulatRunnable(url)).start();
					}
				});
		listDiscussView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentpageDiscuss = 1;
						loadStateDiscuss = 2;
						if (context == null)
							context = getActivity();
						String url = NetUtil.getUrl(context, shaidanajax, new String[] {
								"pinglun", currentpageDiscuss + "" });
						new Thread(new getShaiDanAjaxListDiscussRunnable(url)).start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentpageDiscuss++;
						loadStateDiscuss = 1;
						if (context == null)
							context = getActivity();
						String url = NetUtil.getUrl(context, shaidanajax, new String[] {
								"pinglun", currentpageDiscuss + "" });
						new Thread(new getShaiDanAjaxListDiscussRunnable(url)).start();
					}
				});
	}

	/**
	 * which is 0, 1 or 2 for New, Populat or Discussed. Any other value draws every tab in gray,
	 * hides all three lists and loads nothing.
	 */
	private void setMenuShow(int which) {
		txtNew.setTextColor(which == 0 ? bgOrange : txtGray);
		txtNewDivider.setBackgroundColor(which == 0 ? bgOrange : bgGray);
		txtPopulat.setTextColor(which == 1 ? bgOrange : txtGray);
		txtPopulatDivider.setBackgroundColor(which == 1 ? bgOrange : bgGray);
		txtDiscussed.setTextColor(which == 2 ? bgOrange : txtGray);
		txtDiscussedDivider.setBackgroundColor(which == 2 ? bgOrange : bgGray);

		listNewView.setVisibility(which == 0 ? View.VISIBLE : View.GONE);
		// Only the visible list stays enabled, so hidden lists cannot start a pull.
		listNewView.setEnabled(which == 0 ? true : false);
		listPopulatView.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
		listPopulatView.setEnabled(which == 1 ? true : false);
		listDiscussView.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
		listDiscussView.setEnabled(which == 2 ? true : false);

		// A tab switch loads the tab's first page again (page 1, state 0), replacing its list.
		if (which == 0) {
			currentpageNew = 1; loadStateNew = 0;
			String url = NetUtil.getUrl(context, shaidanajax, new String[] { "new",
					currentpageNew + "" });
			new Thread(new getShaiDanAjaxListNewRunnable(url)).start();
		} else if (which == 1) {
			currentpagePopulat = 1; loadStatePopulat = 0;
			String url = NetUtil.getUrl(context, shaidanajax, new String[] {
					"renqi", currentpagePopulat + "" });
			new Thread(new getShaiDanAjaxListPopulatRunnable(url)).start();
		} else if (which == 2) {
			currentpageDiscuss = 1; loadStateDiscuss = 0;
			String url = NetUtil.getUrl(context, shaidanajax, new String[] {
					"pinglun", currentpageDiscuss + "" });
			new Thread(new getShaiDanAjaxListDiscussRunnable(url)).start();
		}
	}

	/**
	 * The third adapter argument, 1, 2 or 3, is the type that the adapters pass back to
	 * onItemPrase and onItemMessage, and it picks the list there and in the handler.
	 */
	public void findViews() {
		txtNew = (TextView) view.findViewById(R.id.txtNew);
		txtNew.setOnClickListener(this);
		txtNewDivider = (TextView) view.findViewById(R.id.txtNewDivider);
		txtPopulat = (TextView) view.findViewById(R.id.txtPopulat);
		txtPopulat.setOnClickListener(this);
		txtPopulatDivider = (TextView) view.findViewById(R.id.txtPopulatDivider);
		txtDiscussed = (TextView) view.findViewById(R.id.txtDiscussed);
		txtDiscussed.setOnClickListener(this);
		txtDiscussedDivider = (TextView) view
				.findViewById(R.id.txtDiscussedDivider);

		listNewView = (PullToRefreshListView) view.findViewById(R.id.listNewView);
		listNewView.setOnItemClickListener(this);
		adapterNew = new MyShareShowedAdapter(context, listNew, 1);
		adapterNew.setInterItemClcik(this);
		listNewView.setAdapter(adapterNew);

		listPopulatView = (PullToRefreshListView) view
				.findViewById(R.id.listPopulatView);
		listPopulatView.setOnItemClickListener(this);
		adapterPopulate = new MyShareShowedAdapter(context, listPopulat, 2);
		adapterPopulate.setInterItemClcik(this);
		listPopulatView.setAdapter(adapterPopulate);

		listDiscussView = (PullToRefreshListView) view
				.findViewById(R.id.listDiscussView);
		listDiscussView.setOnItemClickListener(this);
		adapterDiscuss = new MyShareShowedAdapter(context, listDiscuss, 3);
		adapterDiscuss.setInterItemClcik(this);
		listDiscussView.setAdapter(adapterDiscuss);
	}

	/**
	 * Every tab click reloads page 1 of that tab, even when the tab is already shown.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txtNew) {
			setMenuShow(0);
		} else if (id == R.id.txtPopulat) {
			setMenuShow(1);
		} else if (id == R.id.txtDiscussed) {
			setMenuShow(2);
		}
	}

	/**
	 * The clicked row's map is stored in StaticClass.hashMapShowDetail, and "ping", "time" and
	 * "title" are copied under the key names stored below before setJumpFragmentId(229) is called.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StaticClass.hashMapShowDetail = (HashMap<String, Object>) parent.getAdapter().getItem(position);
		StaticClass.hashMapShowDetail.put("zongrenshu", StaticClass.hashMapShowDetail.get("ping"));
		StaticClass.hashMapShowDetail.put("q_end_time", StaticClass.hashMapShowDetail.get("time"));
		StaticClass.hashMapShowDetail.put("content", StaticClass.hashMapShowDetail.get("title"));
		StaticClass.hashMapShowDetail.put("huifuCount", StaticClass.hashMapShowDetail.get("ping"));
		setJumpFragmentId(229);
	}

	/**
	 * Sets context before onCreateView runs, so URL building and adapter creation have a Context.
	 */
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}
	
	/**
	 * 点赞
	 */
	@Override
	public void onItemPrase(int position,int type) {
		String sd_id="";
		if(type==1){
			sd_id=listNew.get(position).get("id");
		}else if(type==2){
			sd_id=listPopulat.get(position).get("id");
		}else if(type==3){
			sd_id=listDiscuss.get(position).get("id");
		}
		// position, type and the post's id travel with the request, so the reply updates the same row.
		new Thread(new XianMuNumberRunnable(xianmu,sd_id,position,type)).start();
	}

	/**
	 * Checks the size first so that get cannot run past the end. For example, if a refresh left 3
	 * rows and a reply names position 5, the result is false.
	 */
	private boolean isLikedRow(List<HashMap<String, String>> list, int position, String sd_id) {
		return position < list.size() && sd_id.equals(list.get(position).get("id"));
	}

	/**
	 * Finds the post id the same way as onItemPrase, stores it with the commentisOnePay flag in
	 * StaticClass, then calls setJumpFragmentId(84).
	 */
	@Override
	public void onItemMessage(int position,int type) {
		String sd_id="";
		if(type==1){
			sd_id=listNew.get(position).get("id");
		}else if(type==2){
			sd_id=listPopulat.get(position).get("id");
		}else if(type==3){
			sd_id=listDiscuss.get(position).get("id");
		}
		StaticClass.commentId = sd_id;
		StaticClass.commentisOnePay = true;
		setJumpFragmentId(84);
	}
	
	/**
	 * Runs on a worker thread: it posts app_token, user_id and sd_id, then hands the reply to the
	 * handler as message 6.
	 */
	class XianMuNumberRunnable implements Runnable {
		String url ,sd_id;
		int position,type;
		public XianMuNumberRunnable(String url ,String sd_id, int position,int type) {
			this.url=url;
			this.sd_id=sd_id;
			this.position=position;
			this.type=type;
		}

		public void run() {
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("sd_id", sd_id);
			String result = NetUtil.getPostWebPageTxt(url,paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 6;
			mess.arg1=position;
			mess.arg2=type;
			// Message.getData creates an empty Bundle when there is none, so the id can be stored
			// right away.
			mess.getData().putString("sd_id", sd_id);
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Reads loadStateNew on the worker thread to decide whether to ask for the wait dialog, then
	 * fetches with a GET and sends the raw text as message 2 for the handler to parse.
	 */
	class getShaiDanAjaxListNewRunnable implements Runnable {
		String url;

		public getShaiDanAjaxListNewRunnable(String url) {
			this.url = url;
		}

		public void run() {
			if (loadStateNew == 0)
				handler.sendEmptyMessage(3);
			String result = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Same flow as the New runnable, but it checks loadStatePopulat and replies with message 4.
	 */
	class getShaiDanAjaxListPopulatRunnable implements Runnable {
		String url;

		public getShaiDanAjaxListPopulatRunnable(String url) {
			this.url = url;
		}

		public void run() {
			if (loadStatePopulat == 0)
				handler.sendEmptyMessage(3);
			String result = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Same flow again, but it checks loadStateDiscuss and replies with message 5.
	 */
	class getShaiDanAjaxListDiscussRunnable implements Runnable {
		String url;

		public getShaiDanAjaxListDiscussRunnable(String url) {
			this.url = url;
		}

		public void run() {
			if (loadStateDiscuss == 0)
				handler.sendEmptyMessage(3);
			String result = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 5;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}
}
