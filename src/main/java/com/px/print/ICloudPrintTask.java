/*
 * A read-only view of a cloud print job's address, type, option, count and payload, as implemented
 * by CloudPrintTask.
 */
package com.px.print;

public interface ICloudPrintTask
{
	public String getIp();

	public int getType();

	public int getOption();

	public int getCount();

	public byte[] getData();
}
