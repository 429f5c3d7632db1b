/*
 * Binds each newly revealed item to a grid cell showing image, title and winner, and reuses cells
 * through a ViewHolder stored in the view tag. NetUtil.getImageUrl builds the image URL from
 * thumb, and the inherited setNetImage loads it. The title goes through
 * CommonUtil.formatHtmlString.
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
 * 首页“最新揭晓”格子：商品图片、标题和获得者（手机号打码）。没有倒计时。
 */
public class HomeNewPublishAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public HomeNewPublishAdapter(Context context, List<HashMap<String, String>> list) {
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
		// Only new cells are inflated, and their holder is stored in the tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_homenewpublish, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtUser = (TextView) convertView.findViewById(R.id.txtUser);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		setNetImage(NetUtil.getImageUrl(context, map.get("thumb")), holder.imgPic);
		holder.txtTitle.setText(CommonUtil.formatHtmlString(map.get("title")));
		// The winner comes from the mobile key here, while other adapters in this package read
		// username.
		holder.txtUser.setText("获得者：" + CommonUtil.formatePhoneSecret(map.get("mobile")));
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView txtTitle, txtUser;
	}
}
