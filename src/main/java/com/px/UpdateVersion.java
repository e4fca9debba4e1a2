package com.px;

/**
 * Names of the update package types, indexed by type (1 to 7); used in version keys and update
 * file names.
 */
public class UpdateVersion {
	public static final String[] TYPE_NAMES = {"unknow", "data", "admin", "server", "client", "cashier", "pcFood",
			"androidPos"};
}
