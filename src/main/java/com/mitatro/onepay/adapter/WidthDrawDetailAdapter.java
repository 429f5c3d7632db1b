/*
 * Passes five raw values into the parent's fixed columns in the order time, account, widthdraw,
 * charge, state. There is no time formatting and no status mapping.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 提现明细（占位页面的样例数据）：与代理商提现明细同一行布局，键为 time, account, widthdraw, charge, state。
 */
public class WidthDrawDetailAdapter extends WidthDrawDistributeDetailAdapter {

	public WidthDrawDetailAdapter(Context context,
			List<HashMap<String, String>> list) {
		super(context, list);
	}

	@Override
	protected String[] getRowTxt(HashMap<String, String> map) {
		return new String[] { map.get("time"), map.get("account"),
				map.get("widthdraw"), map.get("charge"), map.get("state") };
	}
}
