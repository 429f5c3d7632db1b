/*
 * Builds request addresses from a server base kept in shared preferences. Requests run as blocking
 * calls through one shared OkHttp client, as a GET, a form POST or a multipart upload. Every
 * request method goes through execute. A thrown error or a non-success status comes back as "",
 * which callers pass to the CommonUtil helpers instead of catching.
 */
package com.mitatro.onepay.util;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.util.Log;

import com.mitatro.onepay.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

/**
 * 网络请求工具类，请求失败一律返回""
 */
public class NetUtil {

	private static OkHttpClient client = new OkHttpClient();

	/**
	 * 服务器地址，保存在"server"中，默认取url_server
	 */
	private static String getServer(Context context) {
		// The preference key "server" overrides the address from resources, and it is read again
		// on every getUrl and getImageUrl call.
		return SharedPreferencesUtil.getSharePerence(context, "server",
				context.getString(R.string.url_server));
	}

	/**
	 * 拼接请求地址：服务器地址 + 接口路径，每个参数编码后以"/"接在后面
	 */
	public static String getUrl(Context context, String path, String... args) {
		// Path "/api/Account_in" with args "13700137000" and "880001" gives the server address
		// followed by /api/Account_in/13700137000/880001. URLEncoder turns a space into "+", and a
		// null arg becomes an empty segment.
		StringBuilder url = new StringBuilder();
		// 完整地址直接使用
		if (path.startsWith("http")) {
			url.append(path);
		} else {
			url.append(getServer(context)).append(path);
		}
		if (args != null) {
			for (String arg : args) {
				try {
					url.append("/").append(URLEncoder.encode(arg == null ? "" : arg, "UTF-8"));
				} catch (Exception e) {
				}
			}
		}
		return url.toString();
	}

	/**
	 * 图片地址：相对路径前面加服务器地址
	 */
	public static String getImageUrl(Context context, String path) {
		if (CommonUtil.isEmpty(path)) {
			return "";
		}
		// Absolute addresses pass through unchanged. Otherwise leading slashes are stripped, so
		// "/uploads/a.png" and "uploads/a.png" both become the server address plus
		// "/uploads/a.png".
		if (path.startsWith("http")) {
			return path;
		}
		// 去掉开头的"/"
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return getServer(context) + "/" + path;
	}

	/**
	 * GET请求，返回内容
	 */
	public static String getWebPageTxt(String url) {
		try {
			Request request = new Request.Builder().url(url).build();
			return execute(request);
		} catch (Exception e) {
			Log.d("DYL", "请求失败" + url + e);
			return "";
		}
	}

	/**
	 * POST表单请求，返回内容
	 */
	public static String getPostWebPageTxt(String url, HashMap<String, String> params) {
		try {
			FormEncodingBuilder builder = new FormEncodingBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Null values are sent as empty fields rather than dropped, so the server
					// still receives the key.
					builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
				}
			}
			Request request = new Request.Builder().url(url).post(builder.build()).build();
			return execute(request);
		} catch (Exception e) {
			Log.d("DYL", "请求失败" + url + e);
			return "";
		}
	}

	/**
	 * 上传文件和参数，文件字段名为file
	 */
	public static String postFileAndTxt(String url, HashMap<String, String> params, List<File> files) {
		try {
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
				}
			}
			if (files != null) {
				for (File file : files) {
					// Every file goes under the same field name "file", keeping its own file name
					// and a generic binary media type.
					builder.addFormDataPart("file", file.getName(), RequestBody.create(
							MediaType.parse("application/octet-stream"), file));
				}
			}
			Request request = new Request.Builder().url(url).post(builder.build()).build();
			return execute(request);
		} catch (Exception e) {
			Log.d("DYL", "请求失败" + url + e);
			return "";
		}
	}

	private static String execute(Request request) throws Exception {
		// The calling thread blocks until the response arrives.
		Response response = client.newCall(request).execute();
		if (!response.isSuccessful()) {
			// A failed status closes the unread body and gives the caller "", the same result as a
			// thrown error.
			response.body().close();
			return "";
		}
		return response.body().string();
	}

}
