/*
 * Binds one string map per row into the item_onepay_record layout, showing an in-progress panel or
 * a published panel chosen by each row's codeState. The constructor keeps the caller's list
 * reference and resolves two colors once. getView inflates or recycles a row, caches its children
 * in a ViewHolder and fills them from the map at that position. It sends the thumb URL through
 * NetUtil.getImageUrl to setNetImage from MyBaseAdapter.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class OnePayRecordAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list = null;
	private Context context = null;
	/**
	 * Resolved once in the constructor, not per row: colorGray backs the state label of codeState
	 * "3" rows, and colorOrange that of "1" and "2" rows.
	 */
	private int colorGray = 0;
	private int colorOrange = 0;

	public OnePayRecordAdapter(Context context,
			List<HashMap<String, String>> list) {
		super(context);
		this.list = list;
		this.context = context;
		colorGray = this.context.getResources().getColor(R.color.txt_gray_l);
		colorOrange = this.context.getResources().getColor(R.color.txt_orange);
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
		ViewHolder holder;
		// A null convertView means there is nothing to recycle, so the layout is inflated and its
		// children are looked up once; otherwise the ViewHolder stored in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_onepay_record, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			holder.txtState = (TextView) convertView
					.findViewById(R.id.txtState);
			holder.linGoing = (LinearLayout) convertView
					.findViewById(R.id.linGoing);
			holder.txtWeBuyNumber = (TextView) convertView
					.findViewById(R.id.txtWeBuyNumber);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.txtJoined = (TextView) convertView
					.findViewById(R.id.txtJoined);
			holder.txtTotal = (TextView) convertView
					.findViewById(R.id.txtTotal);
			holder.txtRemain = (TextView) convertView
					.findViewById(R.id.txtRemain);
			holder.linPublished = (LinearLayout) convertView
					.findViewById(R.id.linPublished);
			holder.txtUserName = (TextView) convertView
					.findViewById(R.id.txtUserName);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		HashMap<String, String> hashMap = list.get(position);
		// Appending "" turns a missing thumb into the text "null" before getImageUrl sees it.
		String urlImg = hashMap.get("thumb") + "";
		urlImg = NetUtil.getImageUrl(context, urlImg);
		setNetImage(urlImg, holder.imgPic);
		holder.txtTitle.setText(CommonUtil.formatHtmlString(hashMap
				.get("title")));
		String strCode = hashMap.get("codeState");
		Log.d("DYL", "Code" + strCode);
		// The literal is the receiver of equals, so a null codeState matches nothing and takes the
		// last branch; "1" and "2" share panel and color and differ only in the label.
		if ("1".equals(strCode) || "2".equals(strCode)) {
			holder.linGoing.setVisibility(View.VISIBLE);
			holder.linPublished.setVisibility(View.GONE);
			holder.txtState.setBackgroundColor(colorOrange);
			if ("1".equals(strCode)) {
				holder.txtState.setText("进行中");
			} else {
				holder.txtState.setText("揭晓中");
			}
			int weBuyNumber = CommonUtil.getNum(hashMap.get("gonumber"), 0);
			holder.txtWeBuyNumber.setText(weBuyNumber + "");
			int joined = CommonUtil.getNum(hashMap.get("canyurenshu") + "", 0);
			holder.txtJoined.setText(joined + "");
			int total = CommonUtil.getNum(hashMap.get("zongrenshu") + "", 0);
			holder.txtTotal.setText(total + "");
			int remain = CommonUtil.getNum(hashMap.get("shenyurenshu") + "", 0);
			holder.txtRemain.setText(remain + "");
			// The total becomes the bar's maximum and the joined count its progress, so
			// canyurenshu "30" with zongrenshu "100" fills 30 of 100.
			holder.progressBar.setMax(total);
			holder.progressBar.setProgress(joined);
		} else if ("3".equals(strCode)) {
			holder.linPublished.setVisibility(View.VISIBLE);
			holder.linGoing.setVisibility(View.GONE);
			holder.txtState.setBackgroundColor(colorGray);
			holder.txtState.setText("已揭晓");
			holder.txtUserName.setText(hashMap.get("username") + "");
			holder.txtTime.setText(hashMap.get("q_end_time") + "");
		} else {
			// Any other code shows neither panel and no state, so a recycled row keeps nothing of
			// the row it showed before.
			Log.d("DYL", "未知Code" + strCode);
			holder.linGoing.setVisibility(View.GONE);
			holder.linPublished.setVisibility(View.GONE);
			holder.txtState.setBackgroundColor(Color.TRANSPARENT);
			holder.txtState.setText("");
		}
		return convertView;
	}

	/**
	 * Child views found once at inflation and kept in the row's tag, so a recycled row is filled
	 * without another findViewById.
	 */
	class ViewHolder {
		ImageView imgPic;
		TextView txtTitle;
		TextView txtState;
		LinearLayout linGoing;
		TextView txtWeBuyNumber;
		ProgressBar progressBar;
		TextView txtJoined, txtTotal, txtRemain;
		LinearLayout linPublished;
		TextView txtUserName;
		TextView txtTime;
	}
}
