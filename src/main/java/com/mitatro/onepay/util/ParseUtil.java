/*
 * Turns JSON response strings into HashMap and List structures, with one static method per
 * response shape. Each method builds a fresh container, walks a named array or object, copies the
 * listed fields into maps, mostly as Strings, and returns the container. The only shared state is
 * one read of StaticClass.hashMapUserInfo. Almost every method catches any exception, logs under
 * the tag DYL and clears what it built, so callers get an empty list or map rather than partial
 * data. parseAssertData instead keeps what it parsed before the failure.
 */
package com.mitatro.onepay.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON解析工具类
 * 
 */
public class ParseUtil {
	
	// 解析 shoplist
	public static List<HashMap<String, String>> parseGetGoodListRunnable(String result) {
		// The list is created before the try, so the method never returns null. On success it
		// holds one map per element of the shoplist array; on failure it is cleared to size zero.
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// getJSONArray throws when shoplist is absent or is not an array, which sends control
			// to the catch and yields an empty list. A response that is a bare array, like those
			// read by the JSONArray-based methods below, fails here in the same way.
			JSONArray jsonArray = jsonObject.getJSONArray("shoplist");

			// Each element must carry every key read with getString below. One element missing a
			// single key throws, and the catch then discards the rows already added for earlier
			// elements, so the result is all rows or none.
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("id", everyGoodObject.getString("id"));
				map.put("sid", everyGoodObject.getString("sid"));
				map.put("cateid", everyGoodObject.getString("cateid"));
				map.put("brandid", everyGoodObject.getString("brandid"));
				map.put("title", everyGoodObject.getString("title"));
				map.put("title_style", everyGoodObject.getString("title_style"));
				map.put("title2", everyGoodObject.getString("title2"));
				map.put("keywords", everyGoodObject.getString("keywords"));
				map.put("description", everyGoodObject.getString("description"));
				map.put("money", everyGoodObject.getString("money"));
				map.put("yunjiage", everyGoodObject.getString("yunjiage"));
				map.put("zongrenshu", everyGoodObject.getString("zongrenshu"));
				map.put("canyurenshu", everyGoodObject.getString("canyurenshu"));
				map.put("shenyurenshu", everyGoodObject.getString("shenyurenshu"));
				map.put("def_renshu", everyGoodObject.getString("def_renshu"));
				map.put("qishu", everyGoodObject.getString("qishu"));
				map.put("maxqishu", everyGoodObject.getString("maxqishu"));
				map.put("thumb", everyGoodObject.getString("thumb"));
				map.put("picarr", everyGoodObject.getString("picarr"));
				map.put("content", everyGoodObject.getString("content"));
				map.put("codes_table", everyGoodObject.getString("codes_table"));
				map.put("xsjx_time", everyGoodObject.getString("xsjx_time"));
				map.put("pos", everyGoodObject.getString("pos"));
				map.put("renqi", everyGoodObject.getString("renqi"));
				map.put("time", everyGoodObject.getString("time"));
				map.put("order", everyGoodObject.getString("order"));
				map.put("q_uid", everyGoodObject.getString("q_uid"));
				map.put("q_user", everyGoodObject.getString("q_user"));
				map.put("q_user_code", everyGoodObject.getString("q_user_code"));
				map.put("q_content", everyGoodObject.getString("q_content"));
				map.put("q_counttime", everyGoodObject.getString("q_counttime"));
				map.put("q_end_time", everyGoodObject.getString("q_end_time"));
				map.put("q_showtime", everyGoodObject.getString("q_showtime"));
				map.put("renqipos", everyGoodObject.getString("renqipos"));
				map.put("newpos", everyGoodObject.getString("newpos"));
				map.put("bannershop", everyGoodObject.getString("bannershop"));
				map.put("ex_y", everyGoodObject.getString("ex_y"));
				map.put("quyu_begin", everyGoodObject.getString("quyu_begin"));
				map.put("quyu_end", everyGoodObject.getString("quyu_end"));
				map.put("is_share", everyGoodObject.getString("is_share"));
				map.put("period1", everyGoodObject.getString("period1"));
				map.put("period1_date",everyGoodObject.getString("period1_date"));
				map.put("period2", everyGoodObject.getString("period2"));
				map.put("period2_date",everyGoodObject.getString("period2_date"));
				
				// page and sum are the only optional fields here. optString falls back to "-1"
				// when the key is absent, so an element such as {"id":"5",...} without paging data
				// still yields page "-1" and sum "-1" instead of aborting the whole list.
				map.put("page", everyGoodObject.optString("page", "-1"));
				map.put("sum", everyGoodObject.optString("sum", "-1"));
				
				dataList.add(map);
			}
		} catch (Exception e) {
			// The message names the method but not the cause, since the exception object is not
			// passed to Log.e. clear() then empties the list so partially parsed rows never reach
			// the caller.
			Log.e("DYL", "解析parseGetGoodListRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 latestTotalPayGood
	public static List<HashMap<String, String>> parseGetTotalPayGoodListRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// Reads the same shoplist key as parseGetGoodListRunnable but keeps only four fields
			// per element. A response lacking the other keys can therefore still succeed here
			// while failing the longer parser.
			JSONArray jsonArray = jsonObject.getJSONArray("shoplist");

			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("id", everyGoodObject.getString("id"));
				map.put("thumb", everyGoodObject.getString("thumb"));
				map.put("title", everyGoodObject.getString("title"));
				map.put("money", everyGoodObject.getString("money"));
				
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetTotalPayGoodListRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 newSeller
	public static List<HashMap<String, String>> parseGetNewSellerRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// This parser expects the items under listItems rather than shoplist. Beyond the
			// fields of parseGetGoodListRunnable it also requires posthumb, userphoto and
			// gonumber, and it does not read page or sum.
			JSONArray jsonArray = jsonObject.getJSONArray("listItems");

			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("id", everyGoodObject.getString("id"));
				map.put("sid", everyGoodObject.getString("sid"));
				map.put("cateid", everyGoodObject.getString("cateid"));
				map.put("brandid", everyGoodObject.getString("brandid"));
				map.put("title", everyGoodObject.getString("title"));
				map.put("title_style", everyGoodObject.getString("title_style"));
				map.put("title2", everyGoodObject.getString("title2"));
				map.put("keywords", everyGoodObject.getString("keywords"));
				map.put("description", everyGoodObject.getString("description"));
				map.put("money", everyGoodObject.getString("money"));
				map.put("yunjiage", everyGoodObject.getString("yunjiage"));
				map.put("zongrenshu", everyGoodObject.getString("zongrenshu"));
				map.put("canyurenshu", everyGoodObject.getString("canyurenshu"));
				map.put("shenyurenshu", everyGoodObject.getString("shenyurenshu"));
				map.put("def_renshu", everyGoodObject.getString("def_renshu"));
				map.put("qishu", everyGoodObject.getString("qishu"));
				map.put("maxqishu", everyGoodObject.getString("maxqishu"));
				map.put("thumb", everyGoodObject.getString("thumb"));
				map.put("picarr", everyGoodObject.getString("picarr"));
				map.put("content", everyGoodObject.getString("content"));
				map.put("codes_table", everyGoodObject.getString("codes_table"));
				map.put("xsjx_time", everyGoodObject.getString("xsjx_time"));
				map.put("pos", everyGoodObject.getString("pos"));
				map.put("renqi", everyGoodObject.getString("renqi"));
				map.put("time", everyGoodObject.getString("time"));
				map.put("order", everyGoodObject.getString("order"));
				map.put("q_uid", everyGoodObject.getString("q_uid"));
				map.put("q_user", everyGoodObject.getString("q_user"));
				map.put("q_user_code", everyGoodObject.getString("q_user_code"));
				map.put("q_content", everyGoodObject.getString("q_content"));
				map.put("q_counttime", everyGoodObject.getString("q_counttime"));
				map.put("q_end_time", everyGoodObject.getString("q_end_time"));
				map.put("q_showtime", everyGoodObject.getString("q_showtime"));
				map.put("renqipos", everyGoodObject.getString("renqipos"));
				map.put("newpos", everyGoodObject.getString("newpos"));
				map.put("bannershop", everyGoodObject.getString("bannershop"));
				map.put("posthumb", everyGoodObject.getString("posthumb"));
				map.put("ex_y", everyGoodObject.getString("ex_y"));
				map.put("quyu_begin", everyGoodObject.getString("quyu_begin"));
				map.put("quyu_end", everyGoodObject.getString("quyu_end"));
				map.put("is_share", everyGoodObject.getString("is_share"));
				map.put("period1", everyGoodObject.getString("period1"));
				map.put("period1_date",everyGoodObject.getString("period1_date"));
				map.put("period2", everyGoodObject.getString("period2"));
				map.put("period2_date",everyGoodObject.getString("period2_date"));
				map.put("userphoto", everyGoodObject.getString("userphoto"));
				map.put("gonumber", everyGoodObject.getString("gonumber"));
				// Every row gets the constant "NewSeller" under the key DYL, which is not taken
				// from the JSON. parseGetHomeNowPublicDataRunnable stores "NowPublic" under the
				// same key, so rows from the two parsers can be told apart by this value.
				map.put("DYL", "NewSeller");
				
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetNewSellerRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 AllGoodChild
	public static List<HashMap<String, String>> parseGetAllGoodChildRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("cateid", everyGoodObject.getString("cateid"));
				map.put("parentid", everyGoodObject.getString("parentid"));
				map.put("channel", everyGoodObject.getString("channel"));
				map.put("model", everyGoodObject.getString("model"));
				map.put("name", everyGoodObject.getString("name"));
				map.put("catdir", everyGoodObject.getString("catdir"));
				map.put("url", everyGoodObject.getString("url"));
				map.put("info", everyGoodObject.getString("info"));
				map.put("order", everyGoodObject.getString("order"));
				map.put("cids", everyGoodObject.getString("cids"));
				map.put("html", everyGoodObject.getString("html"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetAllGoodChildRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 HomeCarousel
	public static List<HashMap<String, String>> parseGetHomeCarouselRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// Each carousel entry needs all six keys. width and height are kept as the Strings
			// that getString returns, so any numeric use is left to the caller.
			JSONArray jsonArray = jsonObject.getJSONArray("listItems");

			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("alt", everyGoodObject.getString("alt"));
				map.put("url", everyGoodObject.getString("url"));
				map.put("src", everyGoodObject.getString("src"));
				map.put("title", everyGoodObject.getString("title"));
				map.put("width", everyGoodObject.getString("width"));
				map.put("height", everyGoodObject.getString("height"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetHomeCarouselRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 NowPublicData
	public static List<HashMap<String, String>> parseGetHomeNowPublicDataRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("qishu", everyGoodObject.getString("qishu"));
				map.put("xsjx_time", everyGoodObject.getString("xsjx_time"));
				map.put("id", everyGoodObject.getString("id"));
				map.put("zongrenshu", everyGoodObject.getString("zongrenshu"));
				map.put("thumb", everyGoodObject.getString("thumb"));
				map.put("title", everyGoodObject.getString("title"));
				map.put("q_uid", everyGoodObject.getString("q_uid"));
				map.put("q_user", everyGoodObject.getString("q_user"));
				map.put("q_user_code", everyGoodObject.getString("q_user_code"));
				map.put("q_end_time", everyGoodObject.getString("q_end_time"));
				// This tag is a constant, not a value from the JSON, and matches the DYL key that
				// parseGetNewSellerRunnable sets to "NewSeller".
				map.put("DYL", "NowPublic");
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetHomeNowPublicDataRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 NewPublicData
	public static List<HashMap<String, String>> parseGetHomeNewPublicDataRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("mobile", everyGoodObject.getString("mobile"));
				map.put("uid", everyGoodObject.getString("uid"));
				map.put("id", everyGoodObject.getString("id"));
				map.put("title", everyGoodObject.getString("title"));
				map.put("thumb", everyGoodObject.getString("thumb"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetHomeNewPublicDataRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 SoonPublicData
	public static List<HashMap<String, String>> parseGetHomeSoonPublicDataRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("title", everyGoodObject.getString("title"));
				map.put("zongrenshu", everyGoodObject.getString("zongrenshu"));
				map.put("canyurenshu", everyGoodObject.getString("canyurenshu"));
				map.put("shenyurenshu", everyGoodObject.getString("shenyurenshu"));
				map.put("thumb", everyGoodObject.getString("thumb"));
				map.put("id", everyGoodObject.getString("id"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetHomeSoonPublicDataRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 getUserInfo
	public static HashMap<String, String> parseGetUserInfoRunnable(String result) {
		// Returns a single map rather than a list, because the response is one JSON object whose
		// fields sit at its top level, not inside an array.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		try {
			// If any key read below is absent, the whole parse aborts and the catch clears the
			// map. A caller therefore gets either all the listed fields or an empty map, never a
			// subset.
			JSONObject everyGoodObject = new JSONObject(result);
			dataMap = new HashMap<String, String>();
			dataMap.put("uid", everyGoodObject.getString("uid"));
			dataMap.put("username", everyGoodObject.getString("username"));
			dataMap.put("email", everyGoodObject.getString("email"));
			dataMap.put("mobile", everyGoodObject.getString("mobile"));
			dataMap.put("password", everyGoodObject.getString("password"));
			dataMap.put("user_ip", everyGoodObject.getString("user_ip"));
			dataMap.put("img", everyGoodObject.getString("img"));
			dataMap.put("qianming", everyGoodObject.getString("qianming"));
			dataMap.put("groupid", everyGoodObject.getString("groupid"));
			dataMap.put("addgroup", everyGoodObject.getString("addgroup"));
			dataMap.put("money", everyGoodObject.getString("money"));
			dataMap.put("emailcode", everyGoodObject.getString("emailcode"));
			dataMap.put("mobilecode", everyGoodObject.getString("mobilecode"));
			dataMap.put("passcode", everyGoodObject.getString("passcode"));
			dataMap.put("reg_key", everyGoodObject.getString("reg_key"));
			dataMap.put("score", everyGoodObject.getString("score"));
			dataMap.put("jingyan", everyGoodObject.getString("jingyan"));
			dataMap.put("yaoqing", everyGoodObject.getString("yaoqing"));
			dataMap.put("band", everyGoodObject.getString("band"));
			dataMap.put("time", everyGoodObject.getString("time"));
			dataMap.put("login_time", everyGoodObject.getString("login_time"));
			dataMap.put("sign_in_time", everyGoodObject.getString("sign_in_time"));
			dataMap.put("sign_in_date", everyGoodObject.getString("sign_in_date"));
			dataMap.put("sign_in_time_all", everyGoodObject.getString("sign_in_time_all"));
			dataMap.put("auto_user", everyGoodObject.getString("auto_user"));
			dataMap.put("LotteryLeave", everyGoodObject.getString("LotteryLeave"));
			dataMap.put("fscore", everyGoodObject.getString("fscore"));
			dataMap.put("rel_name", everyGoodObject.getString("rel_name"));
			dataMap.put("rel_carid", everyGoodObject.getString("rel_carid"));
			dataMap.put("app_token", everyGoodObject.getString("app_token"));
			dataMap.put("weixin_uid", everyGoodObject.getString("weixin_uid"));
			dataMap.put("weibo_uid", everyGoodObject.getString("weibo_uid"));
			dataMap.put("qq_uid", everyGoodObject.getString("qq_uid"));
			dataMap.put("login_head_img", everyGoodObject.getString("login_head_img"));
			dataMap.put("bank_name", everyGoodObject.getString("bank_name"));
			dataMap.put("bank_carid", everyGoodObject.getString("bank_carid"));
			dataMap.put("weixin_gz_uid", everyGoodObject.getString("weixin_gz_uid"));
			dataMap.put("yungoudj", everyGoodObject.getString("yungoudj"));
			dataMap.put("yungoudj", everyGoodObject.getString("yungoudj"));
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetUserInfoRunnable出错");
			// Clearing rather than returning null keeps the empty-container result shared with the
			// list parsers, so callers can test isEmpty() instead of null.
			dataMap.clear();
		}
		return dataMap;
	}
	
	// 解析 UserConsumption
	public static List<HashMap<String, String>> parseGetUserConsumptionRunnable(String result, int flag) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// Items are read from listItems, and each must have uid, type, pay, content, money and
			// time.
			JSONArray jsonArray = jsonObject.getJSONArray("listItems");

			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("uid", everyGoodObject.getString("uid"));
				map.put("type", everyGoodObject.getString("type"));
				map.put("pay", everyGoodObject.getString("pay"));
				map.put("content", everyGoodObject.getString("content"));
				// The money value is stored with a "￥" sign prepended as text, so an input
				// "money":"12.50" becomes "￥12.50". The unprefixed number is not kept anywhere in
				// the map.
				map.put("money", "￥" + everyGoodObject.getString("money"));
				map.put("time", everyGoodObject.getString("time"));
				// leftTxt and midTxt repeat time and the prefixed money under generic names. With
				// the same "12.50" input, midTxt is also "￥12.50".
				map.put("leftTxt", everyGoodObject.getString("time"));
				map.put("midTxt", "￥" + everyGoodObject.getString("money"));
				// rightTxt is only set when flag is 3. For any other flag the key is absent and
				// map.get("rightTxt") returns null, so the content appears only under content.
				if (flag == 3) map.put("rightTxt", everyGoodObject.getString("content"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetUserConsumptionRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 UserCommissions
	public static List<HashMap<String, String>> parseGetUserCommissionsRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// Reads the recodearr array. This method and parseUserCommissionsRunnable copy the
			// same ten keys from the same array, so for one input string they return equal lists.
			JSONArray jsonArray = jsonObject.getJSONArray("recodearr");

			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("uid", everyGoodObject.getString("uid"));
				map.put("type", everyGoodObject.getString("type"));
				map.put("content", everyGoodObject.getString("content"));
				map.put("shopid", everyGoodObject.getString("shopid"));
				map.put("money", everyGoodObject.getString("money"));
				map.put("time", everyGoodObject.getString("time"));
				map.put("ygmoney", everyGoodObject.getString("ygmoney"));
				map.put("cashoutid", everyGoodObject.getString("cashoutid"));
				map.put("mobile", everyGoodObject.getString("mobile"));
				map.put("img", everyGoodObject.getString("img"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetUserCommissionsRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 ShoppingCard
	public static List<HashMap<String, String>> parseGetShoppingCardRunnable(String result, boolean isFullPay) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// The array is read under the key shopist exactly as spelled here. A response without
			// that key throws at this point and yields an empty list.
			JSONArray jsonArray = jsonObject.getJSONArray("shopist");

			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("id", everyGoodObject.getString("id"));
				map.put("title", everyGoodObject.getString("title"));
				map.put("thumb", everyGoodObject.getString("thumb"));
				map.put("shenyurenshu", everyGoodObject.getString("shenyurenshu"));
				map.put("canyurenshu", everyGoodObject.getString("canyurenshu"));
				map.put("money", everyGoodObject.getString("money"));
				map.put("zongrenshu", everyGoodObject.getString("zongrenshu"));
				map.put("cart_gorenci", everyGoodObject.getString("cart_gorenci"));
				map.put("yunjiage", everyGoodObject.getString("yunjiage"));
				// isFull does not come from the JSON. It is the caller's isFullPay flag written as
				// the text "true" or "false", and it is identical on every row of one call.
				if (isFullPay)
					map.put("isFull", "true");
				else
					map.put("isFull", "false");
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetShoppingCardRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 one_pay_good_record
	public static List<HashMap<String, String>> parseGetOnePayGoodRecordRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// Each element must carry all eleven distinct keys read below, including codeState and
			// goucode. A single missing key empties the result.
			JSONArray jsonArray = jsonObject.getJSONArray("listItems");

			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyGoodObject = jsonArray.getJSONObject(i);
				map.put("id", everyGoodObject.getString("id"));
				map.put("thumb", everyGoodObject.getString("thumb"));
				map.put("title", everyGoodObject.getString("title"));
				map.put("gonumber", everyGoodObject.getString("gonumber"));
				map.put("canyurenshu", everyGoodObject.getString("canyurenshu"));
				map.put("zongrenshu", everyGoodObject.getString("zongrenshu"));
				map.put("shenyurenshu", everyGoodObject.getString("shenyurenshu"));
				map.put("codeState", everyGoodObject.getString("codeState"));
				map.put("username", everyGoodObject.getString("username"));
				map.put("q_end_time", everyGoodObject.getString("q_end_time"));
				map.put("gonumber", everyGoodObject.getString("gonumber"));
				map.put("goucode", everyGoodObject.getString("goucode"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetOnePayGoodRecordRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析获取城市数据
	public static List<HashMap<String, Object>> parseAssertData(String result) {
		// Unlike the other list parsers, the maps here hold Object values. A province's data entry
		// is itself a list of city maps, and each city's data is a list of maps keyed country.
		List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Example: {"citylist":[{"p":"P1","c":[{"n":"C1","a":[{"s":"S1"}]}]}]} becomes one map
			// {province=P1, data=[{city=C1, data=[{country=S1}]}]}.
			JSONArray jsonArray = jsonObject.getJSONArray("citylist");

			for (int i = 0; i < jsonArray.length(); i++) {
				List<HashMap<String, Object>> allList = new ArrayList<HashMap<String, Object>>();
				JSONObject everyJsonObject = jsonArray.getJSONObject(i);
				// optJSONArray returns null instead of throwing when c is missing or is not an
				// array. Provinces without cities are therefore still kept, with data set to null
				// below.
				JSONArray childJsonArray = everyJsonObject.optJSONArray("c");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("province", everyJsonObject.getString("p"));

				if (childJsonArray != null) {
					List<HashMap<String, Object>> childList = new ArrayList<HashMap<String, Object>>();
					for (int j = 0; j < childJsonArray.length(); j++) {
						List<HashMap<String, Object>> areaList = new ArrayList<HashMap<String, Object>>();
						HashMap<String, Object> childMap = new HashMap<String, Object>();
						JSONObject childJsonObject = childJsonArray.getJSONObject(j);
						// The city name is read with optString, so a missing n does not abort the
						// parse the way a missing p or s does.
						childMap.put("city", childJsonObject.optString("n"));

						JSONArray areaJsonArray = childJsonObject.optJSONArray("a");
						if (areaJsonArray != null) {
							List<HashMap<String, Object>> areaAllList = new ArrayList<HashMap<String, Object>>();
							for (int k = 0; k < areaJsonArray.length(); k++) {
								List<HashMap<String, Object>> areaAllAreaList = new ArrayList<HashMap<String, Object>>();
								HashMap<String, Object> areaMap = new HashMap<String, Object>();
								JSONObject areaJsonObject = areaJsonArray.getJSONObject(k);
								// The s field is read with getString and is required. One area
								// without it throws and ends the whole parse in the catch below.
								areaMap.put("country", areaJsonObject.getString("s"));
								areaAllList.add(areaMap);
							}

							childMap.put("data", areaAllList);
						} else {
							// A city with no a array gets a null data entry rather than an empty
							// list, so consumers must null-check before iterating. The same holds
							// for provinces at the outer level.
							childMap.put("data", null);
						}
						childList.add(childMap);
					}

					map.put("data", childList);
				} else {
					map.put("data", null);
				}

				dataList.add(map);
			}
			// Logs only the number of provinces parsed, at debug level.
			Log.d("DYL", dataList.size() + "===");
		} catch (Exception e) {
			// This catch prints the stack trace but does not clear the list. Provinces added
			// before the failing element are still returned, and a failure on the first province
			// gives an empty list.
			Log.e("DYL", "解析parseAssertData出错");
			e.printStackTrace();
		}
		return dataList;
	}
	
	// 解析 userAddress
	public static List<HashMap<String, String>> parseGetUserAddressRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyAddressObject = jsonArray.getJSONObject(i);
				map.put("id", everyAddressObject.getString("id"));
				map.put("uid", everyAddressObject.getString("uid"));
				map.put("sheng", everyAddressObject.getString("sheng"));
				map.put("shi", everyAddressObject.getString("shi"));
				map.put("xian", everyAddressObject.getString("xian"));
				map.put("jiedao", everyAddressObject.getString("jiedao"));
				map.put("youbian", everyAddressObject.getString("youbian"));
				map.put("shouhuoren", everyAddressObject.getString("shouhuoren"));
				map.put("mobile", everyAddressObject.getString("mobile"));
				map.put("default", everyAddressObject.getString("default"));
				map.put("time", everyAddressObject.getString("time"));
				map.put("aname", everyAddressObject.getString("aname"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetUserAddressRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 oneUnShowedList
	public static List<HashMap<String, String>> parseGetOneUnShowedListRunnable(String str, String name) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonO = new JSONObject(str);
			// The caller supplies the array key through name, so the same element layout can be
			// read from differently named arrays. A name that is not present throws and yields an
			// empty list.
			JSONArray jsonArray = jsonO.getJSONArray(name);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyObject = jsonArray.getJSONObject(i);
				map.put("shopid", everyObject.getString("shopid"));
				map.put("id", everyObject.getString("id"));
				map.put("title", everyObject.getString("title"));
				map.put("thumb", everyObject.getString("thumb"));
				map.put("q_user_code", everyObject.getString("q_user_code"));
				map.put("q_end_time", everyObject.getString("q_end_time"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetOneUnShowedListRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析获取某一个晒单信息
	public static List<HashMap<String, String>> parseGetShowedListRunnable(String str) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonO = new JSONObject(str);
			// Item fields are read from prefixed keys such as sd_title and stored under shorter
			// ones such as title. This gives the same ten keys that parseGetShaiDanAjaxRunnable
			// produces, so rows from both parsers can be handled alike.
			JSONArray jsonArray = jsonO.getJSONArray("shaida_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyObject = jsonArray.getJSONObject(i);
				// sd_id is stored twice, under id and again under sd_id below, so both names are
				// available to consumers.
				map.put("id", everyObject.getString("sd_id"));
				// "img" and "mobile" come from StaticClass.hashMapUserInfo, not from the item: they
				// are the user's own.
				map.put("img", StaticClass.hashMapUserInfo.get("img"));
				map.put("thumbs", everyObject.getString("sd_thumbs"));
				map.put("title", everyObject.getString("sd_title"));
				map.put("photolist", everyObject.getString("sd_photolist"));
				map.put("zhan", everyObject.getString("sd_zhan"));
				map.put("ping", everyObject.getString("sd_ping"));
				map.put("time", everyObject.getString("sd_time"));
				map.put("mobile", StaticClass.hashMapUserInfo.get("mobile"));
				map.put("sd_id", everyObject.getString("sd_id"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetShowedListRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 userUnPostList
	public static List<HashMap<String, String>> parseGetUserUnPostListRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// Reads listItems; each element needs id, thumb, title, money, q_user_code and
			// q_end_time.
			JSONArray jsonArray = jsonObject.getJSONArray("listItems");
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyObject = jsonArray.getJSONObject(i);
				map.put("id", everyObject.getString("id"));
				map.put("thumb", everyObject.getString("thumb"));
				map.put("title", everyObject.getString("title"));
				map.put("money", everyObject.getString("money"));
				map.put("q_user_code", everyObject.getString("q_user_code"));
				map.put("q_end_time", everyObject.getString("q_end_time"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetUserPostListRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 userPostList
	public static List<HashMap<String, String>> parseGetUserPostListRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// The sd_ prefixed keys are kept under their JSON names here, unlike
			// parseGetShowedListRunnable, which strips the prefix.
			JSONArray jsonArray = jsonObject.getJSONArray("listItems");
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyPostObject = jsonArray.getJSONObject(i);
				map.put("id", everyPostObject.getString("id"));
				map.put("sd_zhan", everyPostObject.getString("sd_zhan"));
				map.put("sd_ping", everyPostObject.getString("sd_ping"));
				map.put("sd_title", everyPostObject.getString("sd_title"));
				map.put("sd_thumbs", everyPostObject.getString("sd_thumbs"));
				map.put("sd_time", everyPostObject.getString("sd_time"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetUserPostListRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 userOrderList
	public static List<HashMap<String, String>> parseGetUserOrderListRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// 解析 json 对象
			JSONObject jsonObject = new JSONObject(result);
			// Each order row must supply status together with the display fields. status is stored
			// as the String from the JSON, with no mapping.
			JSONArray jsonArray = jsonObject.getJSONArray("listItems");
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject everyPostObject = jsonArray.getJSONObject(i);
				map.put("id", everyPostObject.getString("id"));
				map.put("title", everyPostObject.getString("title"));
				map.put("thumb", everyPostObject.getString("thumb"));
				map.put("username", everyPostObject.getString("username"));
				map.put("q_end_time", everyPostObject.getString("q_end_time"));
				map.put("status", everyPostObject.getString("status"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetUserOrderListRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	/** 解析获取商品详情的  获取商品信息 */
	public static HashMap<String, String> getGoodsInfoItemRunnable(String str) {
		// The detail-page parsers from here to getGoodsInfoTopRunnable each build their own
		// JSONObject from the string. One response can be handed to all of them, and a missing
		// section empties only the result of the parser that needs it.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		try {
			JSONObject jsonall = new JSONObject(str);
			// The product fields come from the nested item object, while the two counts below are
			// read from the top level of the response.
			JSONObject jsonObject = jsonall.getJSONObject("item");
			dataMap.put("id", jsonObject.getString("id"));
			dataMap.put("title", jsonObject.getString("title"));
			dataMap.put("canyurenshu", jsonObject.getString("canyurenshu"));
			dataMap.put("zongrenshu", jsonObject.getString("zongrenshu"));
			dataMap.put("shenyurenshu", jsonObject.getString("shenyurenshu"));
			dataMap.put("money", jsonObject.getString("money"));
			dataMap.put("qishu", jsonObject.getString("qishu"));
			dataMap.put("q_showtime", jsonObject.getString("q_showtime"));
			dataMap.put("q_end_time", jsonObject.getString("q_end_time"));
			dataMap.put("content", jsonObject.getString("content"));
			// shaidan_count and huifu_count are optional. A missing key falls back to "0" before
			// being passed to CommonUtil.getNum with 0 as its second argument, and the result is
			// turned back into a String by concatenation.
			dataMap.put("shaidan_count",CommonUtil.getNum(jsonall.optString("shaidan_count", "0"),0)+"");
			dataMap.put("huifu_count", CommonUtil.getNum(jsonall.optString("huifu_count", "0"),0)+"");
		} catch (Exception e) {
			Log.e("DYL", "解析getGoodsInfoItemRunnable出错");
			dataMap.clear();
		}
		return dataMap;
	}
	
	/** 解析获取商品详情的  获取商品图片 */
	public static List<String> getGoodsInfoPicarrRunnable(String str) {
		List<String> dataList = new ArrayList<String>();
		try {
			JSONObject jsonAll = new JSONObject(str);
			JSONObject jsonObject = jsonAll.getJSONObject("item");
			// Here picarr must be a JSON array nested in item. Each element is taken with
			// getString and added in array order.
			JSONArray jsonArray = jsonObject.getJSONArray("picarr");
			for (int i = 0; i < jsonArray.length(); i++) {
				dataList.add(jsonArray.getString(i));
			}
		} catch (Exception e) {
			Log.e("DYL", "解析getGoodsInfoPicarrRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	/** 解析获取商品详情的  获取期数列表 */
	public static List<HashMap<String, String>> getGoodsInfoQiShuListRunnable(String str) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonAll = new JSONObject(str);
			// The qishulist array sits at the top level, and each entry keeps only id and qishu.
			JSONArray jsonArray = jsonAll.getJSONArray("qishulist");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("id", jsonObject.getString("id"));
				hashMap.put("qishu", jsonObject.getString("qishu"));
				dataList.add(hashMap);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析getGoodsInfoQiShuListRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	/** 解析获取商品详情的  最新期数的信息 */
	public static HashMap<String, String> getGoodsInfoItemZXRunnable(String str) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		try {
			JSONObject jsonAll = new JSONObject(str);
			// itemzx is a top-level object separate from item; if it is absent, the parse throws
			// and returns an empty map.
			JSONObject jsonObject = jsonAll.getJSONObject("itemzx");
			dataMap.put("id", jsonObject.getString("id"));
			dataMap.put("qishu", jsonObject.getString("qishu"));
		} catch (Exception e) {
			Log.e("DYL", "解析getGoodsInfoItemZXRunnable出错");
			dataMap.clear();
		}
		return dataMap;
	}
	
	/** 解析获取商品详情的  中奖号码信息 */
	public static HashMap<String, String> getGoodsInfoSCHJRunnable(String str) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		try {
			JSONObject jsonAll = new JSONObject(str);
			// All six fields of schj are required. The map is empty if schj is missing or if any
			// one of its fields is absent.
			JSONObject jsonObject = jsonAll.getJSONObject("schj");
			dataMap.put("ipcity", jsonObject.getString("ipcity"));
			dataMap.put("user_name", jsonObject.getString("user_name"));
			dataMap.put("gonumber", jsonObject.getString("gonumber"));
			dataMap.put("huode", jsonObject.getString("huode"));
			dataMap.put("q_end_time", jsonObject.getString("q_end_time"));
			dataMap.put("buy_time", jsonObject.getString("buy_time"));
		} catch (Exception e) {
			Log.e("DYL", "解析getGoodsInfoSCHJRunnable出错");
			dataMap.clear();
		}
		return dataMap;
	}
	
	/** 解析获取商品详情的  开始信息以及本期云购我的信息 */
	public static HashMap<String, String> getGoodsInfoTopRunnable(String str) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		try {
			JSONObject jsonAll = new JSONObject(str);
			JSONObject jsonObject = jsonAll.getJSONObject("item"); // 商品信息
			// Values are mixed from two levels. user_shop_time and user_shop_number sit at the top
			// level, while q_end_time, q_user_code and zongrenshu are read from item.
			dataMap.put("user_shop_time",jsonAll.getString("user_shop_time")); // 本期云购我的时间
			dataMap.put("q_end_time", jsonObject.getString("q_end_time")); // 揭晓时间
			dataMap.put("q_user_code", jsonObject.getString("q_user_code")); // 中奖号码
			dataMap.put("zongrenshu", jsonObject.getString("zongrenshu")); // 总人数
			dataMap.put("user_shop_number",jsonAll.getString("user_shop_number")); // 本期云购我的次数
			// userinfo must exist as an array, even when empty. If it is missing, the throw lands
			// in the catch and discards the fields already put above.
			JSONArray jsonArray = jsonAll.getJSONArray("userinfo"); // 购买人信息
			// An empty userinfo array still yields the four user keys with empty values, so
			// callers can read img, mobile, uid and rel_name_str without null checks.
			if (jsonArray.length() <= 0) {
				dataMap.put("img", "");
				dataMap.put("mobile", "");
				dataMap.put("uid", "");
				dataMap.put("rel_name_str", "");
			} else {
				// Only the first element of userinfo is used, and optString means a missing img,
				// mobile or uid does not abort the parse. rel_name_str is read from the top level
				// of the response, not from that element.
				dataMap.put("img", jsonArray.getJSONObject(0).optString("img")); // 用户头像
				dataMap.put("mobile", jsonArray.getJSONObject(0).optString("mobile"));// 用户手机号码
				dataMap.put("uid", jsonArray.getJSONObject(0).optString("uid")); // 用户id
				dataMap.put("rel_name_str", jsonAll.optString("rel_name_str"));
			}
		} catch (Exception e) {
			Log.e("DYL", "解析getGoodsInfoTopRunnable出错");
			dataMap.clear();
		}
		return dataMap;
	}
	
	// 解析 cashoutlist parseGetCashoutListRunnable
	public static List<HashMap<String, String>> parseGetCashoutListRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// Cash-out records arrive as a bare top-level array. Each must have all twelve keys,
			// including auditstatus, procefees and reviewtime.
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject everyJsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("id", everyJsonObject.getString("id"));
				hashMap.put("uid", everyJsonObject.getString("uid"));
				hashMap.put("username", everyJsonObject.getString("username"));
				hashMap.put("bankname", everyJsonObject.getString("bankname"));
				hashMap.put("branch", everyJsonObject.getString("branch"));
				hashMap.put("money", everyJsonObject.getString("money"));
				hashMap.put("time", everyJsonObject.getString("time"));
				hashMap.put("banknumber", everyJsonObject.getString("banknumber"));
				hashMap.put("linkphone", everyJsonObject.getString("linkphone"));
				hashMap.put("auditstatus", everyJsonObject.getString("auditstatus"));
				hashMap.put("procefees", everyJsonObject.getString("procefees"));
				hashMap.put("reviewtime", everyJsonObject.getString("reviewtime"));
				dataList.add(hashMap);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetCashoutListRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 userInvitedFriends parseUserInvitedFriendsRunnable
	public static HashMap<String, Object> parseUserInvitedFriendsRunnable(String result) {
		// The result mixes value types: three count Strings sit beside the invifriends entry,
		// which is a List of maps, hence the Object values.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The friend list is built separately and only put into the result after the loop
		// completes, so a failure on any friend leaves no invifriends key. The catch also clears
		// the counts and returns an empty map.
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			hashMap.put("notinvolvednum", jsonObject.getString("notinvolvednum"));
			hashMap.put("involvednum", jsonObject.getString("involvednum"));
			hashMap.put("involvedtotal", jsonObject.getString("involvedtotal"));

			JSONArray jsonArray = jsonObject.getJSONArray("invifriends");
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> everyFriendMap = new HashMap<String, String>();
				JSONObject everyFriendObject = jsonArray.getJSONObject(i);
				everyFriendMap.put("username", everyFriendObject.getString("username"));
				everyFriendMap.put("time", everyFriendObject.getString("time"));
				everyFriendMap.put("rel_carid", everyFriendObject.getString("rel_carid"));
				everyFriendMap.put("buy_status", everyFriendObject.getString("buy_status"));
				dataList.add(everyFriendMap);
			}
			hashMap.put("invifriends", dataList);
		} catch (Exception e) {
			Log.e("DYL", "解析parseUserInvitedFriendsRunnable出错");
			hashMap.clear();
		}
		return hashMap;
	}
	
	// 解析 getyongjininfo 
	public static HashMap<String, String> parseGetYongJinInfoRunnable(String result) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		try {
			JSONObject jsonAll = new JSONObject(result);
			// All four keys, including code, are top-level and required. code is stored as a
			// String like the totals.
			dataMap.put("code", jsonAll.getString("code"));
			dataMap.put("total", jsonAll.getString("total"));
			dataMap.put("cashoutdjtotal", jsonAll.getString("cashoutdjtotal"));
			dataMap.put("cashouthdtotal", jsonAll.getString("cashouthdtotal"));
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetYongJinInfoRunnable出错");
			dataMap.clear();
		}
		return dataMap;
	}
	
	// 解析 userCommissions head
	public static HashMap<String, String> parseHeadUserCommissionsRunnable(String result) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Reads four top-level totals only. The per-record rows under recodearr are parsed
			// separately by parseUserCommissionsRunnable.
			dataMap.put("total", jsonObject.getString("total"));
			dataMap.put("recodetotal", jsonObject.getString("recodetotal"));
			dataMap.put("shourutotal", jsonObject.getString("shourutotal"));
			dataMap.put("zhichutotal", jsonObject.getString("zhichutotal"));

		} catch (Exception e) {
			Log.e("DYL", "解析parseHeadUserCommissionsRunnable出错");
			dataMap.clear();
		}
		return dataMap;
	}
	
	// 解析 user_commissions
	public static List<HashMap<String, String>> parseUserCommissionsRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonAll = new JSONObject(result);
			// Uses the same array and the same ten keys as parseGetUserCommissionsRunnable; the
			// two differ only in the log message written on failure.
			JSONArray jsonArray = jsonAll.getJSONArray("recodearr");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject everyJsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("uid", everyJsonObject.getString("uid"));
				hashMap.put("type", everyJsonObject.getString("type"));
				hashMap.put("content", everyJsonObject.getString("content"));
				hashMap.put("shopid", everyJsonObject.getString("shopid"));
				hashMap.put("money", everyJsonObject.getString("money"));
				hashMap.put("time", everyJsonObject.getString("time"));
				hashMap.put("ygmoney", everyJsonObject.getString("ygmoney"));
				hashMap.put("cashoutid", everyJsonObject.getString("cashoutid"));
				hashMap.put("mobile", everyJsonObject.getString("mobile"));
				hashMap.put("img", everyJsonObject.getString("img"));
				dataList.add(hashMap);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseUserCommissionsRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 获取calculate_item
	public static List<HashMap<String, String>> getCalculateItem(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The variable is reassigned to the nested item object, and q_content is then read
			// from it as an array of purchase records. A q_content that is not an array throws and
			// yields an empty list.
			jsonObject = jsonObject.getJSONObject("item");
			JSONArray jsonArray = jsonObject.getJSONArray("q_content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject everyJsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("time", everyJsonObject.getString("time"));
				hashMap.put("username", everyJsonObject.getString("username"));
				hashMap.put("uid", everyJsonObject.getString("uid"));
				hashMap.put("shopid", everyJsonObject.getString("shopid"));
				hashMap.put("shopname", everyJsonObject.getString("shopname"));
				hashMap.put("shopqishu", everyJsonObject.getString("shopqishu"));
				hashMap.put("gonumber", everyJsonObject.getString("gonumber"));
				hashMap.put("time_add", everyJsonObject.getString("time_add"));
				dataList.add(hashMap);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析getCalculateItem出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 settle
	public static List<HashMap<String, String>> parseJieSuanRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Settlement rows come from shoplist; only id, qishu, title and cart_gorenci are kept
			// per item.
			JSONArray jsonArray = jsonObject.getJSONArray("shoplist");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject everyJsonList = jsonArray.getJSONObject(i);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("id", everyJsonList.getString("id"));
				hashMap.put("qishu", everyJsonList.getString("qishu"));
				hashMap.put("title", everyJsonList.getString("title"));
				hashMap.put("cart_gorenci", everyJsonList.getString("cart_gorenci"));
				dataList.add(hashMap);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析getCalculateItem出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 GetShaiDanAjaxRunnable
	public static List<HashMap<String, String>> parseGetShaiDanAjaxRunnable(String result) {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		try {
			// Expects a bare top-level array. sd_id, pic and user become id, img and mobile, and
			// time is read without a prefix, giving the same ten keys as
			// parseGetShowedListRunnable. Here, however, img and mobile come from each item rather
			// than from the stored user info.
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				map.put("id", jsonObject.getString("sd_id"));
				map.put("img", jsonObject.getString("pic"));
				map.put("thumbs", jsonObject.getString("sd_thumbs"));
				map.put("title", jsonObject.getString("sd_title"));
				map.put("photolist", jsonObject.getString("sd_photolist"));
				map.put("zhan", jsonObject.getString("sd_zhan"));
				map.put("ping", jsonObject.getString("sd_ping"));
				map.put("time", jsonObject.getString("time"));
				map.put("mobile", jsonObject.getString("user"));
				map.put("sd_id", jsonObject.getString("sd_id"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析getCalculateItem出错");
			dataList.clear();
		}
		return dataList;
	}
	
	// 解析 shaidan_datainfo
	public static List<HashMap<String, Object>> parseShaidanDataInfo(String result) {
		List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonAll = new JSONObject(result);
			// Each shaidan_datainfo entry becomes a map with Object values, so it can hold the
			// nested reply list beside the String fields. sd_qishu, sd_title, sd_thumbs,
			// sd_content, sd_zhan, sd_ping and sd_time lose their prefix, while the other sd_ keys
			// keep theirs.
			JSONArray jsonArray = jsonAll.getJSONArray("shaidan_datainfo");
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, Object> everyData = new HashMap<String, Object>();
				JSONObject everyObject = jsonArray.getJSONObject(i);
				everyData.put("sd_id", everyObject.getString("sd_id"));
				everyData.put("sd_jfshopid",everyObject.getString("sd_jfshopid"));
				everyData.put("sd_userid", everyObject.getString("sd_userid"));
				everyData.put("sd_shopid", everyObject.getString("sd_shopid"));
				everyData.put("qishu", everyObject.getString("sd_qishu"));
				everyData.put("sd_ip", everyObject.getString("sd_ip"));
				everyData.put("title", everyObject.getString("sd_title"));
				everyData.put("thumbs", everyObject.getString("sd_thumbs"));
				everyData.put("content", everyObject.getString("sd_content"));
				everyData.put("sd_photolist",
						everyObject.getString("sd_photolist"));
				everyData.put("zhan", everyObject.getString("sd_zhan"));
				everyData.put("ping", everyObject.getString("sd_ping"));
				everyData.put("time", everyObject.getString("sd_time"));
				everyData.put("sd_shopsid", everyObject.getString("sd_shopsid"));
				everyData.put("status", everyObject.getString("status"));
				everyData.put("grade", everyObject.getString("grade"));
				everyData.put("score", everyObject.getString("score"));
				everyData.put("mobile", everyObject.getString("mobile"));
				everyData.put("img", everyObject.getString("img"));
				// huifuCount is copied from the JSON and is not derived from the size of
				// huifulist, so the two values can differ.
				everyData.put("huifuCount", everyObject.getString("huifuCount"));
				List<HashMap<String, String>> huiFulist = new ArrayList<HashMap<String, String>>();
				JSONArray huifujsonarray = everyObject
						.optJSONArray("huifulist");
				if (huifujsonarray != null) {
					for (int j = 0; j < huifujsonarray.length(); j++) {
						JSONObject huifu_jsonobject = huifujsonarray
								.getJSONObject(j);
						HashMap<String, String> map_huifu = new HashMap<String, String>();
						map_huifu.put("id", huifu_jsonobject.getString("id"));
						map_huifu.put("sdhf_id",
								huifu_jsonobject.getString("sdhf_id"));
						map_huifu.put("sdhf_username",
								huifu_jsonobject.getString("sdhf_username"));
						map_huifu.put("sdhf_userid",
								huifu_jsonobject.getString("sdhf_userid"));
						map_huifu.put("sdhf_img",
								huifu_jsonobject.getString("sdhf_img"));
						map_huifu.put("sdhf_time",
								huifu_jsonobject.getString("sdhf_time"));
						map_huifu.put("sdhf_content",
								huifu_jsonobject.getString("sdhf_content"));
						huiFulist.add(map_huifu);
					}
				}
				// huifulist is always present in the map as a List, possibly empty. This differs
				// from parseAssertData, which stores null for a missing child array.
				everyData.put("huifulist", huiFulist);
				dataList.add(everyData);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseShaidanDataInfo出错");
			dataList.clear();
		}
		return dataList;
	}
	
	//解析OneBuyGoodRecordRunnable
	public static List<HashMap<String, String>> parseGetOneBuyGoodRecordRunnable(String result) {
		List<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The records sit under the capitalised key Rows, and each needs id, uphoto, username,
			// gonumber and buyTime.
			JSONArray jsonArray = jsonObject.getJSONArray("Rows");
			for(int i = 0;i < jsonArray.length();i++){
				HashMap<String,String> map = new HashMap<String, String>();
				JSONObject everyObject = jsonArray.getJSONObject(i);
				map.put("id", everyObject.getString("id"));
				map.put("uphoto", everyObject.getString("uphoto"));
				map.put("username", everyObject.getString("username"));
				map.put("gonumber", everyObject.getString("gonumber"));
				map.put("buyTime", everyObject.getString("buyTime"));
				dataList.add(map);
			}
		} catch (Exception e) {
			Log.e("DYL", "解析parseGetOneBuyGoodRecordRunnable出错");
			dataList.clear();
		}
		return dataList;
	}
	
}
