/*
 * Static string helpers used to format ids. They strip leading 'A' or '0' runs, take substrings,
 * and do literal or regex replacement. They also force a food id to six characters, left-padded
 * with 'A', and a serial number to eight characters, left-padded with '0'.
 */
package com.px.libcxtmodule;

import com.chen.util.StringTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringMatcher {
	/**
	 * 查找不以A开头的字符
	 * @param str
	 * @return
	 */
	
	public static String unLetterBeginStr(String str){
		// Finds the first character that is not 'A' and cuts everything before it, for example
		// "AAB12" becomes "B12". An all-'A' string has no match, so the index stays 0 and "AAA" is
		// returned unchanged.
		Pattern pattern=Pattern.compile("[^A]{1}");
		Matcher matcher=pattern.matcher(str);
		int index=0;
		if(matcher.find()){
			index=matcher.start();
		}
		if(index!=0){
			return str.substring(index, str.length());
		}else{
			return str;
		}
	}
	/**
	 * 查找不是以“0”开头的字符
	 * @param str
	 * @return
	 */
	public static String unZeroBeginStr(String str){
		// Same scheme for zeros, for example "00120" becomes "120", while "000" is returned
		// unchanged because nothing matches.
		Pattern pattern=Pattern.compile("[^0]{1}");
		Matcher matcher=pattern.matcher(str);
		int index=0;
		if(matcher.find()){
			index=matcher.start();
		}
		if(index!=0){
			return str.substring(index, str.length());
		}else{
			return str;
		}
	}
	
	/**
	 * 查找子字符串
	 * @param str 子字符串前的字符串
	 * @param num 子字符串开始的位置
	 * @return
	 */
	public static String getSubstring(String str,int num){
		
		return str.substring(num);
	}
	/**
	 * 字符替换
	 * @param method
	 * @param symbol
	 * @param repSymbol
	 * @return
	 */
	public static String replaceStr(String method,String symbol,String repSymbol){
		String str="";
		// Empty input returns an empty string; the replacement treats symbol literally.
		if((StringTool.isNotEmpty(method))){
			str=method.replace(symbol, repSymbol);
		}
		return str;		
	}
	/**
	 * 字符替换
	 * @param str
	 * @param symbol
	 * @param repSymbol
	 * @return
	 */
	public static String replaceAll(String str,String symbol,String repSymbol){
		String s="";
		if(StringTool.isNotEmpty(str)){
			// Unlike replaceStr, symbol is a regular expression here, so special characters in it
			// must be escaped.
			s=str.replaceAll(symbol, repSymbol);
		}
		return s;		
	}
	
	/**
	 * 获取foodID
	 * @param foodID
	 * @return
	 */
	
	public static String getFoodID(String foodID){
		if(StringTool.isNotEmpty(foodID)){
			// A food id longer than six keeps its last six characters, for example "12345678"
			// becomes "345678". A shorter one is padded on the left with 'A', for example "42"
			// becomes "AAAA42". Empty input is returned as is.
			if(foodID.length()>6){
				foodID=foodID.substring(foodID.length()- 6, foodID.length());
			}else if(foodID.length()>0 && foodID.length()<6){
				StringBuilder buf = new StringBuilder();	
				buf.append(foodID);
				for(int i=0;i<6-foodID.length();i++){
					buf.insert(0, "A");
				}
				foodID=buf.toString();			
			}
		}
		return foodID;
			
	}
	/**
	 * 获取流水号
	 * @param serialNum
	 * @return
	 */
	public static String getSerialNum(String serialNum){
		// Forces eight characters: "123" becomes "00000123", and a longer id keeps its last eight.
		// The serial number must be non-null, since there is no empty check here.
		if(serialNum.length()>8){
			serialNum=serialNum.substring(serialNum.length()- 8, serialNum.length());
		}else if(serialNum.length()<8){
			StringBuilder buf = new StringBuilder();	
			buf.append(serialNum);
			for(int i=0;i<8-serialNum.length();i++){
				// Inserting the int 0 adds the character '0' at the front on each pass.
				buf.insert(0, 0);
			}
			serialNum=buf.toString();			
		}
		return serialNum;		
	}

}
