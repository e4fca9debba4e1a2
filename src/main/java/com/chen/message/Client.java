/*
 * Runs request/reply exchanges over a Message bound to a Connector. sendMsg and sendMsg2 ask the
 * connector's checkLogin first, then call doSendMsg or doSendMsg2, which send, read the reply into
 * a fresh StringArrayList and record the outcome in the shared state field. On a failed send or
 * receive, state gets SEND_MSG_FAIL or RECIEVE_MSG_FAIL and the message is closed. The op and list
 * families read the first reply element as a status code, turn it into 0 when it equals the
 * expected code, and return either that code or the entries after it. initCrypt agrees on an AES
 * key that later messages are encrypted with.
 */
package com.chen.message;

import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;

public class Client implements IClient {
    private static final String TAG = "Client";
    /**
     * Shared zero-length result that the list methods return on any failure, so callers never
     * receive null from them.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[]{};
    private boolean logining = false;
    /**
     * Stays null until setConnector is called; while it is null, sendMsg and sendMsg2 return null
     * without sending.
     */
    protected Connector connector;
    protected Message message;
    private Loginer loginer;
    /**
     * Starts at 1 and is only read and written through getVersion and setVersion.
     */
    private int version = 1;

    public Client(Message msg) {
        message = msg;
    }

    /**
     * crypt may be null, and the single-argument constructor passes exactly that.
     */
    public Client(Crypt crypt, String magic) {
        message = new Message(magic, crypt);
    }

    public Client(String magic) {
        this(null, magic);
    }

    public void setLoginer(Loginer loginer) {
        this.loginer = loginer;
    }

    @Override
    public final int login() {
        // guard against re-entrant login while a login is already in progress
        if (logining || loginer == null) {
            // Returns 0, the same value as ErrCode.NO_ERR, without calling any loginer.
            return 0;
        }
        logining = true;
        // The loginer receives this client, and its result is handed back unchanged.
        int ret = loginer.login(this);
        logining = false;
        return ret;
    }

