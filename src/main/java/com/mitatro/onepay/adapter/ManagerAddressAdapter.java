/*
 * Shows one address per row and acts as the single click listener for all three buttons on every
 * row. On each bind, getView writes the current position into each button's tag. onClick reads
 * that position back together with the view id to choose the action code passed to the
 * InterfaceBtnClick given in the constructor. The default flag is read from the list at click
 * time, so the list must still hold that position when the tap arrives.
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
 * 收货地址管理：每行收货人、电话、地址，以及 编辑、设为默认、删除 三个按钮。
 * 按钮经 InterfaceBtnClick 交回：1 编辑，2 设为默认，4 删除；点已是默认的那行的“默认地址”给 0（不处理）。
 */
public class ManagerAddressAdapter extends BaseAdapter implements View.OnClickListener {
	private List<HashMap<String, String>> list;
	private Context context;
	private InterfaceBtnClick interfaceBtnClick;

	public ManagerAddressAdapter(Context context,
			List<HashMap<String, String>> list, InterfaceBtnClick interfaceBtnClick) {
		this.list = list;
		this.context = context;
		this.interfaceBtnClick = interfaceBtnClick;
	}

	public interface InterfaceBtnClick {
		void onItemBtnClick(int position, int whichButton);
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
					R.layout.item_manageaddress, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
			holder.txtDefault = (TextView) convertView.findViewById(R.id.txtDefault);
			holder.txtEdit = (TextView) convertView.findViewById(R.id.txtEdit);
			holder.txtDelete = (TextView) convertView.findViewById(R.id.txtDelete);
			// The adapter itself is the listener, so no listener objects are created per row.
			holder.txtDefault.setOnClickListener(this);
			holder.txtEdit.setOnClickListener(this);
			holder.txtDelete.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// shouhuoren and mobile are joined with two spaces.
		holder.txtName.setText(map.get("shouhuoren") + "  " + map.get("mobile"));
		// sheng, shi, xian and jiedao are concatenated with no separator, and a missing key
		// appears as the text null.
		holder.txtAddress.setText(map.get("sheng") + map.get("shi")
				+ map.get("xian") + map.get("jiedao"));
		holder.txtDefault.setText("Y".equals(map.get("default")) ? "默认地址" : "设为默认");
		// 行会被复用，点击时读回当前绑定的位置
		holder.txtDefault.setTag(position);
		holder.txtEdit.setTag(position);
		holder.txtDelete.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		int id = v.getId();
		if (id == R.id.txtEdit) {
			interfaceBtnClick.onItemBtnClick(position, 1);
		} else if (id == R.id.txtDefault) {
			// For example, tapping this button on a row whose default is Y reports 0, and tapping
			// it on any other row reports 2.
			interfaceBtnClick.onItemBtnClick(position,
					"Y".equals(list.get(position).get("default")) ? 0 : 2);
		} else if (id == R.id.txtDelete) {
			interfaceBtnClick.onItemBtnClick(position, 4);
		}
	}

	class ViewHolder {
		TextView txtName, txtAddress, txtDefault, txtEdit, txtDelete;
	}
}
