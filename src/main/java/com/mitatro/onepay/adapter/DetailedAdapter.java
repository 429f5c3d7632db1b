/*
 * Binds each map of strings in the list to a row with a left slot, a middle text and a right slot.
 * The keys present in a map decide what shows: for each side an image key wins over the text key,
 * and a side with neither key is hidden. The visibility of every view is set on each bind, so a
 * recycled row keeps nothing from its earlier item. A custom layout must hold the same five view
 * ids as the default, because the lookups are used without checks.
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

public class DetailedAdapter extends BaseAdapter{
	private List<HashMap<String, String>> list;
	private Context context;
	/**
	 * 0 selects the default item_detail layout; the two-argument constructor leaves it at 0.
	 */
	private  int layoutRes = 0;

	public DetailedAdapter(Context context,
			List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
	}

	public DetailedAdapter(Context context,
			List<HashMap<String, String>> list, int layoutRes) {
		this.list = list;
		this.context = context;
		this.layoutRes = layoutRes;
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
		HashMap<String, String> map = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			if(layoutRes == 0){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_detail, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.itemLeftImg = (ImageView) convertView.findViewById(R.id.itemLeftImg);
			viewHolder.itemLeftTxt = (TextView) convertView.findViewById(R.id.itemLeftTxt);
			viewHolder.itemMidTxt = (TextView) convertView.findViewById(R.id.itemMidTxt);
			viewHolder.itemRightImg = (ImageView) convertView.findViewById(R.id.itemRightImg);
			viewHolder.itemRightTxt = (TextView) convertView.findViewById(R.id.itemRightTxt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// For a map with both leftImg and leftTxt, only the image shows and the text is hidden.
		if (map.containsKey("leftImg")) {
			viewHolder.itemLeftTxt.setVisibility(View.GONE);
			viewHolder.itemLeftImg.setVisibility(View.VISIBLE);
			// The stored string is turned into a drawable resource id by CommonUtil.getNum, with 0
			// as its second argument.
			viewHolder.itemLeftImg.setImageResource(CommonUtil.getNum(map.get("leftImg"), 0));
		}else if(map.containsKey("leftTxt")){
			viewHolder.itemLeftImg.setVisibility(View.GONE);
			viewHolder.itemLeftTxt.setVisibility(View.VISIBLE);
			viewHolder.itemLeftTxt.setText(map.get("leftTxt"));
		}else{
			viewHolder.itemLeftImg.setVisibility(View.GONE);
			viewHolder.itemLeftTxt.setVisibility(View.GONE);
		}
		
		// The middle text shows only when midTxt is present, so a recycled row whose new item has
		// no midTxt hides the old text.
		if (map.containsKey("midTxt")) {
			viewHolder.itemMidTxt.setVisibility(View.VISIBLE);
			viewHolder.itemMidTxt.setText(map.get("midTxt"));
		}else{
			viewHolder.itemMidTxt.setVisibility(View.GONE);
		}
		
		
		if (map.containsKey("rightImg")) {
			viewHolder.itemRightTxt.setVisibility(View.GONE);
			viewHolder.itemRightImg.setVisibility(View.VISIBLE);
			viewHolder.itemRightImg.setImageResource(CommonUtil.getNum(map.get("rightImg"), 0));
		}else if(map.containsKey("rightTxt")){
			viewHolder.itemRightImg.setVisibility(View.GONE);
			viewHolder.itemRightTxt.setVisibility(View.VISIBLE);
			viewHolder.itemRightTxt.setText(map.get("rightTxt"));
		}else{
			viewHolder.itemRightImg.setVisibility(View.GONE);
			viewHolder.itemRightTxt.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView itemLeftImg;
		TextView itemLeftTxt;
		TextView itemMidTxt;
		ImageView itemRightImg;
		TextView itemRightTxt;
	}
}
