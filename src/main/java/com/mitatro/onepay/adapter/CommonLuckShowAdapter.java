package com.mitatro.onepay.adapter;

import android.content.Context;

/**
 * Base for adapters whose rows report praise and message taps back through InterItemClcik.
 */
public abstract class CommonLuckShowAdapter extends MyBaseAdapter{
	public CommonLuckShowAdapter(Context context) {
		super(context);
	}
	public InterItemClcik interBalanceItemClcik;
	public void setInterBalanceItemClcik(
			InterItemClcik interBalanceItemClcik) {
		this.interBalanceItemClcik = interBalanceItemClcik;
	}
	public interface InterItemClcik {
		void onItemPrase(int position, int type);
		void onItemMessage(int position, int type);
	}

}
