// Stand-in for Umeng analytics' MobclickAgent (service not rebuilt here).
package com.umeng.analytics;

import android.content.Context;

/** 统计服务不在本项目中：什么都不记录 */
public class MobclickAgent {

	public static void onProfileSignIn(String id) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
