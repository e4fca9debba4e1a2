/*
 * Client calls for two kinds of record. Discounts are added and modified with name, type, time
 * range, remark, state, version and detail rows, and removed by string id. Service charges are
 * handled as ClientServiceCharge objects and removed by long id. Both kinds have paged lists with
 * size counts.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;

public interface DisCountClient extends BaseClient {
    DisCount[] list(int offset, int size);

    int size();

    int add(String name, int type, long beginTime, long endTime, String remark, int state, int curVersion, DisCountDetail[] details);

    int modify(String id, String name, int type, long beginTime, long endTime, String remark, int state, int curVersion, DisCountDetail[] details);

    int del(String id);

    ClientServiceCharge[] listServiceCharges(int offset, int size);

    int sizeClientServiceCharge();

    int addClientServiceCharge(ClientServiceCharge info);

    int modifyClientServiceCharge(ClientServiceCharge info);

    int delClientServiceCharge(long id);

}
