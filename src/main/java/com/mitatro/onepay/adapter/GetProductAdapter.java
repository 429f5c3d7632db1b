/*
 * Renders won-product rows with a recycled ViewHolder and loads the thumb image through the
 * inherited setNetImage, using a URL built by NetUtil.getImageUrl. The share button's listener is
 * attached once, when the row is created. It reads the row position from the button's tag, which
 * getView refreshes on every bind, and reports it to the InterItemClick set through
 * setInterItemClick.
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
 * 获得的商品：图片、标题、获得者、揭晓时间、订单状态和一个“晒单”按钮（经 InterItemClick 交回位置）。
 */
public class GetProductAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	private InterItemClick interItemClick;

	public GetProductAdapter(Context context, List<HashMap<String, String>> list) {
		super(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * 点击某一行的“晒单”
	 */
	public interface InterItemClick {
		void clickMessage(int position);
	}

	public void setInterItemClick(InterItemClick interItemClick) {
		this.interItemClick = interItemClick;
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
					R.layout.item_getproduct, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtUser = (TextView) convertView.findViewById(R.id.txtUser);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
			holder.txtShareNow = (TextView) convertView
					.findViewById(R.id.txtShareNow);
			// There is one listener per created row, not per bind, so it relies on the tag set
			// further down being current.
			holder.txtShareNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener must be set before any tap, because it is called without a
					// check.
					interItemClick.clickMessage((Integer) v.getTag());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		setNetImage(NetUtil.getImageUrl(context, map.get("thumb")), holder.imgPic);
		// The title goes through formatHtmlString before it is displayed.
		holder.txtTitle.setText(CommonUtil.formatHtmlString(map.get("title")));
		holder.txtUser.setText("获得者：" + CommonUtil.formatePhoneSecret(map.get("username")));
		holder.txtTime.setText("揭晓时间：" + CommonUtil.mill2timeYMDHMS(map.get("q_end_time")));
		// status is displayed raw, with no mapping from codes to text.
		holder.txtStatus.setText(map.get("status"));
		// 行会被复用，按钮点击时读回当前绑定的位置
		holder.txtShareNow.setTag(position);
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView txtTitle, txtUser, txtTime, txtStatus, txtShareNow;
	}
}
