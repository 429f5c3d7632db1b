/*
 * Binds each invited-user map to four text views. txtTime shows the username, txtAccount the
 * formatted time, txtWidthdraw one of two fixed labels chosen by rel_carid, and txtCharge the raw
 * buy_status. Both label colors are looked up once in the constructor, so the context must be
 * usable at construction and getView reads only the stored ints.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class DistributeInvitedAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	private int colorGray = 0;
	private int colorRed = 0;
	public DistributeInvitedAdapter(Context context,
			List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
		colorGray = context.getResources().getColor(R.color.txt_gray_m);
		colorRed = context.getResources().getColor(R.color.bg_red);
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_distribute_invitedfriend, null);
			viewHolder = new ViewHolder();
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			viewHolder.txtAccount = (TextView) convertView.findViewById(R.id.txtAccount);
			viewHolder.txtWidthdraw = (TextView) convertView.findViewById(R.id.txtWidthdraw);
			viewHolder.txtCharge = (TextView) convertView.findViewById(R.id.txtCharge);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		
		// Concatenation with an empty string turns a missing value into the text "null", so
		// setText never receives null.
		String username = map.get("username") + "";
		viewHolder.txtTime.setText(username);
		
		String itemAccount = map.get("time") + "";
		// An empty time clears the view, because a recycled row would otherwise keep the time of
		// its earlier item.
		if(CommonUtil.isEmpty(itemAccount)){
			viewHolder.txtAccount.setText("");
		}else{
			// The raw value is passed to CommonUtil.mill2timeYMDHMS and only its result is shown.
			itemAccount = CommonUtil.mill2timeYMDHMS(itemAccount);
			viewHolder.txtAccount.setText(itemAccount);
		}
		String itemWidthdraw = map.get("rel_carid") + "";
		
		// An empty rel_carid gives the first label in red; any other value gives the second label
		// in gray.
		if(CommonUtil.isEmpty(itemWidthdraw)){
			viewHolder.txtWidthdraw.setText("未认证");
			viewHolder.txtWidthdraw.setTextColor(colorRed);
		}else{
			viewHolder.txtWidthdraw.setText("已经认证");
			viewHolder.txtWidthdraw.setTextColor(colorGray);
		}
		
		String itemCharge = map.get("buy_status") + "";
		// buy_status is shown as stored, with no mapping to other text.
		viewHolder.txtCharge.setText(itemCharge);
		return convertView;
	}
	class ViewHolder{
		TextView txtTime;
		TextView txtAccount;
		TextView txtWidthdraw;
		TextView txtCharge;
	}
}
