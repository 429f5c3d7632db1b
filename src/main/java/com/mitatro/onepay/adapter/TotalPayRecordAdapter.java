/*
 * Binds total-pay record rows from string maps into item_totalpay_record views, each with a
 * network image, a title, a price prefixed with ￥ and an add button. Tapping the button calls
 * InterfaceBuy.buyNow with the row position, which each bind stores on the button as its tag; the
 * adapter does not act on the purchase itself.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class TotalPayRecordAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	private InterfaceBuy interfaceBuy;
	public TotalPayRecordAdapter(Context context, List<HashMap<String, String>> list, InterfaceBuy interfaceBuy ) {
		super(context);
		this.list = list;
		this.context = context;
		this.interfaceBuy=interfaceBuy;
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
		ViewHolder holder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_totalpay_record, null);
			holder=new ViewHolder();
			holder.imgPic=(ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle=(TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtMoney=(TextView) convertView.findViewById(R.id.txtMoney);
			holder.imgAddtoPackage=(ImageView) convertView.findViewById(R.id.imgAddtoPackage);
			
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		// 绑定数据
		HashMap<String, String> hashMap = list.get(position);
		String url = NetUtil.getImageUrl(context, hashMap.get("thumb"));  
		setNetImage(url, holder.imgPic);

		String title = hashMap.get("title") + "";
		title = CommonUtil.formatHtmlString(title);
		holder.txtTitle.setText(title);

		// A missing money value shows as "￥null", since it is concatenated.
		holder.txtMoney.setText("￥" + hashMap.get("money") + "");
		
		// The tag is rewritten and the listener replaced on every bind, so a recycled button
		// reports the position of the row it now shows.
		holder.imgAddtoPackage.setTag(position);
		holder.imgAddtoPackage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position=(Integer) v.getTag();
				interfaceBuy.buyNow(position);
			}
		});
		
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imgPic,imgAddtoPackage;
		TextView txtTitle,txtMoney;
	}
	
	/**
	 * Implemented by the caller to act on a tap of a row's add button.
	 */
	public interface InterfaceBuy{
		/**
		 * position is the list position of the tapped row.
		 */
		void buyNow(int position);
	}
}
