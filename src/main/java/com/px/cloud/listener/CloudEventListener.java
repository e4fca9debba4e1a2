/*
 * Callback that receives each decoded cloud event along with the message channel it arrived on.
 */
package com.px.cloud.listener;

import com.chen.cloud.async.CloudEvent;
import com.chen.message.Message;

public interface CloudEventListener {

    public void onReceiveEvent(Message client, CloudEvent ce);

}
