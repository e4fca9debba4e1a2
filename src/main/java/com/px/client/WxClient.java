/*
 * Declares calls on a BaseClient to list ServerTe entries, toggle openCom/closeCom, switch
 * download and loop states, manage wait times and send messages.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.wx.MessageData;
import com.px.wx.server.ServerTe;

public interface WxClient extends BaseClient {


    public ServerTe[] listTe();

    public int closeCom();

    public int openCom();

    public int startDownLoad();

    public int stopDownLoad();

    public int startLoop();

    public int endLoop();

    /**
     * Seven wait times go in as separate ints; getWxWaitTime returns them as an int array.
     */
    public int setWxWaitTime(int waitTime1, int waitTime2, int waitTime3, int waitTime4, int waitTime5, int waitTime6, int waitTime7);

    public int[] getWxWaitTime();

    public String[] getInfo();

    public int setInfo(int id, int wait);

    public int addListener();

    public int sendMsg(Object... args);

    public int sendMessage(MessageData msg);

}
