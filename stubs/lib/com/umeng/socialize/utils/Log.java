// Stand-in for Umeng social SDK's utils.Log (service not rebuilt here).
package com.umeng.socialize.utils;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
