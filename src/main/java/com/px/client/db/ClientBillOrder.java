/*
 * Serializable settlement record bundling a server order, its preordain info and the cloud payment
 * results, in a binary form with and without a version and in a JSON form. Every reader and writer
 * handles the same three fields in the same order and returns false or null instead of throwing
 * when anything fails. errs is held only in memory; none of the serialization methods touch it.
 */
package com.px.client.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayResult;
import com.px.preordain.PreordainInfo;

/** 结算订单
 */
public class ClientBillOrder extends Saveable<ClientBillOrder> {
    /**
     * Shared instance other code can use as this type's reader, the way ServerOrder.READER is used
     * below.
     */
    public static final ClientBillOrder READER = new ClientBillOrder();

    /**订单*/
    private ServerOrder order;
    /**预生成信息*/
    private PreordainInfo preordain;
    /**云端支付*/
    private CloudPayResult[] cloudPays;
    /**错误信息*/
    private String[] errs;

    @Override
    public ClientBillOrder newObject() {
        return new ClientBillOrder();
    }

    @Override
    public ClientBillOrder[] newArray(int size) {
        return new ClientBillOrder[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Write order is order, preordain, cloudPays; read(DataInput) consumes them in this same
        // order, so a change on one side needs the same change on the other.
        try {
            writeSaveable(dout, order);
            writeSaveable(dout, preordain);
            writeSaveableArray(dout, cloudPays);
            return true;
        }catch(Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            writeSaveable(dout, order, version);
            writeSaveable(dout, preordain, version);
            writeSaveableArray(dout, cloudPays, version);
            return true;
        }catch(Throwable e) {
            return false;
        }
    }

    /**
     * Fields assigned before an exception keep their new values, so a failed read can leave this
     * object partly updated.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            order = ServerOrder.READER.readCheckObject(din);
            preordain = PreordainInfo.READER.readCheckObject(din);
            cloudPays = CloudPayResult.READER.readArray(din);
            return true;
        }catch(Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            order = ServerOrder.READER.readCheckObject(din, version);
            preordain = PreordainInfo.READER.readCheckObject(din, version);
            cloudPays = CloudPayResult.READER.readArray(din, version);
            return true;
        }catch(Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            order = din.readSaveable("order", ServerOrder.READER);
            preordain = din.readSaveable("preordain", PreordainInfo.READER);
            cloudPays = din.readSaveableArray("cloudPays", CloudPayResult.READER);
        }catch(Throwable e) {
            // Returning null signals failure to the caller; fields read before the error are
            // already overwritten.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("order", order);
            dout.put("preordain", preordain);
            dout.put("cloudPays", cloudPays);
        }catch(Throwable e) {
            // As with reading, null marks failure, and keys already put stay in dout.
            dout = null;
        }
        return dout;
    }

    public ServerOrder getOrder() {
        return order;
    }
    public void setOrder(ServerOrder order) {
        this.order = order;
    }
    public PreordainInfo getPreordain() {
        return preordain;
    }
    public void setPreordain(PreordainInfo preordain) {
        this.preordain = preordain;
    }
    public CloudPayResult[] getCloudPays() {
        return cloudPays;
    }
    public void setCloudPays(CloudPayResult[] cloudPays) {
        this.cloudPays = cloudPays;
    }
    public String[] getErrs() {
        return errs;
    }
    public void setErrs(String[] errs) {
        this.errs = errs;
    }
}
