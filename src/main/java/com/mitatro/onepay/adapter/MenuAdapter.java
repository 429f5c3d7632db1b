/*
 * Builds menu rows from maps, each with a label under restxt and an optional icon resource under
 * resid, inflated from the layout passed in. A resid of empty text instead yields a disabled 10dp
 * TextView that serves as a spacer and is made new on each call. Normal rows reuse convertView
 * through a ViewHolder.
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
import com.mitatro.onepay.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

	int resLayout;
	private Context context;
	private List<HashMap<String, String>> list;

	public MenuAdapter(Context context,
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The default of "-1" leaves the icon hidden when there is no "resid" key. A value that
		// does not parse also leaves resId at -1.
		String res = "-1";
		if (list.get(position).containsKey("resid")) {
			res = list.get(position).get("resid") + "";
		}
		// With a resid of empty text, parsing fails, resId stays -1 and the row becomes a spacer
		// below. With no resid, res is "-1", giving a normal row with the icon hidden. A
		// non-negative numeric resid shows that resource.
		int resId=-1;
		try {
			resId=Integer.parseInt(res);
		} catch (Exception e) {}
		
		View itemView = null;
		if("".equals(res)){
			itemView = new TextView(context);
			// 10dp is converted to pixels for the screen density.
			int height = CommonUtil.convertDipToPx(context, 10);
			((TextView)itemView).setHeight(height);
			// Disabled and not clickable, so the spacer does not respond to taps.
			itemView.setEnabled(false);
			itemView.setClickable(false);
		
		}else{
			ViewHolder viewHolder;
			// A spacer's TextView passed back for reuse holds no ViewHolder, so it is not reused.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(resLayout, null);
				viewHolder = new ViewHolder();
				viewHolder.resourceListItemImg = (ImageView) convertView
						.findViewById(R.id.menuIco);
				viewHolder.resourceListItemTxt = (TextView) convertView
						.findViewById(R.id.menuTxt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.resourceListItemTxt.setText(list.get(position).get(
					"restxt")
					+ "");
			if (resId<0) {
				viewHolder.resourceListItemImg.setVisibility(View.GONE);
			} else {
				viewHolder.resourceListItemImg.setVisibility(View.VISIBLE);
				// The icon is set as the view's background, not its image source.
				viewHolder.resourceListItemImg.setBackgroundResource(resId);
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
