/*
 * Sends a comment on a shown order. Confirm reads the target id from StaticClass.commentId and the
 * typed text, and rejects them if either is empty. Otherwise a background thread posts the token,
 * user id, sd_id and content to the plajax URL. The reply comes back as message 2, which hides the
 * wait dialog, toasts failure or success, and clears the input on success.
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
import android.widget.EditText;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

public class FragmentShareShow extends BaseFragment implements
		View.OnClickListener
{
	private View view = null;
	private Context context;
	private Button btnOk;
	private EditText editTxt;
	private String plajax;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_shareshow, container, false);
		findViews();
		// Read after the views are found; it is only used when confirm is pressed.
		plajax = getString(R.string.plajax);
		return view;
	}

	public void findViews()
	{
		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		editTxt = (EditText) view.findViewById(R.id.editTxt);
	}

	@Override
	public void onClick(View v)
	{
		int clickId = v.getId();
		if (clickId == R.id.btnOk)
		{
			// The target id is shared state set outside this fragment; if it is empty the request
			// is not sent.
			String sd_id = StaticClass.commentId;
			String content = editTxt.getText().toString().trim();
			if(CommonUtil.isExitEmpty(sd_id, content)){
				CommonUtil.UToastShort(context, "请检查输入是否为空");
			}else{
				// The URL takes no path arguments; every value goes in the posted form.
				String url = NetUtil.getUrl(context, plajax, new String[] {});
				new Thread(new PlajaxRunnable(url, sd_id, content)).start();
			}
		}
	}
	
	class PlajaxRunnable implements Runnable
	{
		String url, sd_id, content;
		
		public PlajaxRunnable(String url, String sd_id, String content)
		{
			this.content = content;
			this.sd_id = sd_id;
			this.url = url;
		}
		
		@Override
		public void run()
		{
			// Message 3 shows the wait dialog while the post runs.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("sd_id", sd_id);
			paramHashMap.put("content", content);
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
			}
			if (msg.what == 2)
			{
				setWaitDialogVisibility(false);
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result))
				{
					CommonUtil.UToastShort(context, "网络请求失败");
				}
				else if (!CommonUtil.getReturnState(result).equals("0"))
				{
					// A state other than "0" counts as failure, and the typed text is kept so it
					// can be sent again.
					CommonUtil.UToastShort(context, "晒单失败");
				}
				else
				{
					CommonUtil.UToastShort(context, "晒单成功");
					// Cleared only on success, so a second tap does not post the same text again.
					editTxt.setText("");
				}
			}
			else if (msg.what == 3)
			{
				setWaitDialogVisibility(true);
			}
		}
	};
}
