package com.px.client.db;

/** 消息变更监听
 */
public interface MsgCountChangeListener {
    /** 
     * @param msgCount 消息数量
     */
    public void onMsgCountChange(MsgCount msgCount);
}
