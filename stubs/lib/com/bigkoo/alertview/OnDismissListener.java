// Replacement for Android-AlertView's OnDismissListener, written from this app's calls.
package com.bigkoo.alertview;

public interface OnDismissListener {
	void onDismiss(Object o);
}
