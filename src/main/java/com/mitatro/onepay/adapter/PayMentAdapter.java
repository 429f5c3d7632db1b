/*
 * Lists the items being paid for, one row per cart map showing title, qishu and cart_gorenci. The
 * ViewHolder cached in the view tag means each row is inflated once and only rebound on scroll.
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

/**
 * 支付页的商品清单：标题、期数、购买人次。
 */
public class PayMentAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public PayMentAdapter(Context context, List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
					R.layout.item_payment_good, null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtQishu = (TextView) convertView.findViewById(R.id.txtQishu);
			holder.txtCount = (TextView) convertView.findViewById(R.id.txtCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// The title passes through formatHtmlString, as in the other product lists.
		holder.txtTitle.setText(CommonUtil.formatHtmlString(map.get("title")));
		// qishu is wrapped as 第…期, so 12 becomes 第12期, and a missing key prints 第null期.
		holder.txtQishu.setText("第" + map.get("qishu") + "期");
		// cart_gorenci gets the 人次 suffix, so 3 shows as 3人次.
		holder.txtCount.setText(map.get("cart_gorenci") + "人次");
		return convertView;
	}

	class ViewHolder {
		TextView txtTitle, txtQishu, txtCount;
	}
}
