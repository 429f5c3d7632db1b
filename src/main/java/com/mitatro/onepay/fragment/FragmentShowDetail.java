/*
 * Shows one shared post held in StaticClass.hashMapShowDetail and lets the user react to it.
 * onCreateView takes that map and resolves the request URL and share template. findViews then
 * wires the widgets and the reply list from "huifulist" before setData fills them; this order
 * matters because setData writes into the views that findViews looks up. A tap on linLove posts
 * app_token, user_id and sd_id on a worker thread, and the reply comes back to handler as message
 * 2, which on success raises the "zhan" count in the map and on screen. Other taps open comments,
 * sharing or an enlarged picture.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.MainActivity;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.ShowDetailAdapter;
import com.mitatro.onepay.ui.MyListView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：晒图详情
 */
public class FragmentShowDetail extends BaseFragment implements View.OnClickListener {

	private Context context;

	private View view = null;

	private ImageView imgHead;
	private TextView txtHeadPhone;
	private TextView txtHeadBuyCount, txtHeadTime;
	private TextView txtTitle, txtTime, txtContent;
	private LinearLayout linLove, linMessage, linShare;
	private TextView txtLove, txtMessage;
	private MyListView listView;
	private ShowDetailAdapter adapter = null;
	private ImageView imgGood;

	private HashMap<String, Object> hashMap = new HashMap<>();

