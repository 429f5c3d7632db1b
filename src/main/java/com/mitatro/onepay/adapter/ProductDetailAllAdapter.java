/*
 * Lists item_productdetail_all rows from a list of string maps, showing a resource image, a
 * formatted title, and the which, total and time entries as plain text. The adapter reads the
 * caller's list by reference, counts a null list as empty and uses the position as the item id.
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

public class ProductDetailAllAdapter extends BaseAdapter{
	private List<HashMap<String, String>> list= null;
	private Context context = null;

	public ProductDetailAllAdapter(Context context,List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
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
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_productdetail_all, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtWhich = (TextView) convertView.findViewById(R.id.txtWhich);
			holder.txtTotal = (TextView) convertView.findViewById(R.id.txtTotal);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// pic is parsed as a drawable id with -1 as the fallback; on -1 no image is set, so the
		// ImageView keeps what it held before.
		String strIdPic = list.get(position).get("pic")+"";
		int idPic = CommonUtil.getNum(strIdPic, -1);
		if(idPic!=-1)
			holder.imgPic.setImageResource(idPic);
		
		holder.txtTitle.setText(CommonUtil.formatHtmlString(list.get(position).get("title")+""));
		// which, total and time are shown without parsing, and string concatenation prints a
		// missing key as "null".
		holder.txtWhich.setText(list.get(position).get("which")+"");
		holder.txtTotal.setText(list.get(position).get("total")+"");
		holder.txtTime.setText(list.get(position).get("time")+"");
		
		return convertView;
	}

	class ViewHolder{
		ImageView imgPic;
		TextView txtTitle;
		TextView txtWhich;
		TextView txtTotal;
		TextView txtTime;
	}
}
