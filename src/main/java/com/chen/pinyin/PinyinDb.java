/*
 * Looks up a character's pinyin from two bundled resources, loaded once into a shared static
 * instance: a table of syllable strings and a packed table holding a 12-bit syllable number for
 * every char value. getCharPinyinIndex turns a char into that number and getCharPinyin uses it to
 * index the string table. The static helpers all go through the shared instance, including a
 * whole-string variant with an optional separator.
 */
package com.chen.pinyin;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.InputStream;

public class PinyinDb {

    private static final String TAG = "PinyinDb";
    /**
     * Built when the class loads, so both resources are read before any static lookup runs.
     */
    private static final PinyinDb DB = new PinyinDb();

    private final String[] pyMap;
    private final byte[] pyDb;

    public PinyinDb() {
        // If the map cannot be parsed, the error is logged and pyMap stays null.
        byte[] pyMapData = readResource("/pinyindb/pinyin_map.db");
        String[] pyMap = null;
        try {
            pyMap = IOTool.readStringArray(new AccessOut(pyMapData));
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
        this.pyMap = pyMap;
        pyDb = readResource("/pinyindb/pinyin.db");
    }

    /**
     * Sizes the buffer from available() and returns null when the resource is absent or reading
     * throws.
     */
    public static byte[] readResource(String path) {
        InputStream inputStream = PinyinDb.class.getResourceAsStream(path);
        if (inputStream != null) {
            try {
                int num = inputStream.available();
                byte[] data = new byte[num];
                IOTool.readFully(inputStream, data);
                return data;
            } catch (Throwable t) {
                Log.e(TAG, t);
                IOTool.safeClose(inputStream);
            }
        }
        return null;
    }

    public int getCharPinyinIndex(char ch) {
        //12位存放一个拼音字, ch和偏移量对应关系表, 12*ch/8 = 3*ch/2;
        int index = ch;
        // Two chars share three bytes. For ch=3, off is 4 and bitOff is 4, so the entry is the low
        // nibble of byte 4 plus all of byte 5. For ch=2, off is 3 and bitOff is 0, giving byte 3
        // plus the high nibble of byte 4.
        int off = 3 * index / 2;
        // 位偏移只可能是 0 或 4
        int bitOff = 12 * index % 8;
        int b1 = pyDb[off] & 0xff;
        int b2 = pyDb[off + 1] & 0xff;
        int pyIndex;
        if (bitOff == 0) {
            pyIndex = (b1 << 4) | (b2 >> 4);
        } else {
            pyIndex = ((b1 & 0x0f) << 8) | b2;
        }
        return pyIndex;
    }

    public String getCharPinyin(char ch) {
        int pyIndex = getCharPinyinIndex(ch);
        return pyMap[pyIndex];
    }

    public static String getPinyin(char ch) {
        return DB.getCharPinyin(ch);
    }

    public static int getPinyinIndex(char ch) {
        return DB.getCharPinyinIndex(ch);
    }

    public static String getPinyin(String str, char split) {
        int len = str.length();
        StringBuilder sb = new StringBuilder(len * 4);
        for (int i = 0; i < len; i++) {
            // A split of 0 adds no separator, and one is added only once the output is non-empty.
            if (split != 0 && sb.length() > 0) {
                sb.append(split);
            }
            sb.append(DB.getCharPinyin(str.charAt(i)));
        }
        return sb.toString();
    }

}
