/*
 * Shows the detail screen for the product in StaticClass.ItemId, either a round still open or one
 * already announced, and lets the user buy it at once or add it to the cart. onAttach and
 * onCreateView set the context, bind the views and choose the one-pay or full-price endpoints from
 * StaticClass.isOnePayDetail, keeping the content hidden; onResume then fetches the detail on a
 * background thread. Each runnable posts its raw reply to the handler by message number, and the
 * handler parses it and fills the views on the handler's thread. A reply with code "3" leads to a
 * second request for the announced detail, and a finished countdown or a tap on a round in the
 * menu starts another fetch. Values other screens read, such as the calculation data, show-order
 * list and rich-text content, are left in StaticClass before setJumpFragmentId is called.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.MyScrollView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部商品详情
 * 
 */
public class FragmentProductDetailAll extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Container shown only after a usable reply arrives; onCreateView starts it INVISIBLE and
	 * failed replies hide it again.
	 */
	private LinearLayout linAll;
	private LinearLayout linGallery;
	private LinearLayout linAlpha;
	private TextView txtTitle;
	private TextView txtMoney;
	private ProgressBar progressBar;
	private TextView txtJoined;
	private TextView txtTotal;
	private TextView txtRemain;
	private Button btnAddOne;
	private Button btnAddPackage;
	private LinearLayout linAllRecord;
	private LinearLayout linPicTxtDetail;
	private LinearLayout linAllContent;
	private TextView txtLuck;
	private TextView txtComment;
	private LinearLayout linHorScrollMenu;
	private LinearLayout linUnFinished;
	private LinearLayout linFinished;
	private TextView txtGoOnNumber;
	private Button btnGoNow;
	private HorizontalScrollView horScrollVIewMenu;
	private LinearLayout linTopOwner;
	private TextView txtTopTime;
	private TextView txtTopOnePayTime;
	private TextView txtTopBuyCount;
	private TextView txtTopName;
	private TextView txtTopLuckNumber;
	private TextView txtTopResult;
	private ImageView imgTopResult;
	private TextView txtTopPhone;
	private LinearLayout linBootOwner;
	private ImageView imgBootResult;
	private TextView txtBootPhone;
	private TextView txtBootAddress;
	private TextView txtBootNumber;
	private TextView txtBootCode;
	private TextView txtBootTime;
	private TextView txtBootOnepayTime;
	private TextView txtPublishState;
	private LinearLayout linCountDown;
	private TextView txtCountTxt;
	private TextView txtCountMinute;
	private TextView txtCountSecond;
	private TextView txtCountMill;

	/**
	 * Label beside the remaining count, set to one of two texts depending on
	 * StaticClass.isOnePayDetail.
	 */
	private TextView txtReleasInfo;
	private Context context;

	// 详情数据
	private HashMap<String, String> itemHashMap = new HashMap<String, String>();
	// 图片链接
	private List<String> picarrList = new ArrayList<String>();
	// 期数的列表
	private List<HashMap<String, String>> qishuList = new ArrayList<HashMap<String, String>>();
	// 默认详情为已经开奖
	private boolean isFinished = true;
	// 当前正在进行的商品信息
	private HashMap<String, String> goingHashMap = null;
	// 期数id
	private int menuId = 0;
	// 揭晓信息
	private HashMap<String, String> topOwnerHashMap = new HashMap<String, String>();

	/**
	 * Second-draw winner parsed from a code "0" reply; null or empty keeps linBootOwner hidden.
	 */
	private HashMap<String, String> bootOwnerHashMap = null;

	/**
	 * Resolved colours filled in onCreateView and read by setMenuTxt to mark the selected round
	 * against the others.
	 */
	int bg_red = 0;
	int txt_white = 0;
	int txt_gray_m = 0;

	private View view = null;

	/**
	 * Announced-detail endpoint, used when the first reply answers code "3".
	 */
	private String get_kj_goods_info;

	/**
	 * Purchase endpoint, chosen in onCreateView between the one-pay and full-price cart resources.
	 */
	private String add_Cart;
	private String get_goods_info = "";
	private MyScrollView scrollGalleryPic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same layout serves both open and announced rounds; setItemView switches between
		// linUnFinished and linFinished.
		view = inflater.inflate(R.layout.fragment_productdetailall_unfinished,
				container, false);

		// 获取商品已经揭晓的详情接口地址
		get_kj_goods_info = getString(R.string.get_kj_goods_info);
		// onAttach normally sets context first; getActivity is a fallback so the getString calls
		// below still have a context.
		if (context == null) {
			context = getActivity();
		}
		get_goods_info = context.getString(R.string.get_goods_info);
		get_qe_goods_info = context.getString(R.string.get_qe_goods_info);

		txt_gray_m = getResources().getColor(R.color.txt_gray_m);
		bg_red = getResources().getColor(R.color.bg_red);
		txt_white = getResources().getColor(R.color.txt_white);

		// Must run before the branch below, which sets text on buttons that findViews looks up.
		findViews();

		// 判断是否是夺宝详情
		if (StaticClass.isOnePayDetail) {

			add_Cart = getString(R.string.add_Cart);
			// goodsInfo decides which detail request onResume and the countdown's message 5 send.
			goodsInfo = get_goods_info;

			btnGoNow.setText("立即一元购");
			btnAddOne.setText("立即一元购");
			btnAddPackage.setText("加入购物车");
			txtReleasInfo.setText("剩余");

			linAllRecord.setVisibility(View.VISIBLE);
		} else {
			add_Cart = getString(R.string.add_Cart_qe);
			goodsInfo = get_qe_goods_info;

			btnGoNow.setText("立即全额购");
			btnAddOne.setText("立即全额购");
			btnAddPackage.setText("加入购物车");
			txtReleasInfo.setText("库存");

			linAllRecord.setVisibility(View.GONE);
		}

		// Hidden until the handler receives a reply, so empty placeholder views are not shown.
		linAll.setVisibility(View.INVISIBLE);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (context == null) {
			context = getActivity();
		}
		// Recomputed on each resume because StaticClass.isOnePayDetail is static and can change
		// while this fragment is paused.
		get_goods_info = context.getString(R.string.get_goods_info);
		get_qe_goods_info = context.getString(R.string.get_qe_goods_info);

		// 判断是否是夺宝详情
		if (StaticClass.isOnePayDetail) {
			goodsInfo = get_goods_info;
		} else {
			goodsInfo = get_qe_goods_info;
		}
		// 申请网络获取商品信息
		int itemId = StaticClass.ItemId;
		// Zero or a negative id sends no request and leaves the content hidden.
		if (itemId <= 0) {
			CommonUtil.UToastShort(context, "参数错误");
			return;
		}
		String url = NetUtil.getUrl(context, goodsInfo, new String[] { "" + itemId });
		// The reply arrives in the handler as message 2.
		new Thread(new getGoodsInfoRunnable(url)).start();
	}

	public void findViews() {
		// 图片画廊
		scrollGalleryPic = (MyScrollView) view.findViewById(R.id.scrollGalleryPic);
		// Depends on view having been inflated, so findViews may only run after onCreateView's
		// inflate.
		scrollGalleryPic.invalidate();

		// 加一个在滑动到最后的时候的背影色相同的最后一个页面
		linGallery = (LinearLayout) view.findViewById(R.id.linGallery);
		// Right padding of a quarter of the screen width, e.g. 270 px on a 1080 px screen, after
		// the last gallery picture.
		linGallery.setPadding(0, 0, CommonUtil.getScreenWidth(context) / 4, 0);
		linAlpha = (LinearLayout) view.findViewById(R.id.linAlpha);

		// 标题
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		// 金额
		txtMoney = (TextView) view.findViewById(R.id.txtMoney);
		// 进度条
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// 已经参加人数
		txtJoined = (TextView) view.findViewById(R.id.txtJoined);
		// 总需人次
		txtTotal = (TextView) view.findViewById(R.id.txtTotal);
		// 剩余人次
		txtRemain = (TextView) view.findViewById(R.id.txtRemain);
		// 一元购
		btnAddOne = (Button) view.findViewById(R.id.btnAddOne);
		// This fragment is the click listener for every view that calls setOnClickListener(this)
		// here; onClick sorts them by id.
		btnAddOne.setOnClickListener(this);
		// 加入购物车
		btnAddPackage = (Button) view.findViewById(R.id.btnAddPackage);
		btnAddPackage.setOnClickListener(this);
		// 全部参与记录
		linAllRecord = (LinearLayout) view.findViewById(R.id.linAllRecord);
		linAllRecord.setOnClickListener(this);
		// 图文详情
		linPicTxtDetail = (LinearLayout) view.findViewById(R.id.linPicTxtDetail);
		linPicTxtDetail.setOnClickListener(this);
		// 全部晒单
		linAllContent = (LinearLayout) view.findViewById(R.id.linAllContent);
		linAllContent.setOnClickListener(this);
		// 晒单个数
		txtLuck = (TextView) view.findViewById(R.id.txtLuck);
		// 本期讨论
		txtComment = (TextView) view.findViewById(R.id.txtComment);
		// 期数横向标题
		linHorScrollMenu = (LinearLayout) view
				.findViewById(R.id.linHorScrollMenu);
		// 未揭晓
		linUnFinished = (LinearLayout) view.findViewById(R.id.linUnFinished);
		// 已经揭晓
		linFinished = (LinearLayout) view.findViewById(R.id.linFinished);
		// 正在进行的期数编号
		txtGoOnNumber = (TextView) view.findViewById(R.id.txtGoOnNumber);
		// 马上参与
		btnGoNow = (Button) view.findViewById(R.id.btnGoNow);
		btnGoNow.setOnClickListener(this);
		// 横向滚动视图
		horScrollVIewMenu = (HorizontalScrollView) view
				.findViewById(R.id.horScrollVIewMenu);
		// 顶部获奖者
		linTopOwner = (LinearLayout) view.findViewById(R.id.linTopOwner);
		// 获奖时间
		txtTopTime = (TextView) view.findViewById(R.id.txtTopTime);
		// 获奖者一元购时间
		txtTopOnePayTime = (TextView) view.findViewById(R.id.txtTopOnePayTime);
		// 获奖者购买份次
		txtTopBuyCount = (TextView) view.findViewById(R.id.txtTopBuyCount);
		// 获奖者姓名
		txtTopName = (TextView) view.findViewById(R.id.txtTopName);
		// 获奖者幸运号码
		txtTopLuckNumber = (TextView) view.findViewById(R.id.txtTopLuckNumber);
		// 获奖者直接进入结算结果
		txtTopResult = (TextView) view.findViewById(R.id.txtTopResult);
		txtTopResult.setOnClickListener(this);
		// 获奖者头像
		imgTopResult = (ImageView) view.findViewById(R.id.imgTopResult);
		// 获奖者电话号码
		txtTopPhone = (TextView) view.findViewById(R.id.txtTopPhone);
		// 二次开奖
		linBootOwner = (LinearLayout) view.findViewById(R.id.linBootOwner);
		// 二次开奖者头像
		imgBootResult = (ImageView) view.findViewById(R.id.imgBootResult);
		// 二次开奖者电话
		txtBootPhone = (TextView) view.findViewById(R.id.txtBootPhone);
		// 二次开奖者地址
		txtBootAddress = (TextView) view.findViewById(R.id.txtBootAddress);
		// 二次开奖者中奖期数
		txtBootNumber = (TextView) view.findViewById(R.id.txtBootNumber);
		// 二次开奖者幸运号码
		txtBootCode = (TextView) view.findViewById(R.id.txtBootCode);
		// 二次开奖者开奖时间
		txtBootTime = (TextView) view.findViewById(R.id.txtBootTime);
		// 二次开奖者一元购时间
		txtBootOnepayTime = (TextView) view.findViewById(R.id.txtBootOnepayTime);
		// 正在揭晓
		txtPublishState = (TextView) view.findViewById(R.id.txtPublishState);
		// 揭晓倒计时
		linCountDown = (LinearLayout) view.findViewById(R.id.linCountDown);
		// 倒计时的各项显示
		txtCountTxt = (TextView) view.findViewById(R.id.txtCountTxt);
		txtCountMinute = (TextView) view.findViewById(R.id.txtCountMinute);
		txtCountSecond = (TextView) view.findViewById(R.id.txtCountSecond);
		txtCountMill = (TextView) view.findViewById(R.id.txtCountMill);

		// 主要内容
		linAll = (LinearLayout) view.findViewById(R.id.linAll);

		txtReleasInfo = (TextView) view.findViewById(R.id.txtReleasInfo);
	}

	/**
	 * Each branch leaves what the next screen needs in StaticClass before calling
	 * setJumpFragmentId, or shows a toast and stays.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 结算结果
		case R.id.txtTopResult:
			// Set before the check so the total is stored even when the jump is refused;
			// calculatetHashMap is only filled by an announced-detail reply.
			StaticClass.calculaTeTotalPeople = itemHashMap.get("zongrenshu");
			if (StaticClass.calculatetHashMap == null
					|| StaticClass.calculatetHashMap.isEmpty()
					|| CommonUtil.isEmpty(StaticClass.calculaTeTotalPeople)) {
				CommonUtil.UToastShort(context, "无法查看结算结果");
			} else {
				setJumpFragmentId(189);
			}
			break;
		// 所有参与记录
		case R.id.linAllRecord:

			StaticClass.buyRecordId = itemHashMap.get("id");
			setJumpFragmentId(259);
			break;
		// 晒单详情
		case R.id.linAllContent:
			// With no show-order entries the tap does nothing and shows no message.
			if (StaticClass.shaidan_datainfo != null
					&& StaticClass.shaidan_datainfo.size() > 0) {
				setJumpFragmentId(224);
			}
			break;
		// 图文详情
		case R.id.linPicTxtDetail:
			// The content key arrives in the detail reply; an empty value counts the same as a
			// missing key.
			if (itemHashMap != null && itemHashMap.containsKey("content")) {
				StaticClass.txtImg = itemHashMap.get("content");
				if (!CommonUtil.isEmpty(StaticClass.txtImg)) {
					setJumpFragmentId(194);
				} else {
					CommonUtil.UToastShort(context, "暂无图文详情");
				}
			} else {
				CommonUtil.UToastShort(context, "暂无图文详情");
			}
			break;
		// 立马参与
		case R.id.btnGoNow:
		// Both buttons buy at once; only btnAddPackage passes true to add to the cart.
		case R.id.btnAddOne:
			addNow(false);
			break;
		// 加入购物车
		case R.id.btnAddPackage:
			addNow(true);
			break;

		default:
			break;
		}
	}

	private String goodsInfo = "";
	private String get_qe_goods_info = "";

	/**
	 * 立即参与或者加入购物车
	 * 
	 * @param isAddCart
	 */
	private void addNow(boolean isAddCart) {
		// Without a parsed detail there is no item id to send, so no request is made.
		if (itemHashMap == null || itemHashMap.size() <= 0) {
			CommonUtil.UToastShort(context, "请先登录");
			return;
		}
		// 传递参数
		String id = itemHashMap.get("id");
		String canshu = "1";
		String url = NetUtil.getUrl(context, add_Cart, new String[] { id, canshu });
		// The flag travels as arg1 to message 6, where 1 selects the cart messages and 0 the buy
		// messages.
		new Thread(new AddCardQeRunnable(url, (isAddCart ? 1 : 0))).start();
	}

	/**
	 * 加入购物车或立即购买的请求
	 * 
	 */
	class AddCardQeRunnable implements Runnable {
		/**
		 * Full request URL, built by addNow from add_Cart, the item id and the value "1".
		 */
		String url;
		int flag;

		public AddCardQeRunnable(String url, int flag) {
			this.url = url;
			this.flag = flag;
		}

		/**
		 * Shows the wait dialog first through message 3, then posts the user's id and token and
		 * hands the raw reply, possibly empty, to message 6.
		 */
		@Override
		public void run() {
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 6;
			mess.arg1 = flag;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * 请求商品详情信息
	 * 
	 */
	class getGoodsKJInfoRunnable implements Runnable {
		String url;

		public getGoodsKJInfoRunnable(String url) {
			this.url = url;
		}

		/**
		 * Runs off the main thread; the announced-detail reply goes to message 4.
		 */
		@Override
		public void run() {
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
	 * 请求商品详情信息
	 * 
	 */
	class getGoodsInfoRunnable implements Runnable {
		String url;

		public getGoodsInfoRunnable(String url) {
			this.url = url;
		}

		/**
		 * Message 2 receives this reply whether onResume, the countdown's end or nothing else
		 * started it.
		 */
		@Override
		public void run() {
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
	 * Built with the no-argument Handler constructor, it is tied to the looper of the thread that
	 * creates the fragment, and every runnable hands its result here so views are touched on that
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Shows msg.obj as text; none of the runnables shown sends this number.
			if (msg.what == 1) {
				// 吐丝
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			// Resets the owner and countdown sections first so views left from an earlier
			// announced reply do not stay visible.
			if (msg.what == 2) {
				linAll.setVisibility(View.VISIBLE);
				linBootOwner.setVisibility(View.GONE);
				linTopOwner.setVisibility(View.GONE);
				linCountDown.setVisibility(View.GONE);

				// 这里进行数据的填充
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					linAll.setVisibility(View.INVISIBLE);
				} else {
					// getReturnKeyValue reads the code field from the raw reply; "0", "3" and any
					// other value take separate branches.
					String code = CommonUtil.getReturnKeyValue(result, "code");
					// Code "3" means this round cannot be shown as open, so the announced-detail
					// endpoint is asked instead and message 4 handles its reply.
					if (code.equals("3")) {
						/**
						 * 请求其他接口
						 */
						if (context == null) {
							context = getActivity();
						}
						linAll.setVisibility(View.INVISIBLE);
						String url = NetUtil.getUrl(context, get_kj_goods_info,
								new String[] { "" + StaticClass.ItemId });
						new Thread(new getGoodsKJInfoRunnable(url)).start();
					} else if (code.equals("0")) {
						linAll.setVisibility(View.VISIBLE);

						// Cleared before setItemView, which reads it to show the open-round block.
						isFinished = false;
						// 这里进行界面显示的处理
						itemHashMap = ParseUtil.getGoodsInfoItemRunnable(result);
						// The qishu key of the current item becomes menuId, with -1 when it does
						// not parse, so setMenuTxt can mark that round.
						menuId = CommonUtil.getNum(itemHashMap.get("qishu"), -1);
						setItemView();

						// 图片链接
						picarrList = ParseUtil.getGoodsInfoPicarrRunnable(result);
						setPicarrView();

						// 期数的列表
						qishuList = ParseUtil.getGoodsInfoQiShuListRunnable(result);
						setQiShuMenu();

						// 晒单列表
						StaticClass.shaidan_datainfo = ParseUtil
								.parseShaidanDataInfo(result);

						// 二次开奖获奖者
						bootOwnerHashMap = ParseUtil
								.getGoodsInfoSCHJRunnable(result);
						// Only an open-round reply fills the second-draw section; message 4 always
						// hides it.
						if (bootOwnerHashMap == null || bootOwnerHashMap.isEmpty()) {
							linBootOwner.setVisibility(View.GONE);
						} else {
							linBootOwner.setVisibility(View.VISIBLE);
							setBootOwner();
						}
					} else {
						linAll.setVisibility(View.INVISIBLE);
						CommonUtil.UToastShort(context, "获取失败");
					}
				}

				// Reached for every branch, including code "3", so the dialog from message 3 is
				// closed.
				setWaitDialogVisibility(false);
			} else if (msg.what == 3) {
				// Sent at the start of every runnable so the wait dialog shows while the request
				// runs.
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				// Hides both owner sections before refilling; setItemView then shows linTopOwner,
				// and the check further down may hide it again.
				linAll.setVisibility(View.VISIBLE);
				linBootOwner.setVisibility(View.GONE);
				linTopOwner.setVisibility(View.GONE);

				// Set before setItemView so the announced block is chosen.
				isFinished = true;
				// 这里进行数据的填充
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String code = CommonUtil.getReturnKeyValue(result, "code");
					if (code.equals("0")) {
						// 这里进行界面显示的处理
						itemHashMap = ParseUtil
								.getGoodsInfoItemRunnable(result);
						menuId = CommonUtil.getNum(itemHashMap.get("qishu"), -1);
						setItemView();

						// 本期是否已经揭晓
						String q_showtime = itemHashMap.get("q_showtime");
						// "Y" means the result is still pending, so a countdown to q_end_time runs
						// instead of the final state.
						if ("Y".equals(q_showtime)) {
							// 正在揭晓
							txtPublishState.setText("正在揭晓");
							linCountDown.setVisibility(View.VISIBLE);
							setCountDown();
						} else {
							// 本期已经揭晓
							txtPublishState.setText("本期已揭晓");
							linCountDown.setVisibility(View.GONE);
						}
						// 图片链接
						picarrList = ParseUtil
								.getGoodsInfoPicarrRunnable(result);
						setPicarrView();

						// 期数的列表
						qishuList = ParseUtil
								.getGoodsInfoQiShuListRunnable(result);
						setQiShuMenu();

						// 正在进行中的商品信息
						goingHashMap = ParseUtil
								.getGoodsInfoItemZXRunnable(result);
						// These two values are what the txtTopResult click checks before it allows
						// the jump to the calculation screen.
						StaticClass.calculatetHashMap = ParseUtil
								.getCalculateItem(result);
						// 揭晓时间
						StaticClass.calculatetTime = itemHashMap
								.get("q_end_time");
						// 晒单列表
						StaticClass.shaidan_datainfo = ParseUtil
								.parseShaidanDataInfo(result);

						// Without a current-round map or its qishu key, the label shows the text
						// without a round number.
						if (goingHashMap != null && !goingHashMap.isEmpty()) {
							if (goingHashMap.containsKey("qishu")) {
								txtGoOnNumber
										.setText("第" + goingHashMap.get("qishu")
												+ "期 正在进行中");
							} else {
								txtGoOnNumber.setText("正在进行中");
							}
						} else {
							txtGoOnNumber.setText("正在进行中");
						}

						// 揭晓结果
						topOwnerHashMap = ParseUtil
								.getGoodsInfoTopRunnable(result);
						// An empty result keeps linTopOwner hidden even though setItemView showed
						// it.
						if (topOwnerHashMap != null
								&& !topOwnerHashMap.isEmpty()) {
							linTopOwner.setVisibility(View.VISIBLE);
							setTopOwner();
						} else {
							linTopOwner.setVisibility(View.GONE);
						}
					} else {
						CommonUtil.UToastShort(context, "获取失败");
					}
				}

				setWaitDialogVisibility(false);
			} else if (msg.what == 5) {
				// 倒计时完毕
				txtCountMinute.setVisibility(View.GONE);
				// Hides the three digit fields, since the timer has stopped and they would keep
				// the last values.
				txtCountSecond.setVisibility(View.GONE);
				txtCountMill.setVisibility(View.GONE);
				txtCountTxt.setText("努力揭晓中");
				// 揭晓倒计时
				if (context == null) {
					context = getActivity();
				}

				// Requests the detail again through message 2; if the result is still pending and
				// the reply is code "3", message 4 can start a fresh countdown.
				String url = NetUtil.getUrl(context, goodsInfo,
						new String[] { "" + StaticClass.ItemId });
				Log.d("DYL", "跳转地址" + url);
				new Thread(new getGoodsInfoRunnable(url)).start();

			} else if (msg.what == 6) {
				// 立即参与或者加入购物车
				String result = msg.obj + "";
				// 1 came from the cart button and 0 from a buy button, see addNow.
				int flag = msg.arg1;
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String code = CommonUtil.getReturnKeyValue(result, "code");
					if (code.equals("0")) {
						// A successful add-to-cart goes to the cart. A successful buy goes on to
						// payment of that cart, as the cart's own checkout does.
						if (flag == 1) {
							CommonUtil.UToastShort(context, "添加购物车成功");
							setJumpFragmentId(8);
						} else {
							StaticClass.isOnePayment = StaticClass.isOnePayDetail;
							setJumpFragmentId(13);
						}
					} else {
						if (flag == 1) {
							CommonUtil.UToastShort(context, "添加购物车失败");
						} else {
							CommonUtil.UToastShort(context, "购买失败");
						}
					}
				}
				setWaitDialogVisibility(false);
			}
		}
	};
	/**
	 * Only one timer runs at a time; setCountDown cancels any earlier one before making a new one,
	 * and onDestroyView cancels it.
	 */
	private CountDownTimer countTimer = null;

	/**
	 * 设置ItemView显示
	 * 
	 */
	private void setItemView() {
		// isFinished chooses the block: true shows linFinished and the top owner section, false
		// shows linUnFinished and hides the owner.
		if (isFinished) {
			linUnFinished.setVisibility(View.GONE);
			linFinished.setVisibility(View.VISIBLE);

			linTopOwner.setVisibility(View.VISIBLE);

		} else {
			linUnFinished.setVisibility(View.VISIBLE);
			linFinished.setVisibility(View.GONE);

			linTopOwner.setVisibility(View.GONE);

		}

		// 标题
		if (itemHashMap != null && !itemHashMap.isEmpty()) {
			// The title passes through formatHtmlString twice before Html.fromHtml turns it into
			// styled text.
			String title = "" + CommonUtil.formatHtmlString(itemHashMap.get("title"));
			title = CommonUtil.formatHtmlString(title);
			txtTitle.setText(Html.fromHtml(title));
		}
		// 金额
		txtMoney.setText("￥" + itemHashMap.get("money"));
		// 进度条
		int total = CommonUtil.getNum(itemHashMap.get("zongrenshu"), 0);
		// Max and progress use the parsed counts, e.g. zongrenshu "100" and canyurenshu "37" give
		// a bar 37 of 100 full; values that do not parse count as 0.
		progressBar.setMax(total);
		int joined = CommonUtil.getNum(itemHashMap.get("canyurenshu"), 0);
		progressBar.setProgress(joined);
		{
			txtJoined.setText(itemHashMap.get("canyurenshu"));
		}
		txtTotal.setText(itemHashMap.get("zongrenshu"));
		txtRemain.setText(itemHashMap.get("shenyurenshu"));

		// 全部晒单个数
		String shaidan_count = itemHashMap.get("shaidan_count");
		// The text view shows the parsed number, falling back to 0, while the raw string is kept
		// in StaticClass.hashMapShaidanInfo.
		txtLuck.setText(CommonUtil.getNum(shaidan_count, 0) + "");
		StaticClass.hashMapShaidanInfo.put("shaiDanNum", shaidan_count);

		// 本期讨论个数
		String shaidan_hueifu = itemHashMap.get("huifu_count");
		txtComment.setText(CommonUtil.getNum(shaidan_hueifu, 0) + "");
		StaticClass.hashMapShaidanInfo.put("disCussNum", shaidan_hueifu);

		String zongrenshu = itemHashMap.get("zongrenshu");
		StaticClass.hashMapShaidanInfo.put("zongrenshu", zongrenshu);

		String q_end_time = itemHashMap.get("q_end_time");
		StaticClass.hashMapShaidanInfo.put("q_end_time", q_end_time);

	}

	/**
	 * 设置倒计时
	 */
	protected void setCountDown() {
		// q_end_time is read as seconds, possibly with a fraction, and must parse as a number or
		// Double.parseDouble throws NumberFormatException.
		String q_end_time = itemHashMap.get("q_end_time");
		if (CommonUtil.isEmpty(q_end_time)) {
			return;
		}
		// 揭晓时间以秒为单位，用double避免精度丢失
		double endMills = Double.parseDouble(q_end_time);
		// e.g. an end 90.25 seconds ahead becomes about 90250 ms after subtracting
		// System.currentTimeMillis, and the timer runs for that long.
		long endLong = (long) (endMills * 1000);
		endLong = endLong - System.currentTimeMillis();
		// An end time already passed hides the countdown and starts no timer, so message 5 is
		// never sent for it.
		if (endLong <= 0) {
			Log.d("DYL", "无法倒计时");
			linCountDown.setVisibility(View.GONE);
			return;
		} else {
			Log.d("DYL", "倒计时开始");
			// A timer from an earlier reply is stopped, and a new one counts this reply's time.
			// Ticks come every 50 ms so the hundredths field visibly changes.
			if (countTimer != null) {
				countTimer.cancel();
			}
			countTimer = new CountDownTimer(endLong, 50) {

				@Override
				public void onTick(long time) {
					// getTimeRelease gives "minutes:seconds:hundredths", whose three parts go to
					// the three count fields in order.
					String timeStr = getTimeRelease(time);
					String[] split = timeStr.split(":");
					txtCountMinute.setText(split[0]);
					txtCountSecond.setText(split[1]);
					txtCountMill.setText(split[2]);
				}

				@Override
				public void onFinish() {
					// Message 5 reloads the detail to pick up the announced result.
					handler.sendEmptyMessage(5);
				}
			};
			countTimer.start();
		}
	}

	/**
	 * 将剩余毫秒数转换为 分:秒:百分之一秒 的格式
	 */
	private String getTimeRelease(long time) {
		// Each step adds the whole units and keeps the remainder, e.g. 125430 ms gives "2:"
		// leaving 5430, then "5:" leaving 430, then 43, so "2:5:43".
		String result = "";
		try {
			if (time <= 0) {
				result = "倒计时";
			} else {
				// Units in milliseconds: 1000 per second and 60000 per minute.
				int second = 1000;
				int minute = 60 * second;

				// Strictly greater, so exactly one minute adds "0:" and carries the whole value
				// into the seconds step.
				if (time > minute) {
					result += time / minute + ":";
					time = time % minute;
				} else {
					result += "0:";
				}
				if (time > second) {
					result += time / second + ":";
					time = time % second;
				} else {
					result += "0:";
				}
				// The remaining milliseconds are cut to hundredths by dividing by 10.
				if (time < 100) {
					// Under 100 ms the division by 10 gives a single digit, e.g. 70 ms becomes 7.
					if (time >= 0) {
						result += time / 10;
					} else {
						result += "0";
					}
				} else {
					result += time / 10;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 设置二次开奖获奖者信息
	 * 
	 */
	protected void setBootOwner() {
		// Called only after the handler saw a non-empty map, so the empty branch here is a repeat
		// of that check.
		if (bootOwnerHashMap == null || bootOwnerHashMap.isEmpty()) {
			linBootOwner.setVisibility(View.GONE);
		} else {
			txtBootAddress.setText(bootOwnerHashMap.get("ipcity"));

			txtBootNumber.setText(bootOwnerHashMap.get("gonumber"));
			txtBootCode.setText(bootOwnerHashMap.get("huode"));

			// Both times come from the reply and pass through CommonUtil.mill2timeHMSss before
			// display.
			String q_end_time = CommonUtil.mill2timeHMSss(bootOwnerHashMap
					.get("q_end_time"));
			txtBootTime.setText(q_end_time);

			String buy_time = CommonUtil.mill2timeHMSss(bootOwnerHashMap
					.get("buy_time"));
			txtBootOnepayTime.setText(buy_time);
		}
	}

	/**
	 * 设置头部获奖者信息
	 * 
	 */
	protected void setTopOwner() {
		// 揭晓结果
		if (topOwnerHashMap == null || topOwnerHashMap.isEmpty()) {
		} else {
			// The img value becomes a full image URL through NetUtil.getImageUrl and is loaded
			// into the avatar by setNetImage.
			String picUrl = NetUtil.getImageUrl(context, topOwnerHashMap
					.get("img"));
			setNetImage(picUrl, imgTopResult);

			// Times here use mill2timeYMDHMS, unlike the second-draw section's mill2timeHMSss.
			String q_end_time = CommonUtil
					.mill2timeYMDHMS(topOwnerHashMap.get("q_end_time"));
			txtTopTime.setText(q_end_time);

			String user_shop_time = CommonUtil.mill2timeYMDHMS(topOwnerHashMap
					.get("user_shop_time"));
			txtTopOnePayTime.setText(user_shop_time);

			txtTopBuyCount.setText(topOwnerHashMap.get("user_shop_number"));
			txtTopName.setText(topOwnerHashMap.get("rel_name_str"));
			txtTopLuckNumber.setText(topOwnerHashMap.get("q_user_code"));
			txtTopPhone.setText(topOwnerHashMap.get("mobile"));

		}
	}

	/**
	 * 设置期数菜单
	 * 
	 */
	protected void setQiShuMenu() {
		// Called after qishuList is replaced by each detail reply, so the menu always reflects the
		// latest reply.
		setMenuTxt();

	}

	/**
	 * 期数菜单设置
	 * 
	 */
	private void setMenuTxt() {
		// An empty or missing list leaves the existing menu as it is, since removeAllViews below
		// is not reached.
		if (qishuList == null || qishuList.size() <= 0) {
			return;
		}
		linHorScrollMenu.removeAllViews();
		// 宽度 WRAP_CONTENT 高度MATCH_PARENT
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < qishuList.size(); i++) {
			TextView textView = new TextView(context);
			textView.setPadding(10, 5, 10, 5);
			textView.setGravity(Gravity.CENTER);

			String qishu = qishuList.get(i).get("qishu");
			textView.setText("第" + qishu + "期");

			// The selected round is the one whose qishu text equals menuId, so a menuId of -1
			// marks none.
			if (qishu.equals(menuId + "")) {
				textView.setBackgroundResource(R.color.txt_white);
				textView.setTextColor(bg_red);
			} else {
				textView.setBackgroundResource(R.color.bg_gray);
				textView.setTextColor(txt_gray_m);
			}
			// One shared LayoutParams object is passed for every entry.
			linHorScrollMenu.addView(textView, param);

			// 设置点击事件
			textView.setTag(i);
			// The tag holds the list index, which the listener uses to look the round up in
			// qishuList at click time.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The round's id replaces StaticClass.ItemId, so later reloads and purchases
					// act on the round picked here.
					int position = (Integer) v.getTag();
					menuId = CommonUtil.getNum(qishuList.get(position).get(
							"qishu"), 0);
					String id = qishuList.get(position).get("id");
					StaticClass.ItemId = CommonUtil.getNum(id, 0);
					// Selecting a round always uses the announced-detail endpoint, and its reply
					// comes to message 4.
					String url = NetUtil.getUrl(context, getString(R.string.get_kj_goods_info), new String[] { id });
					new Thread(new getGoodsKJInfoRunnable(url)).start();
				}
			});

		}
	}

	/**
	 * Rebuilds the gallery inside the first child of scrollGalleryPic, which must be a
	 * LinearLayout.
	 */
	protected void setPicarrView() {
		if (picarrList == null || picarrList.size() <= 0) {
			return;
		}

		LayoutInflater mInflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) scrollGalleryPic.getChildAt(0);
		layout.removeAllViews();
		for (int i = 0; i < picarrList.size(); i++) {
			// Before the first picture a spacer item is added with no image, a quarter of the
			// screen wide and half of it tall.
			if (i == 0) {
				View view = mInflater
						.inflate(R.layout.item_gallery_productdetail,
								scrollGalleryPic, false);
				// 获得控件对应的布局
				ImageView img = (ImageView) view
						.findViewById(R.id.id_index_gallery_item_image);

				// Inside this block, the local named view hides the fragment's view field.
				int width = CommonUtil.getScreenWidth(context) / 2;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width / 2, width);
				img.setLayoutParams(lp);
				layout.addView(view, lp);
			}
			View view = mInflater
					.inflate(R.layout.item_gallery_productdetail,
							scrollGalleryPic, false);
			// 获得控件对应的布局
			ImageView img = (ImageView) view
					.findViewById(R.id.id_index_gallery_item_image);

			// 加载图片
			int width = CommonUtil.getScreenWidth(context) / 2;
			// Each picture is a half-screen square, e.g. 540 by 540 px on a 1080 px screen.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
			img.setLayoutParams(lp);

			String picUrl = NetUtil.getImageUrl(context, picarrList.get(i));
			setNetImage(picUrl, img);
			// 添加到开始的View中
			layout.addView(view, lp);
		}

		// Three overlay views split by weight: the outer two carry the alpha_gray_50 background
		// and are a quarter screen wide, the middle one is half the width with no background.
		linAlpha.removeAllViews();
		for (int i = 0; i < 3; i++) {
			ImageView imgAlpha = new ImageView(context);
			int width = CommonUtil.getScreenWidth(context) / 2;
			LinearLayout.LayoutParams param = null;
			// Index 1 is the middle view, matching a half-width picture in the gallery.
			if (i != 1) {
				imgAlpha.setBackgroundResource(R.drawable.alpha_gray_50);
				param = new LinearLayout.LayoutParams(width / 2, width);

			} else {
				param = new LinearLayout.LayoutParams(width, width);
			}
			param.weight = 1;
			linAlpha.addView(imgAlpha, param);
		}
	}

	@Override
	public void onDestroyView() {
		// The countdown ends with its views; onResume fetches the detail, which starts it again.
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Stored before super.onAttach so that context is set when onCreateView runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

}
