/*
 * Shows the signed-in user's shares in three tabs: posts already shown, and two lists of records
 * not yet shown, read from the same response under "record" and "record_jf". onCreateView resolves
 * the URLs, wires the views and starts a worker thread that posts user_id and app_token. That
 * thread reports through the handler, which refills all three lists at once. Row actions store ids
 * and flags in StaticClass fields and then call setJumpFragmentId with a screen number. A like
 * runs on its own thread and comes back as message 4, with the row position in arg1.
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
import com.mitatro.onepay.adapter.MyShareUnShowedAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMyShare extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, CommonLuckShowAdapter.InterItemClcik {
	/**
	 * Each divider TextView is used only as a coloured underline; setMenuShow changes its
	 * background, never its text.
	 */
	private TextView txtShowed, txtShowedDivider, txtOneUnshowed,
			txtOneUnshowedDivider, txtFullUnshowed, txtFullUnshowedDivider;
	private ListView listShowedView, listOneUnShowedView, listFullUnShowedView;
	private MyShareShowedAdapter adapterShow;
	private MyShareUnShowedAdapter adapterOneUnShow, adapterFullUnShow;
	private Context context;

	private String get_User_UnPostList = "";

	/**
	 * The adapters receive these list objects, and the handler clears and refills them in place,
	 * so the fields must not be reassigned or the adapters would keep showing the old lists.
	 */
	private List<HashMap<String, String>> listShowed = new ArrayList<HashMap<String, String>>(),
			listOneUnShowed = new ArrayList<HashMap<String, String>>(),
			listFullUnShowed = new ArrayList<HashMap<String, String>>();

	/**
	 * Resolved once in onCreateView; they stay 0 until then, so setMenuShow must not run earlier.
	 */
	private int bgGray = 0, bgOrange = 0, txtGray = 0;

	private View view = null;

	/**
	 * Full URL of the like request, built in onCreateView and passed to every
	 * XianMuNumberRunnable.
	 */
	private String xianmu = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_myshare, container, false);

		// Holds the raw string resource; it is turned into a full URL by getUrl further down.
		get_User_UnPostList = getString(R.string.get_User_UnPostList);
		// context is set in onAttach, which runs before onCreateView, so it is not null here.
		xianmu = NetUtil.getUrl(context, getString(R.string.xianmu));

		bgGray = getResources().getColor(R.color.bg_gray);
		bgOrange = getResources().getColor(R.color.txt_orange);
		txtGray = getResources().getColor(R.color.txt_gray_m);

		// Views and adapters must exist before the request thread starts, because its result
		// message fills the adapters.
		findViews();
		String url = NetUtil.getUrl(context, get_User_UnPostList);
		new Thread(new getUnPostListRunnable(url)).start();
		setMenuShow(0);
		return view;
	}

	/**
	 * 设置显示那个列表
	 */
	private void setMenuShow(int which) {
		// which is 0, 1 or 2. For example, which = 1 makes the second title orange, shows and
		// enables its list, and hides and disables the other two. Any other value greys every tab
		// and hides all three lists.
		txtShowed.setTextColor(which == 0 ? bgOrange : txtGray);
		txtShowedDivider.setBackgroundColor(which == 0 ? bgOrange : bgGray);

		txtOneUnshowed.setTextColor(which == 1 ? bgOrange : txtGray);
		txtOneUnshowedDivider.setBackgroundColor(which == 1 ? bgOrange
				: bgGray);

		txtFullUnshowed.setTextColor(which == 2 ? bgOrange : txtGray);
		txtFullUnshowedDivider.setBackgroundColor(which == 2 ? bgOrange
				: bgGray);

		listShowedView.setVisibility(which == 0 ? View.VISIBLE : View.GONE);
		listShowedView.setEnabled(which == 0);

		listOneUnShowedView.setVisibility(which == 1 ? View.VISIBLE
				: View.GONE);
		listOneUnShowedView.setEnabled(which == 1);

		listFullUnShowedView.setVisibility(which == 2 ? View.VISIBLE
				: View.GONE);
		listFullUnShowedView.setEnabled(which == 2);

	}

	public void findViews() {

		txtShowed = (TextView) view.findViewById(R.id.txtShowed);
		txtShowed.setOnClickListener(this);
		txtShowedDivider = (TextView) view.findViewById(R.id.txtShowedDivider);

		txtOneUnshowed = (TextView) view.findViewById(R.id.txtOneUnshowed);
		txtOneUnshowed.setOnClickListener(this);
		txtOneUnshowedDivider = (TextView) view
				.findViewById(R.id.txtOneUnshowedDivider);

		txtFullUnshowed = (TextView) view.findViewById(R.id.txtFullUnshowed);
		txtFullUnshowed.setOnClickListener(this);
		txtFullUnshowedDivider = (TextView) view
				.findViewById(R.id.txtFullUnshowedDivider);

		listShowedView = (ListView) view.findViewById(R.id.listShowedView);
		listShowedView.setOnItemClickListener(this);
		// The adapter reports like and message taps back through onItemPrase and onItemMessage,
		// because setInterItemClcik registers this fragment.
		adapterShow = new MyShareShowedAdapter(context, listShowed, 1);
		adapterShow.setInterItemClcik(this);
		listShowedView.setAdapter(adapterShow);

		listOneUnShowedView = (ListView) view
				.findViewById(R.id.listOneUnShowedView);
		adapterOneUnShow = new MyShareUnShowedAdapter(context,
				listOneUnShowed, new MyShareUnShowedAdapter.InterfaceShareNow() {

					@Override
					public void showNow(int position) {
						// position indexes listOneUnShowed directly, so it must refer to a row of
						// the list currently bound to this adapter.
						StaticClass.commentId = listOneUnShowed
								.get(position).get("id");
						// 一元点赞的条目Id
						StaticClass.commentisOnePay = true;
						// 是一元点赞的数据
						setJumpFragmentId(254);
					}
				});
		listOneUnShowedView.setAdapter(adapterOneUnShow);

		listFullUnShowedView = (ListView) view
				.findViewById(R.id.listFullUnShowedView);
		adapterFullUnShow = new MyShareUnShowedAdapter(context,
				listFullUnShowed, new MyShareUnShowedAdapter.InterfaceShareNow() {

					@Override
					public void showNow(int position) {
						// Same jump as the one-unit list; only commentisOnePay = false tells the
						// target screen that the row came from this list.
						StaticClass.commentId = listFullUnShowed.get(
								position).get("id");
						StaticClass.commentisOnePay = false;
						setJumpFragmentId(254);
					}
				});
		listFullUnShowedView.setAdapter(adapterFullUnShow);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txtShowed) {
			setMenuShow(0);

		} else if (id == R.id.txtOneUnshowed) {
			setMenuShow(1);

		} else if (id == R.id.txtFullUnshowed) {
			setMenuShow(2);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only listShowedView has this listener. The row's fields are stored again under the keys
		// zongrenshu, q_end_time, content and huifuCount; ping supplies both the count and the
		// reply count.
		StaticClass.hashMapShowDetail = (HashMap<String, Object>) parent
				.getAdapter().getItem(position);
		StaticClass.hashMapShowDetail.put("zongrenshu",
				StaticClass.hashMapShowDetail.get("ping"));
		StaticClass.hashMapShowDetail.put("q_end_time",
				StaticClass.hashMapShowDetail.get("time"));
		StaticClass.hashMapShowDetail.put("content",
				StaticClass.hashMapShowDetail.get("title"));
		StaticClass.hashMapShowDetail.put("huifuCount",
				StaticClass.hashMapShowDetail.get("ping"));
		setJumpFragmentId(229);
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	/**
	 * Message codes: 1 toasts obj, 2 delivers the list response, 3 shows the wait dialog, 4
	 * delivers a like result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			} else if (msg.what == 2) {
				// The concatenation turns a null obj into the text "null" rather than a null
				// reference.
				String successResult = ""+msg.obj;
				if (CommonUtil.isEmpty(successResult)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					String code = CommonUtil.getReturnKeyValue(successResult,
							"code");
					// For this response, any non-empty "code" field counts as an error; success is
					// a response without one.
					if (!CommonUtil.isEmpty(code)) {
						CommonUtil.UToastShort(context, "请求结果出错");
					} else {
						// All three lists are rebuilt from the one response, so a partial refresh
						// of a single tab is not possible here.
						listShowed.clear();
						listShowed.addAll(ParseUtil
								.parseGetShowedListRunnable(successResult));
						adapterShow.notifyDataSetChanged();

						listOneUnShowed.clear();
						listOneUnShowed.addAll(ParseUtil
								.parseGetOneUnShowedListRunnable(successResult,
										"record"));
						adapterOneUnShow.notifyDataSetChanged();

						listFullUnShowed.clear();
						listFullUnShowed.addAll(ParseUtil
								.parseGetOneUnShowedListRunnable(successResult,
										"record_jf"));
						adapterFullUnShow.notifyDataSetChanged();
					}
				}
				// Hidden for every result of message 2, including the failure toasts.
				setWaitDialogVisibility(false);
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {
				String successResult = ""+msg.obj;
				if (CommonUtil.isEmpty(successResult)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// Unlike message 2, success here is a state value of "0".
					String code = CommonUtil.getReturnState(successResult);
					if (code.equals("0")) {
						CommonUtil.UToastShort(context, "赞成功");
						int position = msg.arg1;
						// The like count rises locally without a refetch. For example, zhan "4"
						// becomes "5", and a missing or non-numeric value counts as 0, so it
						// becomes "1".
						int count = CommonUtil.getNum(listShowed.get(position)
								.get("zhan"), 0) + 1;
						listShowed.get(position).put("zhan", count + "");
						adapterShow.notifyDataSetChanged();
					} else {
						CommonUtil.UToastShort(context, "赞失败");
					}
				}
			}
		};
	};

	class getUnPostListRunnable implements Runnable {
		String url = "";

		public getUnPostListRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Message 3 shows the wait dialog before the blocking request starts.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String successResult = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + successResult);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = successResult;
			// The result is sent even when empty or null; the handler decides how to report it.
			handler.sendMessage(mess);
		}
	}

	/**
	 * Posts a like for one shown item, with no wait dialog, and returns the response as message 4
	 * with the row position in arg1 so the handler can update that row.
	 */
	class XianMuNumberRunnable implements Runnable {
		String sd_id = "";
		String url = "";
		int position = 0;

		public XianMuNumberRunnable(String url, String sd_id, int position) {
			this.url = url;
			this.sd_id = sd_id;
			this.position = position;
		}

		@Override
		public void run() {
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("sd_id", sd_id);
			String successResult = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + successResult);
			Message mess = new Message();
			mess.what = 4;
			mess.arg1 = position;
			mess.obj = successResult;
			handler.sendMessage(mess);
		}
	}

	@Override
	public void onItemPrase(int position, int type) {
		// Called by adapterShow. type is not used; the row's "id" becomes sd_id for the like
		// request.
		String sd_id = listShowed.get(position).get("id");
		new Thread(new XianMuNumberRunnable(xianmu, sd_id, position)).start();
	}

	@Override
	public void onItemMessage(int position, int type) {
		// Shown rows also set commentisOnePay to true before jumping to screen 84.
		String sd_id = listShowed.get(position).get("id");
		StaticClass.commentId = sd_id;
		// 点赞的条目Id
		StaticClass.commentisOnePay = true;
		// 是一元点赞的数据
		setJumpFragmentId(84);

	}
}
