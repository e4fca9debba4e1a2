/*
 * Collects timing statistics for one interface call: call count, total and maximum time, and an
 * 18-slot histogram of times. init must run before addCount because it is what allocates the
 * histogram, and addCount is synchronized so concurrent callers can record into one instance.
 * getIndex maps a time to its slot, and the binary and JSON read/write methods store the fields in
 * the same order. READER is a shared prototype used to create new instances when reading.
 */
package com.chen.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class IFaceInvokeInfo extends Saveable<IFaceInvokeInfo>{

    private static final String TAG = "IFaceInvokeInfo";
    public static final int VERSION = 1;

    public static final IFaceInvokeInfo READER = new IFaceInvokeInfo();

    /**
     * Histogram of call times: slot i counts calls that getIndex maps to i, so its length must
     * exceed the largest index, 17.
     */
    private long[] counts;

    private  String url = "";

    private  String desc = "";

    private int type = 0;

    private long count =0;
    private long maxTime = 0;
    private long totalTime = 0;

    public IFaceInvokeInfo() {
    }

    public IFaceInvokeInfo newObject() {
        return new IFaceInvokeInfo();
    }
    @Override
    public IFaceInvokeInfo[] newArray(int size) {
        return new IFaceInvokeInfo[size];
    }
    public void init(String url,String desc){
        this.url = url;
       this.desc = desc;
       counts = new long[18];
    }
    public synchronized void addCount(long spendTime){
        totalTime+=spendTime;
        count++;
        if(spendTime>maxTime){
            maxTime = spendTime;
        }
        final int id = getIndex(spendTime);
        counts[id]++;
    }

    // Maps a spend time to its bucket in counts, coarser as the time grows
    public static int getIndex(long spendTime) {
        // Times above 60000 go to slot 17 and times of zero or less to slot 0. Otherwise v = time
        // / 10: 1-29 ms give slots 0-2, 30-49 give 3, 50-99 give 4 and 100-199 give 5. From 200
        // on, the method recurses on v and adds 4, one decade per step: 250 gives v = 25,
        // getIndex(25) = 2, so slot 6; 1000 gives getIndex(100) + 4 = 9; 60000 gives 4 + 4 + 4 + 4
        // = 16.
        int v;
        if(spendTime>60000){
            v = 17;
        }else if(spendTime<=0){
            v = 0;
        }else {
            v = (int)(spendTime / 10);
            switch (v) {
                case 0:
                case 1:
                case 2:
                    break;
                case 3:
                case 4:
                    v = 3;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    v = 4;
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    v = 5;
                    break;
                default:
                    v = getIndex(v) + 4;
                    break;
            }
        }
        return v;
    }


    /**
     * Runs every time from 0 up to 100000000 through getIndex and addCount, logging each time at
     * which the slot changes, then logs the final info.
     */
    public static void main(String[] args) {
        Log.initLog(TAG);
        int pre = -1;
        IFaceInvokeInfo info = new IFaceInvokeInfo();
        info.init("test","测试");
        for(int i = 0;i<100000000;i++){

            int id = getIndex(i);
            if(id!=pre){
                pre = id;
                Log.d(TAG,"%s -> %d",i,id);
            }
            info.addCount(i);
        }
        Log.d(TAG,"info=%s",info);
        Log.closeLog();

    }

    public  boolean write(DataOutput dout) {
        try{
            // Binary layout is url, desc, type, count, maxTime, totalTime, counts, and read must
            // consume the fields in that same order.
            dout.writeUTF(url);
            dout.writeUTF(desc);
            dout.writeInt(type);
            dout.writeLong(count);
            dout.writeLong(maxTime);
            dout.writeLong(totalTime);
            IOTool.writeLongArray(dout,counts);
            return true;
        }catch (Throwable e) {}
        return false;
    }
    public  boolean read(DataInput din) {
        try{
            url = din.readUTF();
            desc = din.readUTF();
            type  = din.readInt();
            count  = din.readLong();
            maxTime  = din.readLong();
            totalTime  = din.readLong();
            counts = IOTool.readLongArray(din);
            return true;
        }catch (Throwable e) {
        }
        return false;
    }
    public JsonObject read(JsonObject din) {
        try{
            url = din.readUTF("url");
            desc = din.readUTF("desc");
            type  = din.readInt("type");
            count  = din.readLong("count");
            maxTime  = din.readLong("maxTime");
            totalTime  = din.readLong("totalTime");
            counts = din.readLongArray("counts");
        }catch (Throwable e) {
            // A failure on any key returns null in place of din; fields read before the failure
            // keep their new values.
            din = null;
        }
        return din;
    }
    public  JsonObject write(JsonObject dout) {
        try{
            dout.put("url",url);
            dout.put("desc",desc);
            dout.put("type",type);
            dout.put("count",count);
            dout.put("maxTime",maxTime);
            dout.put("totalTime",totalTime);
            dout.put("counts",counts);
        }catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long[] getCounts() {
        return counts;
    }

    public void setCounts(long[] counts) {
        this.counts = counts;
    }
}
