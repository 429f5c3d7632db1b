/*
 * Shows one goods item's detail screen: a picture strip, price and join progress, a row of round
 * buttons, and either the live round's panel or a finished round's winner panel and reveal
 * countdown. Each server call runs on a new Thread. That thread first posts message 3 to show the
 * wait dialog, then posts the raw reply to the shared handler, which parses it with ParseUtil and
 * updates the views. onResume requests the item in StaticClass.ItemId. A reply with code "3" makes
 * the handler request get_kj_goods_info, which is drawn with isFinished true, while code "0" is
 * drawn as a live round. Tapping a round button, or the countdown running out, starts a new
 * request along the same path, and parsed data is also copied into StaticClass fields that other
 * screens read.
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
 * The fragment is its own click listener, so every button and row wired in findViews lands in the
 * one onClick switch.
 */
public class FragmentProductAllPayDetailAll extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Horizontal picture strip. setPicarrView clears and refills its first child, which must be a
	 * LinearLayout, on each reply that carries pictures.
	 */
	private MyScrollView scrollGalleryPic;
	// 图片部分布局
	private LinearLayout linGallery;// 宽度为屏幕3／4
	private LinearLayout linAlpha;// 透明条
	private TextView txtTitle;
	private TextView txtMoney;
	private ProgressBar progressBar;
	private TextView txtJoined;
	private TextView txtTotal;
	private TextView txtRemain;
	private Button btnAddOne;
	private Button btnAddPackage;

	private LinearLayout linAllRecord;// 全部记录布局
	private LinearLayout linPicTxtDetail;// 图文详情
	private LinearLayout linAllContent;// 全部内容
	private TextView txtLuck;// 晒单次数
	private TextView txtComment;// 评论次数

	// 第几期菜单部分
	private LinearLayout linHorScrollMenu;// 期数菜单
	private LinearLayout linUnFinished;// 未结束显示内容
	private LinearLayout linFinished;// 已结束显示内容
	private TextView txtGoOnNumber;
	private Button btnGoNow;
	private HorizontalScrollView horScrollVIewMenu;

	// 已经拥有者信息布局
	private LinearLayout linTopOwner;
	private TextView txtTopTime;// 揭晓时间
	private TextView txtTopOnePayTime;// 一拍时间
	private TextView txtTopBuyCount;// 购买次数
	private TextView txtTopName;// 得主昵称
	private TextView txtTopLuckNumber;// 幸运号
	private TextView txtTopResult;// 查看结果
	private ImageView imgTopResult;// 取得宝贝图片
	private TextView txtTopPhone;// 得主手机

	// 上一个拍次中得主信息
	private LinearLayout linBootOwner;
	private ImageView imgBootResult;
	private TextView txtBootPhone;// 中奖手机信息
	private TextView txtBootAddress;// 中奖地址
	private TextView txtBootNumber;
	private TextView txtBootCode;
	private TextView txtBootTime;// 揭晓时间
	private TextView txtBootOnepayTime;// 购买时间

	// 发布状态布局
	private TextView txtPublishState;// 发布状态[正在揭晓][本期已揭晓]
	private LinearLayout linCountDown;// 倒计时布局
	private TextView txtCountTxt;// 倒计时text
	private TextView txtCountMinute;// 分钟
	private TextView txtCountSecond;// 秒钟
	private TextView txtCountMill;// 毫秒

	private Context context;
	/**
	 * Replaced by each successful reply. It starts empty, so addNow refuses to post before the
	 * first reply has been parsed.
	 */
	private HashMap<String, String> itemHashMap = new HashMap<String, String>();// 返回商品详细信息
	private List<String> picarrList = new ArrayList<String>();// 图片列表
	/**
	 * Each entry needs "qishu" and "id": setMenuTxt shows the first as the button label and
	 * requests the second when the button is tapped.
	 */
	private List<HashMap<String, String>> qishuList = new ArrayList<HashMap<String, String>>();// 拍次列表

	/**
	 * Starts true and is set per reply: false for a code "0" reply in message 2, true as soon as
	 * message 4 arrives. setItemView reads it to pick which panels show.
	 */
	private boolean isFinished = true;

	private HashMap<String, String> goingHashMap = null;// 正在进行中的商品
	/**
	 * Round number to highlight in the menu. It is set from the reply's "qishu" (-1 when absent,
	 * so no button matches) and from a tapped button before its request goes out.
	 */
	private int menuId = 0;// 当前选中的期数

	// 已经拍完后的信息

	private HashMap<String, String> topOwnerHashMap = null;// 已经拍到得前信息
	/**
	 * Parsed only from code "0" replies in message 2. An empty result hides the panel instead of
	 * filling it.
	 */
	private HashMap<String, String> bootOwnerHashMap = null;// 上一拍次的信息

	/**
	 * URL templates read from string resources in onCreateView. NetUtil.getUrl fills in their
	 * arguments.
	 */
	private String get_kj_goods_info;// 查询同一商品其他拍次
	private String add_Cart;
	/**
	 * Colour values resolved once in onCreateView and used for the round menu's text.
	 */
	int bg_red = 0;
	int txt_white = 0;
	int txt_gray_m = 0;

	/**
	 * Root view inflated in onCreateView. findViews looks every widget up in it, so it must be set
	 * before that call.
	 */
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onAttach has already stored context, which findViews needs for the screen width.
		// getString and getResources also need the fragment to be attached here.
		view = inflater.inflate(R.layout.fragment_productdetailall_unfinished,
				container, false);
		get_kj_goods_info = getString(R.string.get_kj_goods_info);
		add_Cart = getString(R.string.add_Cart);
		txt_gray_m = getResources().getColor(R.color.txt_gray_m);
		bg_red = getResources().getColor(R.color.bg_red);
		txt_white = getResources().getColor(R.color.txt_white);
		findViews();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (context == null)
			context = getActivity();
		// The round menu also rewrites StaticClass.ItemId, so a later resume loads the round that
		// was tapped last. Zero or below stops here with a toast and leaves the views unfilled.
		int itemId = StaticClass.ItemId;
		if (itemId <= 0) {
			CommonUtil.UToastShort(context, "参数错误");
			return;
		}

		String url = NetUtil.getUrl(context, getString(R.string.get_goods_info),
				new String[] {"" + itemId});
		// The reply comes back to the handler as message 2.
		new Thread(new getGoodsInfoRunnable(url)).start();
	}

	public void findViews() {
		scrollGalleryPic = (MyScrollView) view
				.findViewById(R.id.scrollGalleryPic);
		scrollGalleryPic.invalidate();
		// 图片部分布局
		linGallery = (LinearLayout) view.findViewById(R.id.linGallery);
		// Right padding of a quarter screen width, 270 px on a 1080 px screen. It matches the
		// quarter-width spacer that setPicarrView puts before the first picture.
		linGallery.setPadding(0, 0, CommonUtil.getScreenWidth(context) / 4, 0);
		linAlpha = (LinearLayout) view.findViewById(R.id.linAlpha);

		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtMoney = (TextView) view.findViewById(R.id.txtMoney);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		txtJoined = (TextView) view.findViewById(R.id.txtJoined);
		txtTotal = (TextView) view.findViewById(R.id.txtTotal);
		txtRemain = (TextView) view.findViewById(R.id.txtRemain);
		btnAddOne = (Button) view.findViewById(R.id.btnAddOne);
		btnAddOne.setOnClickListener(this);
		btnAddPackage = (Button) view.findViewById(R.id.btnAddPackage);
		btnAddPackage.setOnClickListener(this);

		linAllRecord = (LinearLayout) view.findViewById(R.id.linAllRecord);
		linAllRecord.setOnClickListener(this);
		linPicTxtDetail = (LinearLayout) view
				.findViewById(R.id.linPicTxtDetail);
		linPicTxtDetail.setOnClickListener(this);
		linAllContent = (LinearLayout) view.findViewById(R.id.linAllContent);
		linAllContent.setOnClickListener(this);
		txtLuck = (TextView) view.findViewById(R.id.txtLuck);
		txtComment = (TextView) view.findViewById(R.id.txtComment);

		// 第几期Menu
		linHorScrollMenu = (LinearLayout) view
				.findViewById(R.id.linHorScrollMenu);
		linUnFinished = (LinearLayout) view.findViewById(R.id.linUnFinished);
		linFinished = (LinearLayout) view.findViewById(R.id.linFinished);
		txtGoOnNumber = (TextView) view.findViewById(R.id.txtGoOnNumber);
		btnGoNow = (Button) view.findViewById(R.id.btnGoNow);
		btnGoNow.setOnClickListener(this);
		horScrollVIewMenu = (HorizontalScrollView) view
				.findViewById(R.id.horScrollVIewMenu);

		// 已经拥有者信息布局
		linTopOwner = (LinearLayout) view.findViewById(R.id.linTopOwner);
		txtTopTime = (TextView) view.findViewById(R.id.txtTopTime);
		txtTopOnePayTime = (TextView) view.findViewById(R.id.txtTopOnePayTime);
		txtTopBuyCount = (TextView) view.findViewById(R.id.txtTopBuyCount);
		txtTopName = (TextView) view.findViewById(R.id.txtTopName);
		txtTopLuckNumber = (TextView) view.findViewById(R.id.txtTopLuckNumber);
		txtTopResult = (TextView) view.findViewById(R.id.txtTopResult);
		txtTopResult.setOnClickListener(this);
		imgTopResult = (ImageView) view.findViewById(R.id.imgTopResult);
		txtTopPhone = (TextView) view.findViewById(R.id.txtTopPhone);

		// 上一个拍次中得主信息
		linBootOwner = (LinearLayout) view.findViewById(R.id.linBootOwner);
		imgBootResult = (ImageView) view.findViewById(R.id.imgBootResult);
		txtBootPhone = (TextView) view.findViewById(R.id.txtBootPhone);
		txtBootAddress = (TextView) view.findViewById(R.id.txtBootAddress);
		txtBootNumber = (TextView) view.findViewById(R.id.txtBootNumber);
		txtBootCode = (TextView) view.findViewById(R.id.txtBootCode);
		txtBootTime = (TextView) view.findViewById(R.id.txtBootTime);
		txtBootOnepayTime = (TextView) view.findViewById(R.id.txtBootOnepayTime);

		// 发布状态布局
		txtPublishState = (TextView) view.findViewById(R.id.txtPublishState);
		linCountDown = (LinearLayout) view.findViewById(R.id.linCountDown);
		txtCountTxt = (TextView) view.findViewById(R.id.txtCountTxt);
		txtCountMinute = (TextView) view.findViewById(R.id.txtCountMinute);
		txtCountSecond = (TextView) view.findViewById(R.id.txtCountSecond);
		txtCountMill = (TextView) view.findViewById(R.id.txtCountMill);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtTopResult:// 查看结果

			// The total is copied before the check, so it is stored even when the jump is refused.
			// The jump also needs StaticClass.calculatetHashMap, which message 4 fills.
			StaticClass.calculaTeTotalPeople = itemHashMap.get("zongrenshu");
			if (StaticClass.calculatetHashMap != null
					&& !StaticClass.calculatetHashMap.isEmpty()
					&& !CommonUtil.isEmpty(StaticClass.calculaTeTotalPeople)) {
				setJumpFragmentId(189);
			} else {
				CommonUtil.UToastShort(context, "无法查看结算结果");
			}
			break;
		case R.id.linAllRecord:// 全部记录
			setJumpFragmentId(119);
			break;
		case R.id.linPicTxtDetail:// 图文详情
			// StaticClass.txtImg is overwritten even when content is empty, so an older item's
			// text does not stay there.
			String content = itemHashMap.get("content");
			StaticClass.txtImg = content;
			if (!CommonUtil.isEmpty(content)) {
				setJumpFragmentId(194);
			} else {
				CommonUtil.UToastShort(context, "暂无图文详情");
			}
			break;
		case R.id.linAllContent:// 全部内容
			// There is no toast in this case: with no parsed shaidan data, the tap does nothing.
			if (StaticClass.shaidan_datainfo != null
					&& StaticClass.shaidan_datainfo.size() > 0)
				setJumpFragmentId(224);

			break;
		// Both buttons buy at once; only btnAddPackage passes true.
		case R.id.btnGoNow:// 立即加入
		case R.id.btnAddOne:
			addNow(false);
			break;
		// 添加到购物车
		case R.id.btnAddPackage:
			addNow(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加到购物车
	 */
	private void addNow(boolean isAddCart) {
		// itemHashMap is empty until a reply has been parsed; in that case no request is sent and
		// only the toast shows.
		if (itemHashMap != null && itemHashMap.size() > 0) {
			String goods_id = itemHashMap.get("id");
			int flag = isAddCart ? 1 : 0;
			// The add_Cart template is filled with the goods id and "1". The flag travels to
			// message 6 so the reply handler knows which button started the request.
			String url = NetUtil.getUrl(context, add_Cart, new String[] {
					goods_id, "1" });
			new Thread(new AddCardQeRunnable(url, flag)).start();
		} else {
			CommonUtil.UToastShort(context, "无法一元购，请先登录");
		}
	}

	/**
	 * 设置物品详细信息页面
	 */
	private void setItemView() {
		// 是否已经拍完

		if (isFinished) {
			// A finished round shows the finished panel and the winner panel. A live round shows
			// the live panel and hides the winner panel.
			linUnFinished.setVisibility(View.GONE);
			linFinished.setVisibility(View.VISIBLE);
			linTopOwner.setVisibility(View.VISIBLE);
		} else {
			linUnFinished.setVisibility(View.VISIBLE);
			linFinished.setVisibility(View.GONE);
			linTopOwner.setVisibility(View.GONE);
		}

		if (itemHashMap != null && !itemHashMap.isEmpty()) {
			String title = "" + CommonUtil.formatHtmlString(itemHashMap.get("title"));
			title = CommonUtil.formatHtmlString(title);
			txtTitle.setText(Html.fromHtml(title));
		}
		// 物品价格
		txtMoney.setText("￥" + itemHashMap.get("money"));

		// The bar's maximum is the total count and its progress is the joined count; for example,
		// zongrenshu "100" and canyurenshu "37" fill 37 of 100 steps.
		progressBar.setMax(CommonUtil.getNum(itemHashMap.get("zongrenshu"),
				0));
		progressBar.setProgress(CommonUtil.getNum(
				itemHashMap.get("canyurenshu"), 0));
		txtJoined.setText(itemHashMap.get("canyurenshu"));
		txtTotal.setText(itemHashMap.get("zongrenshu"));
		txtRemain.setText(itemHashMap.get("shenyurenshu"));
		// 获取晒单次数
		String shaidan_count = itemHashMap.get("shaidan_count");
		txtLuck.setText("" + CommonUtil.getNum(shaidan_count, 0));

		// The raw strings, not the numbers shown in the labels, go into
		// StaticClass.hashMapShaidanInfo.
		StaticClass.hashMapShaidanInfo.put("shaiDanNum", shaidan_count);
		// 获取评论次数
		String shaidan_hueifu = itemHashMap.get("huifu_count");
		txtComment.setText("" + CommonUtil.getNum(shaidan_hueifu, 0));
		StaticClass.hashMapShaidanInfo.put("disCussNum", shaidan_hueifu);
		// 总人数
		String zongrenshu = itemHashMap.get("zongrenshu");
		StaticClass.hashMapShaidanInfo.put("zongrenshu", zongrenshu);
		String q_end_time = itemHashMap.get("q_end_time");
		StaticClass.hashMapShaidanInfo.put("q_end_time", q_end_time);

	}

	/**
	 * 设置倒计时布局 未揭晓时
	 */
	protected void setCountDown() {
		String q_end_time = itemHashMap.get("q_end_time");
		if (!CommonUtil.isEmpty(q_end_time)) {
			// q_end_time is read as seconds, possibly fractional, and turned into milliseconds
			// left: an end 90.5 s after now gives endLong 90500. A value parseDouble cannot read
			// throws NumberFormatException.
			double endMills = Double.parseDouble(q_end_time);
			long endLong = (long) (endMills * 1000);
			endLong = endLong - System.currentTimeMillis();
			// An end time that has already passed hides the countdown and starts no timer, so no
			// message 5 follows from this reply.
			if (endLong <= 0) {
				Log.d("DYL", "无法倒计时");
				linCountDown.setVisibility(View.GONE);
			} else {
				Log.d("DYL", "倒计时开始");
				// A timer from an earlier reply is stopped, and a new one counts this reply's
				// duration.
				if (countTimer != null) {
					countTimer.cancel();
				}
				// Ticks every 50 ms, and each tick redraws the three labels. onFinish posts
				// message 5 so the follow-up runs on the handler.
				countTimer = new CountDownTimer(endLong, 50) {

					@Override
					public void onTick(long l) {
						// getTimeRelease returns minutes:seconds:hundredths, split here into the
						// three labels.
						String timeStr = getTimeRelease(l);
						String[] split = timeStr.split(":");
						txtCountMinute.setText(split[0]);
						txtCountSecond.setText(split[1]);
						txtCountMill.setText(split[2]);
					}

					@Override
					public void onFinish() {
						handler.sendEmptyMessage(5);

					}
				};
				countTimer.start();
			}
		}
	}

	/**
	 * @param l
	 *            毫秒
	 * @return 分:秒:毫秒 格式的字符串
	 */
	private String getTimeRelease(long l) {
		String time = "0:0:0:0";
		try {
			String timeStr = "";
			if (l <= 0) {
				time = "倒计时";
			} else {
				// It takes whole minutes first, then whole seconds of the rest, then the rest
				// divided by 10. For example, 125340 ms gives 2, then 5 from 5340, then 34 from
				// 340, so "2:5:34". Fields are not zero-padded.
				if (l > 60 * 1000) {
					timeStr += (l / (60 * 1000)) + ":";
					l %= (60 * 1000);
				} else {
					timeStr += "0:";
				}
				if (l > 1000) {
					timeStr += (l / (1000)) + ":";
					l %= (1000);
				} else {
					timeStr += "0:";
				}
				// Both branches divide by 10, so for a remainder below 1000 the last field is
				// hundredths of a second, 0 to 99.
				if (l >= 100) {
					timeStr += (l / (10));
				} else if (l >= 0 && l < 100) {
					timeStr += (l / (10));
				} else {
					timeStr += "0";
				}
				time = timeStr;
			}

		} catch (Exception e) {
		}
		return time;
	}

	// 上一个拍次的得主信息填充
	protected void setBootOwner() {
		// Fills the previous round's winner panel, or hides it when the map is empty. Message 2
		// sets the panel visible before calling, and nothing here shows it.
		if (bootOwnerHashMap != null && !bootOwnerHashMap.isEmpty()) {

			txtBootAddress.setText(bootOwnerHashMap.get("ipcity"));// ip所在城市
			// 中奖信息布局
			txtBootNumber.setText(bootOwnerHashMap.get("gonumber"));
			txtBootCode.setText(bootOwnerHashMap.get("huode"));
			// 揭晓时间
			String q_end_time_millscond = CommonUtil
					.mill2timeHMSss(bootOwnerHashMap.get("q_end_time"));
			txtBootTime.setText(q_end_time_millscond);
			String buy_time_millsecond = CommonUtil
					.mill2timeHMSss(bootOwnerHashMap.get("buy_time"));
			txtBootOnepayTime.setText(buy_time_millsecond);
		} else {
			linBootOwner.setVisibility(View.GONE);
		}

	}

	/**
	 * 信息完成后填充
	 */
	protected void setTopOwner() {
		// Fills the finished round's winner panel. Message 4 sets its visibility before calling,
		// and an empty map changes nothing here.
		if (topOwnerHashMap != null && !topOwnerHashMap.isEmpty()) {
			String netImage = NetUtil
					.getImageUrl(context, topOwnerHashMap.get("img"));
			setNetImage(netImage, imgTopResult);

			String q_end_time_millscond = CommonUtil
					.mill2timeYMDHMS(topOwnerHashMap.get("q_end_time"));
			txtTopTime.setText(q_end_time_millscond);
			String user_shop_time_millscond = CommonUtil
					.mill2timeYMDHMS(topOwnerHashMap.get("user_shop_time"));
			txtTopOnePayTime.setText(user_shop_time_millscond);
			// 购买次数
			txtTopBuyCount.setText(topOwnerHashMap.get("user_shop_number"));
			// 揭晓人昵称
			txtTopName.setText(topOwnerHashMap.get("rel_name_str"));
			// 揭晓人幸运号
			txtTopLuckNumber.setText(topOwnerHashMap.get("q_user_code"));
			// 揭晓人手机
			txtTopPhone.setText(topOwnerHashMap.get("mobile"));

		}

	}

	/**
	 * 设置期数菜单
	 */
	protected void setQiShuMenu() {
		setMenuTxt();
	}

	/**
	 * 填入几期内容
	 */
	private void setMenuTxt() {
		// A null or empty list leaves the old buttons in place. Otherwise every button is rebuilt
		// from scratch.
		if (qishuList != null && qishuList.size() > 0) {
			linHorScrollMenu.removeAllViews();
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			for (int i = 0; i < qishuList.size(); i++) {
				TextView txt = new TextView(context);
				txt.setPadding(10, 5, 10, 5);
				txt.setGravity(Gravity.CENTER);
				String qishu = qishuList.get(i).get("qishu");
				txt.setText("第" + qishu + "期");

				// menuId is compared as a string: menuId 12 highlights the button whose qishu is
				// "12", and -1 highlights none.
				if (qishu.equals("" + menuId)) {// 当前选中的期数
					txt.setBackgroundResource(R.color.txt_white);
					txt.setTextColor(bg_red);
				} else {
					txt.setBackgroundResource(R.color.bg_gray);
					txt.setTextColor(txt_gray_m);
				}
				linHorScrollMenu.addView(txt, param);

				// The tag holds the list index, which the click listener reads back to find that
				// round's id.
				txt.setTag(i);
				txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tapped round becomes menuId and StaticClass.ItemId, then
						// get_kj_goods_info is requested for its id. Its reply arrives as message
						// 4, which resets menuId from the reply and rebuilds this menu.
						int index = (Integer) v.getTag();
						// 竟品item Id,的赋值
						menuId = CommonUtil.getNum(qishuList.get(index).get(
								"qishu"), 0);
						String id = qishuList.get(index).get("id");
						StaticClass.ItemId = CommonUtil.getNum(id, 0);
						String url = NetUtil.getUrl(context,
								getString(R.string.get_kj_goods_info),
								new String[] {id});
						new Thread(new getGoodsKJInfoRunnable(url)).start();
					}
				});

			}

		}
	}

	/**
	 * Rebuilds the picture strip and its overlay from picarrList. An empty list keeps the old
	 * pictures and overlay.
	 */
	protected void setPicarrView() {
		if (picarrList != null && picarrList.size() > 0) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			LinearLayout layout = (LinearLayout) scrollGalleryPic
					.getChildAt(0);
			layout.removeAllViews();
			for (int i = 0; i < picarrList.size(); i++) {
				// Before the first picture a spacer with no image is added. It is a quarter of the
				// screen wide and half the screen width tall, so on a 1080 px screen it is 270 x
				// 540 while each picture is 540 x 540.
				if (i == 0) {
					View viewFirst = mInflater.inflate(
							R.layout.item_gallery_productdetail,
							scrollGalleryPic, false);
					ImageView imageViewFirst = (ImageView) viewFirst
							.findViewById(R.id.id_index_gallery_item_image);
					int width = CommonUtil.getScreenWidth(context) / 2;
					RelativeLayout.LayoutParams mFirstParams = new RelativeLayout.LayoutParams(
							width / 2, width);
					imageViewFirst.setLayoutParams(mFirstParams);
					layout.addView(viewFirst, mFirstParams);
				}
				View view = mInflater.inflate(R.layout.item_gallery_productdetail,
						scrollGalleryPic, false);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.id_index_gallery_item_image);
				int width = CommonUtil.getScreenWidth(context) / 2;
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(width,
						width);

				imageView.setLayoutParams(mParams);
				String imageSrc = picarrList.get(i);
				String netImage = NetUtil.getImageUrl(context, imageSrc);
				setNetImage(netImage, imageView);
				layout.addView(view, mParams);
			}
			// linAlpha gets three bands, each with weight 1. The two ends are translucent grey, a
			// quarter of the screen wide, and the middle is clear and half the screen wide: 270,
			// 540 and 270 px on a 1080 px screen.
			linAlpha.removeAllViews();

			// 初始化选中
			for (int i = 0; i < 3; i++) {
				LinearLayout.LayoutParams txtParams;
				TextView txtAlpha = new TextView(context);
				int width = CommonUtil.getScreenWidth(context) / 2;
				if (i != 1) {// 设置透明条
					txtAlpha.setBackgroundResource(R.color.bg_gray_alpha);
					txtParams = new LinearLayout.LayoutParams(width / 2, width);
				} else {
					txtParams = new LinearLayout.LayoutParams(width, width);
				}
				txtParams.weight = 1;
				linAlpha.addView(txtAlpha, txtParams);
			}
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment. All view changes happen here, and the worker threads only fetch. The what
	 * values are: 1 toast of msg.obj, 2 get_goods_info reply, 3 show the wait dialog, 4
	 * get_kj_goods_info reply, 5 countdown finished, 6 cart reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			}

			// 获取正在进行中的商品数据
			if (msg.what == 2) {
				// Panels from an earlier reply are hidden first, so a reply without owner data
				// leaves none of them showing.
				linBootOwner.setVisibility(View.GONE);
				linTopOwner.setVisibility(View.GONE);
				linCountDown.setVisibility(View.GONE);
				String rpStr = "" + msg.obj;
				if (CommonUtil.isEmpty(rpStr)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String strReturn = CommonUtil.getReturnKeyValue(rpStr,
							"code");
					// Code "3" starts a get_kj_goods_info request for the same StaticClass.ItemId,
					// which comes back as message 4. The dialog is hidden at the end of this
					// branch and shown again by the new thread's message 3.
					if (strReturn.equals("3")) {
						if (context == null)
							context = getActivity();
						String url = NetUtil.getUrl(context, get_kj_goods_info,
								new String[] {"" + StaticClass.ItemId});
						new Thread(new getGoodsKJInfoRunnable(url)).start();

					} else if (strReturn.equals("0")) {// 信息正常
						// Must be false before setItemView runs, so the live panel is the one
						// shown.
						isFinished = false;// 未揭晓的商品
						itemHashMap = ParseUtil
								.getGoodsInfoItemRunnable(rpStr);

						// Set before setQiShuMenu so that the menu highlights this reply's round.
						menuId = CommonUtil.getNum(itemHashMap.get("qishu"), -1);
						// === 物品信息
						setItemView();
						// ==调用调换页面的图片
						picarrList = ParseUtil.getGoodsInfoPicarrRunnable(rpStr);
						setPicarrView();
						// 几期列表
						qishuList = ParseUtil
								.getGoodsInfoQiShuListRunnable(rpStr);
						setQiShuMenu();
						// 晒单数据
						StaticClass.shaidan_datainfo = ParseUtil.parseShaidanDataInfo(rpStr);

						// ======上期得主信息
						bootOwnerHashMap = ParseUtil
								.getGoodsInfoSCHJRunnable(rpStr);
						if (bootOwnerHashMap == null
								|| bootOwnerHashMap.isEmpty()) {
							linBootOwner.setVisibility(View.GONE);
						} else {
							linBootOwner.setVisibility(View.VISIBLE);
							setBootOwner();
						}

					} else {
						CommonUtil.UToastShort(context, "获取失败");
					}
				}
				// Runs for every outcome of message 2, so the dialog opened by message 3 is closed
				// each time.
				setWaitDialogVisibility(false);
			}// 通用等待框
			else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}// 通过ID获取已经完成拍的内容
			else if (msg.what == 4) {
				linBootOwner.setVisibility(View.GONE);
				linTopOwner.setVisibility(View.GONE);
				// Set before the reply is checked, so even a failed reply leaves the flag true.
				isFinished = true;// 设置成true这个不是进行状态
				String rpStr = "" + msg.obj;
				if (CommonUtil.isEmpty(rpStr)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String strReturn = CommonUtil.getReturnKeyValue(rpStr,
							"code");
					if (strReturn.equals("0")) {// 信息正常

						itemHashMap = ParseUtil
								.getGoodsInfoItemRunnable(rpStr);
						menuId = CommonUtil.getNum(itemHashMap.get("qishu"), -1);
						// === 物品信息
						setItemView();
						// ===倒计时是否存在
						String q_showtime = itemHashMap.get("q_showtime");
						// Only "Y" starts the running countdown. Any other value, including a
						// missing key, shows the revealed text and hides the countdown.
						if ("Y".equals(q_showtime)) {
							txtPublishState.setText("正在揭晓");
							linCountDown.setVisibility(View.VISIBLE);
							setCountDown();

						} else {// ===已经结束的商品
							txtPublishState.setText("本期已揭晓");

							linCountDown.setVisibility(View.GONE);
						}
						// ==调用调换页面的图片
						picarrList = ParseUtil.getGoodsInfoPicarrRunnable(rpStr);
						setPicarrView();
						// 几期列表
						qishuList = ParseUtil
								.getGoodsInfoQiShuListRunnable(rpStr);
						setQiShuMenu();

						// ===正在进行中的一期
						goingHashMap = ParseUtil
								.getGoodsInfoItemZXRunnable(rpStr);
						// These StaticClass values feed the result screen that onClick opens from
						// txtTopResult.
						StaticClass.calculatetHashMap = ParseUtil.getCalculateItem(rpStr);
						StaticClass.calculatetTime = itemHashMap
								.get("q_end_time");
						// 晒单数据
						StaticClass.shaidan_datainfo = ParseUtil.parseShaidanDataInfo(rpStr);
						// 这里可能空
						if (goingHashMap == null || goingHashMap.isEmpty()) {
							// Without the live round's qishu the label has no round number. With
							// qishu "13" it reads 第13期 正在进行中.
							txtGoOnNumber.setText("正在进行中");
						} else {
							if (goingHashMap.containsKey("qishu")) {
								txtGoOnNumber
										.setText("第" + goingHashMap.get("qishu")
												+ "期 正在进行中");
							} else {
								txtGoOnNumber.setText("正在进行中");
							}

						}
						// ===已经拍中，信息处理
						topOwnerHashMap = ParseUtil
								.getGoodsInfoTopRunnable(rpStr);
						if (topOwnerHashMap == null
								|| topOwnerHashMap.isEmpty()) {
							linTopOwner.setVisibility(View.GONE);
						} else {
							linTopOwner.setVisibility(View.VISIBLE);
							setTopOwner();
						}
					} else {// 信息有错误--不往下走了
						CommonUtil.UToastShort(context, "获取失败");
					}
				}
				setWaitDialogVisibility(false);
			}
			// 揭晓倒计时完成后,彻底为“已经揭晓”
			else if (msg.what == 5) {
				// The countdown digits are hidden and get_goods_info is requested again for
				// StaticClass.ItemId. Its reply goes through message 2, which on code "3" leads to
				// message 4 again.
				txtCountMinute.setVisibility(View.GONE);
				txtCountSecond.setVisibility(View.GONE);
				txtCountMill.setVisibility(View.GONE);
				txtCountTxt.setText("努力揭晓中");

				if (context == null)
					context = getActivity();
				int itemId = StaticClass.ItemId;
				String url = NetUtil.getUrl(context, getString(R.string.get_goods_info),
						new String[] {"" + itemId});
				Log.d("DYL", "跳转地址" + url);
				new Thread(new getGoodsInfoRunnable(url)).start();
			} else if (msg.what == 6) {
				String rpStr = "" + msg.obj;
				// arg1 carries the flag from AddCardQeRunnable: 1 for the cart button, 0 for buy
				// now. It chooses both the success jump and the failure toast.
				int flag = msg.arg1;
				if (CommonUtil.isEmpty(rpStr)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String strReturn = CommonUtil.getReturnKeyValue(rpStr,
							"code");
					if (strReturn.equals("0")) {// 信息正常

						// Flag 1 comes from the cart button, which goes to screen 8 after success;
						// the buy-now path goes on to payment of the one-yuan cart, as its checkout does.
						if (flag == 1) {
							CommonUtil.UToastShort(context, "添加购物车成功");
							setJumpFragmentId(8);
						} else {
							StaticClass.isOnePayment = true;
							setJumpFragmentId(13);
						}
					} else {// 信息有错误--不往下走了
						if (flag == 1) {
							CommonUtil.UToastShort(context, "添加购物车失败");

						} else {
							CommonUtil.UToastShort(context, "立即一元购失败");
						}
					}
				}
				// Closes the wait dialog opened by the runnable's message 3, whatever the reply
				// was.
				setWaitDialogVisibility(false);
			}
		}
	};

	/**
	 * Posts user_id and app_token from StaticClass to the cart URL. The reply comes back as
	 * message 6, with the flag in arg1.
	 */
	class AddCardQeRunnable implements Runnable {
		String url;
		int flag;

		public AddCardQeRunnable(String url, int flag) {
			this.url = url;
			this.flag = flag;
		}

		@Override
		public void run() {
			// Message 3 is sent before the blocking call, so the wait dialog is up while the
			// request runs.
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
	 * GET request for the get_goods_info URL; the reply comes back as message 2.
	 */
	class getGoodsInfoRunnable implements Runnable {
		String url;

		public getGoodsInfoRunnable(String url) {
			this.url = url;
		}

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
	 * GET request for the get_kj_goods_info URL; the reply comes back as message 4.
	 */
	class getGoodsKJInfoRunnable implements Runnable {
		String url;

		public getGoodsKJInfoRunnable(String url) {
			this.url = url;
		}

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
	 * Kept so that setCountDown and onDestroyView can cancel the running countdown. It stays null
	 * until setCountDown first starts one.
	 */
	private CountDownTimer countTimer = null;

	@Override
	public void onDestroyView() {
		// The countdown ends with its views; onResume fetches the item, which starts it again.
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		// Stores the activity before onCreateView runs, so findViews can measure the screen.
		// onResume and message 5 fall back to getActivity only when this is null.
		this.context = activity;
		super.onAttach(activity);

	}
}
