/*
 * Binds each map in the list to a row with a network image, a title and a countdown view. The
 * image address comes from the thumb value through NetUtil.getImageUrl and is loaded by
 * setNetImage from MyBaseAdapter; the title passes through CommonUtil.formatHtmlString. When a
 * row's countdown reaches zero, the view calls its InterfaceDownZero, which forwards to the
 * InterfaceNotifyZero given to the constructor so the owner can refresh.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.MyMillCountDownView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class HomeNowPublishAdapter extends MyBaseAdapter{
	private List<HashMap<String, String>> list;
	private Context context;
	/**
	 * This is called without a null check when a countdown ends, so the constructor must receive a
	 * non-null listener.
	 */
	private InterfaceNotifyZero interfaceNotifyZero;

	public HomeNowPublishAdapter(Context context,
			List<HashMap<String, String>> list,InterfaceNotifyZero interfaceNotifyZero) {
		super(context);
		this.list = list;
		this.context = context;
		this.interfaceNotifyZero = interfaceNotifyZero;
	}
	public interface InterfaceNotifyZero{
		void notifyRefreach();
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homenowpublish, null);
			viewHolder = new ViewHolder();
			viewHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.txtTime = (MyMillCountDownView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Logs on every bind, including rebinds of recycled rows.
		Log.d("DYL", "界面重构");
		HashMap<String, String> map = list.get(position);
		
		//imgPic
		String imgPic = map.get("thumb") + "";
		imgPic = NetUtil.getImageUrl(context, imgPic);
		setNetImage(imgPic, viewHolder.imgPic);
		
		//Title
		String itemTitle = map.get("title") + "";
		viewHolder.txtTitle.setText(CommonUtil.formatHtmlString(itemTitle));
		
		//time
		String itemTime = map.get("q_end_time") + "";
		// Without an end time the countdown view is cleared, so a recycled row drops its old
		// time.
		if(!CommonUtil.isEmpty(itemTime)){
			viewHolder.txtTime.setTime(itemTime);
			// A new callback is attached on each bind that has an end time; it ignores the row and
			// only asks the owner to refresh.
			viewHolder.txtTime.setInterfaceDownZero(new MyMillCountDownView.InterfaceDownZero() {
				
				@Override
				public void notifyZero() {
					interfaceNotifyZero.notifyRefreach();
				}
			});
		} else {
			viewHolder.txtTime.setTime("");
		}
		return convertView;
	}
	class ViewHolder{
		ImageView imgPic;
		TextView txtTitle;
		MyMillCountDownView txtTime;
	}
}
