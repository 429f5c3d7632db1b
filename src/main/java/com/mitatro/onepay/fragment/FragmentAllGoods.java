/*
 * Shows a paged, sortable product list with a category popup, share and add-to-cart actions, and a
 * cart-count badge. Each network call runs on a new Thread and returns its result to the
 * fragment's Handler as a message code: 2 for a goods page, 3 to show the wait dialog, 4 for
 * categories, 6 for add-to-cart, 7 to refresh the badge, and 8 and 9 for the two carts. The fields
 * currentpage, loadState, sortId and typeId carry state between a tab click or pull gesture and
 * the handler that merges the page into list. That list is shared with the adapter. The loaded
 * list, page, sort and category are mirrored into StaticClass so that a recreated view can restore
 * them without a new request.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.MainActivity;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.PayThreeAdapter;
import com.mitatro.onepay.adapter.PopupMenuAdapter;
import com.mitatro.onepay.ui.MyListView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部宝贝
 * 
 */
public class FragmentAllGoods extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Runs in BOTH mode, so a pull-down reloads page 1 and a pull-up fetches the next page.
	 */
	private PullToRefreshListView listView;
	private PayThreeAdapter adapter;
	private TextView txtSoon;
	private TextView txtSoonDivider;
	private TextView txtPopularity;
	private TextView txtPopularityDivider;
	private TextView txtNewer;
	private TextView txtNewerDivider;
	private TextView txtPrice;
	private TextView txtPriceDivider;
	private TextView txtType;
	private TextView spinTypeDivider;
	/**
	 * Reset to 1 by setMenuState and by a pull-down, raised by a pull-up, and lowered again by the
	 * handler when that pull-up's response is empty.
	 */
	private int currentpage = 1; // 列表当前页数
	/**
	 * Holds a code from getSortId, and StaticClass.intStaticSortId mirrors it for the restore
	 * path.
	 */
	private String sortId = "0";
	/**
	 * The adapter's backing list, so every change here needs notifyDataSetChanged to show.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Read by GetGoodListRunnable and by handler message 2, which both run after the request
	 * starts, so it must be set before the thread is launched.
	 */
	private int loadState = 0; // 刷新状态 0正在加载,1上拉,2下拉
	/**
	 * getSortId(3) flips this flag on every call, so repeated taps on the price tab alternate
	 * between two sort codes.
	 */
	private boolean isIncreasePrice = false; // 用以切换升降序类别

	/**
	 * These three colours stay 0 until onCreateView loads them, so setMenuState must not run
	 * before that.
	 */
	private int bgGray = 0; // R.color.bg_gray
	private int bgOrange = 0; // R.color.txt_orange
	private int txtGray = 0; // R.color.txt_gray_m
	/**
	 * Category maps, each read for its "cateid". They are fetched on the first tap of the type tab
	 * and reused after that.
	 */
	private List<HashMap<String, String>> listAllGoodChild = new ArrayList<HashMap<String, String>>();
	private List<CharSequence> listChild = new ArrayList<CharSequence>();

	/**
	 * A pattern that NetUtil.getUrl fills with typeId, sortId and the page number, in that order.
	 */
	private String url_get_glist_by_id = ""; // 商品列表URL

	private Context context;
	/**
	 * A MessageFormat pattern that receives the shared item's "sid" as argument {0}.
	 */
	private String shareJump; // 分享query
	private String add_Cart; // 添加购物车
	private LinearLayout linearMenu;
	private PopupWindow mPopWin;
	private View view = null;

	/**
	 * The category sent with every list request. It starts as "list" and is replaced by a popup
	 * choice or by StaticClass.intStaticTypeId on restore.
	 */
	String typeId = "list";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findViews reads from this field, so it must be assigned first.
		view = inflater.inflate(R.layout.fragment_allgoods, container, false);
		findViews();

		bgGray = getResources().getColor(R.color.bg_gray);
		bgOrange = getResources().getColor(R.color.txt_orange);
		txtGray = getResources().getColor(R.color.txt_gray_m);
		shareJump = getString(R.string.shareJump);
		add_Cart = getString(R.string.add_Cart);

		url_get_glist_by_id = getString(R.string.url_get_glist_by_id);

		initData();
		setEventListener();
		// A cached list from an earlier visit is shown without a request. setStaticMenuState only
		// recolours the tabs and restores the sort, category and page; it does not load anything.
		if (StaticClass.listStaticAllGoods != null
				&& StaticClass.listStaticAllGoods.size() > 0) {
			// Restores only the tab colours and the state fields. The rows come from the cached
			// list just below.
			setStaticMenuState(StaticClass.intStaticAllGoods);
			list.clear();
			list.addAll(StaticClass.listStaticAllGoods);
			adapter.notifyDataSetChanged();
		} else {
			// With no cache, selecting tab 0 sends the first request.
			setMenuState(0);
		}
		// The cart badge is refreshed each time the view is created, whether or not the list came
		// from the cache.
		reSetPackageNumber();
		return view;
	}

	/**
	 * Starts a two-step chain: message 8 stores the first cart and then requests the second, and
	 * message 9 sums both into PayBagNumber.
	 */
	private void reSetPackageNumber() {
		if (context == null) {
			context = getActivity();
		}
		String url = NetUtil.getUrl(context,
				getString(R.string.url_getShopingCard));
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("user_id", StaticClass.user_id);
		paramHashMap.put("app_token", StaticClass.app_token);
		new Thread(new GetShoppingCardRunnable(url, paramHashMap)).start();
	}

	private void initData() {
		// BOTH enables both gestures, and setEventListener handles each one.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}

	public void findViews() {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// context comes from onAttach, which runs before onCreateView. The adapter gets the same
		// list object this fragment later fills.
		adapter = new PayThreeAdapter(
				context,
				list,
				new PayThreeAdapter.InterfaceShare() {

					@Override
					public void shareClick(int position) {
						try {
							String stringTitle = "珠宝1元购，立即群抢";
							// position indexes the same list the adapter renders, so the title and
							// sid match the tapped row.
							String stringContent = list.get(position).get("title");
							String jumpUrl = list.get(position).get("sid");

							String string = MessageFormat.format(shareJump,
									jumpUrl);
							((MainActivity) getActivity()).getShareControl(
									stringTitle, stringContent, string)
									.openShare(FragmentAllGoods.this.getActivity(), false);
						} catch (Exception e) {
							// Reached when getActivity() is null or is not a MainActivity, for
							// example after the fragment is detached.
							Log.e("DYL", "界面已经回收，无法执行");
						}
					}

					@Override
					public void buyNow(int position) {
						// A guest only sees a toast, and no request is sent.
						if (!StaticClass.isLogin) {
							CommonUtil.UToastShort(context, "请先登录后操作");
						} else {
							String id = list.get(position).get("id");
							// add_Cart is filled with the item's "id" and "1". The result arrives
							// as message 6.
							String url = NetUtil.getUrl(context, add_Cart, id,
									1 + "");
							new Thread(new AddCardQeRunnable(url)).start();
						}
					}
				});
		listView.setAdapter(adapter);
		txtSoon = (TextView) view.findViewById(R.id.txtSoon);
		txtSoon.setOnClickListener(this);
		txtSoonDivider = (TextView) view.findViewById(R.id.txtSoonDivider);
		txtPopularity = (TextView) view.findViewById(R.id.txtPopularity);
		txtPopularity.setOnClickListener(this);
		txtPopularityDivider = (TextView) view
				.findViewById(R.id.txtPopularityDivider);
		txtNewer = (TextView) view.findViewById(R.id.txtNewer);
		txtNewer.setOnClickListener(this);
		txtNewerDivider = (TextView) view.findViewById(R.id.txtNewerDivider);
		txtPrice = (TextView) view.findViewById(R.id.txtPrice);
		txtPrice.setOnClickListener(this);
		txtPriceDivider = (TextView) view.findViewById(R.id.txtPriceDivider);
		txtType = (TextView) view.findViewById(R.id.txtType);
		txtType.setOnClickListener(this);
		spinTypeDivider = (TextView) view.findViewById(R.id.spinTypeDivider);

		linearMenu = (LinearLayout) view.findViewById(R.id.linearMenu);
	}

	private void setEventListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				currentpage = 1;
				loadState = 2;

				if (context == null) {
					context = getActivity();
				}
				String url = NetUtil.getUrl(context, url_get_glist_by_id,
						typeId, sortId, currentpage + "");
				new Thread(new GetGoodListRunnable(url)).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				currentpage++;
				loadState = 1;
				if (context == null) {
					context = getActivity();
				}
				String url = NetUtil.getUrl(context, url_get_glist_by_id,
						typeId, sortId, currentpage + "");
				new Thread(new GetGoodListRunnable(url)).start();
			}
		});

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		// The four sort tabs map to indices 0 to 3 of setMenuState.
		if (clickId == R.id.txtSoon) {
			setMenuState(0);
		} else if (clickId == R.id.txtPopularity) {
			setMenuState(1);
		} else if (clickId == R.id.txtNewer) {
			setMenuState(2);
		} else if (clickId == R.id.txtPrice) {
			setMenuState(3);
		} else if (clickId == R.id.txtType) {
			// Categories that are already loaded open the popup directly. Otherwise they are
			// fetched, and message 4 opens the popup after parsing.
			if (listAllGoodChild != null && listAllGoodChild.size() > 0) {
				Log.d("DYL", listAllGoodChild.size() + "   333333");
				showPopupWindow();
			} else {
				Log.d("DYL", listAllGoodChild.size() + "   11111");
				String url = NetUtil.getUrl(context,
						getString(R.string.url_allGoodChild));
				new Thread(new GetAllGoodChildRunnable(url)).start();
				Log.d("DYL", listAllGoodChild.size() + "   222222");
			}
		}
	}

	private void showPopupWindow() {
		// The popup spans the screen width, and its height is one tab height per category, so a 40
		// px tab and 5 categories give 200 px.
		final int width = CommonUtil.getScreenWidth(context);
		final int height = txtType.getHeight();
		LinearLayout menuPopup = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.popup_category, null);
		final MyListView menuListView = (MyListView) menuPopup
				.findViewById(R.id.menuListView);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The category is stored both here and in StaticClass so the restore path reuses
				// it.
				typeId = listAllGoodChild.get(position).get("cateid");
				StaticClass.intStaticTypeId = typeId;
				mPopWin.dismiss();
				// Index 4 keeps the current sortId, because getSortId returns this.sortId for 4,
				// and reloads page 1 in the new category.
				setMenuState(4);

			}
		});

		PopupMenuAdapter popupAdapter = new PopupMenuAdapter(context,
				listAllGoodChild);
		menuListView.setAdapter(popupAdapter);
		popupAdapter.notifyDataSetChanged();

		// The final true makes the popup focusable.
		mPopWin = new PopupWindow(menuPopup, width, height
				* listAllGoodChild.size(), true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// The popup drops below the tab bar, offset 5 px right and 1 px down.
		mPopWin.showAsDropDown(linearMenu, 5, 1);
		mPopWin.setOutsideTouchable(false);
		mPopWin.update();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the adapter that reported the click, and position is taken as that
		// adapter counts it.
		Adapter adapter = parent.getAdapter();
		HashMap<String, String> map = (HashMap<String, String>) adapter
				.getItem(position);
		// A missing or unparsable id becomes 0. The id and the detail flag are written to
		// StaticClass before setJumpFragmentId(94) is called.
		StaticClass.ItemId = CommonUtil.getNum(map.get("id"), 0);
		StaticClass.isOnePayDetail = true;
		setJumpFragmentId(94);
	}

	/**
	 * Recolours the tabs, picks the sort code, resets to page 1 with loadState 0 and starts a
	 * request. Each call therefore reloads from scratch and shows the wait dialog.
	 */
	public void setMenuState(int which) {
		StaticClass.intStaticAllGoods = which;
		Log.d("DYL", which + " ==");
		txtSoon.setTextColor((which == 0) ? bgOrange : txtGray);
		txtSoonDivider.setBackgroundColor((which == 0) ? bgOrange : bgGray);
		txtPopularity.setTextColor((which == 1) ? bgOrange : txtGray);
		txtPopularityDivider.setBackgroundColor((which == 1) ? bgOrange
				: bgGray);
		txtNewer.setTextColor((which == 2) ? bgOrange : txtGray);
		txtNewerDivider.setBackgroundColor((which == 2) ? bgOrange : bgGray);
		txtPriceDivider.setBackgroundColor((which == 3) ? bgOrange : bgGray);
		spinTypeDivider.setBackgroundColor((which == 4) ? bgOrange : bgGray);

		// For index 3 this call also flips isIncreasePrice, so it must run exactly once per tap.
		sortId = getSortId(which);
		StaticClass.intStaticSortId = sortId;
		currentpage = 1;
		loadState = 0;

		String url = NetUtil.getUrl(context, url_get_glist_by_id, typeId,
				sortId, currentpage + "");
		new Thread(new GetGoodListRunnable(url)).start();
	}

	/**
	 * This is the restore path. It mirrors setMenuState's colouring but takes the sort, category
	 * and last loaded page from StaticClass and sends no request.
	 */
	public void setStaticMenuState(int which) {
		// Unlike setMenuState, this sends no request and leaves isIncreasePrice as it is.
		Log.d("DYL", which + " ==");
		txtSoon.setTextColor((which == 0) ? bgOrange : txtGray);
		txtSoonDivider.setBackgroundColor((which == 0) ? bgOrange : bgGray);
		txtPopularity.setTextColor((which == 1) ? bgOrange : txtGray);
		txtPopularityDivider.setBackgroundColor((which == 1) ? bgOrange
				: bgGray);
		txtNewer.setTextColor((which == 2) ? bgOrange : txtGray);
		txtNewerDivider.setBackgroundColor((which == 2) ? bgOrange : bgGray);
		txtPriceDivider.setBackgroundColor((which == 3) ? bgOrange : bgGray);
		spinTypeDivider.setBackgroundColor((which == 4) ? bgOrange : bgGray);

		sortId = StaticClass.intStaticSortId;
		typeId = StaticClass.intStaticTypeId;
		// The page last stored by message 2, so the next pull-up continues after the restored
		// rows.
		currentpage = StaticClass.intStaticAllGoodsPage;
		loadState = 0;
	}

	/**
	 * Indexes 4 and above return the current sortId unchanged. For 3, the first tap sets the flag
	 * true and returns "50", and the next tap sets it false and returns "60".
	 */
	private String getSortId(int which) {
		String sortId = "";
		if (which >= 4) {
			sortId = this.sortId;
		} else {
			switch (which) {
			case 0:
				sortId = "30"; // 即将揭晓
				break;
			case 1:
				sortId = "20"; // 人气查询
				break;
			case 2:
				sortId = "40"; // 最新查询
				break;
			case 3:
				if (isIncreasePrice) {
					isIncreasePrice = false;
				} else {
					isIncreasePrice = true;
				}
				if (isIncreasePrice) {
					sortId = "50"; // 升序
				} else {
					sortId = "60"; // 降序
				}
				break;
			case 4:
				sortId = "10";
				break;
			default:
				sortId = "10";
				break;
			}
		}

		return sortId;
	}

	class GetGoodListRunnable implements Runnable {
		String url;

		public GetGoodListRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Only a tab-driven load shows the wait dialog, and message 2 hides it under the same
			// condition.
			if (loadState == 0) {
				handler.sendEmptyMessage(3);
			}
			String result = "";
			// Logged-in users POST their token and user id. Guests use a plain GET.
			if (StaticClass.isLogin) {
				HashMap<String, String> paramHashMap = new HashMap<String, String>();
				paramHashMap.put("app_token", StaticClass.app_token);
				paramHashMap.put("user_id", StaticClass.user_id);
				result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			} else {
				result = NetUtil.getWebPageTxt(url);
			}

			Log.d("DYL", url + "==" + result);
			Message mess = new Message();
			// Code 2 routes the body to the list merge in the handler, where an empty string
			// counts as failure.
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	class GetShoppingCardRunnable implements Runnable {
		String url;
		HashMap<String, String> paramHashMap;

		public GetShoppingCardRunnable(String url,
				HashMap<String, String> paramHashMap) {
			this.url = url;
			this.paramHashMap = paramHashMap;
		}

		@Override
		public void run() {
			// The result is posted as message 8, whose success starts the second cart request.
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "++一元购物车+" + result);
			Message mess = new Message();
			mess.what = 8;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	class GetShoppingCardQeRunnable implements Runnable {
		String url;
		HashMap<String, String> paramHashMap;

		public GetShoppingCardQeRunnable(String url,
				HashMap<String, String> paramHashMap) {
			this.url = url;
			this.paramHashMap = paramHashMap;
		}

		@Override
		public void run() {
			// The result is posted as message 9, which recomputes the badge count.
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "++全额购物车+" + result);
			Message mess = new Message();
			mess.what = 9;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	class AddCardQeRunnable implements Runnable {
		String url;

		public AddCardQeRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Shows the wait dialog before posting, and message 6 hides it.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 6;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	class GetAllGoodChildRunnable implements Runnable {
		String url;

		public GetAllGoodChildRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Shows the wait dialog, and message 4 hides it whether the fetch succeeds or fails.
			handler.sendEmptyMessage(3);
			String result = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored here so that findViews, which runs later in onCreateView, can give the adapter a
		// non-null context.
		context = activity;
		super.onAttach(activity);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on message code. Every branch touches views or shared lists, which is why
			// the worker threads post here instead of acting themselves.
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			} else if (msg.what == 2) {
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					// A failed pull-up asks for the same page again next time.
					if (loadState == 1) {
						currentpage--;
					}
				} else {
					// loadState 0 and 2 replace the rows, and 1 appends them. A successful pull-up
					// to page 3 adds that page after pages 1 and 2.
					if (loadState != 1) {
						list.clear();
					}
					list.addAll(ParseUtil.parseGetGoodListRunnable(result));
					// The badge count is taken from the response's "cartCount", defaulting to 0,
					// and message 7 pushes it to the activity.
					StaticClass.PayBagNumber = CommonUtil.getNum(
							CommonUtil.getReturnKeyValue(result, "cartCount"),
							0);
					// Checked after merging, so an empty appended page with earlier rows still
					// present shows no toast.
					if (list == null || list.size() <= 0) {
						CommonUtil.UToastShort(context, "无此类商品");
					}
					this.sendEmptyMessage(7);
					// The cache in StaticClass, with the page it reaches, is what onCreateView
					// restores from when the view is recreated.
					StaticClass.listStaticAllGoods.clear();
					StaticClass.listStaticAllGoods.addAll(list);
					StaticClass.intStaticAllGoodsPage = currentpage;
					adapter.notifyDataSetChanged();
				}
				// Matches GetGoodListRunnable, which showed the dialog only for loadState 0.
				// onRefreshComplete ends the pull indicator on both success and failure.
				if (loadState == 0) {
					setWaitDialogVisibility(false);
				}
				listView.onRefreshComplete();
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					listAllGoodChild.clear();
					listAllGoodChild.addAll(ParseUtil
							.parseGetAllGoodChildRunnable(result));
					showPopupWindow();
				}
				setWaitDialogVisibility(false);
			} else if (msg.what == 5) {
				if (mPopWin != null) {
					mPopWin.dismiss();
				}
			} else if (msg.what == 6) {
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// A code of "0" raises the badge at once, then reSetPackageNumber refetches
					// both carts and overwrites the count.
					if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
						CommonUtil.UToastShort(context, "添加购物车成功");
						StaticClass.PayBagNumber++;
						this.sendEmptyMessage(7);
						reSetPackageNumber();
					} else {
						CommonUtil.UToastShort(context, "添加购物车失败");
					}
				}
				setWaitDialogVisibility(false);
			} else if (msg.what == 7) {
				// The cast or getActivity() can fail once the fragment is detached, and the
				// exception is only logged.
				try {
					((MainActivity) getActivity()).notifyTxtImgView();
				} catch (Exception e) {
					Log.e("DYL", "界面已经回收，无法执行");
				}
			} else if (msg.what == 8) {
				String result = msg.obj + ""; // 获取一元全购购物车数量
				// The branch proceeds only when "code" reads as -1, the same value passed as the
				// fallback.
				if (!CommonUtil.isEmpty(result)
						&& CommonUtil.getReturnFlagInt(result, "code", -1) == -1) {
					StaticClass.listStaticOnePay.clear();
					StaticClass.listStaticOnePay
							.addAll(ParseUtil.parseGetShoppingCardRunnable(
									result, false));
					/* 调用全额购物车 */
					try {
						if (context == null) {
							context = getActivity();
						}
						String url = NetUtil.getUrl(context,
								getString(R.string.url_getShopingCardQe));
						HashMap<String, String> paramHashMap = new HashMap<String, String>();
						paramHashMap.put("user_id", StaticClass.user_id);
						paramHashMap.put("app_token", StaticClass.app_token);

						// The second cart is requested only after the first is stored, so message
						// 9 sums against a freshly filled listStaticOnePay.
						new Thread(new GetShoppingCardQeRunnable(url,
								paramHashMap)).start();
					} catch (Exception e) {
						Log.d("DYL", "购物车请求失败");
					}
				}

			} else if (msg.what == 9) { // 全额购物车
				String result = msg.obj + "";
				if (!CommonUtil.isEmpty(result)
						&& CommonUtil.getReturnFlagInt(result, "code", -1) == -1) {
					StaticClass.listStaticAllPay.clear();
					StaticClass.listStaticAllPay
							.addAll(ParseUtil.parseGetShoppingCardRunnable(
									result, true));

					if (StaticClass.listStaticAllPay == null
							|| StaticClass.listStaticOnePay == null) {
						StaticClass.PayBagNumber = 0;
					} else {
						// For example, 3 full-price items and 2 one-yuan items set PayBagNumber to
						// 5.
						StaticClass.PayBagNumber = StaticClass.listStaticAllPay
								.size() + StaticClass.listStaticOnePay.size(); // 全额+一元购数量
					}
					this.sendEmptyMessage(7);
				}
			}
		}

	};
}
