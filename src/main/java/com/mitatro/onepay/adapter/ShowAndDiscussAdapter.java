/*
 * Binds show-order posts, maps of Object values, into item_showanddiscuss rows. Each row gets a
 * round avatar and a product image loaded from network URLs through the base class, a heading that
 * joins the mobile number and the post title in two colors, the period number with the post time,
 * the content text, and like and comment counts. Nothing in a row is clickable here, so the
 * adapter only displays.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.CircleImageView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class ShowAndDiscussAdapter extends MyBaseAdapter {
	private List<HashMap<String, Object>> list;
	private Context context;

	public ShowAndDiscussAdapter(Context context,
			List<HashMap<String, Object>> list) {
		super(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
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
					R.layout.item_showanddiscuss, null);
			holder = new ViewHolder();
			holder.imgPic = (CircleImageView) convertView
					.findViewById(R.id.imgPic);
			holder.txtNameTitle = (TextView) convertView
					.findViewById(R.id.txtNameTitle);
			holder.txtQishuTime = (TextView) convertView
					.findViewById(R.id.txtQishuTime);
			holder.txtMesssss = (TextView) convertView
					.findViewById(R.id.txtMesssss);
			holder.imgGood = (ImageView) convertView.findViewById(R.id.imgGood);
			holder.txtFavorite = (TextView) convertView
					.findViewById(R.id.txtFavorite);
			holder.txtCommentNumber = (TextView) convertView
					.findViewById(R.id.txtCommentNumber);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = list.get(position);
		String pic = NetUtil.getImageUrl(context, map.get("img") + "");
		// The avatar call passes a third value to the base class loader: 20 dp converted to pixels
		// for this device.
		setNetImage(pic, holder.imgPic, CommonUtil.convertDipToPx(context, 20));
		String phone = map.get("mobile") + "";// 电话
		String sd_title = map.get("title") + "";// 晒单标题
		// Each part is wrapped by CommonUtil.formatTxtColor and the joined string is parsed with
		// Html.fromHtml, so the number and the title show in the two given colors.
		String title = CommonUtil.formatTxtColor(phone, "#00aaff")
				+ CommonUtil.formatTxtColor(sd_title, "#878787");
		holder.txtNameTitle.setText(Html.fromHtml(title));
		String pic_good = NetUtil.getImageUrl(context, map.get("thumbs") + "");
		setNetImage(pic_good, holder.imgGood);
		// Object values are concatenated, so a missing count shows as "null" before the suffix.
		holder.txtFavorite.setText(map.get("zhan") + "赞");
		holder.txtCommentNumber.setText(map.get("ping") + "评论");
		String sd_time = map.get("time") + "";
		// The raw time value is turned into a date-time string by CommonUtil.mill2timeYMDHMS
		// before display.
		sd_time = CommonUtil.mill2timeYMDHMS(sd_time);
		String qishu = map.get("qishu") + "";
		holder.txtQishuTime.setText("第" + qishu + "期晒单：" + sd_time);
		String sd_content = map.get("content") + "";// 内容
		holder.txtMesssss.setText(sd_content);

		return convertView;
	}

	class ViewHolder {
		CircleImageView imgPic;
		TextView txtNameTitle, txtQishuTime, txtMesssss;
		ImageView imgGood; // 商品图片
		TextView txtFavorite, txtCommentNumber; // 赞 评论

	}
}
