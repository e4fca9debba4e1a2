/*
 * Background task that runs one picture download pass and also acts as that pass's progress
 * callback. While it runs, the handler can poll its state, total, value, start time, error text
 * and current step label. subRun moves state to downloading and then to finish, even when the
 * download throws. Stopping comes from the inherited stoped flag, which isCancel and addValue
 * report.
 */
package com.px.localsetmodel;

import com.chen.message.ProcessCallBack;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.module.PxModuleManager;

public class DownFoodPicState extends BaseRunTask implements ProcessCallBack {
    private static final String TAG = "DownFoodPicState";
    public static final int STATE_NOT_START = 0;
    public static final int STATE_CONN = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_UPDATING = 3;
    public static final int STATE_FINISH = 4;
    public static final int OK = 0;
    public static final int CONN_SERVER_FAIL = 1;
    public static final int PASSWD_ERR = 2;
    public static final int VERSION_LATEST = 3;
    public static final int DOWNLOAD_FAIL = 4;
    public static final int CRC_ERR = 5;
    public static final int NO_PERMISSION = 6;
    public static final int VERSION_NOT_FOUND = 7;
    public static final int INVALID_UPDATE_PKG = 8;
    public static final int UPDATE_VERSION_ERR = 9;
    public static final String PLATFORM = "j2se";
    /**
     * Holds one of the STATE_ values; this class only ever sets NOT_START, DOWNLOADING and FINISH.
     */
    private int state;
    private int err;
    private int total;
    private int value;
    private int crc;
    private long startTime;
    private String errInfo;
    private final PxModuleManager context;
    private String process = "";

    public DownFoodPicState(PxModuleManager context) {
        this.context = context;
        this.errInfo = "";
        this.startTime = 0;
        err = 0;
        this.state = STATE_NOT_START;
    }

    public int getState() {
        return state;
    }

    public int getErr() {
        return err;
    }

    public int getTotal() {
        return total;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getValue() {
        return value;
    }

    public int getCrc() {
        return crc;
    }

    @Override
    public void subRun() {
        // downPic reports its failures through errInfo rather than err. Catching Throwable here
        // means state still reaches STATE_FINISH, and the handler only starts a new run from that
        // state or from NOT_START.
        err = 0;
        try {
            startTime = TimeTool.currentTimeMillis();
            state = STATE_DOWNLOADING;
            DownDataUrl ddu = new DownDataUrl(context, this);
            ddu.downPic(context.getFoodModule().listFood(), context.getFoodModule().listComboFood(), this);
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
        state = STATE_FINISH;
    }

    /**
     * Clears the counters and the state, but keeps errInfo, startTime and the step label.
     */
    public void reset() {
        state = STATE_NOT_START;
        err = 0;
        value = 0;
        total = 0;
        crc = 0;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean isCancel() {
        return stoped;
    }

    /**
     * Returns false after a stop so the download loops end early. For example, value goes 0, 1, 2
     * across two pictures.
     */
    @Override
    public boolean addValue(int add) {
        value += add;
        return !stoped;
    }

    @Override
    public void setMax(int max) {
        // downPic sets this to the number of foods and combos that have an image URL.
        total = max;
    }

    @Override
    public void setCRC(int crc) {
        this.crc = crc;
    }
    
    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }
    
    @Override
    public String toString() {
        return "DownFoodPicState{" + "state=" + state + ", err=" + err + ", total=" + total + ", value=" + value + ", crc=" + crc + ", startTime=" + startTime + ", mcancel=" + stoped + ", errInfo=" + errInfo + ", context=" + context + '}';
    }

    public String getProcess() {
        return process;
    }

    @Override
    public void setProcess(String process) {
        this.process = process;
    }

    @Override
    public String getThreadName() {
        return "下载菜品图片线程";
    }
}
