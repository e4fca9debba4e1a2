/*
 * Wraps native driver printing: the static initializer calls jniInit once, logging any error
 * instead of failing, and registers jniClose with Platform.addFreeTask. Both print methods check
 * their arguments and return 64 when a check fails or the native call throws.
 */
package com.px.print;

import com.chen.util.Log;
import com.chen.util.Platform;
import com.chen.util.StringTool;
import com.px.print.module.DrivePrint;

public class VcDriverPrint {
	private static final String TAG="VcDriverPrint";
	
	static{
		init();
	}
	private static void init(){
		try{
			jniInit();
		}catch(Throwable t){
			Log.e(TAG,t);
		}
		Platform.addFreeTask(new Runnable(){
			@Override
			public void run(){jniClose();}});
	}
	
	public static int printData(final String printName,String font
			,final byte[] data,final int size,final boolean margin,final int paperType){
		// Image width and border for the native call are derived by DrivePrint from size and
		// paperType.
		if(StringTool.isNotEmpty(printName)&&StringTool.isNotEmpty(font)
				&&data!=null&&data.length>0)
		try{
			return jniPrint(printName,font,data,size,margin
					,paperType
					,DrivePrint.getImageWidth(size,paperType),DrivePrint.getImageBorder(size,paperType));
		}catch(Throwable t){
			Log.e(TAG,t);
		}
		return 64;
	}
	public static int printImage(final String printName,final byte[] data,final int size){
		// size must be positive and no larger than data.length.
		if(StringTool.isNotEmpty(printName)&&data!=null&&size>0&&data.length>=size)
			try{
				return jniPrintImage(printName,data,size);
			}catch(Throwable t){
				Log.e(TAG,t);
			}
		return 64;
	}
	
	private static native void jniInit();
	private static native void jniClose();
	private static native int jniPrint(String printName,String font
			,final byte[] data,final int size,boolean margin,int paperSize,final int imageWidth,final int imageBorder);
	private static native int jniPrintImage(String printName,final byte[] data,final int size);
}
