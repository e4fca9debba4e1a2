/*
 * Fetches messages from the admin client, then hands the whole list and the unread count to the
 * more-view module. It then shows each unread message that needs a window, one after another. The
 * loop polls every 500 ms until the view calls closeView, which marks the current message and lets
 * the loop move on. The closed and stoped flags are the state shared by both sides.
 */
package com.px.client.db;

import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;

import java.util.ArrayList;

public class ShowCesMsgTask implements Runnable {
    private final ArrayList<CesMessage> needWindowMsgList;

    private boolean closed;
    private boolean stoped;
    private int off;

    private CesMessage current;

    private final PxClientModuleManager context;
    private final PxClient pc;

    private int totalNum;
    private int totalUnReadNum;
    private int readNum;

    public ShowCesMsgTask(PxClientModuleManager context, PxClient pc) {
        super();
        needWindowMsgList = new ArrayList<CesMessage>();
        off = 0;
        closed = true;
        stoped = false;
        totalNum = 0;
        totalUnReadNum = 0;
        readNum = 0;
        this.context = context;
        this.pc = pc;
    }

    @Override
    public void run() {
        CesMessage[] ret = pc.getAdminClient().listCesMsg();
        context.getMoreViewModule().updateMessages(ArrayTool.toList(ret));
        // A null reply skips counting and showing.
        if (ret != null) {
            totalNum = ret.length;
            for (int i = 0; i < totalNum; i++) {
                CesMessage msg = ret[i];
                if (!msg.isRead()) {
                    totalUnReadNum++;
                    if (msg.needWindow()) {
                        needWindowMsgList.add(msg);
                    }
                }
            }
            context.getMoreViewModule().updateMsgCountNum(totalUnReadNum);
            if (!needWindowMsgList.isEmpty()) {
                doRun();
            }
        }
    }

    /**
     * Shows the next message only while closed is true, then holds closed false until closeView
     * runs, and ends when stoped is set or every message has been shown.
     */
    private void doRun() {
        for (; ; ) {
            if (!stoped) {
                if (closed) {
                    if (off < needWindowMsgList.size()) {
                        current = needWindowMsgList.get(off++);
                        context.getMoreViewModule().showCesMessageView(current, this);
                        closed = false;
                    } else {
                        break;
                    }
                } else {
                    IOTool.safeSleep(500L);
                }
            } else {
                break;
            }
        }
    }

    /**
     * @param read 是否设置为已读;
     * @return 返回未读数目
     */
    public int closeView(boolean close, boolean read) {
        // With close false the loop keeps waiting on the same message. Example: with 3 unread, a
        // first call with read true returns 2, and a later call with read false still returns 2.
        current.setRead(read);
        stoped = close && off >= needWindowMsgList.size();
        closed = close;
        return totalUnReadNum - (read ? ++readNum : readNum);
    }

    public boolean isFinished() {
        return stoped;
    }

    /**
     * Lets the loop advance to the next message on its next poll without touching read state or
     * counts.
     */
    public void startTask() {
        closed = true;
    }
}
