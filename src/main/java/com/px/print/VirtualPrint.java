/*
 * Renders a byte stream of ESC/POS-style printer commands onto a PrintPageView and returns the
 * page as a BufferedImage. printData resets the layout state and calls readLine repeatedly;
 * readLine collects GBK text bytes in a fixed buffer and acts on ESC and GS command sequences.
 * When font, size or position changes, it first draws the buffered text with out.print. It returns
 * a line at a newline, at a carriage return, and at the drawer, cut and image-print commands.
 * Alignment, size multipliers, fontOption, off and the raster stored by GS * live in fields, so
 * they carry from one readLine call to the next and into printData's println.
 */
package com.px.print;

import com.chen.awt.Color;
import com.chen.awt.image.BufferedImage;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.module.DrivePrint;
import com.px.print.module.PrintPageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VirtualPrint {

    private final static String TAG = "VirtualPrint";
    /**
     * Base font size; the size drawn is FSIZE + increasedWSize * FSIZE, so a width multiplier of 1
     * gives 24.
     */
    private final static int FSIZE = 12; // 默认字体大小
    private int alignment = 0;           // 对齐方式 0:居左 1:居中 2:居右
    private int increasedWSize = 0;      // 字体放大倍数 0: 不放大 1:放大1倍 2:放大2倍 3:...
    /**
     * Set from the low nibble of the GS ! parameter.
     */
    private int increasedHSize = 0;      // 字体放大倍数 0: 不放大 1:放大1倍 2:放大2倍 3:...
    /**
     * Raw parameter byte of the last ESC !, passed to every print call; printData does not reset
     * it, so it carries over between calls.
     */
    private int fontOption = 0;
    /**
     * Horizontal position from ESC $ in printer units; it is halved when passed to out and set
     * back to 0 after each drawn line.
     */
    private int off = 0;
    /**
     * Raster size read by GS *; the buffer holds imgw * imgh * 8 bytes.
     */
    private int imgw, imgh;
    /**
     * Raster stored by GS * and drawn later by GS /.
     */
    private byte[] img;

    /**
     * Hands the whole buffer to DrivePrint and uses none of this object's state.
     */
    public static BufferedImage print(byte[] data) {
        return DrivePrint.print(data, 0, false);
    }

    public BufferedImage printData(byte[] data, PrintPageView out) {
        try {
            alignment = 0;
            increasedWSize = 0;
            increasedHSize = 0;
            off = 0;

            // Clears the page first so content from an earlier call is not part of the result.
            out.clear();
            InputStream in = new ByteArrayInputStream(data);
            String line;
            byte[] cash = new byte[1024];
            // A null line means the stream was already exhausted, so the lines drawn so far are
            // returned as the image.
            do {
                line = readLine(in, cash, out);
                if (line == null) {
                    return out.toImg(0);
                }

                // Text already flushed by print calls stays on the page; this draws the rest of
                // the line with the current alignment.
                out.println(line, FSIZE + increasedWSize * FSIZE, off / 2, alignment, Color.BLACK, fontOption);

                // Reset the offset
                off = 0;

                // 要是数据长度小于1跳出循环
            } while (in.available() >= 1);

            return out.toImg(0);

        } catch (IOException e) {
        }
        // Reached only when an IOException is thrown, so the caller gets null instead of a partial
        // page.
        return null;
    }

    /**
     * Reads bytes until the end of a line or a command that ends a line, and returns the buffered
     * text decoded as GBK. It returns null only at end of stream with nothing buffered.
     */
    private String readLine(InputStream in, byte[] cash, PrintPageView out) {
        int cashOff = 0;
        // Remembers the last byte read, so the end of stream can be told apart from other ways the
        // loop ends.
        int lastb = -1;
        final int len = cash.length;
        while (true) {
            try {
                int b = lastb = in.read();
                switch (b) {
                    case 0x0d: {
                        // The byte after CR is read and discarded, so "AB\r\n" gives "AB" without
                        // an extra empty line; a byte other than LF in that place is lost.
                        int newlineCode = in.read();  // lr
                        return new String(cash, 0, cashOff, "GBK");
                    }
                    case 0x0a:  // newline
                    case -1: {
                        // A bare LF with an empty buffer still returns "", so blank lines are
                        // printed; only end of stream gives null.
                        if (lastb == -1 && cashOff == 0) {
                            return null;
                        }

                        String line;
                        try {
                            line = new String(cash, 0, cashOff, "GBK");
                        } catch (Exception e) {
                            // Falls back to the platform charset if GBK is unavailable.
                            line = new String(cash, 0, cashOff);
                        }
                        return line;
                    }
                    case 27: { // ESC

                        // For an unknown second byte, both bytes are dropped and no parameters are
                        // read.
                        switch (in.read()) {
                            case 0x21: { // ESC !
                                // Draws the pending text in the old font on the same line before
                                // the new font byte takes effect.
                                if (cashOff > 0) {
                                    try {
                                        String str = new String(cash, 0, cashOff, "GBK");
                                        out.print(str, FSIZE + increasedWSize * FSIZE, off / 2, Color.BLACK, fontOption);
                                    } catch (Exception e) {
                                    }
                                }
                                cashOff = 0;
                                // At end of stream read() gives -1, and the mask turns it into
                                // 255.
                                fontOption = in.read() & 0xff;
                                break;
                            }

                            case 0x61: { // ESC a
                                int code = in.read();
                                // The parameter is 0, 1, 2 or the ASCII digits '0', '1', '2'; any
                                // other value leaves the alignment unchanged.
                                if (code == 0x31 || code == 1) {
                                    alignment = 1;
                                } else if (code == 0x30 || code == 0) {
                                    alignment = 0;
                                } else if (code == 0x32 || code == 2) {
                                    alignment = 2;
                                }
                                break;
                            }

                            // Reads three parameter bytes and draws a red marker; the text
                            // buffered so far is returned as the line.
                            case 0x70: { // ESC p
                                int m = in.read();
                                int t1 = in.read();
                                int t2 = in.read();
                                out.printMessage("======开钱箱======", 16, Color.RED);
                                return new String(cash, 0, cashOff, "GBK");
                            }

                            case 0x24: { // ESC $
                                int n1 = in.read() & 0xff;
                                int n2 = in.read() & 0xff;
                                // Little-endian: n1=0x40 and n2=0x01 give 320, which is drawn at
                                // off/2 = 160.
                                int position = n1 + (n2 << 8);
                                try {
                                    String str = new String(cash, 0, cashOff, "GBK");
                                    out.print(str, FSIZE + increasedWSize * FSIZE, off / 2, Color.BLACK, fontOption);
                                    // Set after the flush, so earlier text uses the old offset and
                                    // later text the new one.
                                    off = position;
                                } catch (Exception e) {
                                }
                                cashOff = 0;
                                break;
                            }

                            case 0x4A: { // ESC J
                                int y = in.read() & 0xff;
                                String str;
                                try {
                                    str = new String(cash, 0, cashOff, "GBK");
                                    out.println(str, FSIZE + increasedWSize * FSIZE, off / 2, alignment, Color.BLACK, fontOption);
                                    off = 0;
                                    // Feeds y/8 after drawing the line; y=24 moves 3, and any y
                                    // below 8 moves 0.
                                    out.movePage(y / 8);
                                } catch (Exception e) {
                                }
                                cashOff = 0;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }

                    case 29: { // GS
                        switch (in.read()) {
                            case 0x56: { // GS V
                                int m = in.read();
                                int n = in.read();
                                out.printMessage("======切纸======", 16, Color.RED);
                                return new String(cash, 0, cashOff, "GBK");
                            }

                            case 0x21: { // GS !
                                if (cashOff > 0) {
                                    try {
                                        String str = new String(cash, 0, cashOff, "GBK");
                                        // Uses the offset overload only when an ESC $ position is
                                        // pending, and uses up that position.
                                        if (off > 0) {
                                            out.print(str, FSIZE + increasedWSize * FSIZE, off / 2, Color.BLACK, fontOption);
                                            off = 0;
                                        } else {
                                            out.print(str, FSIZE + increasedWSize * FSIZE, Color.BLACK, fontOption);
                                        }
                                        // The buffer is cleared only when drawing succeeds; after
                                        // an exception the text stays buffered.
                                        cashOff = 0;
                                    } catch (Exception e) {
                                    }
                                }

                                int cc = in.read();
                                increasedWSize = cc & 0xff;
                                increasedWSize >>= 4;
                                // High nibble sets width and low nibble sets height: cc=0x11 gives
                                // 1 and 1, a 24-point font.
                                increasedHSize = cc & 0x0f;
                                break;
                            }

                            case 0x2A: { // GS *
                                imgw = in.read();
                                imgh = in.read();
                                // For example, imgw=2 and imgh=3 give 48 bytes. At end of stream
                                // read() gives -1, the size turns negative, and the exception is
                                // caught below, which ends the read.
                                int isize = imgw * imgh * 8;
                                img = new byte[isize];
                                IOTool.readFully(in, img);
                                return new String(cash, 0, cashOff, "GBK");
                            }

                            case 0x2F: { // GS /
                                int mode = in.read();
                                // Draws the last stored raster with the current alignment and half
                                // the offset.
                                out.printImg(img, imgw, imgh, mode, alignment, off / 2);
                                off = 0;
                                return new String(cash, 0, cashOff, "GBK");
                            }

                            default: {
                                break;
                            }
                        }
                        break;
                    }

                    default: {
                        if (cashOff < len) {
                            // Any other byte, control bytes included, is treated as text.
                            cash[cashOff++] = (byte) b;
                        } else {
                            // Bytes past the buffer length are dropped, so a line is cut off at
                            // 1024 bytes.
                            Log.e(TAG, "readLine buf size too small");
                        }
                    }

                }

            } catch (Exception e) {
                Log.e(TAG, e);
                // Any exception is logged and ends the read; the bytes buffered so far are still
                // returned.
                break;
            }
        }

        String line;
        try {
            // Null only when the last read hit end of stream and nothing is buffered.
            if (lastb == -1 && cashOff == 0) {
                line = null;
            } else {
                line = new String(cash, 0, cashOff, "GBK");
            }

        } catch (Exception e) {
            line = new String(cash, 0, cashOff);
        }

        return line;
    }

}
