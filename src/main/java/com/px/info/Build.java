package com.px.info;

/**
 * Build version and build time of the server, which the runtime module reports.
 */
public class Build {
	public static String version = "2.25.20";

	public static String time = "2017-12-16 23:37:46";
}
