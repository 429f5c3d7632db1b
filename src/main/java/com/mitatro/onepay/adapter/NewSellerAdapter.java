/*
 * Binds one string map per row into the item_newseller layout. Each row shows the posthumb image,
 * the q_user value passed through CommonUtil.formatePhoneSecret, the canyurenshu, q_user_code and
 * q_end_time values as plain text, and a userphoto image with rounded corners. Both image keys go
 * through NetUtil.getImageUrl and then the loader inherited from MyBaseAdapter. Rows are recycled
 * through a ViewHolder stored in the view's tag, so the lookups run once per inflated view.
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

public class NewSellerAdapter extends MyBaseAdapter {

	private List<HashMap<String, String>> list;
	private Context context;

	public NewSellerAdapter(Context context,
			List<HashMap<String, String>> list) {
		super(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false applies the layout params of the
			// XML root without adding the row; the list adds the returned view itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newseller, parent, false);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtJoinedCount = (TextView) convertView
					.findViewById(R.id.txtJoinedCount);
			holder.txtLuckyNumber = (TextView) convertView
					.findViewById(R.id.txtLuckyNumber);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.imgUserPic = (ImageView) convertView
					.findViewById(R.id.imgUserPic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> hashMap = list.get(position);
		// Concatenating with "" turns a missing posthumb into the text null before it reaches
		// NetUtil.getImageUrl.
		String thumb = list.get(position).get("posthumb") + "";
		thumb = NetUtil.getImageUrl(context, thumb);

		setNetImage(thumb, holder.imgPic);
		String q_user = hashMap.get("q_user") + "";
		// A missing q_user reaches formatePhoneSecret as the text null, not as a null reference.
		q_user = CommonUtil.formatePhoneSecret(q_user);
		holder.txtName.setText(q_user);
		holder.txtJoinedCount.setText(hashMap.get("canyurenshu") + "");
		holder.txtLuckyNumber.setText(hashMap.get("q_user_code") + "");
		holder.txtTime.setText(hashMap.get("q_end_time") + "");
		String userphoto = list.get(position).get("userphoto") + "";
		userphoto = NetUtil.getImageUrl(context, userphoto);
		// 25 dp, converted to pixels by CommonUtil.convertDipToPx, sets the photo's corner radius,
		// while the item image above uses the 1 pixel default.
		int round = CommonUtil.convertDipToPx(context, 25);
		setNetImage(userphoto, holder.imgUserPic, round);
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic, imgUserPic;
		TextView txtName, txtJoinedCount, txtLuckyNumber, txtTime;
	}

}
