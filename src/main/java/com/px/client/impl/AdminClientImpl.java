/*
 * Sends administrative requests over the shared Client, each method tied to a fixed set of numeric
 * codes. Calls that return a status use client.op; calls that return data use client.list, whose
 * string reply is turned into a string, raw bytes or Saveable objects by the AdaptClient parse
 * helpers. Objects are serialized and deserialized with client.getVersion(), so both sides use the
 * same format version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.client.AdminClient;
import com.px.client.IpFilter;
import com.px.client.LoginFilter;
import com.px.cloud.db.CesMessage;
import com.px.db.BackUpInfo;

/**
 * 客户端实现类
 */
public class AdminClientImpl extends AdaptClient implements AdminClient {


    private static final String TAG = "AdminClientImpl";

    public AdminClientImpl(Client client) {
        super(client);
    }


    @Override
    public int setLogParams(String url, long interval, String userName, String tm, boolean sync,
                            int cloudDataLevel, String domainName, String siteAddr, int rank, String payUrl) {
        // payUrl is added as a trailing argument only when non-empty; otherwise the request
        // carries one argument fewer.
        if (!StringTool.isEmpty(payUrl)) {
            return client.op(14, 152, 13, url, interval, userName, tm, sync,
                    cloudDataLevel, domainName, siteAddr, rank, payUrl);
        } else {
            return client.op(14, 152, 13, url, interval, userName, tm, sync,
                    cloudDataLevel, domainName, siteAddr, rank);
        }
    }

    @Override
    public int setLogParams(String url, long interval, String userName, String tm) {
        // Short form sends just the first four log parameters with the same codes as the long
        // form.
        return client.op(14, 152, 13, url, interval, userName, tm);
    }


    @Override
    public String[] getLogParams() {
        return client.list(12, 152, 11);
    }


    @Override
    public int uploadLog() {
        return client.op(16, 152, 15);
    }


    @Override
    public int clearData(String adminPassword, int clearOption) {
        return client.op(18, 152, 17, adminPassword, clearOption);
    }

    @Override
    public int clearHistoryData(long startTime, long endTime, int clearOption) {
        return client.op(42, 152, 41, startTime, endTime, clearOption);
    }


    @Override
    public int setAdmPwd(String oldPwd, String newPwd) {
        return client.op(20, 152, 19, oldPwd, newPwd);
    }


    @Override
    public int reoot(String pwd, int op) {
        return client.op(28, 152, 27, pwd, op);
    }


    @Override
    public int shutDown(String pwd) {
        // Delegates to reoot with option 2, so it uses reoot's codes and password check.
        return reoot(pwd, 2);
    }

    @Override
    public int setIpFilter(String pwd, IpFilter filter) {
        // The filter is serialized to a string with the client's version; note the argument order
        // differs from saveableArrayToString below.
        return client.op(22, 152, 21, pwd, Saveable.saveableToString(client.getVersion(), filter));
    }

    @Override
    public int setLoginFilter(String pwd, LoginFilter[] filter) {
        return client.op(24, 152, 23, pwd, Saveable.saveableArrayToString(filter, client.getVersion()));
    }

    @Override
    public IpFilter getIpFilter(String pwd) {
        String[] ret = client.list(30, 152, 29, pwd);
        // Decoded from the first reply string without a version argument, unlike the BackUpInfo
        // readers.
        return IpFilter.READER.readBase64(parseStringRet(ret));
    }

    @Override
    public LoginFilter[] getLoginFilter(String pwd) {
        String[] ret = client.list(32, 152, 31, pwd);
        return LoginFilter.READER.readArray(parseStringRet(ret));
    }

    @Override
    public int initTest(String pwd) {
        return client.op(38, 152, 37, pwd);
    }

    @Override
    public String getAutoLoginUrl() {
        return parseStringRet(client.list(40, 152, 39));
    }

    @Override
    public byte[] backupData(String pwd, int type, int version) {
        String[] ret = client.list(34, 152, 33, pwd, type, version);
        // Returns the raw reply bytes through parseDataRet, with no gzip step.
        return parseDataRet(ret);
    }

    @Override
    public int recoverData(String pwd, int option, byte[] data, int offset, int length) {
        // Sends the slice data[offset, offset + length) together with pwd and option as a string;
        // a nonzero send code is returned as is, and only on 0 is the server's result for code 36
        // fetched.
        int rc = sendMsgWithData(36, 152, 35, data, offset, length, pwd, String.valueOf(option));
        if (rc == 0)
            rc = client.getOpRet(36);
        return rc;
    }


    @Override
    public int startCloudListener() {
        return client.op(44, 152, 43);
    }

    @Override
    public int stopCloudListener() {
        return client.op(46, 152, 45);
    }

    @Override
    public BackUpInfo backUpInfo() {
        String[] ret = client.list(48, 152, 47);
        return BackUpInfo.READER.readBase64(parseStringRet(ret), client.getVersion());
    }

    @Override
    public int recoverBackUpInfo(long backUpId, long option) {
        return client.op(52, 152, 51, backUpId, option);
    }

    @Override
    public BackUpInfo[] listBackUpInfo(int start, int size) {
        String[] ret = client.list(50, 152, 49, start, size);
        // start and size page the backup list; the reply is decoded into an array with the
        // client's version.
        return BackUpInfo.READER.readArray(parseStringRet(ret), client.getVersion());
    }

    @Override
    public byte[] getBackUpData(long id) {
        String[] ret = client.list(54, 152, 53, id);
        // The server sends the backup's bytes as they are, not gzipped.
        return parseDataRet(ret);
    }

    @Override
    public String runSql(String sql) {
        // The SQL text is sent unchanged and the reply's string result is returned.
        String[] ret = this.client.list(56, 152, 55, sql);
        return parseStringRet(ret);
    }

    @Override
    public int logOutServer() {
        return client.op(58, 152, 57);
    }

    @Override
    public CesMessage[] listCesMsg() {
        String[] ret = client.list(60, 152, 59);
        return CesMessage.READER.readArray(parseStringRet(ret), client.getVersion());
    }
}
