/*
 * Abstract serial port with line-setting constants. The static open methods ask the SDK for an
 * implementation by this class's name and open the device on the given port. The configuration
 * form then applies baud rate, data bits, parity, stop bits and flow control in one setParam call.
 */
package com.quarovel.device;

import java.io.IOException;

public abstract class SerialPort {	
	 //
	    // Param config
	    //
	 
	    public static final int PARITY_NONE = 0;
	    /**
	     * Parity codes: 0 none, 1 odd, 2 even.
	     */
	    public static final int PARITY_ODD = 1;
	    public static final int PARITY_EVEN = 2;
	 
	    /**
	     * Each data bit constant equals its bit count.
	     */
	    public static final int DATABITS_5 = 5;
	    public static final int DATABITS_6 = 6;
	    public static final int DATABITS_7 = 7;
	    public static final int DATABITS_8 = 8;
	 
	    /**
	     * Stop bit constants 1 and 2 equal their count, while one and a half stop bits is coded as
	     * 3 because an int cannot hold 1.5.
	     */
	    public static final int STOPBITS_1 = 1;
	 
	    /**
	     * 1.5个停止位
	     */
	    public static final int STOPBITS_1_5 = 3;
	    public static final int STOPBITS_2 = 2;
	 
	    /**
	     * Flow control values are bit flags whose combined forms are ORs of the in and out flags:
	     * RTSCTS_IN 1 | RTSCTS_OUT 2 gives 3, and XONXOFF_IN 4 | XONXOFF_OUT 8 gives 12.
	     */
	    public static final int FLOWCONTROL_NONE = 0;
	    public static final int FLOWCONTROL_RTSCTS_IN = 1;
	    public static final int FLOWCONTROL_RTSCTS_OUT = 2;
	    public static final int FLOWCONTROL_RTSCTS = 3;
	    public static final int FLOWCONTROL_XONXOFF_IN = 4;
	    public static final int FLOWCONTROL_XONXOFF_OUT = 8;
	    public static final int FLOWCONTROL_XONXOFF = 12;
	 
	    public abstract void clearIoBuffer()
	        throws IOException;
	 
	    public abstract int getReceiveLength()
	        throws IOException;
	 
	    public abstract void close();
	 
	    public abstract String getPort();
	    /**
	     * Protected, so outside code reaches it only through the static open methods.
	     */
	    protected abstract void openDev(String s, boolean flag)
	        throws IOException;
	 
	    /**
	     * From the call in open(SerialPortConfiguration, boolean), the arguments are baud rate,
	     * data bits, parity, stop bits, flow control, in that order; note parity comes after data
	     * bits.
	     */
	    public abstract void setParam(int i, int j, int k, int l, int i1)
	        throws IOException;
	 
	    public abstract int getParity();
	 
	    public abstract int getDataBits();
	 
	    public abstract int getStopBits();
	 
	    public abstract int getFlowControl();
	 
	    public abstract int read(byte abyte0[])
	        throws IOException;
	 
	    public abstract void write(byte abyte0[])
	        throws IOException;
	 
	    public static SerialPort open(SerialPortConfiguration cfg, boolean block)
	        throws Throwable
	    {
	        SerialPort serialport = null;
	        serialport = open(cfg.port, block);
	        // Parameters are set only after openDev has opened the device on the configured port.
	        serialport.setParam(cfg.baudrate, cfg.databits, cfg.parity, cfg.stopbits, cfg.flowControl);
	        return serialport;
	    }
	 
	    public static SerialPort open(String port, boolean block)
	        throws Throwable
	    {
	        SerialPort serialport = null;
	        SDK sdk = SDK.getInstance();
	        // The object returned by the SDK is not yet tied to a port; openDev below binds it
	        // before it is handed back.
	        serialport = (SerialPort)sdk.newInstance(SerialPort.class.getName());
	        serialport.openDev(port, block);
	        return serialport;
	    }
	 
	    public static SerialPort open(String port)
	        throws Throwable
	    {
	        // Passes false as the block flag and makes no setParam call, so the line keeps
	        // whatever settings the implementation starts with.
	        return open(port, false);
	    }
	}
