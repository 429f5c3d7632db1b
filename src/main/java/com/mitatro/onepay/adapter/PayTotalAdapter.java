/*
 * Shows item_pay_total rows from a list of string maps, each with a resource image, a title, a
 * total, a progress bar and a second resource image, with no network image loading. It extends
 * BaseAdapter directly. The pic and buy entries are parsed as resource ids, not URLs.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class PayTotalAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list = null;
	private Context context = null;

	public PayTotalAdapter(Context context, List<HashMap<String, String>> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pay_total, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			holder.txtTotal = (TextView) convertView
					.findViewById(R.id.txtTotal);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.imgBuy = (ImageView) convertView.findViewById(R.id.imgBuy);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		String strIdPic = list.get(position).get("pic") + "";
		// pic and buy are read as drawable ids; a -1 from getNum skips setImageResource, so the
		// ImageView keeps whatever it showed before, which on a recycled row is the earlier row's
		// image.
		int idPic = CommonUtil.getNum(strIdPic, -1);
		if (idPic != -1)
			holder.imgPic.setImageResource(idPic);
		
		holder.txtTitle.setText(CommonUtil
				.formatHtmlString(list.get(position).get("title")+""));
		
		int total = CommonUtil.getNum(list.get(position).get("total")+"", 0);
		holder.txtTotal.setText(total+"");
		// Max and progress both take the same total, so for any positive total the bar is full;
		// for example, total "12" gives 12 of 12.
		holder.progressBar.setMax(total);
		holder.progressBar.setProgress(total);

		String strBuy = list.get(position).get("buy") + "";
		int idBuy = CommonUtil.getNum(strBuy, -1);
		if (idBuy != -1)
			holder.imgBuy.setImageResource(idBuy);
		return convertView;
	}

	/**
	 * Holds the five child views found at inflation; it is stored as the row's tag and read back
	 * when convertView is recycled.
	 */
	class ViewHolder {
		ImageView imgPic;
		TextView txtTitle;
		TextView txtTotal;
		ProgressBar progressBar;
		ImageView imgBuy;
	}
}
