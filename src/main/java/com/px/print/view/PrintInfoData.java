/*
 * Holds one immutable pair of texts for the two columns of a printer info row.
 */
package com.px.print.view;

public class PrintInfoData {
	private final String name;
	private final String newInfo;
	public PrintInfoData(String name,String newInfo) {

		this.name=name;
		this.newInfo=newInfo;
	}
	public String getLeftData() {
		return name;
	}
	public String getRightData() {
		return newInfo;
	}

}
