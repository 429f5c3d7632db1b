/*
 * Keeps app-wide state in public static fields that screens read and write directly: login status
 * and tokens, address data, calculation-page data, listing pages and their cached lists. Values
 * live as long as the process and are shared by all code that touches them. Nothing here resets
 * them except logOut, which only clears isLogin.
 */
package com.mitatro.onepay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaticClass {

	public static boolean isLogin = false;// 当前登录是否成功
	public static String app_token = "";// 后台返回app_token
	public static String user_id = "";// 后台返回user_id
	public static String tempPhone = "";// 暂时保存的手机号码方便跳转到重置密码页面
	/**
	 * The lists and maps are created once here and can be refilled or cleared in place; assigning
	 * a new one changes what every reader sees.
	 */
	public static List<HashMap<String, String>> listAddress = new ArrayList<HashMap<String, String>>();// 当前登录用户下所有的地址
	public static HashMap<String, String> editAdressHashMap=new HashMap<String, String>();// 用于存放修改地址详细信息
	/**
	 * Starts at -1, before any address item is chosen.
	 */
	public static int ItemId= -1;//用于保存当前选中的地址栏条目ID
	public static HashMap<String, String> thirdBangD =new HashMap<String, String>();
	
	public static String calculatetTime= "";//进入计算结果页面截获末期参加码所带的时间
	public static String calculaTeTotalPeople="";//进入计算结果页面截获末期参加码所带的期数总参加度
	public static List<HashMap<String, String>> calculatetHashMap=new ArrayList<HashMap<String,String>>();//进入计算结果页面截获末期参加码所带的参加者信息
	public static int PayBagNumber=0;//红包抵扣数量
	
	//添加晒单详情界面
	public static String txtImg="";
	public static boolean isOnePayment=true;
	//添加评论界面
	public static String commentId="";
	public static boolean commentisOnePay=true;
	//晒单详情
	public static List<HashMap<String, Object>> shaidan_datainfo = new ArrayList<HashMap<String, Object>>();
	public static HashMap<String, Object> hashMapShowDetail = new HashMap<String, Object>();
	//晒单评论详情页
	public static HashMap<String, String> hashMapShaidanInfo = new HashMap<String, String>();
	//个人信息界面
	public static HashMap<String, String> hashMapUserInfo = new HashMap<String, String>();
	//最新、全部商品列表
	public static List<HashMap<String, String>> listStaticNewSeller = new ArrayList<HashMap<String,String>>();
	public static List<HashMap<String, String>> listStaticAllGoods = new ArrayList<HashMap<String,String>>();
	/**
	 * Listing state defaults: the sort and type ids are the string "0", the all-goods page counter
	 * starts at 1 and the new-seller counter starts at 0.
	 */
	public static int intStaticAllGoods =0;
	public static String intStaticSortId="0";
	public static String intStaticTypeId="0";
	public static int intStaticAllGoodsPage=1;
	public static int intStaticNewSellerPage=0;
	public static List<HashMap<String, String>> listStaticOnePay = new ArrayList<HashMap<String,String>>();
	public static List<HashMap<String, String>> listStaticAllPay = new ArrayList<HashMap<String,String>>();
	//首页三个模块数据
	public static List<HashMap<String, String>> listNowPublishData = new ArrayList<HashMap<String,String>>();
	public static List<HashMap<String, String>> listNewPublishData= new ArrayList<HashMap<String,String>>();
	public static List<HashMap<String, String>>listSoonPublishData= new ArrayList<HashMap<String,String>>();

	public static List<HashMap<String, String>> listCarousel= new ArrayList<HashMap<String,String>>();
	//云购记录数据
	public static HashMap<String, String> hashMapOnepayRecordDetail = new HashMap<String, String>();
	public static boolean isOnePayDetail=true;
	public static String buyRecordId="0";
	/**
	 * 退出时
	 */
	public static void logOut() {
		// Only the flag is reset; app_token, user_id and the cached lists and maps keep their
		// values.
		isLogin = false;
	}


}
