/*
 * Gives the agent commission values to the parent's five-column row in the order mobile (through
 * formatePhoneSecret), formatted time, content, ygmoney, money. Array order alone decides which
 * TextView each value lands in.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;

import com.mitatro.onepay.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 代理商佣金明细：列为 用户、时间、描述、1元购金额、佣金（表头同样借用 item_distribute_withdrawdetail）。
 */
public class DistributeChargeDetailAdapter extends WidthDrawDistributeDetailAdapter {

	public DistributeChargeDetailAdapter(Context context,
			List<HashMap<String, String>> list) {
		super(context, list);
	}

	@Override
	protected String[] getRowTxt(HashMap<String, String> map) {
		return new String[] { CommonUtil.formatePhoneSecret(map.get("mobile")),
				CommonUtil.mill2timeYMDHMS(map.get("time")), map.get("content"),
				map.get("ygmoney"), map.get("money") };
	}
}
