/*
 * Passes raw bytes to a named printer through native code, returning its result, or 64 when the
 * call throws.
 */
package com.px.print;

import com.chen.util.Log;

public class RawUsbPrint {
	private static final String TAG="RawUsbPrint";
	
	public static int printData(final String printName,final byte[] data){
		try{
			return jniPrint(printName,data);
		}catch(Throwable t){
			Log.e(TAG,t);
		}
		return 64;
	}
	
	private static native int jniPrint(String printName,byte[] data);
}
