/*
 * Login hook for StrClient.login; the int result is returned unchanged.
 */
package com.chen.message.string;

public interface StrLoginer {

	public int login(IStrClient client);
}
