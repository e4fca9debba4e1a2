/*
 * Declares out-order types looked up by int, a WebOrderCount and listeners for its changes, beside
 * a bulk update taking the client and a data group.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.PxClient;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.out.OutOrderType;

public interface ClientPhoneOrderModule extends Module {

    public void updatePhoneOrderData(PxClient client, PxSaveableArrayDataGroup data);

    public OutOrderType[] getOutOrderTypes();

    public OutOrderType getOutOrderType(int type);

    WebOrderCount getWebOrderCoun();

    /**
     * Add and remove take the same listener type, so a caller keeps the instance it added to
     * remove it later.
     */
    void addWebOrderCountChangeListener(WebOrderCountChangeListener l);

    void removeWebOrderCountChangeListener(WebOrderCountChangeListener l);

}
