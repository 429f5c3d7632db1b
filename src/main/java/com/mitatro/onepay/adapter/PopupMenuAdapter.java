/*
 * Feeds a category popup list. Each row shows only the name value of its map, and getItem returns
 * the whole map so a caller can read other keys such as cateid.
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
 * 商品分类弹出菜单：每行显示分类的 name，点击时调用方读取该行的 cateid。
 */
public class PopupMenuAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public PopupMenuAdapter(Context context, List<HashMap<String, String>> list) {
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
			// Only new rows are inflated, while reused rows already carry their holder in the tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_popupmenu, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is bound straight from the list, and a map without name leaves the row blank
		// because setText receives null.
		holder.txtName.setText(list.get(position).get("name"));
		return convertView;
	}

	class ViewHolder {
		TextView txtName;
	}
}
