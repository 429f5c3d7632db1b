/*
 * Builds a home screen: an image carousel with dot indicators and timed auto-advance, a row of
 * shortcut buttons, and three item lists whose data sits in shared static lists in StaticClass.
 * Data comes from four Callable fetches that run on executor threads and send raw response text to
 * the handler with a message code. The handler parses that text into the StaticClass lists and
 * notifies the adapters, which findViews binds directly to those same lists. onAttach must run
 * first, since the context it stores is used by the fetches and by every adapter.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.HomeNewPublishAdapter;
import com.mitatro.onepay.adapter.HomeNowPublishAdapter;
import com.mitatro.onepay.adapter.PayThreeNoPayAdapter;
import com.mitatro.onepay.ui.MyGridView;
import com.mitatro.onepay.ui.MyListView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentHome extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	
	private Context context;
	private LinearLayout linHorScrollImg;//横向滚动View的布局
	private ViewPager viewpager;
	/**
	 * Pages handed to the carousel adapter; setHomeCarouselData clears and refills this list, one
	 * ImageView per carousel entry.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private Bitmap bitDotted = null;//点号
	private Bitmap bitUndotted = null;//点灰色
	private ArrayList<ImageView> listDotted = new ArrayList<ImageView>();// 存放小点点
	private int picTotlaCount = 0;//图片总数
	private List<HashMap<String, String>> listHorMenu = new ArrayList<HashMap<String, String>>();//横向滚动栏的数据集合
	private MyGridView gridNowPublish;//立即揭晓布局
	private HomeNowPublishAdapter homeNowPublishAdapter = null;//立即揭晓适配器
	private MyGridView gridNewPublish;//最新揭晓布局
	private HomeNewPublishAdapter homeNewPublishAdapter = null;//最新揭晓适配器
	private MyListView listSoonPublish;//即将揭晓布局
	private PayThreeNoPayAdapter homeSoonPublishAdapter = null;//即将揭晓适配器

	private boolean isAutoScroll = true;//是否自动播放
	
	
	private String url_get_nowPublicData = "";
	
	private View view = null;
	
	
	/**
	 * Daemon timer that drives auto-play; onDestroyView cancels and nulls it, and message 8 makes
	 * a new one.
	 */
	private Timer timer = new Timer(true);
	
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	
	private LinearLayout linNow,linNew,linSoon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home,container,false);
		// The StaticClass lists outlive this fragment, so reopening the screen shows cached data
		// and fetches only when both the new and the soon lists are empty.
		if (StaticClass.listNewPublishData.size()<=0 && StaticClass.listSoonPublishData.size()<=0) {
			refreachData();
		}
		findViews();
		if (StaticClass.listNowPublishData.size()>0) {
			gridNowPublish.setVisibility(View.VISIBLE);
			linNow.setVisibility(View.VISIBLE);
		} else {
			gridNowPublish.setVisibility(View.GONE);
			linNow.setVisibility(View.GONE);
		}
		
		// Builds pages and dots from the cached carousel list; an empty list gives no pages and no
		// dots, and message 8 is still sent.
		if (StaticClass.listCarousel.size()>=0) {
			setHomeCarouselData();
		}
		
		initData();
		setEventListener();
		
		// The adapter already holds the earlier list, so this swap leaves the current pages in
		// place; the next carousel rebuild fills the new list and makes a new adapter over it.
		views = new ArrayList<ImageView>();
		setHorMenuView();//设置上方菜单的数据
		
		// Touching the pager pauses auto-advance, which message 10 checks; every action other than
		// ACTION_DOWN sets the flag back to true. Returning false leaves the swipe to the
		// ViewPager itself.
		viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isAutoScroll = false;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isAutoScroll = true;
				default:
					isAutoScroll = true;
					break;
				}
				return false;
			}
		});
		
		return view;
	}
	

	private void initData() {
		// Only pull-down is enabled, so the empty onPullUpToRefresh below is never reached through
		// a pull gesture.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}


	private void setEventListener(){
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down refetches all four sections, the same as a first load with no cached
				// data.
				refreachData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
	}
	
	/**
	 * Four fetches go to a single-thread executor, so they run one after another in the order
	 * submitted, and the executor is shut down so its thread ends after the last. Each posts its
	 * text to the handler (carousel 2, now 4, new 5, soon 6), or posts nothing and returns 0 when
	 * the response is empty. Only the last loop pass takes a result, so a thread of its own waits
	 * for one finished fetch before the handler ends the pull-to-refresh animation; the main
	 * thread does not wait.
	 */
	protected void refreachData() {
		// Each refresh makes its own single-thread executor, so two refreshes in a row run on two
		// threads whose messages can interleave.
		ExecutorService threadPool = Executors.newSingleThreadExecutor();
		final CompletionService<Integer> cs = new ExecutorCompletionService<Integer>(threadPool);
		
		//轮播图
		String url_get_HomeCarousel = NetUtil.getUrl(context, getString(R.string.url_get_HomeCarousel), new String[0]);
		cs.submit(new getHomeCarouselRunnable(url_get_HomeCarousel));
		
		//立即揭晓
		String url_get_nowPublicData = NetUtil.getUrl(context, getString(R.string.url_get_nowPublicData), new String[0]);
		cs.submit(new getHomeNowPublicDataRunnable(url_get_nowPublicData));
		
		//最新揭晓
		String url_get_newPublicData = NetUtil.getUrl(context, getString(R.string.url_get_newPublicData), new String[0]);
		cs.submit(new getHomeNewPublicDataRunnable(url_get_newPublicData));
		
		//即将揭晓
		String url_get_soonPublicData = NetUtil.getUrl(context, getString(R.string.url_get_soonPublicData), new String[0]);
		cs.submit(new getHomeSoonPublicDataRunnable(url_get_soonPublicData));
		threadPool.shutdown();
		
		// The wait runs on a thread of its own. The onRefreshComplete call then runs on the
		// handler's thread, in its own catch, so an unbound or already-idle refresh view is harmless.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 4; i++) {
					if (i>=(4-1)) {
						try {
							// With one worker, the first fetch to finish is the carousel one, so
							// the animation ends once it completes while the list fetches may
							// still run. If a fetch throws, get() throws ExecutionException, which
							// the catch below prints, and no onRefreshComplete is posted.
							Integer integers = cs.take().get();
							handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										mPullRefreshScrollView.onRefreshComplete();
									} catch (Exception e) {
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	public void findViews() {
		// Decoded once per view; setCurDot and initDots swap these two bitmaps in and out of the
		// dot views.
		bitDotted = BitmapFactory.decodeResource(getResources(), R.drawable.dot_chosed);
		bitUndotted = BitmapFactory.decodeResource(getResources(), R.drawable.dot_unchosed);
		
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		linHorScrollImg = (LinearLayout) view.findViewById(R.id.linHorScrollImg);
		gridNowPublish = (MyGridView) view.findViewById(R.id.gridNowPublish);
		gridNowPublish.setOnItemClickListener(this);
		// The adapter reads StaticClass.listNowPublishData itself, so the handler's clear and
		// addAll followed by notifyDataSetChanged update the grid. Its callback sends message 7,
		// which refetches only this list.
		homeNowPublishAdapter = new HomeNowPublishAdapter(context,StaticClass.listNowPublishData,new HomeNowPublishAdapter.InterfaceNotifyZero() {
			
			@Override
			public void notifyRefreach() {
				handler.sendEmptyMessage(7);
			}
		});
		gridNowPublish.setAdapter(homeNowPublishAdapter);
		
		gridNewPublish = (MyGridView) view.findViewById(R.id.gridNewPublish);
		homeNewPublishAdapter = new HomeNewPublishAdapter(context,StaticClass.listNewPublishData);
		gridNewPublish.setAdapter(homeNewPublishAdapter);
		gridNewPublish.setOnItemClickListener(this);
		
		listSoonPublish = (MyListView) view.findViewById(R.id.listSoonPublish);
		// The soon list shares one adapter type with the pay screens and is fed from
		// StaticClass.listSoonPublishData.
		homeSoonPublishAdapter = new PayThreeNoPayAdapter(context,StaticClass.listSoonPublishData);
		listSoonPublish.setAdapter(homeSoonPublishAdapter);
		listSoonPublish.setOnItemClickListener(this);
		
		linNow = (LinearLayout) view.findViewById(R.id.linNow);
		linNew = (LinearLayout) view.findViewById(R.id.linNew);
		linSoon = (LinearLayout) view.findViewById(R.id.linSoon);
		
		mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollView);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
	}

	/**
	 * 设置当前小点的状态
	 * @param positon 当前小点的下标
	 */
	private void setCurDot(int positon) {
		for (int i = 0; i < listDotted.size(); i++) {
			// A position outside 0 to size minus 1 leaves every dot grey.
			listDotted.get(i).setImageBitmap((positon == i) ? bitDotted : bitUndotted);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * GridView点击的监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each adapter item must be a HashMap with an "id" key. The parsed id and the detail flag
		// go into StaticClass before page 94 is requested, so the target page can read them.
		String idStr = ((HashMap<String, String>) parent.getAdapter().getItem(position)).get("id");
		StaticClass.ItemId = CommonUtil.getNum(idStr, -1);
		StaticClass.isOnePayDetail = true;
		setJumpFragmentId(94);
	}
	
	/**
	 * 设置横向菜单View的数据
	 */
	private void setHorMenuView() {
		// Rebuilt from fixed data on each call; removeAllViews keeps a second call from doubling
		// the row.
		getHorMenuData();
		linHorScrollImg.removeAllViews();
		for (int i = 0; i < listHorMenu.size(); i++) {
			HashMap<String, String> hashMap = listHorMenu.get(i);
			// Inflating with a null parent means the item layout's root layout params are not
			// applied.
			LinearLayout linOneMenu = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_scrollview, null);
			
			TextView txt = (TextView) linOneMenu.findViewById(R.id.txt);
			txt.setText(hashMap.get("txt"));
			ImageView img = (ImageView) linOneMenu.findViewById(R.id.img);
			// The drawable id was stored as text in getHorMenuData and is turned back into an int
			// here, with 0 as the fallback.
			int picid = CommonUtil.getNum(hashMap.get("img"), 0);
			img.setImageResource(picid);
			
			// The tag is the index into listHorMenu, so the switch below depends on the order set
			// in getHorMenuData.
			linOneMenu.setTag(i);
			linOneMenu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int which = (Integer) v.getTag();
					// Index 0, the activity centre, has no case and shows the default toast with 0
					// appended. Page 9 is the target whenever StaticClass.isLogin is false for a
					// case that checks it.
					switch (which) {
					case 1:
						setJumpFragmentId(10);
						break;
					case 2:
						if (StaticClass.isLogin) {
							setJumpFragmentId(24);
							
						} else {
							setJumpFragmentId(9);
						}
						break;
					case 3:
						if (StaticClass.isLogin) {
							setJumpFragmentId(39);
						} else {
							setJumpFragmentId(9);
						}
						break;
					case 4:
						setJumpFragmentId(199);//邀请红包
						break;
					case 5:
						CommonUtil.UToastShort(context, "暂无此功能");//线下服务
						break;
					case 6:
						if (StaticClass.isLogin) {
							setJumpFragmentId(5);
						} else {
							setJumpFragmentId(9);
						}
						break;
					case 7:
						setJumpFragmentId(204);
						break;
					case 8:
						if (StaticClass.isLogin) {
							setJumpFragmentId(209);
						} else {
							setJumpFragmentId(9);
						}
						break;
					case 9:
						setJumpFragmentId(214);
						break;
					default:
						CommonUtil.UToastShort(context, "功能开发中"+which);
						break;
					}
				}
			});
			linHorScrollImg.addView(linOneMenu);
		}
	}
	
	/**
	 * 获取横向菜单的数据
	 */
	private void getHorMenuData() {
		// Cleared first so repeated calls do not add a second set of entries. Moving an entry
		// changes its tag and with it the action the click switch chooses.
		listHorMenu.clear();
		
		HashMap<String, String> hashMap0 = new HashMap<String, String>();
		hashMap0.put("txt", "活动中心");
		hashMap0.put("img", R.drawable.home_activity + "");
		listHorMenu.add(hashMap0);
		
		HashMap<String, String> hashMap1 = new HashMap<String, String>();
		hashMap1.put("txt", "全额购");
		hashMap1.put("img", R.drawable.home_allpay + "");
		listHorMenu.add(hashMap1);
		
		HashMap<String, String> hashMap2 = new HashMap<String, String>();
		hashMap2.put("txt", "注册登录");
		hashMap2.put("img", R.drawable.home_login + "");
		listHorMenu.add(hashMap2);

		HashMap<String, String> hashMap3 = new HashMap<String, String>();
		hashMap3.put("txt", "在线充值");
		hashMap3.put("img", R.drawable.home_recharge + "");
		listHorMenu.add(hashMap3);
		
		HashMap<String, String> hashMap4 = new HashMap<String, String>();
		hashMap4.put("txt", "邀请红包");
		hashMap4.put("img", R.drawable.home_redbag + "");
		listHorMenu.add(hashMap4);
		
		HashMap<String, String> hashMap5 = new HashMap<String, String>();
		hashMap5.put("txt", "线下服务");
		hashMap5.put("img", R.drawable.home_offline + "");
		listHorMenu.add(hashMap5);
		
		HashMap<String, String> hashMap6 = new HashMap<String, String>();
		hashMap6.put("txt", "幸运晒单");
		hashMap6.put("img", R.drawable.home_luckshare + "");
		listHorMenu.add(hashMap6);
		
		HashMap<String, String> hashMap7 = new HashMap<String, String>();
		hashMap7.put("txt", "新手指南");
		hashMap7.put("img", R.drawable.home_guide + "");
		listHorMenu.add(hashMap7);
		
		HashMap<String, String> hashMap8 = new HashMap<String, String>();
		hashMap8.put("txt", "分销代理");
		hashMap8.put("img", R.drawable.home_distribute + "");
		listHorMenu.add(hashMap8);
		
		HashMap<String, String> hashMap9 = new HashMap<String, String>();
		hashMap9.put("txt", "关于我们");
		hashMap9.put("img", R.drawable.home_aboutus + "");
		listHorMenu.add(hashMap9);
	}

	private MyTimerTask timerTask;
	protected void setHomeCarouselData() {
		// One page and one dot per StaticClass.listCarousel entry; the count also decides whether
		// initDots rebuilds the dots.
		picTotlaCount = StaticClass.listCarousel.size(); // 图片数量
		initDots();// 生成小点
		setCurDot(0);// 设置第一个小点为选中状态
		// 定义viewpager显示1-2和2-1时的margin大小
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		mParams.setMargins(0, 0, 0, 0);//设置marign
		views.clear();
		
		for (int i = 0; i < picTotlaCount; i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(mParams);

			String picUrl = StaticClass.listCarousel.get(i).get("src");
			// Each page loads its image from the entry's "src" URL; instantiateItem loads it again
			// whenever the page is created.
			setNetImage(picUrl, iv);
			iv.setImageBitmap(null);
			views.add(iv);
		}
		vpAdapter = new ViewPagerAdapter(views);
		viewpager.setAdapter(vpAdapter);// 设置ViewPager的适配器
		viewpager.setOnPageChangeListener(this);
		// Message 8 replaces any running auto-play task, so each rebuild restarts the six-second
		// cycle.
		handler.sendEmptyMessage(8);
	}
	
	/**
	 * Pages are the ImageViews built in setHomeCarouselData and reused; destroyItem only detaches
	 * a view, so the same instance returns when its position is created again.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<ImageView> pageViews;

		public ViewPagerAdapter(List<ImageView> pageViews) {
			super();
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return (pageViews != null) ? pageViews.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			// The position indexes both pageViews and StaticClass.listCarousel, so the two lists
			// need the same length and order.
			ImageView img = pageViews.get(arg1);
			String picUrl = StaticClass.listCarousel.get(arg1).get("src");
			setNetImage(picUrl, img);
			((ViewPager) arg0).addView(img);
			// The view itself is the page key, which is why isViewFromObject compares by identity.
			return img;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 返回视图的状态。
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}

	/** 动态添加小圆点 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
		// With an unchanged count the old dots stay and setCurDot(0) resets their images; with a
		// different count, for example 3 dots and 5 pictures, all 3 go and 5 new ones are added.
		if (ll.getChildCount() != picTotlaCount) {
			// A new view or another picture count starts the dots afresh, in the view and the list.
			ll.removeAllViews();
			listDotted.clear();
			for (int i = 0; i < picTotlaCount; i++) {
				ImageView dotView = new ImageView(context);

				dotView.setImageBitmap((i == 0) ? bitDotted:bitUndotted);
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Layout margins are in pixels, so this 20 is not scaled by screen density.
				dotParams.leftMargin = 20;
				dotView.setTag(i);
				ll.addView(dotView, dotParams);
				listDotted.add(dotView);
			}
		}
	}

	private ViewPagerAdapter vpAdapter;

	@Override
	public void onDestroyView() {
		// Auto-play ends with the view; message 8 makes a new timer when the view is made again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach and before onCreateView, so the fetches, adapters and
		// toasts all see a non-null context.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Called for both swipes and auto-advance, so the dots follow either one.
		setCurDot(position);
	}
	
	/**
	 * Message codes: 1 toast, 2 carousel text, 3 wait dialog, 4 to 6 the now, new and soon lists,
	 * 7 refetch the now list, 8 start auto-play, 9 rebuild the carousel, 10 advance one page.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj+"");
			} else if (msg.what==2) {
				// Concatenation turns a null obj into the text "null", so a missing object does
				// not count as empty here.
				String result = msg.obj+"";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					return;
				}
				String returnState = CommonUtil.getReturnState(result);
				// Only a return state of "0" replaces the cached carousel; any other state toasts
				// and keeps the old list and pages.
				if (!returnState.equals("0")) {
					CommonUtil.UToastShort(context, "获取轮播图片失败");
				} else {
					StaticClass.listCarousel.clear();
					StaticClass.listCarousel.addAll(ParseUtil.parseGetHomeCarouselRunnable(result));
					
					// Message 9 rebuilds pages and dots from the new list, and that rebuild sends
					// message 8 to restart auto-play.
					handler.sendEmptyMessage(9);
				}
			}  else if (msg.what==3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				String result = msg.obj+"";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					return;
				}
				
				// An exact "[]" hides the section and returns before clearing, so the old items
				// stay in StaticClass.listNowPublishData.
				if ("[]".equals(result)) {
					gridNowPublish.setVisibility(View.GONE);
					linNow.setVisibility(View.GONE);
					return;
				} else {
					gridNowPublish.setVisibility(View.VISIBLE);
					linNow.setVisibility(View.VISIBLE);
				}
				
				StaticClass.listNowPublishData.clear();
				StaticClass.listNowPublishData.addAll(ParseUtil.parseGetHomeNowPublicDataRunnable(result));
				homeNowPublishAdapter.notifyDataSetChanged();
				
			} else if (msg.what == 5) {
				String result = msg.obj+"";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					return;
				}
				StaticClass.listNewPublishData.clear();
				StaticClass.listNewPublishData.addAll(ParseUtil.parseGetHomeNewPublicDataRunnable(result));
				homeNewPublishAdapter.notifyDataSetChanged();
				
				
			} else if (msg.what == 6) {
				String result = msg.obj+"";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					return;
				}
				// Any non-empty reply shows the section even if parsing yields no items.
				linSoon.setVisibility(View.VISIBLE);
				StaticClass.listSoonPublishData.clear();
				StaticClass.listSoonPublishData.addAll(ParseUtil.parseGetHomeSoonPublicDataRunnable(result));
				if (StaticClass.listSoonPublishData.size()>=10) {
					// 只保留前9条
					StaticClass.listSoonPublishData.subList(9, StaticClass.listSoonPublishData.size()).clear();
				}
				
				homeSoonPublishAdapter.notifyDataSetChanged();
				
			}else if (msg.what == 7) {
				ExecutorService threadPool = Executors.newSingleThreadExecutor();
				CompletionService<Integer> cs = new ExecutorCompletionService<Integer>(threadPool);
				String url_get_nowPublicData = NetUtil.getUrl(context, context.getString(R.string.url_get_nowPublicData), new String[0]);
				// The reply comes back through message 4, which refills the now grid.
				cs.submit(new getHomeNowPublicDataRunnable(url_get_nowPublicData));
				threadPool.shutdown();
			} else if (msg.what == 8) {
				//实现自动播放
				try {
					// The old task is cancelled before a new one is scheduled, so a carousel
					// reload does not stack a second auto-play task. The first tick comes after
					// 3000 ms, then one every 6000 ms. A view already destroyed (a reply that came
					// after the screen was left) gets none.
					if (getView() == null) {
						return;
					}
					if (timer == null) {
						timer = new Timer(true);
					}
					if (timerTask != null) {
						timerTask.cancel();
					}
					timerTask = new MyTimerTask();
					timer.scheduleAtFixedRate(timerTask, 3000, 6000);
				} catch (Exception e) {
				}
			} else if (msg.what == 9) {
				setHomeCarouselData();
			} else if (msg.what == 10) {
				if (isAutoScroll) {
					int count = vpAdapter.getCount();
					// Advances only with three or more pages; with count 3 and index 2, (2 + 1) %
					// 3 gives 0, so the carousel wraps to the first page.
					if (count>2) {
						int index = viewpager.getCurrentItem();
						index = (index+1)%count;
						viewpager.setCurrentItem(index,true);
					}
				}
			}
		};
	};
	
	/**
	 * Runs on an executor thread. An empty response returns 0 and sends nothing; any other text
	 * goes to the handler as message 4 and the call returns 1. The three classes below follow the
	 * same pattern with codes 5, 6 and 2.
	 */
	class getHomeNowPublicDataRunnable implements Callable<Integer> {

		String url;
		public getHomeNowPublicDataRunnable(String url) {
			this.url = url;
		}
		@Override
		public Integer call() throws Exception {
			String s = NetUtil.getWebPageTxt(url);
			if (CommonUtil.isEmpty(s)) {
				return 0;
			}
			Log.d("DYL", url+"+++"+s);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = s;
			handler.sendMessage(mess);
			return 1;
		}
	}
	
	class getHomeNewPublicDataRunnable implements Callable<Integer> {

		String url;
		public getHomeNewPublicDataRunnable(String url) {
			this.url = url;
		}
		@Override
		public Integer call() throws Exception {
			String s = NetUtil.getWebPageTxt(url);
			if (CommonUtil.isEmpty(s)) {
				return 0;
			}
			Log.d("DYL", url+"+++"+s);
			Message mess = new Message();
			mess.what = 5;
			mess.obj = s;
			handler.sendMessage(mess);
			return 1;
		}
	}
	
	class getHomeSoonPublicDataRunnable implements Callable<Integer> {
		
		String url;
		public getHomeSoonPublicDataRunnable(String url) {
			this.url = url;
		}
		@Override
		public Integer call() throws Exception {
			String s = NetUtil.getWebPageTxt(url);
			if (CommonUtil.isEmpty(s)) {
				return 0;
			}
			Log.d("DYL", url+"+++"+s);
			Message mess = new Message();
			mess.what = 6;
			mess.obj = s;
			handler.sendMessage(mess);
			return 1;
		}
	}
	
	class getHomeCarouselRunnable implements Callable<Integer> {

		String url;
		public getHomeCarouselRunnable(String url) {
			this.url = url;
		}
		@Override
		public Integer call() throws Exception {
			String s = NetUtil.getWebPageTxt(url);
			if (CommonUtil.isEmpty(s)) {
				return 0;
			}
			Log.d("DYL", url+"+++"+s);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = s;
			handler.sendMessage(mess);
			return 1;
		}
	}
	
	/**
	 * Runs on the timer's thread, so it only sends message 10 and leaves the page change to the
	 * handler.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(10);
		}
	}
}
