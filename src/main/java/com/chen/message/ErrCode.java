/*
 * Status codes stored in a client's state and returned by op, getOpRet and the login paths. 0
 * means no error, and transport and protocol errors are in 10000 to 10021 plus 10090.
 * SERVER_TIME_OUT and ERR_START share the value 9999, so they cannot be told apart by value.
 */
package com.chen.message;

/**
 * Client sets SEND_MSG_FAIL and RECIEVE_MSG_FAIL itself; the other values come from the message
 * layer or the server.
 */
public interface ErrCode {
    /**
     * 数据包太大
     */
    int MSG_TOO_LARGE = 10000;
    /**
     * 连接失败
     */
    int CONNECT_FAIL = 10001;
    /**
     * 发送失败
     */
    int SEND_MSG_FAIL = 10002;
    /**
     * 接收失败
     */
    int RECIEVE_MSG_FAIL = 10003;
    /**
     * 服务器出错
     */
    int SERVER_ERR = 10004;
    /**
     * 服务器版本不对
     */
    int VERSION_ERR = 10005;
    /**
     * 错误的消息
     */
    int INVALID_MSG = 10006;
    /**
     * 需要登录
     */
    int NEED_LOGIN = 10007;
    /**
     * 无效的参数
     */
    int INVALID_ARGUMENT = 10008;
    /**
     * 需要加密
     */
    int NEED_CRYPT = 10009;
    /**
     * 加解密错误
     */
    int CRYPT_DEC_ERR = 10010;
    /**
     * 密码错误
     */
    int CRYPT_BAD_PWD = 10011;
    /**
     * 时间出错
     */
    int TIME_ERR = 10012;
    /**
     * 没有数据包
     */
    int NO_PKG = 10013;
    /**
     * 连接关闭了
     */
    int CONN_CLOSED = 10014;
    /**
     * 连接没有打开
     */
    int CONN_NOT_OPEN = 10015;
    /**
     * 无效的消息返回
     */
    int INVALID_RESPONSE = 10016;
    /**
     * 解压缩出错
     */
    int UNGZIP_ERR = 10017;
    /**
     * CRC 校验不成功
     */
    int CRC_MISS_MATCH = 10018;
    /**
     * 数据长度错配
     */
    int DATA_LEN_MISS_MATCH = 10019;
    /**
     * 不支持
     */
    int NOT_SUPPORTED = 10020;
    /**
     * 参数不够
     */
    int ARGUMENT_NOT_ENOUGH = 10021;
    /**
     * 没有错误
     */
    int NO_ERR = 0;
    /**
     * 服务器出超时错误
     */
    int SERVER_TIME_OUT = 9999;
    /**
     * 服务器返回没有成功的前缀
     */
    int ERR_START = 9999;
    /**
     * 发送缓冲数据太多了
     */
    int SEND_BUF_TOO_MUCH = 9998;
    /**
     * 表的索引不是升序的
     */
    int TABLE_NOT_ORDER = 10090;
}
