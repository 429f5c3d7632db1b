/*
 * Lists shown orders copied from StaticClass.shaidan_datainfo, with two counts above the list
 * taken from StaticClass.hashMapShaidanInfo. Tapping a row makes that row's map the shared detail
 * map, adds the total count and end time to it, and jumps to screen 229. getUnPostListRunnable
 * posts the user id and token and returns the reply as message 2. That message refreshes the
 * adapter only when the reply has no "code" value.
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
import com.mitatro.onepay.adapter.ShowAndDiscussAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentShowAndDiscuss extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private View view = null;
	private Context context;
	private TextView txtLuck, txtComment;
	private ListView listView;
	private ShowAndDiscussAdapter adapterShow;
	/**
	 * Kept as a field so it survives view recreation; the adapter is bound to this same list
	 * object.
	 */
	private List<HashMap<String, Object>> listShowed = new ArrayList<HashMap<String,Object>>();
	private boolean isFlag = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_showanddiscuss, container, false);
		// When isFlag is true the source is copied in reverse, so [a, b, c] shows as [c, b, a]
		// with the newest entry first; otherwise the order is kept.
		if(isFlag){
			// Cleared first so that building the view again does not add the entries twice.
			listShowed.clear();
			for (int i = StaticClass.shaidan_datainfo.size()-1; i >= 0 ; i--)
			{
				listShowed.add(StaticClass.shaidan_datainfo.get(i));
			}
		}else{
			listShowed.clear();
			listShowed.addAll(StaticClass.shaidan_datainfo);
		}
		findViews();
		setHeadView();
		return view;
	}
	
	private void setHeadView(){
		// Each count goes through CommonUtil.getNum with 0 as its second argument and is shown as
		// text.
		txtLuck.setText(CommonUtil.getNum	(StaticClass.hashMapShaidanInfo.get("shaiDanNum"), 0)+"");
		txtComment.setText(CommonUtil.getNum(StaticClass.hashMapShaidanInfo.get("disCussNum"), 0)+"");
	}
	
	public void findViews()
	{
		txtLuck = (TextView) view.findViewById(R.id.txtLuck);
		txtComment = (TextView) view.findViewById(R.id.txtComment);
		
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapterShow = new ShowAndDiscussAdapter(context, listShowed);
		listView.setAdapter(adapterShow);
	}
	
	@Override
	public void onClick(View v)
	{
		v.getId();
	}
	
	class getUnPostListRunnable implements Runnable
	{
		String url;
		public getUnPostListRunnable(String url){
			this.url = url;
		}
		@Override
		public void run()
		{
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();// 取得Handler消息
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		context = activity;
		super.onAttach(activity);
	}
	
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 1)
			{
				CommonUtil.UToastShort(context, msg.obj + "");
			}else if(msg.what == 2){
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result))
				{
					CommonUtil.UToastShort(context, "网络请求失败");
				}else{
					// A non-empty "code" value in the reply is treated as an error. Otherwise the
					// adapter only redraws listShowed; the reply is not read into the list here.
					if(!CommonUtil.isEmpty(CommonUtil.getReturnKeyValue(result, "code"))){
						CommonUtil.UToastShort(context, "请求结果出错");
					}else{
						adapterShow.notifyDataSetChanged();
					}
				}
				setWaitDialogVisibility(false);
			}else if(msg.what == 3){
				setWaitDialogVisibility(true);	
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row map is shared, not copied, so the two put calls below also change the same map
		// held in listShowed and StaticClass.shaidan_datainfo.
		StaticClass.hashMapShowDetail = listShowed.get(position);
		StaticClass.hashMapShowDetail.put("zongrenshu",StaticClass.hashMapShaidanInfo.get("zongrenshu"));
		StaticClass.hashMapShowDetail.put("q_end_time",StaticClass.hashMapShaidanInfo.get("q_end_time"));
		setJumpFragmentId(229);
	}
}
