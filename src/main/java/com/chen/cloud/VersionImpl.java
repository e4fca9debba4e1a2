package com.chen.cloud;

/**
 * A version as the update server describes it; the file itself is downloaded apart, so it holds
 * no data.
 */
public class VersionImpl implements Version {
    private final String version;
    private final String desc;
    private final long time;
    private final int size;
    private final int crc;
    private final int option;

    public VersionImpl(String version, String desc, long time, int size, int crc, int option) {
        this.version = version;
        this.desc = desc;
        this.time = time;
        this.size = size;
        this.crc = crc;
        this.option = option;
    }

    public String getVersion() {
        return version;
    }

    public int getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }

    public int getOption() {
        return option;
    }

    public int getCrc() {
        return crc;
    }

    public byte[] getData() {
        return null;
    }

    @Override
    public String toString() {
        return version;
    }
}
