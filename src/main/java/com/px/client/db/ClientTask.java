package com.px.client.db;

import com.px.client.PxClient;

/** 客户端任务
 */
public interface ClientTask {
    /** 处理任务
     * @param client 客户端
     */
    public void doTask(PxClient client);
}
