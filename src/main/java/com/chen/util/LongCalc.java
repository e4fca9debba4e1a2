/*
 * Converts between doubles, strings and a fixed-point long in which LONG_POW (1,000,000) units
 * make one, so 10 becomes 10000000. Doubles are turned into plain decimal text so that the same
 * digit-by-digit parser, with its rounding to a chosen number of fractional digits, handles them.
 */
package com.chen.util;

import java.math.BigDecimal;

public class LongCalc {
	private static final String TAG = "LongCalc";
	private static final double DOUBLE_POW = 1000000;
	public static final long LONG_POW = 1000000;
	public static long doubleToLong(double varDouble){
		// The 4e-7 added before the cast truncates lets a product that falls a hair short of a
		// whole unit still reach it; 1.5 gives 1500000.4, cast to 1500000.
		double d = varDouble +4e-7;
		d *= DOUBLE_POW;
		return (long) (d);
	}
	public static int longToInt(long var){
		// Result is in hundredths: 1500000 (1.5) becomes 150.
		return var==0?0:(int)(var/10000);
	}
	
	public static float longToFloat(long var){
		return var==0?0:(float)(var/DOUBLE_POW);
	}

	public static double longToDouble(long var){
		return var==0?0:(var/DOUBLE_POW);
	}
	public static float keep2(float f){
		// Adding just over half a hundredth, then truncating to hundredths, rounds half up for
		// positive input: 1.236 gives about 1241000, then 1240000, returned as 1.24.
		long l = doubleToLong(f + 0.0050001f);
		l/=10000;
		l *= 10000;
		return longToFloat(l);
	}
	
	/**
	 * 将浮点数(如10，有两位小数)转成长整型（1000000位表示一个，则10=10*10的6次方，有六个零）
	 *
	 *@param doubleVal
	 *@return
	 */
	public static long doubleStringToLong(double doubleVal, int keep){
		return floatStringToLong(plainString(doubleVal), keep);		
	}
	
	public static long doubleStringToLong(double doubleVal){
		return floatStringToLong(plainString(doubleVal), 6);		
	}	

	private static String plainString(double d){
		if(Double.isNaN(d) || Double.isInfinite(d)){
			return String.valueOf(d);
		}
		// Plain text avoids exponent forms such as 1.0E-7, where the parser would stop at the E;
		// NaN and the infinities contain no leading digit and parse to 0.
		return BigDecimal.valueOf(d).toPlainString();
	}
	
	public static long stringToLong(String strVal){
		return "0".equals(strVal)?0:floatStringToLong(strVal, 6);		
	}	

	public static long floatStringToLong(String str, int keep){
		if(StringTool.isNotEmpty(str)){
			long ret = 0;
			boolean neg = false;
			boolean small = false;
			long mul = LONG_POW;
			int off = 0;
			if(str.charAt(off) == '-'){
				neg = true;
				++off;
			} else if (str.charAt(off) == '+'){
				++off;
			}
			int end = str.length();

			for ( ; off < end; ++off) {
				char c = str.charAt(off);
				if (c >= '0' && c <= '9') {
					// Once keep fractional digits are taken, this digit is the last one kept and
					// the next character rounds it; with keep 0 or less, the first fractional
					// digit itself does the rounding. For "1234.55648742" with keep 2, ret reaches
					// 123455, the following 6 bumps it to 123456, and mul 10000 gives 1234560000.
					if(small && --keep <= 0){
						if(keep < 0){
							if(c>='5'){
								++ret;
							}
							break;
						}
						mul/=10;
						ret = ret*10+c -'0';
						if(off+1<end && str.charAt(off+1)>='5'){
							++ret;
						}						
						break;
					}
					ret = ret * 10 + (c - '0');
					if ( small) {
						mul/=10;
						// mul reaching 1 means six fractional digits are held, all the scale can
						// store, so the next digit only rounds.
						if(mul==1){
							if(off+1<end && str.charAt(off+1)>='5'){
								++ret;
							}
							break;
						}
					}
					continue;
				}

				if (c == '.') {
					small = true;
					continue;
				}
				break;
			}

			// Scales the digits up to six places; rounding acted on the magnitude, so negatives
			// round away from zero.
			ret = ret * mul;
			if (neg) {
				ret = -ret;
			}
			return ret;
		}
		return 0;
	}	
	
	public static void main(String[] args) {
		Log.initLog(TAG);
		for(int i=0; i<8; i++){
			Log.d(TAG, "string %d %d", i, floatStringToLong("1234.55648742", i));
			Log.d(TAG, "double %d %d", i, doubleStringToLong(1234.55648742, i));
		}
		Log.closeLog();
	}
}
