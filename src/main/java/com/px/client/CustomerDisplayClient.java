/*
 * Client calls to set and read a customer display's backlight timeout and to show text messages on
 * it.
 */
package com.px.client;

import com.chen.message.BaseClient;

public interface CustomerDisplayClient extends BaseClient {
    int setBacklightTimeout(int value);

    int getBlacklightTimeout();

    int showMessage(String... data);
}
