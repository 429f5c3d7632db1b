/*
 * Inflates the shared five-column row and caches its TextViews in an array ordered like the
 * header, then fills them from the array that getRowTxt returns. Subclasses change only that
 * array. getRowTxt must therefore return at least five entries, because the loop indexes each of
 * the five columns.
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
 * 代理商提现明细：一行五列（申请时间、银行账户、提现金额、手续费、审核状态），行布局与表头同为
 * item_distribute_withdrawdetail。其它五列明细的适配器只改写 getRowTxt。
 */
public class WidthDrawDistributeDetailAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public WidthDrawDistributeDetailAdapter(Context context,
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_distribute_withdrawdetail, null);
			holder = new ViewHolder();
			// This array order fixes which column each getRowTxt index lands in, from index 0 in
			// txtTime to index 4 in txtState.
			holder.txts = new TextView[] {
					(TextView) convertView.findViewById(R.id.txtTime),
					(TextView) convertView.findViewById(R.id.txtAccount),
					(TextView) convertView.findViewById(R.id.txtWidthdraw),
					(TextView) convertView.findViewById(R.id.txtCharge),
					(TextView) convertView.findViewById(R.id.txtState) };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String[] rowTxt = getRowTxt(list.get(position));
		for (int i = 0; i < holder.txts.length; i++) {
			holder.txts[i].setText(rowTxt[i]);
		}
		return convertView;
	}

	/**
	 * 一行五列的文字，按表头的列序
	 */
	protected String[] getRowTxt(HashMap<String, String> map) {
		// auditstatus 0 审核中，1 已通过，2 未通过
		String state = "审核中";
		// Any value other than 1 or 2, including a missing auditstatus, keeps the default text.
		if ("1".equals(map.get("auditstatus"))) {
			state = "已通过";
		} else if ("2".equals(map.get("auditstatus"))) {
			state = "未通过";
		}
		// Bank name and number share one cell, split by a newline, so a name A and number 6222
		// show on two lines.
		return new String[] { CommonUtil.mill2timeYMDHMS(map.get("time")),
				map.get("bankname") + "\n" + map.get("banknumber"),
				map.get("money"), map.get("procefees"), state };
	}

	class ViewHolder {
		TextView[] txts;
	}
}
