/*
 * String helpers for city names and codes, number formatting and URL query parsing. The city
 * lookups read two parallel string-array resources and match by index, so the city and code arrays
 * must keep the same length and order.
 */
package com.nortalor.beihaigas.utils;

import android.content.Context;

import com.nortalor.beihaigas.R;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class StringUtil {

	/**
	 * 去除最后一个字符'市'
	 * 
	 * @param name
	 * @return
	 */
	public static String changeCityName(String name) {
		if (name == null || "".equals(name))
			return "";
		String temp_name = "";
		// A name ending in 市 loses that last character, and any other name is returned whole.
		temp_name = name.substring(0, name.length() - 1);
		String temp = name.substring(name.length() - 1, name.length());
		if (!"市".equals(temp))
			temp_name = name;
		return temp_name;
	}

	public static boolean isEmpty(String str) {
		// Text made only of whitespace also counts as empty.
		if (str == null || str.trim().length() <= 0)
			return true;
		return false;
	}

	/**
	 * 根据城市名称获取城市码
	 * 
	 * @param mcontext
	 * @param cityName
	 * @return
	 */
	public static String getCityCode(Context mcontext, String cityName) {
		String[] city = mcontext.getResources().getStringArray(
				R.array.city);
		String[] code = mcontext.getResources().getStringArray(
				R.array.code);
		for (int i = 0; i < city.length; i++) {
			// The first match wins, and an unknown name returns null.
			if (cityName.equals(city[i])) {
				return code[i];
			}
		}
		return null;
	}

	/**
	 * 根据城市码获取城市名称
	 * 
	 * @param mcontext
	 * @param cityCode
	 * @return
	 */
	public static String getCityName(Context mcontext, String cityCode) {
		String[] city = mcontext.getResources().getStringArray(
				R.array.city);
		String[] code = mcontext.getResources().getStringArray(
				R.array.code);
		for (int i = 0; i < city.length; i++) {
			if (cityCode.equals(code[i])) {
				return city[i];
			}
		}
		return null;
	}

	/**
	 * 格式化字符串保留两位小数,四舍五入
	 * 
	 * @param temp
	 * @return
	 */
	public static String formatDot2(String temp) {
		double d = 0 ;
				try {
					// Unparsable text leaves d at 0, so "abc" formats as "0.00", while "1.006"
					// gives "1.01".
					d = Double.parseDouble(temp);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		return String.format("%.2f", d).toString();
	}


	/**
	 * 截取字符串的整数部分
	 * 
	 * @param c
	 * @return
	 */
	public static String getIntStr(String c) {
		int index = c.indexOf(".");
		if (index > -1) {
			// Plain truncation with no rounding: "12.9" gives "12" and ".5" gives an empty string.
			return c.substring(0, index);
		}
		return c;
	}

	/**
	 * 将接受到的Url拆分成参数
	 *
	 * @param scanUrlStr
	 *            接受到的Url
	 */
	public static Map<String, String> getParams(String scanUrlStr) {
		URL url;
		String query;
		Map<String, String> query_pairs = null;
		try {
			url = new URL(scanUrlStr);
			query = url.getQuery();
			if (query != null && query.length() > 0) {
				query_pairs = new LinkedHashMap<>();
				String[] pairs = query.split("&");
				for (String pair : pairs) {
					int idx = pair.indexOf("=");
					// Keeps only pairs with a non-empty key and value, so "a=1&b=&=2&c" keeps just
					// a=1. A repeated key keeps its last value.
					if (idx > 0 && idx < pair.length() - 1) {
						String key = URLDecoder.decode(pair.substring(0, idx),
								"UTF-8");
						String value = URLDecoder.decode(
								pair.substring(idx + 1), "UTF-8");
						query_pairs.put(key, value);
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Returns null when the URL is malformed or has no query, and an empty map when no pair
		// qualifies.
		return query_pairs;
	}

}
