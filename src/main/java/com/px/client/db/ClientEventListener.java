package com.px.client.db;

import com.chen.util.Saveable;

/** 客户端数据变更监听
 */
public interface ClientEventListener {
    /**数据变更*/
    public void dataChanged(int type, int opt, int pos, Saveable<? extends Saveable<?>> data);
}
