/*
 * Fills the shared five-column row for commission details in this order: content, formatted time,
 * mobile through formatePhoneSecret, ygmoney, then money. The parent places each value into its
 * column by array index.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;

import com.mitatro.onepay.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 佣金明细：列为 商品、时间、用户、1元购金额、佣金（表头 item_chargedetail_head）。
 */
public class ChargetDetailAdapter extends WidthDrawDistributeDetailAdapter {

	public ChargetDetailAdapter(Context context,
			List<HashMap<String, String>> list) {
		super(context, list);
	}

	@Override
	protected String[] getRowTxt(HashMap<String, String> map) {
		return new String[] { map.get("content"),
				CommonUtil.mill2timeYMDHMS(map.get("time")),
				CommonUtil.formatePhoneSecret(map.get("mobile")),
				map.get("ygmoney"), map.get("money") };
	}
}
