/*
 * Abstract printer contract whose concrete object, and whose serial settings, both come from the
 * SDK singleton by name. A caller gets a printer through newInstance, then checks ready, sends
 * text or bytes, cuts, and reads status or raw bytes.
 */
package com.quarovel.device;

import java.io.IOException;

public abstract class Printer {
	    public static SerialPortConfiguration getConfiguration()
	        throws Throwable
	    {
	        SDK sdk = SDK.getInstance();
	        SerialPortConfiguration config = null;
	        // The settings are looked up under the key "printer.config"; an object of another type
	        // makes the cast throw ClassCastException.
	        config = (SerialPortConfiguration)sdk.newInstance("printer.config");
	        return config;
	    }
	 
	    public static Printer newInstance()
	        throws Throwable
	    {
	        SDK sdk = SDK.getInstance();
	        Printer printer = null;
	        // The implementation is looked up under this class's fully qualified name, so whatever
	        // the SDK registers there has to be a Printer subclass or the cast fails.
	        printer = (Printer)sdk.newInstance(Printer.class.getName());
	        return printer;
	    }
	 
	    public abstract void close();
	 
	    public abstract boolean ready()
	        throws IOException;
	 
	    public abstract void print(String s)
	        throws IOException;
	 
	    public abstract void print(byte abyte0[])
	        throws IOException;
	 
	    public abstract void write(byte abyte0[])
	        throws IOException;
	 
	    public abstract void cut()
	        throws IOException;
	 
	    public abstract int readStatus()
	        throws IOException;
	    
	    public abstract int read(byte[] b)
	    		 throws IOException;
	    
}
