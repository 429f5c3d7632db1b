/*
 * Lists winning records that have not been shared yet. Each row shows image, formatted title,
 * lucky code and reveal time, plus a share button that reports its row position through the
 * InterfaceShareNow passed to the constructor. Rows are recycled, and the button listener is
 * created once per inflated row. The listener gets the position from the button's tag, which
 * getView rewrites on every bind.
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

/**
 * 我的晒单中尚未晒单的中奖记录：图片、标题、幸运号码、揭晓时间和一个“晒单”按钮。
 */
public class MyShareUnShowedAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	private InterfaceShareNow interfaceShareNow;

	public MyShareUnShowedAdapter(Context context,
			List<HashMap<String, String>> list,
			InterfaceShareNow interfaceShareNow) {
		super(context);
		this.list = list;
		this.context = context;
		this.interfaceShareNow = interfaceShareNow;
	}

	/**
	 * 点击某一行的“晒单”
	 */
	public interface InterfaceShareNow {
		void showNow(int position);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myshare_unshowed, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtCode = (TextView) convertView.findViewById(R.id.txtCode);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtShareNow = (TextView) convertView
					.findViewById(R.id.txtShareNow);
			// The listener is created only for new rows, so it must not capture position directly;
			// otherwise a reused row would report the position it was first bound to.
			holder.txtShareNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					interfaceShareNow.showNow((Integer) v.getTag());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are read again on every bind, so a recycled row never keeps old text.
		HashMap<String, String> map = list.get(position);
		setNetImage(NetUtil.getImageUrl(context, map.get("thumb")), holder.imgPic);
		holder.txtTitle.setText(CommonUtil.formatHtmlString(map.get("title")));
		// q_user_code is shown unformatted, and a missing key prints null after the label.
		holder.txtCode.setText("幸运号码：" + map.get("q_user_code"));
		holder.txtTime.setText("揭晓时间：" + CommonUtil.mill2timeYMDHMS(map.get("q_end_time")));
		// 行会被复用，按钮点击时读回当前绑定的位置
		holder.txtShareNow.setTag(position);
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView txtTitle, txtCode, txtTime, txtShareNow;
	}
}
