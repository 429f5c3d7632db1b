/*
 * Shows the signed-in user's profile header, a referral code line and a list of invited friends
 * fetched from the server. onCreateView wires the views, fills the header from
 * StaticClass.hashMapUserInfo, then starts UserInvitedFriendsRunnable on a worker thread. That
 * runnable posts the request and passes the reply to handler. The handler hides the wait dialog
 * and rejects empty or code "1" replies with a toast. Otherwise it refills the shared list,
 * refreshes the adapter and fills the summary line.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.DistributeInvitedAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分销中心邀请好友
 */
public class FragmentDistributeInviteFriend extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener
{

	private ImageView imgPhoto;
	private TextView txtPhone, txtInvitedCode, txtAvailableScore, txtAvailableMoney, txtExperence, txtTitle,
			txtGotoCharge, txtCode, txtTopView;
	private ListView listView;

	/**
	 * Shared by reference with the adapter, so handleMessage refills it in place (clear, then
	 * addAll) and then calls notifyDataSetChanged; assigning a new list here would leave the
	 * adapter showing the old one.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private DistributeInvitedAdapter adapter;

	/**
	 * MessageFormat pattern read from resources in onCreateView; setTopViewData passes the user's
	 * uid as its first argument.
	 */
	private String distribute_txtCode = "";
	private Context context;
	private View view = null;
	private RelativeLayout layoutEmpty;
	private LinearLayout headView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_distributeinvitefriend, container, false);
		distribute_txtCode = getString(R.string.distribute_txtCode);
		// findViews must run first because initViewData writes into the views it looks up;
		// onAttach has already set context, which the adapter and NetUtil.getUrl need.
		findViews();
		initViewData(StaticClass.hashMapUserInfo);
		String url = NetUtil.getUrl(context, getString(R.string.user_invifriends));
		// The POST blocks, so it runs off the main thread; its result reaches the views only
		// through handler.
		new Thread(new UserInvitedFriendsRunnable(url)).start();
		return view;
	}

	/**
	 * 查找控件，设置监听
	 */
	public void findViews()
	{
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		getHeadView();
		// getEmptyView assigns layoutEmpty, so it has to run before setEmptyView below.
		getEmptyView();
		adapter = new DistributeInvitedAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setEmptyView(layoutEmpty);

		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imgPhoto.setOnClickListener(this);

		txtPhone = (TextView) view.findViewById(R.id.txtPhone);
		txtInvitedCode = (TextView) view.findViewById(R.id.txtInvitedCode);
		txtAvailableScore = (TextView) view.findViewById(R.id.txtAvailableScore);
		txtAvailableMoney = (TextView) view.findViewById(R.id.txtAvailableMoney);
		txtExperence = (TextView) view.findViewById(R.id.txtExperence);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtGotoCharge = (TextView) view.findViewById(R.id.txtGotoCharge);
		txtGotoCharge.setOnClickListener(this);

		txtCode = (TextView) view.findViewById(R.id.txtCode);
		txtTopView = (TextView) view.findViewById(R.id.txtTopView);
	}

	protected void setTopViewData(HashMap<String, Object> hashMap)
	{
		// uid comes from a String map, so MessageFormat inserts it as-is rather than applying
		// number grouping.
		String codeText = MessageFormat.format(distribute_txtCode, StaticClass.hashMapUserInfo.get("uid"));
		txtCode.setText(codeText);
		String involvednum = (String) hashMap.get("involvednum");
		String involvedtotal = (String) hashMap.get("involvedtotal");
		// Argument order matters: involvedtotal fills placeholder {0} and involvednum fills {1};
		// both are read from the parsed map as Strings.
		String topViewText = MessageFormat.format(getString(R.string.distribute_txtTopView), involvedtotal, involvednum);
		txtTopView.setText(topViewText);
	}

	protected void initViewData(HashMap<String, String> userInfo)
	{
		// Concatenation with "" turns a missing img entry into the text "null" before the image
		// URL is built.
		String picUrl = NetUtil.getImageUrl(context, userInfo.get("img") + "");
		setNetImage(picUrl, imgPhoto);

		txtPhone.setText(userInfo.get("username"));
		txtInvitedCode.setText(userInfo.get("yaoqing"));
		txtAvailableScore.setText(userInfo.get("score"));
		txtAvailableMoney.setText("￥" + userInfo.get("money"));
		txtTitle.setText(userInfo.get("yungoudj"));
		txtExperence.setText(userInfo.get("jingyan"));
	}

	/**
	 * 设置无数据默认显示
	 */
	private void getEmptyView()
	{
		layoutEmpty = (RelativeLayout) view.findViewById(R.id.layoutEmpty);
		TextView txtEmpty = (TextView) layoutEmpty.findViewById(R.id.txtEmpty);
		txtEmpty.setText("未有相应的邀请记录");
	}

	/**
	 * 设置listView的表头
	 */
	private void getHeadView()
	{
		// Labels go by column position rather than by id name: txtTime carries the username
		// heading and txtAccount the time heading.
		headView = (LinearLayout) view.findViewById(R.id.headDistributeInvited);
		TextView txtTime = (TextView) headView.findViewById(R.id.txtTime);
		txtTime.setText("用户名");
		TextView txtAccount = (TextView) headView.findViewById(R.id.txtAccount);
		txtAccount.setText("时间");
		TextView txtWidthdraw = (TextView) headView.findViewById(R.id.txtWidthdraw);
		txtWidthdraw.setText("实名认证");
		TextView txtCharge = (TextView) headView.findViewById(R.id.txtCharge);
		txtCharge.setText("消费状态");
	}

	@Override
	public void onClick(View v)
	{
		// Taps on imgPhoto also reach this switch but fall to default and do nothing.
		switch (v.getId())
		{
			case R.id.txtGotoCharge:
				setJumpFragmentId(39);
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onAttach(Activity activity)
	{
		// Stored before super.onAttach so onCreateView has a Context for the adapter, URL building
		// and toasts.
		context = activity;
		super.onAttach(activity);
	}

	class UserInvitedFriendsRunnable implements Runnable
	{
		String url;

		public UserInvitedFriendsRunnable(String url)
		{
			this.url = url;
		}

		@Override
		public void run()
		{
			// Message 3 shows the wait dialog before the request; message 2 later hides it on
			// every outcome.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("user_id", StaticClass.user_id);

			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					CommonUtil.UToastShort(context, msg.obj + "");
					break;
				case 2:
					// Hidden before the checks so the dialog also closes when the reply is empty
					// or an error.
					setWaitDialogVisibility(false);
					String result = msg.obj + "";
					if (CommonUtil.isEmpty(result))
					{
						CommonUtil.UToastShort(context, "网络请求失败");
						return;
					}
					// A code value of "1" counts as failure: a "no current user" toast is shown
					// and the old rows stay.
					if (CommonUtil.getReturnKeyValue(result, "code").equals("1"))
					{
						CommonUtil.UToastShort(context, "无当前用户");
						return;
					}
					list.clear();
					HashMap<String, Object> hashMap = ParseUtil.parseUserInvitedFriendsRunnable(result);
					@SuppressWarnings("unchecked")
					List<HashMap<String, String>> listTmep = (List<HashMap<String, String>>) hashMap.get("invifriends");
					// A missing invifriends entry leaves the list empty, so the layoutEmpty view
					// shows; the summary line is still filled below.
					if (listTmep != null) list.addAll(listTmep);
					adapter.notifyDataSetChanged();
					setTopViewData(hashMap);
					break;
				case 3:
					setWaitDialogVisibility(true);
					break;
			}
		};
	};

}
