/*
 * Does decimal arithmetic on numbers held as strings, returning either a BigDecimal or its plain
 * string, each rounded half-up to the requested scale. Every operand passes through null2Zero
 * first, so null or empty text acts as zero. Any other non-numeric text makes the BigDecimal
 * constructor throw NumberFormatException.
 */
package com.nortalor.beihaigas.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class BigDecimalCal {

	public static BigDecimal add(String num1,String num2,int num){
		BigDecimal temp1=null2Zero(num1);
		BigDecimal temp2=null2Zero(num2);
		// The scale is applied after the exact sum, e.g. "1.005" + "0" at scale 2 gives 1.01.
		return temp1.add(temp2).setScale(num, RoundingMode.HALF_UP);
	}
	
	public static String addString(String num1,String num2,int num){
		BigDecimal temp1=null2Zero(num1);
		BigDecimal temp2=null2Zero(num2);
		return temp1.add(temp2).setScale(num, RoundingMode.HALF_UP).toString();
	}
	
	public static BigDecimal subtract(String num1,String num2,int num){
		BigDecimal temp1=null2Zero(num1);
		BigDecimal temp2=null2Zero(num2);
		return temp1.subtract(temp2).setScale(num, RoundingMode.HALF_UP);
	}
	
	
	public static String subtractString(String num1,String num2,int num){
		BigDecimal temp1=null2Zero(num1);
		BigDecimal temp2=null2Zero(num2);
		return temp1.subtract(temp2).setScale(num, RoundingMode.HALF_UP).toString();
	}
	
	public static BigDecimal multiply(String num1,String num2,int num){
		MathContext mc=new MathContext(num);
		BigDecimal temp1=null2Zero(num1);
		BigDecimal temp2=null2Zero(num2);
		return temp1.multiply(temp2).setScale(num, RoundingMode.HALF_UP);
	}
	
	public static String multiplyString(String num1,String num2,int num){
		MathContext mc=new MathContext(num);
		BigDecimal temp1=null2Zero(num1);
		BigDecimal temp2=null2Zero(num2);
		return temp1.multiply(temp2).setScale(num, RoundingMode.HALF_UP).toString();
	}
	
	public static BigDecimal divide(String num1,String num2,int num){
		MathContext mc=new MathContext(num);
		BigDecimal temp1=null2Zero(num1);
		BigDecimal temp2=null2Zero(num2);
		// divide already rounds the quotient to num places, so setScale only fixes the scale, e.g.
		// "1" / "3" at 2 gives 0.33. A zero, null or empty divisor throws ArithmeticException.
		return temp1.divide(temp2, num, RoundingMode.HALF_UP).setScale(num, RoundingMode.HALF_UP);
	}
	
	public static String divideString(String num1,String num2,int num){
		MathContext mc=new MathContext(num);
		BigDecimal temp1=null2Zero(num1);
		BigDecimal temp2=null2Zero(num2);
		return temp1.divide(temp2, num, RoundingMode.HALF_UP).setScale(num, RoundingMode.HALF_UP).toString();
	}
	
	
	/**
	 * 比较两个数
	 * 
	 * @param num1
	 * @param num2
	 * @return 比较结果  0 == -1 ＜ 1 ＞
	 */
	public static int  compareNum(String num1,String num2){
		BigDecimal temp1=null2Zero(num1);
		BigDecimal temp2=null2Zero(num2);
		// compareTo ignores scale, so "1.0" and "1" compare as 0.
		return temp1.compareTo(temp2);
	}
	
	
	public static BigDecimal null2Zero(String num){
	
		return num==null || "".equals(num)?BigDecimal.ZERO : new BigDecimal(num);
	}
	
}
