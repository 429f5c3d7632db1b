// Replacement for Android-AlertView's OnItemClickListener, written from this app's calls.
package com.bigkoo.alertview;

public interface OnItemClickListener {
	/** o 是被点的AlertView，position 是按钮在所给标签中的位置(取消为-1) */
	void onItemClick(Object o, int position);
}
