// Stand-in for Umeng update's UmengDialogButtonListener (service not rebuilt here).
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
