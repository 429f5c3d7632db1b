/*
 * Fills list rows for shared posts from string maps. Each row shows an avatar, the phone number
 * and title in two colours, a thumbnail, like and comment counts, and a formatted time. Tapping
 * the like count or the comment count passes the row position and this adapter's type to the
 * inherited interItemClcik listener, which decides what happens.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.CircleImageView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class MyShareShowedAdapter extends CommonLuckShowAdapter {

	private List<HashMap<String, String>> list;
	private Context context;
	/**
	 * The type is handed back unchanged with every click, so one listener can tell apart lists
	 * built with different type values.
	 */
	public int type;

	public MyShareShowedAdapter(Context context,
			List<HashMap<String, String>> list, int type) {
		super(context);
		this.list = list;
		this.context = context;
		this.type = type;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myshare, null);
			holder = new ViewHolder();
			holder.imgPic = (CircleImageView) convertView
					.findViewById(R.id.imgPic);
			holder.txtMess = (TextView) convertView.findViewById(R.id.txtMess);
			holder.imgGood = (ImageView) convertView.findViewById(R.id.imgGood);
			holder.txtFavorite = (TextView) convertView
					.findViewById(R.id.txtFavorite);
			holder.txtCommentNumber = (TextView) convertView
					.findViewById(R.id.txtCommentNumber);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> hashMap = list.get(position);
		// 头像和说说内容
		String imgUrl = NetUtil.getImageUrl(context, hashMap.get("img"));
		// The avatar's corner radius is 20 dp converted to pixels by CommonUtil.convertDipToPx.
		setNetImage(imgUrl, holder.imgPic,
				CommonUtil.convertDipToPx(context, 20));
		// 手机号和说说内容用不同颜色展现
		String phone = hashMap.get("mobile");
		String sd_title = hashMap.get("title") + "";
		// Each part is wrapped by CommonUtil.formatTxtColor, and the joined string is parsed by
		// Html.fromHtml, so both appear in one TextView in two colours. A missing title shows as
		// the text null, while a missing mobile reaches formatTxtColor as a null reference.
		String title = CommonUtil.formatTxtColor(phone, "#00aaff")
				+ CommonUtil.formatTxtColor(sd_title, "#878787");
		holder.txtMess.setText(Html.fromHtml(title));
		// 说说的那张微图
		String goodUrl = NetUtil.getImageUrl(context, hashMap.get("thumbs"));
		setNetImage(goodUrl, holder.imgGood);
		// 赞
		holder.txtFavorite.setText(hashMap.get("zhan") + "人羡慕嫉妒");
		// The click handler reads the position from the tag at click time. Because the tag is
		// reset on every bind, a recycled row reports its current position.
		holder.txtFavorite.setTag(position);
		holder.txtFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				interItemClcik.onItemPrase(position, type);
			}
		});
		// 评论
		holder.txtCommentNumber.setText(hashMap.get("ping") + "条评论");
		holder.txtCommentNumber.setTag(position);
		holder.txtCommentNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				interItemClcik.onItemMessage(position, type);
			}
		});

		String sd_time = hashMap.get("time");
		// The raw time value is passed through CommonUtil.mill2timeYMDHMS, and its result is what
		// the row shows.
		sd_time = CommonUtil.mill2timeYMDHMS(sd_time);
		holder.txtTime.setText(sd_time);

		return convertView;
	}

	class ViewHolder {
		CircleImageView imgPic;
		TextView txtMess, txtFavorite, txtCommentNumber, txtTime;
		ImageView imgGood;// 说说的图片
	}

}
