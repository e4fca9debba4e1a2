/*
 * Declares the more view with its message counts and listeners, message list updates, and views
 * for an update notice and a single CesMessage.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.db.ShowCesMsgTask;
import com.px.cloud.db.CesMessage;

import java.util.List;

public interface MoreViewModule extends Module {

    public void showMoreView();

    public void addMsgCountChangeListener(MsgCountChangeListener l);

    public void removeMsgCountChangeListener(MsgCountChangeListener l);

    public MsgCount getMsgCount();

    public void updateUnreadNum();

    public void updateMsgCountNum(int totalCount);

    /**
     * Returns a raw List, so its elements are typed Object and need a cast, while updateMessages
     * takes List<CesMessage>.
     */
    public List getCesMessages();

    public void showUpdateView(String version, String desc);

    public void updateMessages(List<CesMessage> list);

    public void showCesMessageView(CesMessage message, ShowCesMsgTask task);

}
