/*
 * Static helpers that turn numbers into display or storage text and back. They cover byte sizes,
 * money kept as integer hundredths, lenient string parsers, comma- or bar-joined arrays and their
 * splitters, hex byte dumps, zero-padded IDs and Chinese numerals. The String parsers (atoi, atol,
 * atof, atod) read the longest usable prefix and return 0 instead of throwing. stringToIntArray
 * and stringToLongArray build on them to split comma lists. The hundredths formatters lay digits
 * into a fixed char buffer from the right, and floatStringToInt goes the other way. Only constant
 * tables are shared, so calls need no order.
 */
package com.chen.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

public class NumTool {

	private static final char[] NUM_CHARS = { '零', '一', '二', '三', '四', '五', '六', '七', '八', '九', '十' };
	
	/**
	 * UNIT_CHARS[k] is the unit for the digit k+1 places above the ones digit, so the 万 entry at
	 * index 3 belongs to the fifth digit from the right.
	 */
	private static final String[] UNIT_CHARS = {"十", "百", "千", "万", "十", "百", "千", "亿" };
	
	private static final String TAG = "NumTool";

	/**
	 * Each threshold is ten units, not one, so 20480 bytes gives "20K" while exactly 10240 is
	 * still "10240b"; integer division drops any fraction.
	 */
	public static String getSize(long size) {
		if (size > 1024 * 1024 * 10) {
			return size / (1024 * 1024) + "M";
		}

		if (size > 1024 * 10) {
			return size / 1024 + "K";
		}

		return size + "b";
	}

	/**
	 * Parses decimal text into an int scaled by 100, truncating past two fractional digits: "12.3"
	 * gives 1230, "-1.239" gives -123, and an empty string gives 0. Scanning also stops at the
	 * first character that is neither a digit nor a dot.
	 */
	public static int floatStringToInt(String v) {
		if (StringTool.isNotEmpty(v)) {

			int ret = 0;
			int m = 100;

			boolean small = false;
			boolean neg = false;
			int j = 0;
			if (v.charAt(j) == '-') {
				neg = true;
				j++;
			} else if (v.charAt(j) == '+') {
				j++;
			}

			for (int max = v.length(); j < max; j++) {
				final char ch = v.charAt(j);
				if (ch >= '0' && ch <= '9') {
					ret = ret * 10 + ch - '0';
					// m starts at 100 and drops tenfold per fractional digit, and the digits
					// themselves are collected without the dot. Once two have been read m is 1 and
					// the loop stops, so "12" keeps m=100 for 1200 and later digits are ignored
					// rather than rounded.
					if (small) {
						m /= 10;
						if (m == 1) {
							break;
						}
					}
				} else if (ch == '.') {
					small = true;
				} else {
					break;
				}
			}

			int i = ret * m;
			if (neg) {
				return -i;
			} else {
				return i;
			}

		} else {
			return 0;
		}
	}

	public static String floatString(double f) {
		String ret = String.format("%.2f", f);
		if (ret.equals("-0.00")) {
			ret = "0.00";
		}
		return ret;
	}

	public static String floatString3(double f) {
		String ret = String.format("%.3f", f);
		if (ret.equals("-0.000")) {
			ret = "0.000";
		}
		return ret;
	}

	public static String floatStringPoint(double f) {
		// new BigDecimal(f) takes the exact binary value; if rounding it to three places differs
		// from rounding to two, the third decimal is shown. So 1.234 gives "1.234" while 1.5 stays
		// "1.50".
		BigDecimal df = new BigDecimal(f);
		if(df.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() - df.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() != 0){
			return floatString3(f);
		}else{
			return floatString(f);
		}
	}
	
	public static String floatStringDel(double f) {
	    // The 0.00001 nudge, taken away from zero, lifts values like 1.1 stored as 1.0999999
	    // above the cut before truncating to two places.
	    return new BigDecimal(f + Math.copySign(0.00001, f)).setScale(2, RoundingMode.DOWN).toPlainString();
    }
	
	public static String floatString2(double f) {
		String ret = String.format("%.2f", f);
		// Trims only zeros that %.2f added: 3.0 becomes "3", 3.50 becomes "3.5", 3.25 is kept.
		if (ret.endsWith(".00")) {
			ret = ret.substring(0, ret.length() - 3);
		} else if (ret.endsWith("0")) {
			ret = ret.substring(0, ret.length() - 1);
		}
		return ret;
	}