	private String xianmu = "";
	private String shareJump;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_showdetail, container, false);

		// Only the reference is assigned, so the count that handler writes back into this map is
		// also visible through StaticClass.hashMapShowDetail.
		hashMap = StaticClass.hashMapShowDetail;

		// Resolved once here and handed to each XianMuNumberRunnable; context must already have
		// been set by onAttach.
		xianmu = NetUtil.getUrl(context, getString(R.string.xianmu), new String[0]);

		// A MessageFormat pattern whose first argument onClick fills with the post's sd_id.
		shareJump = getString(R.string.shareJump);

		findViews();

		setData();

		// The page still opens when logged out; the user is only shown a toast.
		if (!StaticClass.isLogin) {
			CommonUtil
					.UToastShort(context, "部分功能需要登录后才能使用");
		}
		return view;
	}

	private void setData() {
		// String concatenation turns a missing key into the text "null" instead of throwing; most
		// fields below are read the same way.
		String imgUrl = "" + hashMap.get("img");
		imgUrl = NetUtil.getImageUrl(context, imgUrl);
		setNetImage(imgUrl, imgHead);

		txtHeadPhone.setText("" + hashMap.get("mobile"));
		txtHeadBuyCount.setText("" + hashMap.get("zongrenshu"));
		String q_end_time = "" + hashMap.get("q_end_time");
		// The raw value goes through CommonUtil.mill2timeYMDHMS before display, and so does "time"
		// further down.
		q_end_time = CommonUtil.mill2timeYMDHMS(q_end_time);
		txtHeadTime.setText(q_end_time);

		String content = "" + hashMap.get("content");
		content = CommonUtil.formatHtmlString(content);
		txtLove.setText("羡慕嫉妒恨(" + hashMap.get("zhan") + ")");
		txtMessage.setText("" + hashMap.get("huifuCount"));

		txtTitle.setText("" + hashMap.get("title"));
		String time = "" + hashMap.get("time");
		time = CommonUtil.mill2timeYMDHMS(time);
		txtTime.setText(time);

		txtContent.setText(content);

		// Unlike the fields above, "thumbs" is read with toString(), so this key must be present;
		// onClick reads it the same way for the enlarged picture.
		String goodUrl = NetUtil.getImageUrl(context,
				hashMap.get("thumbs").toString());
		setNetImage(goodUrl, imgGood);
	}

	public void findViews() {
		imgHead = (ImageView) view.findViewById(R.id.imgHead);
		txtHeadPhone = (TextView) view.findViewById(R.id.txtHeadPhone);
		txtHeadBuyCount = (TextView) view.findViewById(R.id.txtHeadBuyCount);
		txtHeadTime = (TextView) view.findViewById(R.id.txtHeadTime);

		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtTime = (TextView) view.findViewById(R.id.txtTime);
		txtContent = (TextView) view.findViewById(R.id.txtContent);

		linLove = (LinearLayout) view.findViewById(R.id.linLove);
		linLove.setOnClickListener(this);
		txtLove = (TextView) view.findViewById(R.id.txtLove);
		linMessage = (LinearLayout) view.findViewById(R.id.linMessage);
		linMessage.setOnClickListener(this);
		linShare = (LinearLayout) view.findViewById(R.id.linShare);
		linShare.setOnClickListener(this);
		txtMessage = (TextView) view.findViewById(R.id.txtMessage);

		listView = (MyListView) view.findViewById(R.id.listView);
		// "huifulist" must hold a List of String maps; the unchecked cast is not verified here,
		// and the adapter gets the list object itself.
		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> list = (List<HashMap<String, String>>) hashMap
				.get("huifulist");
		adapter = new ShowDetailAdapter(context, list);
		listView.setAdapter(adapter);

		imgGood = (ImageView) view.findViewById(R.id.imgGood);
		imgGood.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linLove:
			// Appending "" gives the text "null" if the post has no sd_id.
			String sd_id = hashMap.get("sd_id") + "";
			// The request runs off the UI thread, and its result returns to handler as message 2.
			new Thread(new XianMuNumberRunnable(xianmu, sd_id)).start();
			break;
		case R.id.linMessage:
			// The post id goes into the shared StaticClass.commentId before the fragment asks for
			// fragment 84.
			StaticClass.commentId = hashMap.get("sd_id") + "";
			setJumpFragmentId(84);
			break;
		case R.id.linShare:
			// Any exception here is logged and the share is dropped, for example a null or
			// non-MainActivity result from getActivity() once the fragment is detached, or a title
			// or sd_id that is not a String.
			try{
				String title = "珠宝1元购，立即分享";
				String content = (String) hashMap.get("title");
				String jumpUrl = (String) hashMap.get("sd_id");
				// Replaces {0} in the template with the id, so the pattern "item/{0}" with sd_id
				// "57" gives "item/57"; a null id gives "null".
				jumpUrl = MessageFormat.format(shareJump, jumpUrl);
				
				((MainActivity) getActivity()).getShareControl(title, content, jumpUrl)
				.openShare(getActivity(), false);
			}catch(Exception e){
				Log.e("DYL", "界面已经回收，无法执行");
			}
			break;
		case R.id.imgGood:
			String picUrl = NetUtil.getImageUrl(context,
					hashMap.get("thumbs").toString());
			showBigPic(picUrl);
			break;
		}

	}

	private void showBigPic(String picUrl) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.loading_bigpic_layout, null);
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout while showing and would overwrite a view set earlier.
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		ImageView imgBigPic = (ImageView) layout.findViewById(R.id.imgBigPic);
		setNetImage(picUrl, imgBigPic);
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored here, before onCreateView runs, because the toasts, the URL helpers and the
		// dialog all use this context.
		context = activity;
		super.onAttach(activity);
	}

	class XianMuNumberRunnable implements Runnable {

		String url, sd_id;

		public XianMuNumberRunnable(String url, String sd_id) {
			this.url = url;
			this.sd_id = sd_id;
		}

		@Override
		public void run() {
			// app_token and user_id are read from StaticClass when the thread runs, not when the
			// tap happened.
			HashMap<String, String> paramHashMap = new HashMap<>();
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("sd_id", sd_id);

			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			// The value 2 selects the result branch in handler, and the raw reply, which may be
			// empty, travels in obj.
			mess.what = 2;
			mess.obj = result;

			handler.sendMessage(mess);
		}
	}

	/**
	 * Built on the thread that creates the fragment, so handleMessage runs there and can update
	 * views for results posted from worker threads.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 shows obj as a toast.
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2) {
				String result = msg.obj + "";
				// An empty reply is treated as a network failure; otherwise only a return state of
				// "0" counts as success.
				if (CommonUtil.isEmpty(result)) {
					CommonUtil
							.UToastShort(context, "网络请求失败");
				} else {
					if (!CommonUtil.getReturnState(result).equals("0")) {
						CommonUtil
						.UToastShort(context, "操作失败");
					} else {
						CommonUtil.UToastShort(context, "羡慕嫉妒成功");
						// The stored count goes up by one and is kept, e.g. "12" becomes 羡慕嫉妒恨(13).
						int zhan = CommonUtil.getNum(hashMap.get("zhan").toString(), 0);
								zhan ++;
								hashMap.put("zhan", zhan + "");
								txtLove.setText("羡慕嫉妒恨("+zhan+")");
					}
				}
				// Hides the wait dialog after either outcome of message 2, while message 3 shows
				// it.
				setWaitDialogVisibility(false);
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		}
	};

}
