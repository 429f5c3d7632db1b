/*
 * Binds each participation map to a three-column row. The time value goes through
 * CommonUtil.mill2timeYMDHMS, time_add is shown as it is, and username goes through
 * CommonUtil.formatePhoneSecret. Rows are recycled with a ViewHolder kept in the view tag, so
 * inflation and findViewById run once per created row.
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
 * 计算结果的参与记录：微购时间、转换数据（time_add）、会员账号，列与表头 headCalculateResult 相同。
 */
public class CalculateResultAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public CalculateResultAdapter(Context context, List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of throwing.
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
		// Only a fresh row inflates the layout, because a recycled convertView already carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calculateresult, null);
			holder = new ViewHolder();
			holder.txtOne = (TextView) convertView.findViewById(R.id.txtOne);
			holder.txtTwo = (TextView) convertView.findViewById(R.id.txtTwo);
			holder.txtThree = (TextView) convertView.findViewById(R.id.txtThree);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		holder.txtOne.setText(CommonUtil.mill2timeYMDHMS(map.get("time")));
		holder.txtTwo.setText(map.get("time_add"));
		holder.txtThree.setText(CommonUtil.formatePhoneSecret(map.get("username")));
		return convertView;
	}

	class ViewHolder {
		TextView txtOne, txtTwo, txtThree;
	}
}
