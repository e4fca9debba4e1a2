/*
 * Abstract process-wide service that reports a version, reads named properties and builds objects
 * by name; the static getInstance hands out the single shared instance held in mInstance.
 */
package com.quarovel.device;

public abstract class SDK {
	    private static final String TAG = "SDK";
	    public abstract String getVersion();
	 
	    public abstract String getProperty(String name)
	        throws Throwable;
	 
	    /**
	     * Callers pass either a class name, as Printer and SerialPort do, or a key such as
	     * "printer.config", and cast the result themselves.
	     */
	    public abstract Object newInstance(String name)
	        throws Throwable;
	 
	    private static final String POSIN_INST_PKG = "com.quarovel.device";
	    private static final String POSIN_EXT_PKG = "/system/etc/posin/posindevice.apk";
	    private static final String SDK_IMPL_CLASS = "com.quarovel.device.SdkImpl";
	    private static SDK mInstance = null;
	 
	    public SDK()
	    {
	    }
	 
	    private static void init()
	        throws Throwable
	    {
	    }
	 
	    /**
	     * Synchronized so concurrent first callers run init one at a time instead of racing on
	     * mInstance.
	     */
	    public static synchronized SDK getInstance()
	        throws Throwable
	    {
	        // init runs on each call for as long as mInstance is still null.
	        if(mInstance == null)
	            init();
	        return mInstance;
	    }
}
