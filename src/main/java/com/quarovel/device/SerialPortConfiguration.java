package com.quarovel.device;

/**
 * Port name and line settings that SerialPort.open(cfg, block) applies; the SDK hands one out for
 * "printer.config".
 */
public class SerialPortConfiguration {
	public String port;
	public int baudrate;
	public int databits;
	public int parity;
	public int stopbits;
	public int flowControl;
}
