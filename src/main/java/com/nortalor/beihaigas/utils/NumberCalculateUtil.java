/*
 * Small numeric helpers: a double sum computed through BigDecimal, and an int parse that falls
 * back to 0.
 */
package com.nortalor.beihaigas.utils;

import java.math.BigDecimal;

/**
 * 数字的计算方法
 */
public class NumberCalculateUtil {
	/**
	 * 数字的相加
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static double add(double d1, double d2) {
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal bd2 = new BigDecimal(d2);
		return bd1.add(bd2).doubleValue();
	}

	public static int safeParseInt(String numStr) {
		int num = 0;
		try {
			// Null or non-numeric text, e.g. "12a", throws NumberFormatException and leaves num at
			// 0.
			num = Integer.parseInt(numStr);
		} catch (java.lang.NumberFormatException e) {
			e.printStackTrace();
		}

		return num;
	}
}
