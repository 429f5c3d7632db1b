/*
 * Binds a user's total-pay records from string maps into item_totalpay_new rows: a network image,
 * a title, the user's own count (gonumber), the joined count (canyurenshu) and the remaining count
 * (shenyurenshu). Apart from the title's HTML handling, values are shown as stored, without
 * parsing or formatting, and rows have no click handling.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class TotalPayRecord_NewAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	public TotalPayRecord_NewAdapter(Context context, List<HashMap<String, String>> list) {
		super(context);
		this.list = list;
		this.context = context;
		// The gray and orange text colors are read once from resources when the adapter is built.
		colorGray=context.getResources().getColor(R.color.txt_gray_l);
		colorOrange=context.getResources().getColor(R.color.txt_orange);
	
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
	private int colorGray=0;
	private int colorOrange=0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_totalpay_new, null);
			holder=new ViewHolder();
			holder.imgPic=(ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle=(TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtJoined=(TextView) convertView.findViewById(R.id.txtJoined);
			holder.txtRemain=(TextView) convertView.findViewById(R.id.txtRemain);
			holder.txtMyJoined=(TextView) convertView.findViewById(R.id.txtMyJoined);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		// 绑定数据
		HashMap<String, String> hashMap = list.get(position);
		// thumb is appended to "", so a missing key reaches NetUtil.getImageUrl as the text
		// "null".
		String pic=hashMap.get("thumb")+"";
		pic=NetUtil.getImageUrl(context, pic);
		setNetImage(pic, holder.imgPic);
		holder.txtTitle.setText(CommonUtil.formatHtmlString(hashMap.get("title")));
		// gonumber, canyurenshu and shenyurenshu are set as raw strings with no number check.
		holder.txtMyJoined.setText(hashMap.get("gonumber"));
		holder.txtJoined.setText(hashMap.get("canyurenshu"));
		holder.txtRemain.setText(hashMap.get("shenyurenshu"));
		return convertView;
	}
	class ViewHolder{
		ImageView imgPic;
		TextView txtTitle,txtJoined,txtRemain,txtMyJoined;
		
	}
	
}
