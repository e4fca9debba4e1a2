/*
 * Carries a pair of BackUpInfo records, an old one and a new one, and moves them through binary
 * and JSON forms by delegating to each record in turn, always oldInfo before newInfo. Both holders
 * are created once and never replaced; the setters copy state into them, so references returned by
 * the getters stay the same objects.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class SetUpdateDiff extends Saveable<SetUpdateDiff> {

    /**
     * Shared instance whose newObject and newArray make fresh objects and arrays, so it can serve
     * as the reader for this type.
     */
    public static final SetUpdateDiff READER = new SetUpdateDiff();
    private final BackUpInfo oldInfo = new BackUpInfo();
    private final BackUpInfo newInfo = new BackUpInfo();

    @Override
    public SetUpdateDiff newObject() {
        return new SetUpdateDiff();
    }

    @Override
    public SetUpdateDiff[] newArray(int size) {
        return new SetUpdateDiff[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            // The stream holds old then new, and read consumes them in the same order; a false
            // result or any thrown error makes the whole write return false.
            if (!oldInfo.write(dout)) return false;
            if (!newInfo.write(dout)) return false;

            return true;
        } catch (Throwable ignored) {
        }

        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            if (!oldInfo.read(din)) return false;
            if (!newInfo.read(din)) return false;
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            if (!oldInfo.write(dout, version)) return false;
            if (!newInfo.write(dout, version)) return false;
            return true;
        } catch (Throwable ignored) {
        }

        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            if (!oldInfo.read(din, version)) return false;
            if (!newInfo.read(din, version)) return false;
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            // If newInfo fails after oldInfo was read, oldInfo keeps the values just read while
            // null is returned.
            if (!din.readSaveableNotNull("oldInfo", oldInfo)) return null;
            if (!din.readSaveableNotNull("newInfo", newInfo)) return null;
            return din;
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("oldInfo", oldInfo);
            dout.put("newInfo", newInfo);
            return dout;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public BackUpInfo getOldInfo() {
        return oldInfo;
    }

    public void setOldInfo(final BackUpInfo oldInfo) {
        if (oldInfo != null) {
            // Copies through toAo and read into the held instance instead of swapping the
            // reference; a null argument leaves the current value untouched, and read's result is
            // ignored.
            this.oldInfo.read(oldInfo.toAo());
        }
    }

    public BackUpInfo getNewInfo() {
        return newInfo;
    }

    public void setNewInfo(final BackUpInfo newInfo) {
        if (newInfo != null) {
            this.newInfo.read(newInfo.toAo());
        }
    }
}