    public void close() {
        message.close();
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Last result code, shared by every exchange method. Message results of zero or less count as
     * success and larger values as failure, and after op or list it holds the server status, or 0
     * when that status matched okid.
     */
    private int state;

    /**
     * The SEND_MSG_FAIL value recorded here is what sendMsg and sendMsg2 check when deciding
     * whether to retry.
     */
    private void sendMessageFail() {
        state = ErrCode.SEND_MSG_FAIL;
        close();
    }

    private void reciveMessageFail() {
        state = ErrCode.RECIEVE_MSG_FAIL;
        close();
    }

    /**
     * Returns null when no connector is set or checkLogin refuses. A second attempt, after a fresh
     * checkLogin, is made only when retryIfFail is set and the first failure was on the send side,
     * so a receive failure is not retried here.
     */
    public synchronized StringArrayList sendMsg(boolean retryIfFail, Object... arg) {
        StringArrayList ret = null;
        if (connector != null && connector.checkLogin(this)) {
            ret = doSendMsg(arg);
            if (ret == null && retryIfFail && state == ErrCode.SEND_MSG_FAIL) {
                if (connector.checkLogin(this)) ret = doSendMsg(arg);
            }
        }
        return ret;
    }

    /**
     * Unlike sendMsg there is no flag: one retry is always made after a send or a receive failure.
     */
    public synchronized StringArrayList sendMsg2(int id, int subid, Object... arg) {
        StringArrayList ret = null;
        if (connector != null && connector.checkLogin(this)) {
            ret = doSendMsg2(id, subid, arg);
            if (ret == null && (state == ErrCode.RECIEVE_MSG_FAIL || state == ErrCode.SEND_MSG_FAIL)) {
                if (connector.checkLogin(this)) ret = doSendMsg2(id, subid, arg);
            }
        }
        return ret;
    }

    @Override
    public synchronized int op(int okid, Object... arg) {
        StringArrayList ret = sendMsg(true, arg);//retry if send fail
        if (ret != null) {
            // An empty reply passes null to atoi.
            String arr = ret.size() > 0 ? ret.get(0) : null;
            state = NumTool.atoi(arr);
            if (state == okid) {
                state = 0;
            }
        }
        return state;
    }

    public synchronized int op2(int okid, int id, int subid, Object... arg) {
        StringArrayList ret = sendMsg2(id, subid, arg);
        if (ret != null) {
            String arr = ret.size() > 0 ? ret.get(0) : null;
            state = NumTool.atoi(arr);
            if (state == okid) {
                state = 0;
            }
        }
        return state;
    }

    /**
     * Same status handling as op2, but on success it returns the reply entries that follow the
     * status.
     */
    public synchronized String[] list2(int okid, int id, int subid, Object... arg) {
        StringArrayList ret = sendMsg2(id, subid, arg);
        if (ret != null) {
            String arr = ret.size() > 0 ? ret.get(0) : null;
            state = NumTool.atoi(arr);
            if (state == okid) {
                state = 0;
                return ret.toArray(1);
            }
        }
        return EMPTY_STRING_ARRAY;
    }

    @Override
    public synchronized String[] list(int okid, Object... arg) {
         StringArrayList ret = sendMsg(true, arg);
        if (ret != null) {
            String arr = ret.size() > 0 ? ret.get(0) : null;
            state = NumTool.atoi(arr);
            if (state == okid) {
                state = 0;
                return ret.toArray(1);
            }
        }
        return EMPTY_STRING_ARRAY;
    }

    public synchronized String[] list(boolean retryIfFail, int okid, Object... arg) {
        StringArrayList ret = sendMsg(retryIfFail, arg);
        if (ret != null) {
            String arr = ret.size() > 0 ? ret.get(0) : null;
            state = NumTool.atoi(arr);
            if (state == okid) {
                state = 0;
                return ret.toArray(1);
            }
        }
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Returns the entries after the status even when the status differs from okid; state still
     * holds the server's code for getState.
     */
    public synchronized String[] listIgnorErr(int okid, Object... arg) {
        StringArrayList ret = sendMsg(true, arg);
        if (ret != null) {
            String arr = ret.size() > 0 ? ret.get(0) : null;
            state = NumTool.atoi(arr);
            if (state == okid) {
                state = 0;
                return ret.toArray(1);
            }
            return ret.toArray(1);
        }
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Strips the status entry with remove(0) and copies the rest into an exactly sized array,
     * whether or not the status matched.
     */
    public synchronized String[] listNoErr(int okid, Object... arg) {
        StringArrayList ret = sendMsg(true, arg);
        if (ret != null) {
            state = NumTool.atoi(ret.size() > 0 ? ret.get(0) : null);
            if (state == okid) {
                state = 0;
            }
            ret.remove(0);
            String[] ss = new String[ret.size()];
            ret.toArray(ss);
            return ss;
        }
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Sends arg, then the first dataSize bytes of data, then reads the reply. There is no login
     * check and no retry.
     */
    public synchronized String[] listWithData(byte[] data, int dataSize, int okid, Object... arg) {
        StringArrayList ret = doSendWithDataMsg(data, dataSize, arg);
        if (ret != null) {
            state = NumTool.atoi(ret.size() > 0 ? ret.get(0) : null);
            if (state == okid) {
                state = 0;
                ret.remove(0);
                String[] ss = new String[ret.size()];
                ret.toArray(ss);
                return ss;
            }
        }
        return EMPTY_STRING_ARRAY;
    }

    @Override
    public synchronized int initCrypt(String vmid) {
        message.setCrypt(null);
        byte[] aeskey = Crypt.genAesKey();
        String base64 = BASE64.encode(aeskey);
        AccessOut msg = Message.encodeCryptMessage(message.getWriteBuffer(),null, message.getMagic(), vmid, base64);
        AccessOut tmp = AccessOut.getFromPool();
        try {
            // Offset 4 and length size minus 4 leave the first four bytes of the encoded buffer
            // out of the gzip input.
            AccessOut gzip = Gzip.encrypt(tmp, msg.getBuf(), 4, msg.size() - 4);
            base64 = BASE64.encode(gzip);
        } finally {
            // Closes the pooled buffer even when Gzip.encrypt throws.
            IOTool.safeClose(tmp);
        }

        String arr[] = list(Communication.GET_AES_PWD_OK, Communication.GET_AES_PWD, base64);
        do {
            // Exactly one payload entry is expected. Otherwise state holds either the server
            // status or the transport error.
            if (arr.length == 1) {
                Crypt cpt = new Crypt(aeskey, "AES/ECB/PKCS5Padding");
                byte[] k = BASE64.decode(arr[0]);
                if (k != null) {
                    aeskey = cpt.decrypt(k);
                    // Only a 16-byte result, the AES-128 key length, is accepted.
                    if (aeskey != null && aeskey.length == 16) {
                        message.setCrypt(new Crypt(aeskey, "AES/ECB/PKCS5Padding"));
                        return 0;
                    } else {
                        Log.i(TAG, "decode Aes key fail");
                    }
                }
            } else
                Log.i(TAG, "get AES Key fail,err = %d", state);
        } while (false);
        return 1;
    }

    /**
     * A send-side failure calls close() directly instead of sendMessageFail, so state keeps the
     * code returned by message rather than SEND_MSG_FAIL.
     */
    private synchronized StringArrayList doSendWithDataMsg(byte[] data, int len, Object... arg) {
        state = message.sendMsg(null, arg);
        if (state <= 0) {
            state = message.writeData(data, 0, len);
        }
        if (state <= 0) {
            StringArrayList ret = new StringArrayList();
            state = message.recvMsg(ret);
            if (state <= 0) {
                return ret;
            } else
                reciveMessageFail();
        } else {
            close();
        }
        return null;
    }

    /**
     * Both failure paths close the message and return null. Callers tell them apart through state.
     */
    public synchronized StringArrayList doSendMsg(Object... arg) {
        state = message.sendMsg(null, arg);
        if (state <= 0) {
            StringArrayList ret = new StringArrayList();
            state = message.recvMsg(ret);
            if (state <= 0) {
                return ret;
            } else {
                reciveMessageFail();
            }
        } else {
            sendMessageFail();
        }
        return null;
    }

    /**
     * Reads one reply without sending anything, and is used by getOpRet.
     */
    public StringArrayList recvMsg() {
        StringArrayList ret = new StringArrayList();
        state = message.recvMsg(ret);
        if (state <= 0) {
            return ret;
        } else {
            reciveMessageFail();
        }
        return null;
    }

    /**
     * Same flow as doSendMsg, but the request is framed by message.sendMsg2 with id and subid.
     */
    public synchronized StringArrayList doSendMsg2(int id, int subid, Object... arg) {
        state = message.sendMsg2(id, subid, arg);
        if (state <= 0) {
            StringArrayList ret = new StringArrayList();
            state = message.recvMsg(ret);
            if (state <= 0) {
                return ret;
            } else {
                reciveMessageFail();
            }
        } else {
            sendMessageFail();
        }
        return null;
    }

    public synchronized int readData(byte[] arr, int offset, int len) {
        return message.readData(arr, offset, len);
    }

    public synchronized int writeData(byte[] arr, int offset, int len) {
        return message.writeData(arr, offset, len);
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public int getState() {
        return state;
    }

    public Crypt getCrypt() {
        return message.getCrypt();
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Passing the current connector does nothing. Otherwise the previous connector is closed
     * before the message is opened on the new one.
     */
    public void setConnector(Connector connector) {
        if (this.connector != connector) {
            if (this.connector != null) this.connector.close();
            this.connector = connector;
            this.message.openConnect(connector);
        }
    }

    public void setReadTimeout(int readTimeout) {
        this.message.setReadTimeout(readTimeout);
    }

    public void setWriteTimeout(int writeTimeout) {
        this.message.setWriteTimeout(writeTimeout);
    }

    @Override
    public int getVersion() {
        return version;
    }

    /**
     * Defaults to RECIEVE_MSG_FAIL when there is no reply or it is empty. With okID 119, a reply
     * of "119" gives 0, and a reply of "10005" gives 10005 and stores it in state.
     */
    public int getOpRet(int okID) {
        int ret = ErrCode.RECIEVE_MSG_FAIL;
        StringArrayList list = recvMsg();
        if (list != null && list.size() > 0) {
            ret = NumTool.atoi(list.get(0));
            if (ret == okID) {
                ret = ErrCode.NO_ERR;
                setState(ErrCode.NO_ERR);
            } else {
                setState(ret);
            }
        }
        return ret;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }
}
