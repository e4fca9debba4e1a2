/*
 * Wraps one CloudListener action, receive or heartbeat, as a runtime task. Running it calls
 * run(action), and the given name becomes the thread name.
 */
package com.px.cloud.listener;

import com.chen.util.thread.BaseRunTask;

public class CloudListenerTask extends BaseRunTask {

    private final CloudListener cloudListener;
    private final int action;
    private final String name;

    public CloudListenerTask(CloudListener cloudListener, int action, String name) {
        this.cloudListener = cloudListener;
        this.action = action;
        this.name = name;
    }

    @Override
    public void preStop() {
        // Stopping any task of a listener, a heartbeat included, closes the whole listener.
        cloudListener.close();
    }

    @Override
    public void subRun() {
        cloudListener.run(action);
    }

    @Override
    public String getThreadName() {
        return name;
    }

}
