/*
 * Unpacks a zip archive held in memory into a map from entry path to its bytes. Directories and
 * empty or unreadable entries are left out, and an error while reading returns the entries
 * gathered up to that point.
 */
package com.px.update;

import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileReader {

  private final static String TAG = "ZipFileReader";

  public static Map<String, byte[]> readData(byte[] buf) {
    Map<String, byte[]> allData = new HashMap<String, byte[]>();
    ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(buf));

    try {
      ZipEntry entry;
      while ((entry = zin.getNextEntry()) != null) {
        if (entry.isDirectory()) {
          continue;
        }
        byte[] buffer = readEntry(zin, entry);
        if (buffer != null && buffer.length > 0) {
          // Backslashes become slashes, and a later entry with the same name replaces an earlier
          // one.
          allData.put(entry.getName().replace('\\', '/'), buffer);
        }
      }
      zin.close();
    } catch (Throwable e) {
      Log.e(TAG, e);
    }

    return allData;
  }

  private static byte[] readEntry(ZipInputStream zin, ZipEntry entry) {
    // Uses the size from the entry header when it is positive; for an unknown size of -1 it reads
    // until the entry ends. It returns null on any error.
    int size = (int) entry.getSize();
    byte[] buffer = null;
    if (size > 0) {
      try {
        buffer = new byte[size];
        IOTool.readFully(zin, buffer);
      } catch (Throwable e) {
        buffer = null;
        Log.e(TAG, e);
      }
    } else {
      try {
        buffer = IOTool.readInputStreamNotClose(zin);
      } catch (Throwable e) {
        buffer = null;
        Log.e(TAG, e);
      }
    }
    return buffer;
  }
}
