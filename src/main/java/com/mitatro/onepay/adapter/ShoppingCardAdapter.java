/*
 * Binds shopping-cart rows, each a map of strings, into item_shoppingcard views and turns taps and
 * count edits into calls on InterItemDel. A row whose isFull is "false" shows the partial-pay
 * block, with remaining and total counts and an editable count; any other value shows the full-pay
 * block with the price. Each bind stores the row position (tag -1) and the isFull flag as 1 or 0
 * (tag -2) on the delete, plus, minus and release-all views and on the count field, and the
 * listeners read them back from the view. The adapter never changes the list or the counts itself;
 * it only reports, so the caller owns every change.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;

public class ShoppingCardAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	/**
	 * Receives every event from every row: deletes, plus and minus taps, count edits and over-cap
	 * warnings.
	 */
	private InterItemDel interItemDel;

	// 选项条目中将要删除的item的接口
	public interface InterItemDel {
		// type 0删除 type1数量+ type2数量-
		void onDelClick(int positon, boolean isFull, int type);

		/**
		 * count is the row's new count, already capped at its remaining amount (shenyurenshu) by
		 * the watcher, or set to that amount by release-all.
		 */
		void onCountClick(int positon, boolean isFull, int count);

		/**
		 * count is the cap that the typed value was cut down to, not the typed value; for the same
		 * edit it is called before onCountClick.
		 */
		void onTooLarge(boolean isFull, int count);
	}

	/**
	 * The list is kept by reference, so rows the caller changes in it show on the next getView.
	 */
	public ShoppingCardAdapter(Context context,
			List<HashMap<String, String>> list, InterItemDel interItemDel) {
		super(context);
		this.list = list;
		this.context = context;
		this.interItemDel = interItemDel;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty cart instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shoppingcard, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			holder.linPartPay = (LinearLayout) convertView
					.findViewById(R.id.linPartPay);
			holder.txtPartRemain = (TextView) convertView
					.findViewById(R.id.txtPartRemain);
			holder.txtPartCount = (TextView) convertView
					.findViewById(R.id.txtPartCount);
			holder.editPartCount = (EditText) convertView
					.findViewById(R.id.editPartCount);
			holder.linFullPay = (LinearLayout) convertView
					.findViewById(R.id.linAllPay);
			holder.txtAllMoney = (TextView) convertView
					.findViewById(R.id.txtAllMoney);
			holder.imgPartDel = (ImageView) convertView
					.findViewById(R.id.imgPartDel);
			holder.partPayIncrease = (TextView) convertView
					.findViewById(R.id.partPayIncrease);
			holder.partPayDecrease = (TextView) convertView
					.findViewById(R.id.partPayDecrease);
			holder.txtPartTotal = (TextView) convertView
					.findViewById(R.id.txtPartTotal);
			holder.txtAllRelease = (TextView) convertView
					.findViewById(R.id.txtAllRelease);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// 绑定数据
		int idPic;
		holder.txtPartTotal.setText(map.get("yunjiage"));
		String pic = map.get("thumb") + "";
		// A thumb that CommonUtil.getNum reads as a number other than -1 is used as a drawable
		// resource id; otherwise NetUtil turns it into a full URL and the base class loads it.
		idPic = CommonUtil.getNum(pic, -1);
		if (idPic == -1) {
			pic = NetUtil.getImageUrl(context, pic);
			setNetImage(pic, holder.imgPic);
		} else {
			holder.imgPic.setImageResource(idPic);
		}
		holder.txtTitle.setText(CommonUtil.formatHtmlString(map.get("title")
				+ ""));

		// Set before the setText below because the watcher from this field's earlier bind is still
		// attached at that point; with tag -3 already equal to the new count, the rebind text is
		// not reported as an edit.
		holder.editPartCount.setTag(-3, CommonUtil.getNum(map.get("cart_gorenci"), 0));
		holder.editPartCount.setText(""
				+ CommonUtil.getNum(map.get("cart_gorenci"), 0));
		// Remaining count, 0 when missing; it caps the editable count and is the value release-all
		// sends.
		int shenyurenshu = CommonUtil.getNum(map.get("shenyurenshu"), 0);
		if (map.get("isFull").equals("false")) {// 部分支付
			holder.linPartPay.setVisibility(View.VISIBLE);
			holder.linFullPay.setVisibility(View.GONE);
			holder.txtPartRemain.setText(shenyurenshu + "");
			holder.txtPartCount.setText(CommonUtil.getNum(map.get("zongrenshu"),
					0)
					+ "");// 总人数
		} else {
			holder.linPartPay.setVisibility(View.GONE);
			holder.linFullPay.setVisibility(View.VISIBLE);
			holder.txtAllMoney.setText(map.get("yunjiage"));
		}
		// 删除事件
		holder.imgPartDel.setTag(-1, position);// 点击事件+ -删除都用到的是这里
		// Stored as 1 or 0, since the listeners read it from tag -2 and turn it back into a
		// boolean with isFull == 1.
		final int isFull = map.get("isFull").equals("true") ? 1 : 0;
		holder.imgPartDel.setTag(-2, isFull);
		// The listener is set anew on each bind and reads the position from the tag, so a recycled
		// row reports the row it now shows. Type 0 asks the callback to delete.
		holder.imgPartDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int positon = (Integer) v.getTag(-1);
				int isFull = (Integer) v.getTag(-2);
				interItemDel.onDelClick(positon, isFull == 1, 0);
			}
		});

		// 增加个数
		holder.partPayIncrease.setTag(-1, position);
		holder.partPayIncrease.setTag(-2, isFull);
		holder.partPayIncrease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int positon = (Integer) v.getTag(-1);
				int isFull = (Integer) v.getTag(-2);
				interItemDel.onDelClick(positon, isFull == 1, 1);
			}
		});

		holder.partPayDecrease.setTag(-1, position);// 减少个数
		holder.partPayDecrease.setTag(-2, isFull);
		holder.partPayDecrease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int positon = (Integer) v.getTag(-1);
				int isFull = (Integer) v.getTag(-2);
				interItemDel.onDelClick(positon, isFull == 1, 2);

			}
		});

		// 输入框的值改变时,超过剩余人数则改为剩余人数
		holder.editPartCount.setTag(-1, position);
		holder.editPartCount.setTag(-2, isFull);
		// Tag -3 holds the count last bound from data or reported, so the watcher can tell a user
		// edit from this rebind. Tag -4 holds the cap.
		holder.editPartCount.setTag(-3, CommonUtil.getNum(map.get("cart_gorenci"), 0) );
		holder.editPartCount.setTag(-4, shenyurenshu);
		// A recycled field keeps one watcher: the one of its earlier bind is replaced.
		holder.editPartCount.removeTextChangedListener(holder.textWatcher);
		holder.textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int positon = (Integer) holder.editPartCount.getTag(-1);
				int isFull = (Integer) holder.editPartCount.getTag(-2);
				// The typed text, read with 0 as the default passed to CommonUtil.getNum.
				int curCount = CommonUtil.getNum(s.toString(), 0);
				int cur = (Integer) holder.editPartCount.getTag(-3);
				int shenyurenshu = (Integer) holder.editPartCount.getTag(-4);
				// The setText above also fires the watcher, so only a value that differs from the
				// bound or last reported count is reported.
				if (curCount != cur) {// 表示修改了
					holder.editPartCount.setTag(-3, Math.min(curCount, shenyurenshu));
					if (curCount > shenyurenshu) {
						Log.d("DYL", shenyurenshu + "太大" + curCount);
						curCount = shenyurenshu;
						// Replacing the text fires this watcher again with the capped value, which
						// tag -3 already holds, so that call reports nothing.
						// Example: remaining 5, user types 8, the text becomes 5, onTooLarge gets
						// 5, then onCountClick gets 5.
						s.replace(0, s.length(), curCount + "");
					
						interItemDel.onTooLarge(isFull == 1,  shenyurenshu);
						
					}
					// curCount is at most the remaining count here, so this callback never gets
					// more than the cap; a changed value at or below the cap is passed as typed.
					interItemDel.onCountClick(positon, isFull == 1, curCount);
				}
			}
		};
		holder.editPartCount.addTextChangedListener(holder.textWatcher);

		holder.txtAllRelease.setTag(-1, position);
		holder.txtAllRelease.setTag(-2, isFull);
		holder.editPartCount.setTag(-4, shenyurenshu);
		// "Release all" sets the count to the whole remaining amount. The setText that follows
		// also passes through the watcher, which reports nothing since tag -3 holds that count.
		holder.txtAllRelease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int positon = (Integer) v.getTag(-1);
				int isFull = (Integer) v.getTag(-2);
				int shenyurenshu = (Integer) holder.editPartCount.getTag(-4);
				// Reported even when the field already shows the remaining count.
				interItemDel.onCountClick(positon, isFull == 1, shenyurenshu);
				holder.editPartCount.setTag(-3, shenyurenshu);
				holder.editPartCount.setText(shenyurenshu	 + "");
				
			}
		});

		return convertView;
	}

	/**
	 * textWatcher keeps the watcher now attached to editPartCount, so the next bind of this
	 * recycled view can remove it before adding its own.
	 */
	class ViewHolder {
		TextView txtAllRelease;
		LinearLayout linFullPay,linPartPay;
		ImageView imgPic,imgPartDel;
		TextView txtTitle, txtPartRemain, txtPartCount, txtPartTotal;
		TextView txtAllMoney;
		EditText editPartCount;
		TextWatcher textWatcher;
		TextView partPayIncrease;
		TextView partPayDecrease;

	}
}
