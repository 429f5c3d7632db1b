/*
 * Binds cart rows from string maps into the item_shoppingcard layout, reading the keys pic, title
 * and isFull plus separate sets of part and full values. It extends BaseAdapter directly and sets
 * no listeners, so it only displays: it loads no image from the network and makes no callback for
 * deletes or count changes. Depending on isFull a row shows the partial-pay block or the full-pay
 * block, and in both cases the count is written into the same EditText.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class ShoppingCardAdapter_copy extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	/**
	 * Takes no callback, since no row view gets a listener.
	 */
	public ShoppingCardAdapter_copy(Context context, List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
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
		ViewHolder holder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_shoppingcard, null);
			holder=new ViewHolder();
			holder.imgPic=(ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle=(TextView) convertView.findViewById(R.id.txtTitle);
			holder.linPartPay=(LinearLayout) convertView.findViewById(R.id.linPartPay);
			holder.txtPartRemain=(TextView) convertView.findViewById(R.id.txtPartRemain);
			holder.txtPartWhich=(TextView) convertView.findViewById(R.id.txtPartWhich);
			holder.txtPartCount=(TextView) convertView.findViewById(R.id.txtPartCount);
			holder.txtPartTotal=(TextView) convertView.findViewById(R.id.txtPartTotal);
			holder.partPayDecrease=(TextView) convertView.findViewById(R.id.partPayDecrease);
			holder.editPartCount=(EditText) convertView.findViewById(R.id.editPartCount);
			holder.partPayIncrease=(TextView) convertView.findViewById(R.id.partPayIncrease);
			holder.imgPartDel=(ImageView) convertView.findViewById(R.id.imgPartDel);
			//full: the count field is shared with the partial-pay block
			holder.linFullPay=(LinearLayout) convertView.findViewById(R.id.linAllPay);
			holder.txtFullTotal=(TextView) convertView.findViewById(R.id.txtAllMoney);
			holder.editFullCount=holder.editPartCount;
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> hashMap = list.get(position);
		// A pic that CommonUtil.getNum reads as a number other than -1 is used as a drawable
		// resource id; any other value leaves the image view as it is.
		String pic=hashMap.get("pic")+"";
		int idPic=CommonUtil.getNum(pic, -1);
		if (idPic!=-1) {
			holder.imgPic.setImageResource(idPic);
		}
		
		holder.txtTitle.setText(CommonUtil.formatHtmlString(hashMap.get("title")+""));

		// The test uses endsWith, not equals: any isFull value ending in "false" picks the
		// partial-pay block, and every other value, including "true", picks the full-pay block.
		if (hashMap.get("isFull").endsWith("false")) {//部分支付
			holder.linPartPay.setVisibility(View.VISIBLE);
			holder.linFullPay.setVisibility(View.GONE);
			// Values are appended to "", so a missing key shows as the text "null".
			holder.txtPartRemain.setText(hashMap.get("partRemain")+"");
			holder.txtPartWhich.setText(hashMap.get("partWhich")+"");
			holder.txtPartCount.setText(hashMap.get("partCount")+"");
			holder.txtPartTotal.setText(hashMap.get("partTotal")+"");
			holder.editPartCount.setText(hashMap.get("editPcount")+"");
			
		} else {
			holder.linPartPay.setVisibility(View.GONE);
			holder.linFullPay.setVisibility(View.VISIBLE);
			holder.txtFullTotal.setText(hashMap.get("fullTotal")+"");
			holder.editFullCount.setText(hashMap.get("fullCount")+"");
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView imgFulllDel,imgPic;
		LinearLayout linPartPay;
		//general
		TextView  txtTitle;
		//part
		TextView  txtPartRemain,txtPartWhich,txtPartCount,txtPartTotal;
		EditText editPartCount;
		TextView partPayIncrease;
		TextView partPayDecrease;
		//full 
		TextView txtFullTotal;
		EditText editFullCount;
		LinearLayout linFullPay;
		ImageView imgPartDel;
	}
}
