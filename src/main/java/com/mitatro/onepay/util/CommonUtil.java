/*
 * Static helpers used across the screens. They cover empty checks that treat the text "null" as
 * empty, lenient reads of server JSON, number and time formatting, dip/pixel conversion, bitmap
 * loading, asset reading, and format checks for phone, ID card and bank card numbers. Parse and
 * I/O failures are caught inside each helper, so callers get a default, "" or null instead of an
 * exception.
 */
package com.mitatro.onepay.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.widget.Toast;

/**
 * 公共工具类
 */
public class CommonUtil {

	/**
	 * 短时间提示
	 */
	public static void UToastShort(Context context, String msg) {
		// 界面已销毁时context可能为空
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否为空，"null"也算空
	 */
	public static boolean isEmpty(String str) {
		// Whitespace is not empty here: " " returns false.
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/**
	 * 是否存在空值，任意一个为空即返回true
	 */
	public static boolean isExitEmpty(String... strs) {
		// Returns on the first empty value. With no arguments it returns false.
		for (String str : strs) {
			if (isEmpty(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 取返回json中某个键的值，取不到返回""，不返回null
	 */
	public static String getReturnKeyValue(String json, String key) {
		try {
			// nextValue parses only the first JSON value. Malformed input throws, and the
			// exception is caught below, giving "".
			Object obj = new JSONTokener(json).nextValue();
			// 数组或者其他类型都当作没有这个键
			if (obj instanceof JSONObject) {
				Object value = ((JSONObject) obj).opt(key);
				// A JSON null counts as missing. Any other value is turned into text, so a numeric
				// code 0 becomes "0" and a nested object becomes its JSON text.
				if (value != null && value != JSONObject.NULL) {
					return value.toString();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 返回状态，读取code，"0"为成功
	 */
	public static String getReturnState(String json) {
		// For {"code":0} this returns "0". A body with no code, or the "" that NetUtil returns
		// after a failed request, gives "".
		return getReturnKeyValue(json, "code");
	}

	/**
	 * 取返回json中整数键值，取不到返回默认值
	 */
	public static int getReturnFlagInt(String json, String key, int def) {
		// A value of "12 " gives 12 after the trim. A missing key gives "", which fails to parse
		// and so returns def.
		return getNum(getReturnKeyValue(json, key), def);
	}

	/**
	 * 字符串转整数，失败返回默认值
	 */
	public static int getNum(String str, int def) {
		try {
			// A null string throws at trim and is caught, so null also yields def. Text outside
			// the int range also yields def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 字符串转小数，失败返回默认值
	 */
	public static double getDoubleNum(String str, double def) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 输入的金额转小数，失败返回-1
	 */
	public static double getDoubleString(String str) {
		// The -1 result stands both for unparsable input and for the text "-1".
		return getDoubleNum(str, -1);
	}

	/**
	 * 去掉html标签和转义字符
	 */
	public static String formatHtmlString(String str) {
		if (isEmpty(str)) {
			return "";
		}
		// fromHtml strips tags and decodes entities, so "<p>a&amp;b</p>" becomes "a&b".
		return Html.fromHtml(str).toString().trim();
	}

	/**
	 * 文字加颜色，用于Html.fromHtml
	 */
	public static String formatTxtColor(String text, String color) {
		// Both inputs are inserted as given: ("5", "#ff6600") gives <font
		// color='#ff6600'>5</font>.
		return "<font color='" + color + "'>" + text + "</font>";
	}

	/**
	 * 手机号中间四位隐藏，不是手机号原样返回
	 */
	public static String formatePhoneSecret(String phone) {
		if (!isPhone(phone)) {
			return phone;
		}
		// Keeps the first three and last four digits, so "13800138000" becomes "138****8000".
		// isPhone guarantees eleven characters, so both substrings are in range.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 时间转 年-月-日 时:分:秒
	 */
	public static String mill2timeYMDHMS(String time) {
		return formatTime(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 时间转 时:分:秒.毫秒
	 */
	public static String mill2timeHMSss(String time) {
		return formatTime(time, "HH:mm:ss.SSS");
	}

	private static String formatTime(String time, String pattern) {
		if (isEmpty(time)) {
			return "";
		}
		double value;
		try {
			value = Double.parseDouble(time.trim());
		} catch (Exception e) {
			// 不是数字原样返回
			return time;
		}
		// 服务器给的是秒(带小数)，小于1e11的按秒处理，否则按毫秒
		if (value < 1e11) {
			// For example, 1736000000 is below 1e11, so it is treated as seconds and becomes
			// 1736000000000 ms. A fraction of a second survives until the cast to long.
			value = value * 1000;
		}
		// A new SimpleDateFormat is built on each call, using the device's default time zone and
		// locale.
		return new SimpleDateFormat(pattern).format(new Date((long) value));
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * dip转px
	 */
	public static int convertDipToPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * px转dip
	 */
	public static int convertPxToDip(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding: 5 px at density 1.5 is 3.33, plus 0.5 truncates to 3.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * 从资源取图片
	 */
	public static Bitmap getBitmapFromRes(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 从本地路径取图片，按比例缩小
	 */
	public static Bitmap getBitmapFromPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only reads the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// 长边不超过800像素
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > 800) {
			// For a 3000×2000 image the sample size goes 1, 2, 4 and stops at 4, since 3000/4 =
			// 750. The image then decodes at 750×500.
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 下载网络图片，需在子线程调用，失败返回null
	 */
	public static Bitmap getNetPic(Context context, String url) {
		InputStream in = null;
		// The stream is closed in finally whether decoding succeeds or fails. Data that is not an
		// image decodes to null.
		try {
			in = new URL(url).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 版本名称
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 读取assets下的文本文件，失败返回""
	 */
	public static String readAssertTxtFile(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies the file in 4 KB chunks until read returns -1. The whole buffer is then
			// decoded as UTF-8 in one step, so a multi-byte character split across chunks stays
			// whole.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 是否手机号：1开头的11位数字
	 */
	public static boolean isPhone(String phone) {
		// matches must cover the whole string. "13800138000" passes, while the ten-digit
		// "1380013800" and "+8613800138000" fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 是否身份证号：15位数字或18位(末位可为X)
	 */
	public static boolean isIdCard(String idCard) {
		// Accepts exactly 15 digits, or 17 digits followed by a digit or an X in either case.
		return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/**
	 * 是否银行卡号：16到19位数字
	 */
	public static boolean isBankerNumber(String number) {
		return number != null && number.matches("\\d{16,19}");
	}

}
