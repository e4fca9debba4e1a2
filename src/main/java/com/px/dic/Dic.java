/*
 * A single dictionary entry with a code, content, memo, state, update time and database id, plus
 * binary and JSON serialisation. The unversioned binary form always ends with id. The versioned
 * form writes and reads id only when the version is above 27, so both sides must use the same
 * version. toString returns the content.
 */
package com.px.dic;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

/****字典表****/
public class Dic extends Saveable<Dic> {
    public static final int VERSION = 68;
    public static final Dic READER = new Dic();
    /***数据库id***/
    private long id;
    /***字典类型编码***/
    private String code = "";
    /**内容***/
    private String content = "";
    /**备注*/
    private String memo = "";
    /**字典状态**/
    private int state = 0;
    /*****标签更新时间***/
    private long upTime = TimeTool.currentTimeMillis();

    /**
     * Every constructor sets upTime to the moment of construction through
     * TimeTool.currentTimeMillis, and leaves id at 0 until it is set or read.
     */
    public Dic() {

    }

    public Dic(String content) {
        this.content = content;
    }

    /**
     * code keeps its empty-string default here.
     */
    public Dic(String content, String memo, int state) {
        this.content = content;
        this.memo = memo;
        this.state = state;
    }

    @Override
    public Dic newObject() {
        return new Dic();
    }

    @Override
    public Dic[] newArray(int size) {
        return new Dic[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(code);
            dout.writeUTF(content);
            dout.writeUTF(memo);
            dout.writeInt(state);
            dout.writeLong(upTime);
            dout.writeLong(id);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            code = din.readUTF();
            content = din.readUTF();
            memo = din.readUTF();
            state = din.readInt();
            upTime = din.readLong();
            id = din.readLong();

            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        // With version 27 this writes code, content, memo, state and upTime; with version 28 or
        // above it also writes id as a final long.
        try {
            dout.writeUTF(code);
            dout.writeUTF(content);
            dout.writeUTF(memo);
            dout.writeInt(state);
            dout.writeLong(upTime);
            // id is only stored from format version 28 on
            if (version > 27) {
                dout.writeLong(id);
            }

            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            code = din.readUTF();
            content = din.readUTF();
            memo = din.readUTF();
            state = din.readInt();
            upTime = din.readLong();
            // For a version of 27 or lower, id is left as it was, which is 0 on a fresh object.
            if (version > 27) {
                id = din.readLong();
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getMemo() {
        return memo;
    }

    public int getState() {
        return state;
    }

    public long getUpTime() {
        return upTime;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            // The JSON form always includes id, whatever version the binary data used.
            dout.put("code", code);
            dout.put("content", content);
            dout.put("memo", memo);
            dout.put("state", state);
            dout.put("upTime", upTime);
            dout.put("id", id);
            return dout;
        } catch (Throwable t) {
            return null;
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    @Override
    public String toString() {
        // A Dic shows as its content text wherever toString is used, for example in a list
        // display.
        return content;


    }

}
