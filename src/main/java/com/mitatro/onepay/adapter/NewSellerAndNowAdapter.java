/*
 * Mixes two row kinds in one list, chosen per item by its DYL value. An item whose DYL equals
 * NowPublic gets a countdown row with thumb, title, zongrenshu and a MyMillCountDownView fed
 * q_end_time. Every other item gets the same finished-item row that NewSellerAdapter builds,
 * except that its image comes from thumb rather than posthumb. When a countdown reports zero, the
 * InterfaceNotifyZero passed to the constructor is called, handing control back to the list's
 * owner.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.MyMillCountDownView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class NewSellerAndNowAdapter extends MyBaseAdapter {

	private List<HashMap<String, String>> list;
	private Context context;
	/**
	 * Every countdown row shares this one callback, so it may be invoked by several rows.
	 */
	private InterfaceNotifyZero interfaceNotifyZero;

	public NewSellerAndNowAdapter(Context context,
			List<HashMap<String, String>> list,
			InterfaceNotifyZero interfaceNotifyZero) {
		super(context);
		this.list = list;
		this.context = context;
		this.interfaceNotifyZero = interfaceNotifyZero;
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
		// Every map needs a DYL entry, because equals is called directly on its value to pick the
		// layout.
		HashMap<String, String> hashMap = list.get(position);
		if (hashMap.get("DYL").equals("NowPublic")) {
			ViewHolder holder;
			// convertView is not reused in either branch. A fresh row is inflated and bound on
			// each call, and no holder is stored in the tag, so a row built for one kind is never
			// rebound as the other.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newseller_now, parent, false);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			holder.txtValue = (TextView) convertView
					.findViewById(R.id.txtValue);
			holder.txtCountTime = (MyMillCountDownView) convertView
					.findViewById(R.id.txtCountTime);
			String thumb = list.get(position).get("thumb") + "";
			thumb = NetUtil.getImageUrl(context, thumb);
			setNetImage(thumb, holder.imgPic);
			String q_user = hashMap.get("q_user") + "";
			q_user = CommonUtil.formatePhoneSecret(q_user);
			holder.txtTitle.setText(hashMap.get("title") + "");
			holder.txtValue.setText(hashMap.get("zongrenshu") + "");
			// The countdown receives q_end_time as text, the same value the other branch prints
			// directly.
			holder.txtCountTime.setTime(hashMap.get("q_end_time") + "");
			// A new listener is attached on each bind. When this row's timer reaches zero,
			// notifyRefreach runs on the owner's callback.
			holder.txtCountTime
					.setInterfaceDownZero(new MyMillCountDownView.InterfaceDownZero() {
						@Override
						public void notifyZero() {
							interfaceNotifyZero.notifyRefreach();
						}
					});
		} else {
			ViewHolder holder;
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

			// The image key here is thumb, the same key the countdown branch uses.
			String thumb = list.get(position).get("thumb") + "";
			thumb = NetUtil.getImageUrl(context, thumb);
			setNetImage(thumb, holder.imgPic);
			String q_user = hashMap.get("q_user") + "";
			q_user = CommonUtil.formatePhoneSecret(q_user);
			holder.txtName.setText(q_user);
			holder.txtJoinedCount.setText(hashMap.get("canyurenshu") + "");
			holder.txtLuckyNumber.setText(hashMap.get("q_user_code") + "");
			holder.txtTime.setText(hashMap.get("q_end_time") + "");
			String userphoto = list.get(position).get("userphoto") + "";
			userphoto = NetUtil.getImageUrl(context, userphoto);
			// The user photo gets 25 dp converted to pixels as its corner radius, while the
			// thumbnail above keeps the 1 pixel default.
			int round = CommonUtil.convertDipToPx(context, 25);
			setNetImage(userphoto, holder.imgUserPic, round);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic, imgUserPic;
		TextView txtName, txtJoinedCount, txtLuckyNumber, txtTime, txtTitle,
				txtValue;
		MyMillCountDownView txtCountTime;
	}

	public interface InterfaceNotifyZero {
		public void notifyRefreach();
	}
}
