/*
 * Serves the audio clip for a syllable number from two bundled resources: a table of 4-byte
 * big-endian offsets and one blob of concatenated clips. Clip n runs from offset n up to offset
 * n+1 within the blob.
 */
package com.chen.pinyin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class PinyinMp3 {

    private static final String TAG = "PinyinMp3";
    private static final PinyinMp3 DB = new PinyinMp3();

    private final byte[] pyDb;
    private final byte[] pyMap;

    public PinyinMp3() {
        this.pyDb = PinyinDb.readResource("/pinyindb/pinyin_mp3.db");
        this.pyMap = PinyinDb.readResource("/pinyindb/pinyin_mp3_map.db");
    }

    public InputStream getCharMp3(int index) {
        //4个字节的偏移量
        if (index != 0) {
            int off = index * 4;
            // Index 0 returns null. The check needs both offset n and offset n+1 to fit in the
            // table, so index 2 reads bytes 8 to 15.
            if (off <= pyMap.length - 8) {
                int mp3Off = readInt(pyMap, off);
                int mp3Len = readInt(pyMap, off + 4) - mp3Off;
                return new ByteArrayInputStream(pyDb, mp3Off, mp3Len);
            }

        }
        return null;
    }

    private int readInt(byte[] data, int off) {
        int b4 = data[off++] & 0xff;
        int b3 = data[off++] & 0xff;
        int b2 = data[off++] & 0xff;
        int b1 = data[off++] & 0xff;
        return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
    }

    public static InputStream getMp3(int index) {
        return DB.getCharMp3(index);
    }

}
