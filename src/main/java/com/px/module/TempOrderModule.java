/*
 * Declares a store of temporary ServerOrder objects with serial generation, paging by page number
 * and tid, and day-id and serial-id tracking.
 */
package com.px.module;

import com.px.order.ServerOrder;

public interface TempOrderModule extends com.chen.module.Module {
    
    public String genSerial();
    public int delTempOrder(int tid);
    public ServerOrder[] listTempOrder(int pageNum, int tid);
    
    public int addTempOrder(ServerOrder order);
    public void checkDayID(long serial);
    public void updateTempSerialId(boolean updateFile);
    public int size();
}
