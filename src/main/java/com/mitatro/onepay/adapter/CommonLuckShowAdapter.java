/*
 * Extends MyBaseAdapter with a public, settable InterItemClcik listener whose two methods receive
 * a row position and a type; concrete subclasses supply the row binding.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;

public abstract class CommonLuckShowAdapter extends MyBaseAdapter{
	public CommonLuckShowAdapter(Context context) {
		super(context);
	}
	public InterItemClcik interItemClcik;
	public void setInterItemClcik(
			InterItemClcik interItemClcik) {
		this.interItemClcik = interItemClcik;
	}
	public interface InterItemClcik {
		void onItemPrase(int position, int type);
		void onItemMessage(int position, int type);
	}

}
