/*
 * Declares only a log tag constant and has no fields or behavior.
 */
package com.chen.print.event;

public class PrintJobEvent {

	private static final String TAG = "PrintJobEvent";
}
