/*
 * Filters a list of item maps in two stages. listType first picks all items, unfinished ones
 * (zongrenshu differs from canyurenshu) or finished ones (they match). resultType then keeps all
 * of those, only type "10", or only type "1". Each branch builds a fresh list of the same map
 * objects, except listType 1 with resultType 1, which returns the caller's list itself.
 */
package com.mitatro.onepay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListHashMapUtil {
	
	/*
	 * 筛选数据
	 * listType 1全部2查询未完成3查询已完成
	 * resultType 1全部2一元云购3十元云购
	 * 
	 * <string>item_id</string>
	 * <string>title</string>
	 * <string>counts</string>
	 * <string>image_url</string>
	 * <string>price</string>
	 * <string>cost</string>
	 * <string>zongrenshu</string>
	 * <string>canyurenshu</string>
	 * <string>end_time</string>
	 * <string>type</string>
	 * 
	 * */
	public static List<HashMap<String, String>> getResultList(int listType ,int resultType ,List<HashMap<String, String>> list){
		
		List<HashMap<String, String>> list_temp = new ArrayList<HashMap<String,String>>();
		
		// Null or empty input gives a new empty list, never null.
		if(list==null || list.size()==0){ 
			return list_temp;
		}
		
		if(listType==1){ 
			if(resultType==1){ 
				// Returns the same list object, so changes the caller makes to the result also
				// change the input.
				return list;
			} else if(resultType==2){
				for (int i = 0; i < list.size(); i++) {
					// "10".equals works on null, so a map with no type key is skipped. Example:
					// types 10, 1, 10 keep the first and third maps.
					String strTemp = list.get(i).get("type");
					if ("10".equals(strTemp)) {
						list_temp.add(list.get(i));
					}
				}
				return list_temp;
			} else if(resultType==3){
				for (int i = 0; i < list.size(); i++) {
					String strTemp = list.get(i).get("type");
					if ("1".equals(strTemp)) {
						list_temp.add(list.get(i));
					}
				}
				return list_temp;
			}
		} else if(listType==2){ 
			list_temp = new ArrayList<HashMap<String,String>>();
			// Every entry must have a non-null "zongrenshu", or this throws. The comparison is
			// on the strings: zongrenshu "10" and canyurenshu "10" count as complete, but "10"
			// against "010" stays unfinished.
			for (int i = 0; i < list.size(); i++) {
				String total = list.get(i).get("zongrenshu");
				String joined = list.get(i).get("canyurenshu");
				if(!total.equals(joined)){
					list_temp.add(list.get(i));
				}
			}
			
			// When no item is unfinished, the result is empty whatever resultType says.
			if(list_temp==null ||  list_temp.size()==0){
				return new ArrayList<HashMap<String,String>>();
			}
			if(resultType==1){
				return list_temp;
			} else if(resultType==2){ 
				
				List<HashMap<String, String>> list_temp2 = new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < list_temp.size(); i++) {
					String strTemp = list_temp.get(i).get("type");
					if ("10".equals(strTemp)) {
						list_temp2.add(list_temp.get(i));
					}
				}
				return list_temp2;
			} else if(resultType==3){ 
				
				List<HashMap<String, String>> list_temp2 = new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < list_temp.size(); i++) {
					String strTemp = list_temp.get(i).get("type");
					if ("1".equals(strTemp)) {
						list_temp2.add(list_temp.get(i));
					}
				}
				return list_temp2;
			}
		} else if(listType==3){
			list_temp = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < list.size(); i++) {
				String total = list.get(i).get("zongrenshu");
				String joined = list.get(i).get("canyurenshu");
				// This is the same string comparison as the unfinished branch, inverted:
				// zongrenshu "20" with canyurenshu "20" is kept, and a null zongrenshu throws
				// NullPointerException.
				if(total.equals(joined)){
					list_temp.add(list.get(i));
				}
			}
			
			if(list_temp==null ||  list_temp.size()==0){
				return new ArrayList<HashMap<String,String>>();
			}
			if(resultType==1){
				return list_temp;
			} else if(resultType==2){ 
				
				List<HashMap<String, String>> list_temp2 = new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < list_temp.size(); i++) {
					String strTemp = list_temp.get(i).get("type");
					if ("10".equals(strTemp)) {
						list_temp2.add(list_temp.get(i));
					}
				}
				return list_temp2;
			} else if(resultType==3){ 
				
				List<HashMap<String, String>> list_temp2 = new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < list_temp.size(); i++) {
					String strTemp = list_temp.get(i).get("type");
					if ("1".equals(strTemp)) {
						list_temp2.add(list_temp.get(i));
					}
				}
				return list_temp2;
			}
		}
		
		// Reached when listType or resultType is outside 1 to 3, giving an empty list rather than
		// the input.
		return new ArrayList<HashMap<String,String>>();
	}
	
	
}
