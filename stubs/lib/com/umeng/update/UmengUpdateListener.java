// Stand-in for Umeng update's UmengUpdateListener (service not rebuilt here).
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus 为0表示有更新 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
