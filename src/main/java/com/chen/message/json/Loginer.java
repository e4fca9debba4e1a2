/*
 * Callbacks JsonClient uses to reconnect and log in; true means success.
 */
package com.chen.message.json;

public interface Loginer {

	public boolean connectServer(JsonClient cl);

	public boolean login(JsonClient cl);

}
