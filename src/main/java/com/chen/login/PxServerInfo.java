/*
 * Describes one server by its address, with an optional machine name, description, id string,
 * online state and an opaque attachment. Identity is the address alone: equals and hashCode both
 * look only at ip, so two entries with the same address but different names match as map keys.
 * Display strings are built lazily and cached, and each setter whose field feeds them clears that
 * cache.
 */
package com.chen.login;

import com.chen.util.ObjectTool;

public class PxServerInfo {
    private static final String TAG = "PxServerInfo";

    public PxServerInfo(String ip) {
        this.ip = ip;
    }
    public String getIp() {
        return ip;
    }

    private String ip;
    public void setIp(String ip) {
        this.ip = ip;
        // Clears the cached display strings so the next getText or getInfo rebuilds them with the
        // new address.
        reset();
    }
    @Override
    public int hashCode() {
        return 51 + ObjectTool.hashCode(ip);
    }
    @Override
    public boolean equals(Object obj) {
        boolean b = false;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain one
        // even with the same ip.
        if (obj != null && this.getClass() == obj.getClass()) {
            PxServerInfo other = (PxServerInfo) obj;
            b = ObjectTool.equals(this.ip, other.ip);
        }
        return b;
    }
    @Override
    public String toString() {
        return ip;
    }

    private String uuid = "";
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        // No reset here because neither display string includes the id.
        this.uuid = uuid;
    }

    private String pcName = "";
    public String getPcName() {
        return pcName;
    }
    public void setPcName(String pcName) {
        this.pcName = pcName;
        reset();
    }

    private String desc = "";
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
        reset();
    }

    private String text = null;
    private String info = null;
    /**
     * Zero means offline and any other value counts as online; text and info stay null until first
     * requested.
     */
    private int state = 0;
    private void reset() {
        text = null;
        info = null;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isOnLine() {
        return state != 0;
    }

    public String getText() {
        // The first call needs a non-null ip because the StringBuilder is seeded with it; for ip
        // srv and pcName POS1 the result is srv(POS1), and with an empty pcName it is just srv.
        if (text == null) {
            StringBuilder sb = new StringBuilder(ip);
            if (pcName != null && !pcName.isEmpty()) {
                sb.append('(').append(pcName).append(')');
            }
            text = sb.toString();
        }
        return text;
    }

    public String getInfo() {
        // Leaves out the address: with pcName POS1 and desc front it yields (POS1)[front], and
        // with both empty it yields an empty string, which is still cached because it is non-null.
        if (info == null) {
            StringBuilder sb = new StringBuilder();
            if (pcName != null && !pcName.isEmpty()) {
                sb.append('(').append(pcName).append(')');
            }
            if (desc != null && !desc.isEmpty()) {
                sb.append('[').append(desc).append(']');
            }
            info = sb.toString();
        }
        return info;
    }

    private Object tag;
    public Object getTag() {
        return tag;
    }
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
