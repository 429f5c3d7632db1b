/*
 * Binds purchase-record maps to rows showing avatar, buyer, participation count and purchase time,
 * reusing rows through a ViewHolder in the view tag. The avatar uses the setNetImage overload that
 * takes an extra pixel value, computed from 20 dp by CommonUtil.convertDipToPx. The product-image
 * adapters use the two-argument form instead.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 某一期商品的购买记录：头像、用户、购买人次、购买时间。
 */
public class OneBuyRecordAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public OneBuyRecordAdapter(Context context, List<HashMap<String, String>> list) {
		super(context);
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_onebuy_record, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtCount = (TextView) convertView.findViewById(R.id.txtCount);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// NetUtil.getImageUrl turns uphoto into a full URL before loading.
		setNetImage(NetUtil.getImageUrl(context, map.get("uphoto")), holder.imgPic,
				CommonUtil.convertDipToPx(context, 20));
		holder.txtName.setText(CommonUtil.formatePhoneSecret(map.get("username")));
		// gonumber is placed inside the label, so a value of 5 reads 购买了5人次.
		holder.txtCount.setText("购买了" + map.get("gonumber") + "人次");
		// The time key here is buyTime, not time as in the detail adapters.
		holder.txtTime.setText(CommonUtil.mill2timeYMDHMS(map.get("buyTime")));
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView txtName, txtCount, txtTime;
	}
}
