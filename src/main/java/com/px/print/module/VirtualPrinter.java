/*
 * Turns formatting, text and image calls into printer command bytes written to one stream. The
 * alignment, mode and font size last sent are cached so that repeated values send no bytes. Every
 * write error is logged and never thrown. printConst sends the first wrapped line of a block at
 * once and queues the rest; print sends the queued lines after the next text that contains a
 * newline.
 */
package com.px.print.module;

import com.chen.util.AccessOut;
import com.chen.util.Log;

import java.io.OutputStream;
import java.util.ArrayList;

public class VirtualPrinter {
  private static final String TAG = "VirtualPrinter";
  private static final byte[] openBoxData = new byte[]{0x1b, 'p', 0x0, 0x32, 0x32};

  private ArrayList<CmdConstString> constStrings;
  protected final OutputStream out;
  private int gravity = 0;
  /**
   * Starts at 1 so that the constructor's setMode(0) sees a change and really sends the mode.
   */
  private int mode = 1;
  protected int increasedWSize = 0;
  protected int increasedHSize = 0;

  public VirtualPrinter(OutputStream out) {
    this.out = out;
    constStrings = null;
    // Reset goes first so that the alignment and mode sent next are not undone by it.
    resetPrint(out);
    setGravity(48);
    setMode(0);
  }

  protected void resetPrint(OutputStream out) {
  }

  public VirtualPrinter setGravity(int gravity) {
    if (this.gravity != gravity) {
      this.gravity = gravity;
      try {
        out.write(0x1b);
        out.write('a');
        out.write(gravity);
      } catch (Throwable e) {
        Log.e(TAG, e);
      }
    }
    return this;
  }

  public VirtualPrinter setMode(int mode) {
    if (this.mode != mode) {
      this.mode = mode;

      try {
        out.write(0x1b);
        out.write('!');
        out.write(mode);

        // Mirrors selected bits into the second mode command: 0x10 becomes 8, 0x20 becomes 4 and
        // 0x80 stays 0x80, so mode 0x30 gives 0x0C.
        int chineseMode = 0;
        if ((mode & 0x10) > 0) {
          chineseMode |= 8;
        }
        if ((mode & 0x20) > 0) {
          chineseMode |= 4;
        }
        if ((mode & 0x80) > 0) {
          chineseMode |= 0x80;
        }
        out.write(0x1c);
        out.write('!');
        out.write(chineseMode);
      } catch (Throwable e) {
        Log.e(TAG, e);
      }
    }
    return this;
  }


