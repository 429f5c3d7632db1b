/*
 * Shows the details of one purchase record, read from the shared map
 * StaticClass.hashMapOnepayRecordDetail. onCreateView inflates the layout, resolves two colours,
 * binds the widgets through findViews and, only when the map is non-null, fills them through
 * setLocalData. The record's codeState picks which panel is shown and sets isGoing, and onClick
 * later uses isGoing to choose where the buy button jumps. A Handler receives messages from
 * background work such as ThirdLoginRunnable, toggles the wait dialog and writes the login results
 * into StaticClass.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.HeadView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

public class FragmentOnePayRecordDetail extends BaseFragment implements
		View.OnClickListener, HeadView.OnHeadViewClickListener {

	/**
	 * Set in onAttach, with getActivity as a fallback in onCreateView; it must be non-null before
	 * the colours are resolved.
	 */
	private Context context;
	private int colorGray = 0;
	private int colorOrange = 0;
	private View view = null;
	/**
	 * Defaults to true, so if the map is null the buy button still takes the "going" branch in
	 * onClick.
	 */
	private boolean isGoing = true;

	ImageView imgPic;
	TextView txtTitle;
	TextView txtState;
	LinearLayout linGoing;
	TextView txtWeBuyNumber;
	ProgressBar progressBar;
	TextView txtJoined;
	TextView txtTotal;
	TextView txtRemain;
	LinearLayout linPublished;
	TextView txtUserName;
	TextView txtTime;
	TextView txtYouBuy;
	Button txtBuy;
	TextView txtBuyTime;
	TextView txtCount;
	Button txtLook;
	TextView txtMyCode;
	private LinearLayout linMyCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passes false so the view is not attached to the container here; it is returned to the
		// framework instead.
		view = inflater.inflate(R.layout.fragment_onepayrecord_detail,
				container, false);
		if (context == null)
			context = getActivity();

		colorGray = context.getResources().getColor(R.color.txt_gray_l);
		colorOrange = context.getResources().getColor(R.color.txt_orange);

		// Must run before setLocalData, because that method writes into the fields findViews
		// assigns.
		findViews();
		if(StaticClass.hashMapOnepayRecordDetail != null){
			setLocalData();
		}
		Log.d("DYL", "数据如下" + String.valueOf(StaticClass.hashMapOnepayRecordDetail));
		return view;

	}

	/**
	 * For example, codeState "2" shows linGoing, hides linPublished, paints txtState orange and
	 * sets isGoing to false, so txtBuy gets the second of its two labels.
	 */
	private void setLocalData() {
		HashMap<String, String> hashMap = StaticClass.hashMapOnepayRecordDetail;

		// Concatenating with "" always hands getImageUrl a non-null String.
		String thumb = hashMap.get("thumb") + "";
		thumb = NetUtil.getImageUrl(context, thumb);
		setNetImage(thumb, imgPic);
		
		txtTitle.setText(CommonUtil.formatHtmlString(hashMap.get("title")));
		String codeState = hashMap.get("codeState");
		Log.d("DYL", "Code"+codeState);

		// Codes 1 and 2 share the progress panel, and 3 shows the winner panel. Any other value
		// only logs and sets isGoing to true, leaving both panels as the layout declares them.
		if("1".equals(codeState) || "2".equals(codeState)){
			linGoing.setVisibility(View.VISIBLE);
			linPublished.setVisibility(View.GONE);
			txtState.setBackgroundColor(colorOrange);
			if("1".equals(codeState)){
				txtState.setText("进行中");
				isGoing = true;
			}else{
				txtState.setText("揭晓中");
				isGoing = false;
			}
			// Each count is parsed with 0 passed as the fallback.
			int iWeBuyNum = CommonUtil.getNum(hashMap.get("gonumber"), 0);
			txtWeBuyNumber.setText(iWeBuyNum+ "");
			int iJoined = CommonUtil.getNum(hashMap.get("canyurenshu")+"", 0);
			txtJoined.setText( iJoined + "");
			int iTotal = CommonUtil.getNum(hashMap.get("zongrenshu")+"", 0);
			txtTotal.setText( iTotal + "");
			int iShemyu = CommonUtil.getNum(hashMap.get("shenyurenshu")+"", 0);
			txtRemain.setText(iShemyu + "");
			// The max is set before the progress because ProgressBar clamps progress to its
			// current max. For example, zongrenshu 100 and canyurenshu 37 give a bar at 37 of 100.
			progressBar.setMax(iTotal);
			progressBar.setProgress(iJoined);
			
		}else if("3".equals(codeState)){
			linPublished.setVisibility(View.VISIBLE);
			linGoing.setVisibility(View.GONE);

			txtState.setBackgroundColor(colorGray);
			txtState.setText("已揭晓");
			isGoing = false;
			txtUserName.setText(hashMap.get("username")+"");
			txtTime.setText(hashMap.get("q_end_time") + "");

		}else{
			Log.d("DYL", "未知Code"+codeState);
			isGoing = true;
			
		}

		txtYouBuy.setText("本期商品您总共购买" + hashMap.get("gonumber") + "个一元购码");

		txtBuyTime.setText(hashMap.get("q_end_time"));
		
		txtCount.setText(hashMap.get("gonumber") + "人次");

		// The label follows isGoing, which the branches above have just set.
		if(isGoing){
			txtBuy.setText("追加购买");
		}else{
			txtBuy.setText("管理收货地址");
		}
		
		txtMyCode.setText(hashMap.get("goucode"));
		
	}

	/**
	 * txtBuy and txtLook are the only views wired to onClick. The last call collapses the code
	 * panel so that its visibility and txtLook's label start out in step.
	 */
	public void findViews() {
		imgPic = (ImageView) view.findViewById(R.id.imgPic);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtState = (TextView) view.findViewById(R.id.txtState);
		linGoing = (LinearLayout) view.findViewById(R.id.linGoing);
		txtWeBuyNumber = (TextView) view.findViewById(R.id.txtWeBuyNumber);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		txtJoined = (TextView) view.findViewById(R.id.txtJoined);
		txtTotal = (TextView) view.findViewById(R.id.txtTotal);
		txtRemain = (TextView) view.findViewById(R.id.txtRemain);

		linPublished = (LinearLayout) view.findViewById(R.id.linPublished);
		txtUserName = (TextView) view.findViewById(R.id.txtUserName);
		txtTime = (TextView) view.findViewById(R.id.txtTime);
		txtYouBuy = (TextView) view.findViewById(R.id.txtYouBuy);
		txtBuy = (Button) view.findViewById(R.id.txtBuy);
		txtBuy.setOnClickListener(this);
		txtBuyTime = (TextView) view.findViewById(R.id.txtBuyTime);
		txtCount = (TextView) view.findViewById(R.id.txtCount);
		txtLook = (Button) view.findViewById(R.id.txtLook);
		txtLook.setOnClickListener(this);
		txtMyCode = (TextView) view.findViewById(R.id.txtMyCode);
		linMyCode = (LinearLayout) view.findViewById(R.id.linMyCode);
		setMyCodeVisiby(false);

	}
	/**
	 * Keeps linMyCode's visibility and txtLook's text paired; onClick reads that visibility to
	 * decide which way to toggle.
	 */
	private void setMyCodeVisiby(boolean isVisible) {
		if (isVisible) {
			linMyCode.setVisibility(View.VISIBLE);
			txtLook.setText("隐藏云购码");
		} else {
			linMyCode.setVisibility(View.GONE);
			txtLook.setText("查看云购码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtBuy:
			// When isGoing is true, it flags detail mode and stores the record id (parsed with a
			// fallback of 0) in StaticClass.ItemId before jumping to fragment id 94; otherwise it
			// jumps to 129.
			if (isGoing) {
				StaticClass.isOnePayDetail = true;
				StaticClass.ItemId = CommonUtil.getNum(
						StaticClass.hashMapOnepayRecordDetail.get("id"), 0);
				setJumpFragmentId(94);
			} else {
				setJumpFragmentId(129);
			}
			break;
		case R.id.txtLook:
			if (linMyCode.getVisibility() == View.GONE) {
				setMyCodeVisiby(true);
			} else {
				setMyCodeVisiby(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Stores the activity before calling super, so context is available as early as possible.
		context = activity;
		super.onAttach(activity);

	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs there. Code 1 toasts msg.obj, 3 shows the wait dialog, and 2 and 4 hide
	 * it and then parse a login response.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2) {
				setWaitDialogVisibility(false);
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {// 合法，但不一定账号密码正确
					String return_state = CommonUtil.getReturnState(result);
					// Only state "0" stores app_token and user_id, sets isLogin and jumps to
					// fragment id 24; any other state shows the mismatch toast.
					if (return_state.equals("0")) {
						StaticClass.app_token = CommonUtil.getReturnKeyValue(
								result, "app_token");
						StaticClass.user_id = CommonUtil.getReturnKeyValue(result,
								"user_id");
						StaticClass.isLogin = true;

						setJumpFragmentId(24);
					} else {
						CommonUtil.UToastShort(context, "您的账号密码不匹配!");
					}
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				setWaitDialogVisibility(false);
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// Reads the "code" key: 0 logs in as in case 2, 1 shows a toast and 2 jumps to
					// fragment id 139. Any other value does nothing beyond hiding the dialog.
					String return_state = CommonUtil.getReturnKeyValue(result,
							"code");
					if (return_state.equals("0")) {
						StaticClass.isLogin = true;
						StaticClass.app_token = CommonUtil.getReturnKeyValue(result, "app_token");
						StaticClass.user_id = CommonUtil.getReturnKeyValue(
								result, "user_id");
						setJumpFragmentId(24);
					} else if (return_state.equals("1")) {
						CommonUtil.UToastShort(context, "第三方登录失败");
					} else if (return_state.equals("2")) {
						setJumpFragmentId(139);
					}
				}
			}
		}
	};

	/**
	 * Runs a blocking POST of third_type and third_uid. It reaches the UI only through handler, so
	 * run() can execute on a worker thread.
	 */
	class ThirdLoginRunnable implements Runnable {

		String url = null;

		String third_type;
		String third_uid;

		public ThirdLoginRunnable(String url, String third_type,
				String third_uid) {
			this.url = url;

			this.third_type = third_type;
			this.third_uid = third_uid;

		}

		@Override
		public void run() {

			// Message 3 is sent first so the wait dialog shows before the blocking request starts.
			handler.sendEmptyMessage(3);

			String result = null;
			HashMap<String, String> parmHashMap = new HashMap<String, String>();
			parmHashMap.put("third_type", third_type);
			parmHashMap.put("third_uid", third_uid);
			result = NetUtil.getPostWebPageTxt(url, parmHashMap);
			Log.d("DYL", url + "+++" + result);
			// Message 4 carries the raw response to the handler's case 4 branch, which hides the
			// dialog again.
			Message mess = new Message();
			mess.what = 4;
			mess.obj = result;
			handler.sendMessage(mess);
		}

	}

}
