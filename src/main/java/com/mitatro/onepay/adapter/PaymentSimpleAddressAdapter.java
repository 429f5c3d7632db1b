/*
 * Binds address maps to compact rows showing name with mobile and the concatenated sheng, shi,
 * xian and jiedao, using a recycled ViewHolder. The adapter handles no clicks itself, and the
 * default marker is switched by visibility only.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitatro.onepay.R;

import java.util.HashMap;
import java.util.List;

/**
 * 支付页的收货地址列表（简版）：收货人、电话、地址，默认地址（default 为 Y）标出“默认”。
 * 点击某行由支付页设为默认地址。
 */
public class PaymentSimpleAddressAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public PaymentSimpleAddressAdapter(Context context,
			List<HashMap<String, String>> list) {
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
			// A row is inflated only when no recycled one is offered.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_payment_address, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
			holder.txtDefault = (TextView) convertView.findViewById(R.id.txtDefault);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// Two spaces separate shouhuoren from mobile, matching the manage-address rows.
		holder.txtName.setText(map.get("shouhuoren") + "  " + map.get("mobile"));
		holder.txtAddress.setText(map.get("sheng") + map.get("shi")
				+ map.get("xian") + map.get("jiedao"));
		// INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned whether or not
		// they are the default. Only the exact string Y counts as default.
		holder.txtDefault.setVisibility("Y".equals(map.get("default")) ? View.VISIBLE
				: View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView txtName, txtAddress, txtDefault;
	}
}