  public VirtualPrinter setPosition(int position) {
    try {
      out.write(0x1b);
      out.write('$');
      out.write(position);
      // OutputStream.write keeps only the low 8 bits, so position 300 is sent as 0x2C then 0x01.
      out.write(position >> 8);
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
    return this;
  }


  public VirtualPrinter print(String str) {
    try {
      out.write(str.getBytes("GBK"));
      if (constStrings != null && constStrings.size() > 0 && str.contains("\n")) {
        int line = 2;
        while (constStrings.size() > 0) {
          boolean have = false;
          for (int i = 0; i < constStrings.size(); i++) {
            CmdConstString cs = constStrings.get(i);
            if (cs.getLine() == line) {
              constStrings.remove(i);
              // Steps back so that the element shifted into the removed slot is still checked.
              i--;
              have = true;
              // Restores the mode, font size and start column that were in force when the line was
              // queued; they stay set after the flush.
              setModeAndFont(cs.getMode(), cs.getIncreasedWSize(), cs.getIncreasedHSize());
              setPosition(cs.getOff());
              out.write(cs.getStr().getBytes("GBK"));
            }
          }
          if (have) {
            out.write('\n');
          }
          line++;
        }
      }
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
    return this;
  }

  public VirtualPrinter printN() {
    try {
      out.write('\n');
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
    return this;
  }

  public VirtualPrinter movePaper(int height) {
    try {
      out.write(0x1b);
      out.write('J');
      out.write(height);
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
    return this;
  }

  public VirtualPrinter cutPaper(int height) {
    try {
      out.write(0x1d);
      out.write('V');
      out.write('B');
      out.write(height);
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
    return this;
  }

  public VirtualPrinter openBox() {
    try {
      out.write(openBoxData);
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
    return this;
  }

  public VirtualPrinter setFontSize(int size) {
    return setFontSize(size, size);
  }

  public VirtualPrinter setFontSize(int wSize, int hSize) {
    // A value outside 0 to 7 falls back to 0; width goes in the high nibble, so (2, 1) is sent as
    // 0x21.
    if (wSize < 0 || wSize > 7) {
      wSize = 0;
    }
    if (hSize < 0 || hSize > 7) {
      hSize = 0;
    }
    if (this.increasedWSize != wSize || this.increasedHSize != hSize) {
      this.increasedWSize = wSize;
      this.increasedHSize = hSize;
      try {
        out.write(0x1d);
        out.write('!');
        out.write((wSize << 4) | hSize);
      } catch (Throwable e) {
        Log.e(TAG, e);
      }
    }
    return this;
  }

  /**
   * 发出声音
   */
  public void beep(int time, final int type) {
    try {
      byte[] beepOne = new byte[]{0x1b, 'C', (byte) time, (byte) type,(byte)1};
      out.write(beepOne);
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
  }

  /**
   * 打印打写入的图片
   */
  public void printBmp(int mode) {
    try {
      out.write(new byte[]{0x1d, '/', (byte) mode});
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
  }

  /**
   * Packs the image column by column, each byte holding 8 vertically stacked pixels with the top
   * one in the high bit. x and y count 8-pixel groups, so rows and columns beyond a multiple of 8
   * are dropped: a 100-pixel width uses 96 columns.
   */
  private static AccessOut genBmpXinye(int[] rgb, int w, int h) {
    int x = w / 8, y = h / 8;
    AccessOut ao = new AccessOut(x * y + 4 + 16);
    ao.write(0x1d);
    ao.write('*');
    ao.write(x);
    ao.write(y);
    int off = 0;
    int end = x * 8;
    for (int i = 0; i < end; i++) {
      int moff = off;
      for (int j = 0; j < y; j++) {
        int b = 0;

        for (int k = 0; k < 8; k++) {
          int mrgb = rgb[moff];
          boolean black = ((mrgb >> 24) & 0xff) > 128 && (mrgb & 0xff) + ((mrgb >> 8) & 0xff) + ((mrgb >> 16) & 0xff) < 360;

          b = (b << 1) | (black ? 1 : 0);
          moff += w;
        }

        ao.write(b);
      }
      off++;
    }
    return ao;
  }

  public void printImage(int[] rgb, int w, int h, int mode) {
    try {
      AccessOut ao = genBmpXinye(rgb, w, h);
      out.write(ao.getBuf(), 0, ao.size());
      printBmp(mode);
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
  }

  /**
   * Same packing as genBmpXinye, but it appends to the caller's buffer and adds the print command,
   * so several chunks can share one buffer.
   */
  private static void genBmp(AccessOut ao, int[] rgb, int w, int h, int mode, int type) {
    int x = w / 8, y = h / 8;
    ao.write(0x1d);
    ao.write('*');
    ao.write(x);
    ao.write(y);
    int off = 0;
    int end = x * 8;

    for (int i = 0; i < end; i++) {
      int moff = off;
      for (int j = 0; j < y; j++) {
        int b = 0;

        for (int k = 0; k < 8; k++) {
          int mrgb = rgb[moff];
          boolean black = ((mrgb >> 24) & 0xff) > 128 && (mrgb & 0xff) + ((mrgb >> 8) & 0xff) + ((mrgb >> 16) & 0xff) < 360;

          b = (b << 1) | (black ? 1 : 0);
          moff += w;
        }
        ao.write(b);
      }
      off++;
    }
    writeEndCode(ao, mode, type);
  }

  private static void writeEndCode(AccessOut ao, int mode, int type) {
    ao.write(0x1d);
    ao.write('/');
    ao.write(mode);
    // For type 7, a reset command follows each printed chunk.
    if (type == 7) {
      ao.write(0x1b);
      ao.write('@');
    }
  }

  private void printImageLarge(int[] rgbs, int w, int imgHeight, int mode, int type, boolean newPrint) {
    try {
      int hh = imgHeight, ww = (w - 1) / 8 + 1;
      out.write(0x1D);
      out.write('v');
      out.write('0');
      out.write(0);
      out.write(ww);
      out.write(ww >> 8);
      out.write(hh);
      out.write(hh >> 8);


      int off = 0;
      for (int i = 0; i < imgHeight; i++) {
        int p = off;
        off += w;
        for (int j = 0; j < ww; j++) {
          int b = 0;
          for (int k = 0; k < 8; k++) {
            int mrgb = rgbs[p];
            boolean black = ((mrgb >> 24) & 0xff) > 128 && (mrgb & 0xff) + ((mrgb >> 8) & 0xff) + ((mrgb >> 16) & 0xff) < 360;

            b = (b << 1) | (black ? 1 : 0);
            // Stops at the end of the row, so the last byte of a row never reads pixels from the
            // next row.
            if (++p >= off) break;
          }
          out.write(b);
        }
      }
    } catch (Throwable e) {
      Log.e(TAG, e);
    }

  }

  public void printImageLarge(int[] rgb, int w, int imgHeight, int mode, int type) {
    try {
      int max = 384;

      // A chunk holds at most 384 rows and at most RECEIPT_PRINTER_MAX_DOT pixels, so a width of
      // 384 gives 64 rows per chunk.
      int maxHeight = Math.min(max, RECEIPT_PRINTER_MAX_DOT / w);

      int remain = imgHeight, off = 0;
      int[] rgbs = new int[w * maxHeight];

      AccessOut ao = new AccessOut(1024);
      while (remain > 7) {
        int mh = Math.min(remain, maxHeight);
        // Each chunk is cut down to a multiple of 8 rows, and fewer than 8 leftover rows end the
        // loop unprinted.
        int h = mh / 8 * 8;
        int start = off * w;
        System.arraycopy(rgb, start, rgbs, 0, w * h);
        genBmp(ao, rgbs, w, h, mode, type);
        remain -= h;
        off += h;
      }
      // All chunks, each with its own print command, are sent in one write.
      out.write(ao.getBuf(), 0, ao.size());
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
  }


  public void write(byte[] data) {
    try {
      out.write(data);
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
  }

  public void printDrvImage(int x, int y, byte[] img) {
  }

  public void setY(int y) {
  }


  private void addConstString(CmdConstString constString) {
    if (constStrings == null) {
      constStrings = new ArrayList<>();
    }
    constStrings.add(constString);
  }

  public void printConst(int startOff, int endOff, String str) {
    try {

      // Character width in dots is 12 per width step, doubled when mode bit 0x20 is set;
      // characters below 255 take half of it.
      int fontW = increasedWSize * 12 + 12;
      if ((mode & 0x20) > 0) {
        fontW *= 2;
      }

      int w = (endOff - startOff) / 2;
      int cw = 0;

      int line = 0;
      int pre = 0;

      for (int i = 0; i < str.length(); i++) {
        float ww;
        if (str.charAt(i) < 255) {
          ww = fontW / 2;
        } else {
          ww = fontW;
        }
        if (cw + ww > w && cw > 0) {
          cw = (int) ww;
          line++;

          String subStr = str.substring(pre, i);
          if (line == 1) {
            out.write(subStr.getBytes("GBK"));
          } else {
            addConstString(new CmdConstString(increasedWSize, increasedHSize, mode, startOff, subStr, line));

          }

          pre = i;
        } else {
          cw += ww;
        }
      }
      // pre stays 0 only when no break happened, so the whole string is written at the current
      // position.
      if (pre == 0) {
        out.write(str.getBytes("GBK"));
      } else {
        if (pre < str.length()) {
          addConstString(new CmdConstString(increasedWSize, increasedHSize, mode, startOff, str.substring(pre), line + 1));
        }
      }
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
  }

  private final static int RECEIPT_PRINTER_MAX_DOT = 24576;

  public final void setModeAndFont(int mode, int fontWidth, int fontHeight) {
    setMode(mode);
    setFontSize(fontWidth, fontHeight);
  }
}
