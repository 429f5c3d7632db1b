/*
 * Caches in APP_DBG whether the installed app's manifest marks it debuggable. APP_DBG stays false
 * until init runs.
 */
package com.mitatro.onepay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 调试模式：初始化
 */
public class DebugStateUtils {
	public static boolean APP_DBG = false;
	
	/**
	 * 判断是否是调试模式
	 * @param context
	 */
	public static void init(Context context){
		DebugStateUtils.APP_DBG = DebugStateUtils.isApkDebugable(context);
	}
	
	/**
	 * 判断当前apk安装包文件是否Debug模式
	 * 
	 * @return boolean true：Debug模式， false：非Debug模式
	 */
	public static boolean isApkDebugable(Context context) {
		// Any exception, such as a NullPointerException from a null context, is swallowed and
		// reported as not debuggable.
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} catch (Exception e) {
		}
		return false;
	}
}
