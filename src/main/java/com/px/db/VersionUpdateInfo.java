/*
 * Describes one available update: a dotted version string, size, crc, two timestamps, a
 * description and an option bit mask. It compares versions numerically to decide whether a
 * candidate is already installed, and stores its fields in one fixed order in binary streams and
 * under named keys in JSON. The version-aware binary methods include option only for format
 * versions above 1, while the plain ones always include it.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

public class VersionUpdateInfo extends Saveable<VersionUpdateInfo> {

    /**
     * Format version 2 is the first to carry option, as the version-aware read and write check.
     */
    public static final int VERSION = 2;
    public static final VersionUpdateInfo READER = new VersionUpdateInfo();
    /**
     * Flags are separate bits of option and can be combined; for example option 0x5 means auto
     * update and auto update immediately, but not forced.
     */
    public static final int OPTION_AUTO_UPDATE = 0x1;
    public static final int OPTION_FORCE_UPDATE = 0x2;
    public static final int OPTION_AUTO_UPDATE_IMM = 0x4;

    public VersionUpdateInfo() {
    }

    /**
     * time is not set here and stays 0.
     */
    public VersionUpdateInfo(String version, int size, int crc, long updateTime, String desc, int option) {
        this.version = version;
        this.size = size;
        this.crc = crc;
        this.updateTime = updateTime;
        this.desc = desc;
        this.option = option;
    }

    @Override
    public VersionUpdateInfo newObject() {
        return new VersionUpdateInfo();
    }

    @Override
    public VersionUpdateInfo[] newArray(int size) {
        return new VersionUpdateInfo[size];
    }

    private String version = "";
    private int size = 0;
    private int crc = 0;
    private long time = 0;
    private String desc = "";
    private long updateTime = 0;
    private int option = 0;

    public boolean isAutoUpdate() {
        // Any set flag bit makes the masked value positive, since all flags lie in the low bits.
        return (option & OPTION_AUTO_UPDATE) > 0;
    }

    public boolean isAutoUpdateImm() {
        return (option & OPTION_AUTO_UPDATE_IMM) > 0;
    }

    public boolean isForceUpdate() {
        return (option & OPTION_FORCE_UPDATE) > 0;
    }

    /**
     * Static form tests a raw option value without needing an instance.
     */
    public static boolean isForceUpdate(int option) {
        return (option & OPTION_FORCE_UPDATE) > 0;
    }

    public static boolean isAutoUpdate(int option) {
        return (option & OPTION_AUTO_UPDATE) > 0;
    }

    public boolean checkLatest(String updateVersion, int updateSize, int updateCrc) {
        // True when the candidate is older than this version, or the same version with equal size
        // and crc. With version "1.2", candidate "1.10" gives 8 and returns false; candidate "1.2"
        // with matching size and crc returns true.
        int v = compareVersion(updateVersion, version);
        return v < 0
                ||
                v == 0 && updateSize == size && updateCrc == crc;
    }

    /**
     * Compares numeric dot parts, e.g. "1.10" vs "1.9" gives 10 - 9 = 1. Missing parts count as 0,
     * so "1.2" vs "1.2.5" is negative and "1.2" vs "1.2.0" gives 0.
     */
    public static int compareVersion(String version1, String version2) {
        String[] vs1 = version1.split("\\.");
        String[] vs2 = version2.split("\\.");
        int maxLen = Math.max(vs1.length, vs2.length);
        try {
            for (int i = 0; i < maxLen; ++i) {
                // The first differing part decides, so the result is that numeric difference
                // itself rather than only -1, 0 or 1.
                int cmp = (i < vs1.length ? NumTool.atoi(vs1[i]) : 0) - (i < vs2.length ? NumTool.atoi(vs2[i]) : 0);
                if (cmp != 0) return cmp;
            }
        } catch (Throwable ignored) {
            // Any error raised while parsing the parts yields -1, treating the first version as
            // older.
            return -1;
        }
        return 0;
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            // Field order here defines the binary layout and must match read exactly.
            dout.writeUTF(version);
            dout.writeInt(size);
            dout.writeInt(crc);
            dout.writeLong(time);
            dout.writeUTF(desc);
            dout.writeLong(updateTime);
            dout.writeInt(option);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            // The parameter shadows the field, so this.version is the version string while version
            // is the format number.
            dout.writeUTF(this.version);
            dout.writeInt(size);
            dout.writeInt(crc);
            dout.writeLong(time);
            dout.writeUTF(desc);
            dout.writeLong(updateTime);
            // Only format versions above 1 carry option; with version 1 the record ends after
            // updateTime.
            if (version > 1) {
                dout.writeInt(option);
            }
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            version = din.readUTF();
            size = din.readInt();
            crc = din.readInt();
            time = din.readLong();
            desc = din.readUTF();
            updateTime = din.readLong();
            option = din.readInt();
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            this.version = din.readUTF();
            size = din.readInt();
            crc = din.readInt();
            time = din.readLong();
            desc = din.readUTF();
            updateTime = din.readLong();
            // For format version 1 nothing is read for option, so it keeps whatever value the
            // object already had, 0 for a new one.
            if (version > 1) {
                option = din.readInt();
            }
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            // JSON keys match those used in write; any exception makes the method return null,
            // possibly after some fields were already updated.
            version = din.readUTF("version");
            size = din.readInt("size");
            crc = din.readInt("crc");
            time = din.readLong("time");
            desc = din.readUTF("desc");
            updateTime = din.readLong("updateTime");
            option = din.readInt("option");
            return din;
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("version", version);
            dout.put("size", size);
            dout.put("crc", crc);
            dout.put("time", time);
            dout.put("desc", desc);
            dout.put("updateTime", updateTime);
            dout.put("option", option);
            return dout;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }
}