	/**
	 * 字符串转int，遇到第一个不可转化的就截至
	 */
	public static int atoi(String num) {
		// Keeps the longest digit prefix, with '-' allowed only as the first character, then
		// parses it, so "12ab" gives 12. Text Integer.parseInt rejects after the cut, such as
		// "+5", a lone "-" or an out-of-range value, leaves 0.
		int ret = 0;

		if (num != null && num.length() > 0) {
			final int l = num.length();
			int i = 0;
			char c;
			for (; i < l; i++) {
				c = num.charAt(i);
				if (c < '0' || c > '9') {
					if (i == 0 && c == '-') {
						continue;
					}

					break;
				}
			}
			if (i != l) {
				num = num.substring(0, i);
			}
			try {
				ret = Integer.parseInt(num);
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * 字符串转long，遇到第一个不可转化的就截至
	 */
	public static long atol(String num) {
		long ret = 0;

		if (num != null && num.length() > 0) {
			final int l = num.length();
			int i = 0;
			char c;
			for (; i < l; i++) {
				c = num.charAt(i);
				if (c < '0' || c > '9') {
					if (i == 0 && c == '-') {
						continue;
					}

					break;
				}
			}
			if (i != l) {
				num = num.substring(0, i);
			}
			try {
				ret = Long.parseLong(num);
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * 字符串转float，遇到第一个不可转化的就截至
	 */
	public static float atof(String num) {
		// The scan accepts digits, '.', '-' and an uppercase 'E' that is neither first nor
		// repeated, so "1.5E3x" is cut to "1.5E3" and gives 1500; a lowercase 'e' ends the prefix.
		// Cut text that still fails to parse, as "1-2", gives 0.
		float ret = 0;

		if (num != null && num.length() > 0) {
			final int l = num.length();
			int i = 0;
			char c;
			boolean haveE = false;
			for (; i < l; i++) {
				c = num.charAt(i);
				if (c == '.' || c == '-' || c == 'E' || (c >= '0' && c <= '9')) {
					if (c == 'E') {
						if (i < 1 || haveE) {
							break;
						}
						haveE = true;
					}
				} else {
					break;
				}
			}
			if (i != l) {
				num = num.substring(0, i);
			}
			try {
				ret = Float.parseFloat(num);
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * 字符串转double，遇到第一个不可转化的就截至
	 */
	public static double atod(String num) {
		double ret = 0;

		if (num != null && num.length() > 0) {
			final int l = num.length();
			int i = 0;
			char c;
			boolean haveE = false;
			for (; i < l; i++) {
				c = num.charAt(i);
				if (c == '.' || c == '-' || c == 'E' || (c >= '0' && c <= '9')) {
					if (c == 'E') {
						if (i < 1 || haveE) {
							break;
						}
						haveE = true;
					}
				} else {
					break;
				}
			}
			if (i != l) {
				num = num.substring(0, i);
			}
			try {
				ret = Double.parseDouble(num);
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * 分数转字符串，不可能出现精度时候压力
	 */
	public static final String intToFloat(int cost) {
		// Treats cost as hundredths and drops trailing fractional zeros: 5 gives "0.05", 50 gives
		// "0.5", 150 gives "1.5", 100 gives "1".
		if (cost == 0) {
			return "0";
		} else {
			boolean isNag = cost < 0;
			char[] buf = new char[16];
			int index = 15;
			     int x;
				 buf[13] = '.';
				 buf[14] = '0';
				 cost = isNag ? -cost : cost;
			// Digits go right to left from index 15, skipping 13 where the dot sits, so the two
			// lowest land at 15 and 14 and the integer part starts at 12.
			while (cost > 0) {
				 x= cost / 10;
				 buf[index] = (char) (cost-x*10 + '0');
				 cost =x;
				index--;
				
				if (index == 13) {
					index--;
				}
			}
			int start, count;
			// index >= 12 means no integer digit was written (cost below 100), so a 0 goes at 12
			// and 11 becomes the sign slot; with buf[14] preset to '0', cost 5 reads "0.05" and
			// cost 50 loses its last zero as "0.5".
			if (index >= 12) {
				buf[12] = '0';
				start = 12;

				
				count = buf[15] == '0' ? 3 : 4;
				index = 11;
			} else {
				start = index + 1;
			
				count = 15 - index;
			
				// 150 drops one character to "1.5"; 100 drops three, the dot included, to "1".
				if (buf[15] == '0') {
					count -= buf[14] == '0' ? 3 : 1;
				}
			}

			// The minus takes the slot just left of the first character, widening the range by
			// one: -5 gives "-0.05".
			if (isNag) {
				buf[index] = '-';
				count = count + 1;
				start = start-1;
			}

			return new String(buf, start, count);
		}
	}

	public static final String intToFloat2(int cost) {
		if (cost == 0) {
			return "0.00";
		} else {

			boolean isNag = cost < 0;

			char[] buf = new char[16];

			int index = 15;
			   int x;
			
				 buf[13] = '.';
				 buf[14] = '0';
				 cost = isNag ? -cost : cost;
			
			while (cost > 0) {
				 x= cost / 10;
				 buf[index] = (char) (cost-x*10 + '0');
				 cost =x;
				index--;
				
				if (index == 13) {
					index--;
				}
			}

			int start, count;
			if (index >= 12) {
				buf[12] = '0';
				start = 12;
				count = 4;
				index = 11;
			} else {
				start = index + 1;
				count = 15 - index;
			}

			if (isNag) {
				buf[index] = '-';
				count = count + 1;
				start = start-1;
			}

			return new String(buf, start, count);
		}
	}

	/**
	 * 分数转字符串，不可能出现精度时候压力
	 */
	public static final String longToDouble(long cost) {
		if (cost == 0) {
			return "0";
		} else {

			boolean isNag = cost < 0;

			char[] buf = new char[32];

			int index = 31;

			
			    long x;
				buf[29] = '.';
				buf[30] = '0';
				cost = isNag ? -cost : cost;
			
			while (cost > 0) {
				 x= cost / 10;
				 buf[index] = (char) (cost-x*10 + '0');
				 cost = x;
				index--;
				if (index == 29) {
					index--;
				}
			}

			int start, count;
			if (index >= 28) {
				buf[28] = '0';
				start = 28;
				count = buf[31] == '0' ? 3 : 4;
				index = 27;
			} else {
				start = index + 1;
			
				count = 31 - index;
			
				if (buf[31] == '0') {
					count -= buf[30] == '0' ? 3 : 1;
				}
			}

			if (isNag) {
				buf[index] = '-';
				count = count + 1;
				start =start -1;
			}

			return new String(buf, start, count);
		}
	}

	public static String stringArrayToString(String[] groups) {
		if (groups == null || groups.length < 1) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// make string groups
		for (int i = 0; i < groups.length; i++) {
			if (i != 0) {
				sb.append("|");
			}
			sb.append(groups[i]);
		}

		return sb.toString();
	}

	public static String intArrayToString(int[] groups) {
		if (groups == null || groups.length < 1) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// make string groups
		for (int i = 0; i < groups.length; i++) {
			if (i != 0) {
				sb.append(',');
			}
			sb.append(groups[i]);
		}

		return sb.toString();
	}

	public static String longArrayToString(long[] groups) {
		if (groups == null || groups.length < 1) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// make string groups
		for (int i = 0; i < groups.length; i++) {
			if (i != 0) {
				sb.append(',');
			}
			sb.append(groups[i]);
		}

		return sb.toString();
	}

	private static int countChar(char[] chars, char ch) {
		int count = 0;
		int i = 0;
		for (int len = chars.length; i < len; i++) {
			if (chars[i] == ch) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Reads an optional sign then digits from chars[start] up to end or the first non-digit.
	 * chars[start] is read before end is checked, so start must be a valid index; an empty middle
	 * field, as in "1,,2", yields 0.
	 */
	public static int atoi(char[] chars, int start, int end) {
		int ret = 0;
		boolean neg = false;
		if (chars[start] == '-') {
			neg = true;
			start++;
		} else if (chars[start] == '+') {
			start++;
		}

		while (start < end) {
			if (chars[start] >= '0' && chars[start] <= '9') {
				ret = ret * 10 + chars[start] - '0';
				start++;
			} else {
				break;
			}
		}

		return neg ? -ret : ret;
	}

	/**
	 * 将字符串分割成一组数字
	 */
	public static int[] stringToIntArray(String str) {
		// The result has one slot per comma plus one, so fields keep their positions: "1,,2" gives
		// {1,0,2}, and "1,2," gives {1,2,0} because nothing follows the last comma and that slot
		// stays 0. Empty input gives null.
		int ret[];
		if (StringTool.isNotEmpty(str)) {
			final int len = str.length();
			char[] chars = new char[len];
			str.getChars(0, len, chars, 0);
			final int num = countChar(chars, ',') + 1;

			ret = new int[num];
			final char split = ',';
			int start = 0;
			int index = 0;
			for (int i = 0; i < len; i++) {
				if (chars[i] == split) {
					ret[index++] = atoi(chars, start, i);
					start = i + 1;
				}
			}
			if (start < len) {
				ret[index++] = atoi(chars, start, len);
			}
		} else {
			ret = null;
		}
		return ret;
	}

	/**
	 * 将字符串分割成一组数字
	 */
	public static long[] stringToLongArray(String groups) {
		// String.split drops trailing empty fields, so unlike stringToIntArray "1,2," yields two
		// elements; each field goes through atol, so bad text becomes 0.
		if (groups == null || groups.isEmpty()) {
			return null;
		}

		String[] nums = groups.split(",");
		long[] ret = new long[nums.length];
		for (int i = 0; i < nums.length; i++) {
			ret[i] = atol(nums[i]);
		}
		return ret;
	}

	/**
	 * byte数组转成字符串
	 */
	public static String byteArrayToString(byte[] groups) {
		// Each byte is masked to 0..255 and written as two lowercase hex digits, comma separated:
		// {1, -1} gives "01,ff". Null or empty input returns the text "null".
		if (groups == null || groups.length < 1) {
			return "null";
		}

		StringBuilder sb = new StringBuilder();
		// make string groups
		for (int i = 0; i < groups.length; i++) {
			if (i != 0) {
				sb.append(',');
			}

			int v = groups[i] & 0xFF;
			final String vs = Integer.toHexString(v);
			if (vs.length() == 1) {
				sb.append('0');
			}
			sb.append(vs);
		}

		return sb.toString();
	}

	public static String byteArrayToHexString(byte[] groups) {
		if (groups == null || groups.length < 1) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// make string groups
		for (int i = 0; i < groups.length; i++) {
			int v = groups[i] & 0xFF;
			final String vs = Integer.toHexString(v);
			if (vs.length() < 2) {
				sb.append('0');
			}
			sb.append(vs);
		}

		return sb.toString();
	}

	public static String byteArrayToTString(byte[] groups) {
		if (groups == null || groups.length < 1) {
			return "null";
		}

		StringBuilder sb = new StringBuilder();
		// make string groups
		for (int i = 0; i < groups.length; i++) {
			if (i != 0) {
				sb.append(',');
			}

			int v = groups[i] & 0xFF;
			final String vs = Integer.toString(v);
			if (vs.length() == 1) {
				sb.append('0');
			}
			sb.append(vs);
		}

		return sb.toString();
	}

	/**
	 * 将字符串转成byte数组
	 */
	public static byte[] stringToByteArray(String str) {

		// Reads the comma-separated hex that byteArrayToString writes; "ff" parses to 255 and the
		// cast wraps it to -1. A non-hex field makes Integer.parseInt throw NumberFormatException.
		if (str != null && str.length() > 0) {
			String[] nums = str.split(",");
			byte[] ret = new byte[nums.length];
			for (int i = 0; i < nums.length; i++) {
				ret[i] = (byte) Integer.parseInt(nums[i], 16);
			}
			return ret;
		}

		return null;
	}

	/**
	 * 字节数组转成16进制字符串，带得隔符
	 */
	public static String byteArrayToString(byte[] groups, int len) {
		if (groups == null || groups.length < 1) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// make string groups
		for (int i = 0; i < len; i++) {
			if (i != 0) {
				sb.append(',');
			}

			int v = groups[i] & 0xFF;
			final String vs = Integer.toHexString(v);
			if (vs.length() == 1) {
				sb.append('0');
			}
			sb.append(vs);
		}

		return sb.toString();
	}

	/**
	 * Object数组转成字符串
	 */
	public static String objectArrayToString(Object[] groups) {
		if (groups == null || groups.length < 1) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// make string groups
		for (int i = 0; i < groups.length; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(groups[i]);
		}

		return sb.toString();
	}

	public static String booleanArrayToString(boolean[] groups) {
		if (groups == null || groups.length < 1) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// make string groups
		for (int i = 0; i < groups.length; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(groups[i]);
		}

		return sb.toString();
	}

	public static int compare(long lhs, long rhs) {
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
	}

	public static int compare(int lhs, int rhs) {
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
	}

	public static int compare(float lhs, float rhs) {
		return Float.compare(lhs, rhs);
	}

	public static int compare(double lhs, double rhs) {
		return Double.compare(lhs, rhs);
	}

	public static String getID(int id, int bigLen) {
		String src = String.valueOf(id);
		final int nl = src.length();
		if (nl < bigLen) {
			final char[] ret = new char[bigLen];
			Arrays.fill(ret, '0');
			src.getChars(0, nl, ret, bigLen - nl);
			src = new String(ret);
		}
		return src;
	}

	public static String getID(String id, int bigLen) {
		String src = id;
		final int nl = src.length();
		if (nl < bigLen) {
			final char[] ret = new char[bigLen];
			Arrays.fill(ret, '0');
			src.getChars(0, nl, ret, bigLen - nl);
			src = new String(ret);
		}
		return src;
	}

	public static void main(String[] args) {
		Log.d(TAG, "%s %s %s %s", getID(1, 4), getID(22, 4), getID(333, 4),
				getID(4444, 4));
	}

	public static final BigDecimal INT_100 = new BigDecimal(100);

	/**
	 * Goes through the decimal text of v, so 0.29 becomes exactly 29, whereas 0.29 * 100 in double
	 * is 28.999999999999996 and would truncate to 28. Any remaining fraction is dropped: 1.235
	 * gives 123.
	 */
	public static int INT_100(float v) {
		return INT_100.multiply(new BigDecimal(String.valueOf(v))).intValue();
	}

	public static int INT_100(double v) {
		return INT_100.multiply(new BigDecimal(String.valueOf(v))).intValue();
	}

	/**
	 * Accepts plain decimals with one dot that is not first, at most decimals digits after it, and
	 * '-' only at index 0. For decimals 2, "1.23" passes, but "1.234" fails since its dot at 1 is
	 * not past length - decimals - 2 = 1. An empty string passes; null throws.
	 */
	public static boolean checkNum(String num, int decimals) {
		int poseIndex = num.indexOf('.');
		if (decimals < 1 && poseIndex >= 0) {
			return false;
		}
		int dotRight = num.lastIndexOf('.');
		if (poseIndex != dotRight || dotRight == 0
				|| (dotRight >= 0 && dotRight <= num.length() - decimals - 2)) {
			return false;
		}

		for (int i = num.length()-1; i >= 0; i--) {
			char c = num.charAt(i);
			if ((c != '.' && (c < '0' || c > '9')) && 
				(c != '-' || i !=0)	 
			) {
				return false;
			}
		}

		return true;
	}
	
	private static final int K = 1024;
	private static final int M = 1024 * K;
	
	 /**
	  * 0 to 10 come straight from NUM_CHARS and 11 to 19 are ten plus the digit. Larger values are
	  * built lowest digit first, each nonzero digit appended after its unit, so the final reverse
	  * puts the unit behind the digit. Negatives give "".
	  */
	 public static String getChineseNum(int num){
		   if(num < 0){
			   return "";
		   }
		   
		   if(num <= 10){
			   return String.valueOf(NUM_CHARS[num]);
		   }else if(num < 20){
			   char[] chars = { NUM_CHARS[10], NUM_CHARS[num % 10] };
			   return new String(chars);
		   }else{
			   StringBuilder sb = new StringBuilder();
			   int unit = -1;
			   int t;
			   int remain;
			   boolean haveNex = false;
			   boolean endZero = false;
			   boolean havePre = false;
			   while(num > 0){
				   t = num;
				   num /= 10;
				   remain = t - num * 10;
				   // Adds one 零 for a zero run only after a nonzero lower digit exists (havePre),
				   // so 105 gives 一百零五 and 20 gives 二十 with no trailing zero; endZero blocks a
				   // second 零 in the same run.
				   if(unit>=0 && !haveNex && !endZero && havePre){
					   sb.append('零');
					   endZero = true;
				   }
				   if(remain > 0){
					   if(unit >= 0){
						   sb.append(UNIT_CHARS[unit]);
					   }
					   sb.append(NUM_CHARS[remain]);
					   haveNex = true;
					   endZero = false;
					   havePre = true;
				   }else{
					   // A zero in the 万 place still needs its unit when higher digits follow, as
					   // 100000 gives 一十万.
					   if(unit == 3 && num % 1000 != 0){
						   sb.append(UNIT_CHARS[unit]);
					   }
					   haveNex = false;
				   }
				   
				   unit++;
			   }
			   
			   return sb.reverse().toString();
		   }
	   }
	 
	 public static boolean haveMoney(double v){
		 v = Math.abs(v);
		 // The bound sits just under 0.01 so a cent that floating point stores slightly below 0.01
		 // still counts.
		 return v >= 0.00999;
	 }
	 
	 public static boolean havePositiveMoney(double v){
		 return v >= 0.00999;
	 }
	 
	 public static float roundFloat(float tmp) {
		 return new BigDecimal(tmp).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	 }	 
}
