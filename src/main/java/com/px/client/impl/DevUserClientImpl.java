/*
 * Handles device users through the shared Client: state changes, payment checks, confirmation
 * requests, login, registration and listing. Objects go out as base64 or Saveable strings and come
 * back as base64 or gzip data, always with client.getVersion(), so encoding and decoding use the
 * same format version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.Saveable;
import com.px.client.DevUserClient;
import com.px.db.ListArg;
import com.px.user.ClientDevUser;
import com.px.user.DevPay;
import com.px.user.DevUser;

/**
 * 客户端实现类
 */
public class DevUserClientImpl extends AdaptClient implements DevUserClient {


    public DevUserClientImpl(Client client) {
        super(client);
    }

    @Override
    public int changeDevState(long devId, int state) {
        return client.op(14, 168, 13, devId, state);
    }

    @Override
    public DevUser requestConfirm(String memo, DevPay[] sts) {
        // The DevPay array is serialized to one string before sending.
        String stStr = Saveable.saveableArrayToString(sts, client.getVersion());
        String[] ret = client.list(12, 168, 11, memo, stStr);
        // A null result from the gzip parser gives null instead of an attempt to read an empty
        // object.
        byte[] objData = parseGzipDataRet(ret);
        return objData != null ? DevUser.READER.readObject(new AccessOut(objData), client.getVersion()) : null;
    }

    @Override
    public int processConfirmRequest(String confirmKey, int option) {
        return client.op(16, 168, 15, confirmKey, option);
    }

    @Override
    public DevUser[] list(ListArg listSql) {
        // The version is read once so the same value serves for encoding the query and decoding
        // the reply.
        int ver = client.getVersion();
        String listSqlStr = listSql.toBase64(ver);
        String[] ret = client.list(8, 168, 7, listSqlStr);
        return DevUser.READER.readArray(this.parseGzipDataRetAsInput(ret), ver);
    }

    @Override
    public int removeDev(long dev) {
        return client.op(4, 168, 3, dev);
    }

    @Override
    public int checkPay(DevPay[] sts) {
        return client.op(18, 168, 17, Saveable.saveableArrayToString(sts, client.getVersion()));
    }

    @Override
    public String getServerUuid() {
        String[] ret = client.list(20, 168, 19);
        return this.parseStringRet(ret);
    }

    @Override
    public ClientDevUser devLogin(String uid, String pwd, String devUuid) {
        String[] devInfoStr = client.list(24, 168, 23, uid, pwd, devUuid);
        // A null or empty reply gives null; ret is null-checked, like the other readers
        // here.
        return devInfoStr != null && devInfoStr.length > 0 ? ClientDevUser.READER.readBase64(devInfoStr[0], client.getVersion()) : null;
    }

    @Override
    public int modifyDevName(long pid, String name) {
        return client.op(26, 168, 25, pid, name);
    }

    @Override
    public ClientDevUser devReg(ClientDevUser model, int option) {
        // The only call in this class that passes a leading false to client.list; the reply is
        // decoded like requestConfirm's, null when there is no data.
        String[] ret = client.list(false, 22, 168, 21, model.toBase64(client.getVersion()), option);
        byte[] objData = parseGzipDataRet(ret);
        return objData != null ? ClientDevUser.READER.readObject(new AccessOut(objData), client.getVersion()) : null;
    }
}
