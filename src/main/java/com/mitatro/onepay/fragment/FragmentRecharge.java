/*
 * Runs the recharge screen: it shows the stored balance, a grid of preset amounts and three radio
 * buttons for the payment channel. Tapping a grid item stores the amount in money and highlights
 * that item. The confirm button locks itself for three seconds, checks the amount and channel,
 * then starts a background thread. That thread posts the token, user id and amount to a URL built
 * from the addmoney string and the channel code. The reply comes back through handler as message 8
 * for jdpay_wap or 5 for the other channels, and is passed to MainActivity's payMethod2 or
 * payMethod.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.MainActivity;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.BalanceAdapter;
import com.mitatro.onepay.ui.MyGridView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class FragmentRecharge extends BaseFragment implements
		View.OnClickListener, BalanceAdapter.InterBalanceItemClcik
{
	private List<String> list = null;
	private BalanceAdapter balanceAdapter = null;
	private View view = null;
	private TextView txtNumber, txtBalance, txtAcountDetail;
	private MyGridView gridView;
	private Button btnOk;
	private Context context;
	/**
	 * Last amount tapped in the grid; it stays 0 until an item is chosen, so confirming first
	 * sends "0.0", which the <= 0 check rejects.
	 */
	private double money = 0;
	private RadioGroup radioGroup;
	private String addmoney;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_recharge, container, false);
		addmoney = getString(R.string.addmoney);
		findViews();
		// Must run after findViews, because txtBalance is only assigned there.
		txtBalance.setText(StaticClass.hashMapUserInfo.get("money"));
		 return view;
	}
	
	public void findViews()
	{
		// Fills list before the adapter is built, since the adapter is handed that list.
		getData();
		txtNumber = (TextView) view.findViewById(R.id.txtNumber);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
				
		balanceAdapter = new BalanceAdapter(context, list);
		balanceAdapter.setInterBalanceItemClcik(this);
		gridView = (MyGridView) view.findViewById(R.id.gridView);
		gridView.setAdapter(balanceAdapter);

		txtBalance = (TextView) view.findViewById(R.id.txtBalance);
		txtAcountDetail = (TextView) view.findViewById(R.id.txtAcountDetail);
		txtAcountDetail.setOnClickListener(this);
		
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
			}
		});
	}

	@Override
	public void onItemClick(int position, double number)
	{
		this.money = number;
		// Always gives two decimals, for example 10 becomes "10.00" and 5.5 becomes "5.50".
		DecimalFormat df = new DecimalFormat("#####0.00");
	    txtNumber.setText(df.format(number)+"");
		// Walks the item views the grid has created and compares each child index with the tapped
		// position. Each item root is cast to LinearLayout, and its first child gets the orange or
		// gray border.
		for (int i = 0; i < gridView.getChildCount(); i++)
		{
			LinearLayout linearLayout = (LinearLayout) gridView.getChildAt(i);// 获取GridView的每一个item
			View view = linearLayout.getChildAt(0);
			if (position == i)
			{
				view.setBackgroundResource(R.drawable.bg_border_orange);
			}else{
				view.setBackgroundResource(R.drawable.bg_border_gray);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int clickId = v.getId();
		if (clickId == R.id.txtAcountDetail)
		{
			setJumpFragmentId(79);
		}else if(clickId == R.id.btnOk)
		{
			// Message 9 turns the button back on after 3000 ms, whether or not the checks below
			// pass, so repeated taps are blocked only for that window.
			btnOk.setEnabled(false);
			handler.sendEmptyMessageDelayed(9, 3000);
			// Concatenating a double gives text such as "10.0", which is what gets posted as
			// money.
			String amount = money + "";
			// Gives "" when no radio button is checked, and the empty check below catches that.
			String payType = getSelect();
			if(CommonUtil.isExitEmpty(amount, payType)){
				CommonUtil.UToastShort(context, "请检查输入禁止为空");
			}else if(CommonUtil.getDoubleNum(amount, 0) <= 0){
				CommonUtil.UToastShort(context, "充值金额非法");	
			}else{
				try {
					String url = NetUtil.getUrl(context, addmoney, new String[]{payType});
					new Thread(new AddMoneyRunnable(url, amount, payType)).start();
				} catch (Exception e) {
					 Log.e("DYL", "界面已经回收，无法执行");
				 }
			}
		}
	}
	
	/**
	 * Maps the checked radio id to a channel code; with no match s stays "".
	 */
	private String getSelect(){
		int id = radioGroup.getCheckedRadioButtonId();
		String s = "";
		switch (id) {
		case R.id.radio0:
			s = "wx";
			break;
		case R.id.radio1:
			s = "jdpay_wap";
			break;
		case R.id.radio2:
			s = "upacp";
			break;
		}
		return s;
	}
	
	private void getData()
	{
		list = new ArrayList<String>();
		list.add("10元");
		list.add("20元");
		list.add("30元");
		list.add("50元");
		list.add("100元");
		list.add("");
	}
	
	class AddMoneyRunnable implements Runnable{
		String url;
		 String amount = "";
		 String payType = "";
		 public AddMoneyRunnable(String url, String amount, String payType) {
			this.url = url;
			this.amount = amount;
			this.payType = payType;
		}
		 
		 @Override
		public void run() {
			 // Message 3 opens the wait dialog before the blocking post starts.
			 handler.sendEmptyMessage(3);
			 HashMap<String, String> paramHashMap = new HashMap<String, String>();
			 paramHashMap.put("app_token", StaticClass.app_token);
			 paramHashMap.put("user_id", StaticClass.user_id);
			 paramHashMap.put("money", amount);
			 String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			 Log.d("DYL", url+"+++"+result);
			 // The jdpay_wap reply goes to payMethod2 through message 8; every other channel goes
			 // to payMethod through message 5.
			 if(payType.equals("jdpay_wap")){
				 Message mess = new Message();// 取得Handler消息
				 mess.what = 8;
				 mess.obj = result;
				 handler.sendMessage(mess);
			 }else{
				 Message mess = new Message();// 取得Handler消息
				 mess.what = 5;
				 mess.obj = result;
				 handler.sendMessage(mess);
			 }
		}
	 }
	 
	@Override
	public void onAttach(Activity activity)
	{
		context = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Turns the confirm button back on shortly after the fragment returns to the foreground.
		handler.sendEmptyMessageDelayed(9, 500);
	}
	
	/**
	 * Created with no Looper argument, so it handles messages on the looper of the thread that
	 * builds the fragment. The worker thread hands its results back through it.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 1)
			{
				CommonUtil.UToastShort(context, msg.obj + "");
			}else if(msg.what == 3){
				setWaitDialogVisibility(true);	
			}else if(msg.what == 5){
				String result = msg.obj+"";
				if(CommonUtil.isEmpty(result)){
					CommonUtil.UToastShort(context, "网络请求失败");
				}else{
					// The cast and call are wrapped because the fragment may no longer be
					// attached; a failure is only logged. The wait dialog is hidden either way.
					try {
						((MainActivity)getActivity()).payMethod(result);
					} catch (Exception e) {
						 Log.d("DYL", "界面已经回收,调用失败");
					}
				}
				setWaitDialogVisibility(false);	
			}else if(msg.what == 8){
				String result = msg.obj+"";
				if(CommonUtil.isEmpty(result)){
					CommonUtil.UToastShort(context, "网络请求失败");
				}else{
					try {
						((MainActivity)getActivity()).payMethod2(result);
					} catch (Exception e) {
						 Log.d("DYL", "界面已经回收,调用失败");
					}
				}
				setWaitDialogVisibility(false);	
			}else if(msg.what == 9){
				btnOk.setEnabled(true);
			}
		}
	};
}
