/*
 * Persistent settings record holding an enable flag, a status string and an executable path. The
 * versioned and unversioned read and write methods do the same thing: they write or read a
 * boolean, then stateinfo, then exePath, and never look at the version argument. Their order must
 * stay the same across all four methods so that data written by one can be read by the others. Any
 * Throwable is caught and reported as false.
 */
package com.px.cxt;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class CxtSet extends Saveable<CxtSet>{
    /**
     * VERSION is 1, but the read and write methods shown do not consult it or their version
     * parameter.
     */
    public static final int VERSION=1;
    public static final CxtSet READER = new CxtSet();
    private boolean enable = false;
    /**
     * stateinfo and exePath have no default and start as null; only enable has an explicit initial
     * value.
     */
    private String stateinfo;
    private String exePath;

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeBoolean(enable);
            dout.writeUTF(stateinfo);
            // The path is written through getExePath, and read below goes through setExePath,
            // rather than using the field directly.
            dout.writeUTF(getExePath());
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeBoolean(enable);
            dout.writeUTF(stateinfo);
            dout.writeUTF(getExePath());
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            // Fields are replaced as they are read, so a failure after the boolean leaves enable
            // updated while the strings keep their old values.
            enable = din.readBoolean();
            stateinfo = din.readUTF();
            setExePath(din.readUTF());
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            enable = din.readBoolean();
            stateinfo = din.readUTF();
            setExePath(din.readUTF());
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public CxtSet newObject() {
        return new CxtSet();
    }

    @Override
    public CxtSet[] newArray(int size) {
        return new CxtSet[size];
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getStateinfo() {
        return stateinfo;
    }

    public void setStateinfo(String stateinfo) {
        this.stateinfo = stateinfo;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset stateinfo or exePath as the text "null".
        return "CxtSet{" +
                "enable=" + enable +
                ", stateinfo=" + stateinfo +
                ", exePath=" + getExePath() +
                '}';
    }

    public String getExePath() {
        return exePath;
    }

    public void setExePath(String exePath) {
        this.exePath = exePath;
    }
}
