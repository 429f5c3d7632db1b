/*
 * Binds reply maps, whose keys carry the sdhf_ prefix, to rows showing avatar, user, time and
 * content, reusing rows through a ViewHolder in the view tag. getCount treats a null list as
 * empty, which keeps the list blank when no replies are supplied.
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
 * 晒单详情下的回复列表（huifulist）：头像、用户、时间和回复内容。从我的晒单、幸运晒单进入时列表为 null。
 */
public class ShowDetailAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public ShowDetailAdapter(Context context, List<HashMap<String, String>> list) {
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
					R.layout.item_showdetail, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// NetUtil.getImageUrl turns sdhf_img into a full URL, which is loaded with the same 20 dp
		// extra argument as the purchase-record avatars.
		setNetImage(NetUtil.getImageUrl(context, map.get("sdhf_img")), holder.imgPic,
				CommonUtil.convertDipToPx(context, 20));
		// sdhf_username goes through formatePhoneSecret like the other user columns.
		holder.txtName.setText(CommonUtil.formatePhoneSecret(map.get("sdhf_username")));
		holder.txtTime.setText(CommonUtil.mill2timeYMDHMS(map.get("sdhf_time")));
		// Reply content is set raw, without the formatHtmlString step used for titles.
		holder.txtContent.setText(map.get("sdhf_content"));
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView txtName, txtTime, txtContent;
	}
}
