/*
 * Contract for a scale device: open it, read a value into a buffer, then close it.
 */
package com.px.client.set;

public interface IElectronicScales {

	static int TYPE_ACS_30AB = 1;
	static int TYPE_ACS_PBXOS2X = 2;

	int getType();

	String getName();

	boolean open();

	void close();

	boolean readNum(StringBuilder sb);

}
