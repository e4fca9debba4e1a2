/*
 * Carries one message record: id, title, url, publish time, read flag, window flag, version and
 * type. It loads the record from a binary stream or a JSON object and writes it to a binary
 * stream. Binary read must mirror the field order of binary write, and JSON input uses its own key
 * names rather than the field names. The read and window flags are kept as ints and tested against
 * the constant 1.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CesMessage extends Saveable<CesMessage> {

    public static final CesMessage READER = new CesMessage();

    private int id;
    private long time;
    private String title;
    private String url;
    private int read;
    private int needWindow;
    private String version;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Stores READ (1) for true and 0 for false, the same int form that binary read and the JSON
     * is_read key supply.
     */
    public void setRead(boolean reading) {
        read = reading ? READ : 0;
    }

    public void setNeedWindow(int needWindow) {
        this.needWindow = needWindow;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            // The order is id, title, url, time, read, needWindow, version, type, and read below
            // must consume exactly this sequence.
            dout.writeInt(id);
            dout.writeUTF(title);
            dout.writeUTF(url);
            dout.writeLong(time);
            dout.writeInt(read);
            dout.writeInt(needWindow);
            dout.writeUTF(version);
            dout.writeInt(type);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            id = din.readInt();
            title = din.readUTF();
            url = din.readUTF();
            time = din.readLong();
            read = din.readInt();
            needWindow = din.readInt();
            version = din.readUTF();
            type = din.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            id = din.readInt("id");
            title = din.readUTF("title");
            // The JSON keys differ from the fields: showUrl fills url, publish_time fills time,
            // is_read fills read, pos_push_type fills needWindow and pos_version fills version.
            url = din.readUTF("showUrl");
            time = din.readLong("publish_time");
            read = din.readInt("is_read");
            needWindow = din.readInt("pos_push_type");
            version = din.readUTF("pos_version");
            type = din.readInt("type");
        } catch (Throwable e) {
            return null;
        }
        return din;
    }

    @Override
    public CesMessage newObject() {
        return new CesMessage();
    }

    @Override
    public CesMessage[] newArray(int size) {
        return new CesMessage[size];
    }


    /**
     * Only an exact 1 counts as read, so any other stored value, such as 2 or -1 from input,
     * reports unread.
     */
    public boolean isRead() {
        return read == READ;
    }

    /**
     * True only when the stored value equals NEED_WINDOW (1), whether it came from setNeedWindow,
     * a stream or the pos_push_type key.
     */
    public boolean needWindow() {
        return needWindow == NEED_WINDOW;
    }


    public static final int READ = 1;
    public static final int NEED_WINDOW = 1;
}
