/*
 * Hook that decides whether a text change from pre to end is accepted.
 */
package com.chen.iui.listener;

public interface EditFilter {

	boolean checkChange(String pre, String end);
	
}
