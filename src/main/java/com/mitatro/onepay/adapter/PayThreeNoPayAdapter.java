/*
 * Fills item_pay_three_nopay rows from a list of string maps with an image, a title, joined and
 * total counts, a progress bar and the remaining count, and attaches no click handling. getView
 * inflates or recycles a row and reads the map at its position key by key. It passes the thumb URL
 * from NetUtil.getImageUrl to setNetImage from MyBaseAdapter.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class PayThreeNoPayAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list = null;
	private Context context = null;

	public PayThreeNoPayAdapter(Context context,
			List<HashMap<String, String>> list) {
		super(context);
		this.list = list;
		this.context = context;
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
		ViewHolder holder;
		// Inflation and view lookups happen only for a new row; a recycled row brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pay_three_nopay, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			holder.txtJoined = (TextView) convertView
					.findViewById(R.id.txtJoined);
			holder.txtTotal = (TextView) convertView
					.findViewById(R.id.txtTotal);
			holder.txtRemain = (TextView) convertView
					.findViewById(R.id.txtRemain);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		String strIdPic = list.get(position).get("pic") + "";
		// When getNum returns the -1 fallback, no resource is set; the thumb image is still
		// requested below.
		int idPic = CommonUtil.getNum(strIdPic, -1);
		if (idPic != -1)
			holder.imgPic.setImageResource(idPic);
		holder.txtTitle.setText(CommonUtil
				.formatHtmlString(list.get(position).get("title") + ""));

		int joined = CommonUtil.getNum(
				list.get(position).get("canyurenshu") + "", 0);
		holder.txtJoined.setText(joined + "");

		int total = CommonUtil.getNum(
				list.get(position).get("zongrenshu") + "", 0);
		holder.txtTotal.setText(total + "");
		// The total is the bar's maximum and the joined count its progress, so canyurenshu "20"
		// with zongrenshu "80" shows the bar a quarter full.
		holder.progressBar.setMax(total);
		holder.progressBar.setProgress(joined);

		// Unlike the two counts, shenyurenshu is shown as stored, and string concatenation prints
		// a missing key as "null".
		holder.txtRemain.setText(list.get(position).get("shenyurenshu") + "");
		
		String urlImg = list.get(position).get("thumb")+"";
		urlImg = NetUtil.getImageUrl(context, urlImg);
		setNetImage(urlImg, holder.imgPic);

		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView txtTitle;
		TextView txtJoined;
		TextView txtTotal;
		TextView txtRemain;
		ProgressBar progressBar;
	}
}
