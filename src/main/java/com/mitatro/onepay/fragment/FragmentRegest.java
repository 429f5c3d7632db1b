/*
 * Runs the sign-up form: phone, password, code, an agreement checkbox and a checkbox that shows or
 * hides the password. Confirm checks the input, builds a URL from the account string with the
 * phone and code, and posts the password from a background thread. The reply comes back as message
 * 2, which hides the wait dialog and jumps to screen 19 only when the return state is "0". The
 * terms link jumps to screen 104.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

public class FragmentRegest extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
{
	private View view = null;
	private Context context;
	private EditText editPhone, editPassword, editCode;
	private Button btnNext;
	private TextView txtServerItem;
	private CheckBox checkAgree,checkPassword;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_regest, container, false);
		findViews();
		return view;
	}
	
	public void findViews()
	{
		editPhone = (EditText) view.findViewById(R.id.editPhone);
		editPassword = (EditText) view.findViewById(R.id.editPassword);
		editCode = (EditText) view.findViewById(R.id.editCode);
		
		btnNext = (Button) view.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		txtServerItem = (TextView) view.findViewById(R.id.txtServerItem);
		txtServerItem.setOnClickListener(this);
		checkAgree = (CheckBox) view.findViewById(R.id.checkAgree);
		checkPassword = (CheckBox) view.findViewById(R.id.checkPassword);
		// Only the password checkbox gets a listener; checkAgree is read directly when confirm is
		// pressed.
		checkPassword.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int clickId = buttonView.getId();
		if(clickId == R.id.checkPassword){
			if(isChecked){
				// Checked shows the password as plain text; unchecked masks it again.
				editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		int clickId = v.getId();
		if (clickId == R.id.btnNext)
		{
			
			String phone = editPhone.getText().toString().trim();
			String password = editPassword.getText().toString().trim();
			String code = editCode.getText().toString().trim();
			boolean isChekcd = checkAgree.isChecked();
			// Only phone and password are checked for emptiness; an empty code is still sent in
			// the URL.
			if(CommonUtil.isExitEmpty(phone, password)){
				CommonUtil.UToastShort(context, "输入禁止为空");
			}else if(!isChekcd){
				CommonUtil.UToastShort(context, "请先同意条款");
			}else if(!CommonUtil.isPhone(phone)){
				CommonUtil.UToastShort(context, "手机号码格式不正确");
			}else{
				String url = NetUtil.getUrl(context, getString(R.string.url_Account_in), 
						new String[] { phone, code});
				// Network work runs off the UI thread; the result returns through handler.
				new Thread(new RegestRunnable(url, password)).start();
			}
			
			// Stored on every confirm tap, including taps that fail the checks above.
			StaticClass.tempPhone = phone;
		}else if(clickId == R.id.txtServerItem){
			setJumpFragmentId(104);
		}
	}
	
	class RegestRunnable implements Runnable{
		 String url, password;
		 public RegestRunnable(String url, String password) {
			this.url = url;
			this.password = password;
		}
		 
		@Override
		public void run() {
			// Message 3 shows the wait dialog before the post blocks this thread.
			handler.sendEmptyMessage(3);
			// the password goes in the posted form, not in the url
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("password", password);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", "+++"+result);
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
			// Message 1 shows its obj as a toast. The check below is a separate if, but the two
			// codes never match the same message.
			if (msg.what == 1)
			{
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2)
			{
				setWaitDialogVisibility(false);
				String result = msg.obj+"";
				if(CommonUtil.isEmpty(result)){
					CommonUtil.UToastShort(context, "网络请求失败");
				}else if(!CommonUtil.getReturnState(result).equals("0")){
					CommonUtil.UToastShort(context, "手机号码格式错误或非法");
				}else{
					setJumpFragmentId(19);
				}
			}else if(msg.what == 3){
				setWaitDialogVisibility(true);	
			}
		}
	};
}
