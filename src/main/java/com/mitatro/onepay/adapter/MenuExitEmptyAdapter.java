/*
 * Builds menu rows like MenuAdapter, but a row becomes a spacer when its map has an empty key, and
 * that key's value sets the spacer height in dp. Normal rows are inflated anew on every call, and
 * convertView is never reused. The parent is cast to MyListView, so the adapter must be attached
 * to one.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.MyListView;
import com.mitatro.onepay.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class MenuExitEmptyAdapter extends BaseAdapter {

	int resLayout;
	private Context context;
	private List<HashMap<String, String>> list;

	public MenuExitEmptyAdapter(Context context,
			List<HashMap<String, String>> list,int resLayout) {
		this.list = list;
		this.context = context;
		this.resLayout = resLayout;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HashMap<String, String> map = list.get(position);
		int resId = -1;
		if (map.containsKey("resid")) {
			String res = list.get(position).get("resid") + "";
			try {
				resId = Integer.parseInt(res);
			} catch (Exception e) {
			}
		}
		
		View itemView = null;
		if (map.containsKey("empty")) {
			itemView = new TextView(context);
			// 10dp is the fallback when the empty value is null or not a number, so "20" gives a
			// 20dp spacer and "abc" gives 10dp.
			int emptyNum = 10;
			try {
				emptyNum = Integer.parseInt(map.get("empty"));
			} catch (Exception e) {
			}
			int height = CommonUtil.convertDipToPx(context, emptyNum);
			((TextView) itemView).setHeight(height);
			itemView.setEnabled(false);
			itemView.setClickable(false);

		} else {
			convertView = LayoutInflater.from(context).inflate(resLayout, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.resourceListItemImg = (ImageView) convertView
					.findViewById(R.id.menuIco);
			viewHolder.resourceListItemTxt = (TextView) convertView
					.findViewById(R.id.menuTxt);
			
			// Label and icon are filled only when the parent holds exactly as many children as
			// this position, which means the row is being added right after the existing ones. In
			// any other call the inflated row keeps its layout defaults.
			if (((MyListView) parent).getChildCount() == position) {
				viewHolder.resourceListItemTxt.setText(map.get("restxt") + "");
				if (resId < 0) {
					viewHolder.resourceListItemImg.setVisibility(View.GONE);
				} else {
					viewHolder.resourceListItemImg.setVisibility(View.VISIBLE);
					viewHolder.resourceListItemImg.setBackgroundResource(resId);
				}
			}
			itemView = convertView;
		}
		return itemView;
	}

	class ViewHolder {
		ImageView resourceListItemImg;
		TextView resourceListItemTxt;
	}
}
