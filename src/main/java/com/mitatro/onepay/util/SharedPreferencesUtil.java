/*
 * Stores and reads string values by key in one private preferences file named saveInfo, which
 * every method in the class uses.
 */
package com.mitatro.onepay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharePerfence是个轻量级的持久化机制,它能够让简单的数据实现持久化存储,是以键值对的形式在xml进行持久化存储。
 *
 */
public class SharedPreferencesUtil {

	/**
	 * 配置文件的名称
	 */
	private static final String PREFERENCE_NAME = "saveInfo";

	/**
	 *存入数值
	 */
	@SuppressWarnings("static-access")
	public static void saveSharePerence(Context context, String key,
										String value) {
		SharedPreferences preferences = context
				.getSharedPreferences(SharedPreferencesUtil.PREFERENCE_NAME,
						context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, so the value is saved once this method
		// ends.
		editor.commit();
	}

	/**
	 * 取出数值
	 */
	@SuppressWarnings("static-access")
	public static String getSharePerence(Context context,
										 String key, String defValue) {
		SharedPreferences preferences = context
				.getSharedPreferences(SharedPreferencesUtil.PREFERENCE_NAME,
						context.MODE_PRIVATE);
		// Returns defValue when the key is absent.
		return preferences.getString(key, defValue);
	}

	/**
	 * 清除保存
	 */
	@SuppressWarnings("static-access")
	public static void logOutSharePerence(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(SharedPreferencesUtil.PREFERENCE_NAME,
						context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Only the telnumber and password keys are removed; every other saved value stays.
		editor.remove("telnumber").remove("password").commit();
	}

}
