/*
 * Fills item_pay_three rows from a list of string maps and forwards taps on two images in each row
 * to an InterfaceShare callback supplied by the caller. getView binds a row's image, title, counts
 * and progress bar. It then tags the two clickable images with the row's position so the callback
 * receives it. The list and the callback are kept by reference for the adapter's life.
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

public class PayThreeAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list = null;
	private Context context = null;
	private InterfaceShare interfaceClick = null;

	/**
	 * Implemented by the owner of the list: shareClick fires for imgGroupGrap and buyNow for
	 * imgBuy, each with the position of the tapped row.
	 */
	public interface InterfaceShare {
		public void shareClick(int position);
		
		public void buyNow(int position);
	}

	public PayThreeAdapter(Context context,
			List<HashMap<String, String>> list, InterfaceShare interfaceClick) {
		super(context);
		this.list = list;
		this.context = context;
		this.interfaceClick = interfaceClick;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pay_three, null);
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
			holder.imgBuy = (ImageView) convertView.findViewById(R.id.imgBuy);
			holder.imgGroupGrap = (ImageView) convertView
					.findViewById(R.id.imgGroupGrap);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		String strIdPic = list.get(position).get("pic") + "";
		// When getNum returns the -1 fallback, setImageResource is skipped; setNetImage is still
		// called with the thumb URL afterwards.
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
		// Max is the total and progress the joined count, so canyurenshu "45" with zongrenshu "90"
		// draws the bar half full; the remaining count below is shown unparsed, so a missing value
		// prints "null".
		holder.progressBar.setMax(total);
		holder.progressBar.setProgress(joined);
		holder.txtRemain.setText(list.get(position).get("shenyurenshu") + "");

		holder.imgBuy.setImageResource(R.drawable.paybag);
		// The position goes into the view's tag at each bind and the listener reads it back at
		// click time, so a click on a recycled image reports the row last bound to it.
		holder.imgBuy.setTag(position);
		holder.imgBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer)v.getTag();
				interfaceClick.buyNow(pos);
			}
		});
		
		String urlImg = list.get(position).get("thumb")+"";
		urlImg = NetUtil.getImageUrl(context, urlImg);
		setNetImage(urlImg, holder.imgPic);

		holder.imgGroupGrap.setTag(position);
		holder.imgGroupGrap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				interfaceClick.shareClick(pos);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView txtTitle;
		TextView txtJoined;
		TextView txtTotal;
		TextView txtRemain;
		ProgressBar progressBar;
		ImageView imgBuy;
		ImageView imgGroupGrap;
	}
}
