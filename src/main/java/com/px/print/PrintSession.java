/*
 * Declares access to print place names and an isAuto flag.
 */
package com.px.print;

public interface PrintSession {

	String[] getPrintPlaceNames();
	
	boolean isAuto();
	
}
