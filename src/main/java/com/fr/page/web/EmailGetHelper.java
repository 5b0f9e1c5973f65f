/*
 * Sorts a JSONArray's elements with a comparator and returns them in a new array, for the combo
 * box actions.
 */
package com.fr.page.web;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 获得下拉框json对象时 可能会重复使用到的帮助类
 *
 */
public class EmailGetHelper {
	
	public static JSONArray arraySort(JSONArray jsonArray, Comparator c) {
		// A null array or comparator returns the input unchanged, and so does a JSONException
		// while copying.
		if(jsonArray == null || c == null) {
			return jsonArray;
		}
		int length = jsonArray.length();
		Object[] obj = new Object[length];
		try {
			for(int i = 0; i < length;i++) {
				obj[i] = jsonArray.get(i);
			}
			Arrays.sort(obj, c);
			// The input stays unsorted; callers use the returned copy.
			return new JSONArray(obj);
		} catch (JSONException e) {
			return jsonArray;
		}
	}
}
