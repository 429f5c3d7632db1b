// Stand-in for Umeng analytics' AnalyticsConfig (service not rebuilt here).
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
