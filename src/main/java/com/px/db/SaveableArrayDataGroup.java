/*
 * Looks up entries by type code in a fixed array of SaveableArrayData and decodes their payloads
 * on demand. A payload is decoded either as Saveable objects through a prototype reader or as a
 * string array. findData does the lookup and the other methods decode what it finds, so every call
 * parses the bytes anew and nothing is cached.
 */
package com.px.db;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class SaveableArrayDataGroup {

    private static final String TAG = "SaveableArrayDataGroup";
    private final SaveableArrayData[] datas;

    public SaveableArrayDataGroup(SaveableArrayData[] datas) {
        this.datas = datas;
    }

    /**
     * A linear scan that skips null slots and returns the first match, so when type codes are
     * duplicated the later entries are never reached. A null array gives null.
     */
    public SaveableArrayData findData(int type) {
        SaveableArrayData[] mDatas = datas;
        if (mDatas != null) {
            for (int i = 0; i < mDatas.length; i++) {
                SaveableArrayData data = mDatas[i];
                if (data != null && data.getType() == type) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * There are three outcomes. No entry gives null. An entry with null data gives an empty array
     * from def.newArray(0). Otherwise the payload is decoded with the entry's version.
     */
    public <T extends Saveable<T>> T[] getDatas(int type, T def) {
        SaveableArrayData sData = findData(type);
        T[] result = null;
        if (sData != null) {
            byte[] data = sData.getData();
            if (data != null) {
                result = def.readArrayWithEmpty(new AccessOut(sData.getData()), sData.getVersion());
            } else {
                result = def.newArray(0);
            }
        }
        return result;
    }

    /**
     * Unlike getDatas, a null payload or an empty decoded array gives null here, and only element
     * 0 is kept.
     */
    public <T extends Saveable<T>> T getData(int type, T def) {
        SaveableArrayData sData = findData(type);
        T result = null;
        if (sData != null) {
            byte[] data = sData.getData();
            if (data != null) {
                T[] ts = def.readArray(new AccessOut(sData.getData()), sData.getVersion());
                if (ts != null && ts.length > 0) {
                    result = ts[0];
                }
            }
        }
        return result;
    }

    /**
     * Decoding errors are logged and turned into null, so callers cannot tell a failed decode from
     * a missing entry. The entry's version is not used for strings.
     */
    public String[] getStringArray(int type) {
        SaveableArrayData sData = findData(type);
        String[] result = null;
        if (sData != null) {
            byte[] data = sData.getData();
            if (data != null) {
                try {
                    result = IOTool.readStringArray(new AccessOut(sData.getData()));
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        }
        return result;
    }

    public String getString(int type) {
        String[] strings = getStringArray(type);
        String result = null;
        if (strings != null && strings.length > 0) {
            result = strings[0];
        }
        return result;
    }

}
