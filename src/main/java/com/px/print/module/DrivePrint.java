/*
 * Interprets a byte stream of printer command sequences (ESC 27, GS 29, FS 28) and replays it onto
 * a PrintPageView, which renders the page as an image. printData resets the text state, then calls
 * readLine repeatedly. readLine collects text bytes, acts on control codes as it meets them, and
 * returns one line decoded as GBK. printData prints that line with the current size, offset,
 * alignment and font option. These live in instance fields between calls, so one instance must
 * decode one stream at a time. The static print helpers pick page width and border from option
 * bits and a type.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.image.BufferedImage;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class DrivePrint {

    /**
     * Base font size; offsets and driver widths scale by baseSize / FSIZE, so with baseSize 24 a
     * value of 100 becomes 200.
     */
    private static final int FSIZE = 12;
    /**
     * Option bit that selects the narrower page widths and the smaller label border.
     */
    private static final int OPTION_58 = 16;
    private static final String TAG = "DrivePrint";

    /**
     * Bitmap from the last GS 42 command, kept until GS 47 prints it; imgw and imgh come from the
     * same command.
     */
    private byte[] img;
    private int imgw, imgh;
    /**
     * In driver mode font sizes come from GS ! bytes scaled by baseSize, instead of nibble
     * multipliers.
     */
    private final boolean isDrv;
    private int alignment = 0;
    private int increasedWSize = 0;
    private int increasedHSize = 0;
    /**
     * Horizontal offset in doubled units; every print call passes off / 2.
     */
    private int off = 0;
    private int fontOption = 0;
    private int baseSize;


    public DrivePrint(boolean isDrv) {
        this.isDrv = isDrv;
    }

    /**
     * Type 31 gives 160 or 200 and type 53 gives 140 or 180, the smaller one when OPTION_58 is
     * set. Type 52 always gives 290. Any other type gives 192 with OPTION_58 and 290 without.
     */
    public static int getImageWidth(int option, int type) {
        int i = 290;
        if (type == 31) {
            i = (option & OPTION_58) > 0 ? 160 : 200;
        } else if (type == 53) {
            i = (option & OPTION_58) > 0 ? 140 : 180;
        } else if (type != 52) {
            if ((option & OPTION_58) > 0) {
                i = 192;
            }
        }
        return i;
    }

    /**
     * Only the label types 31 and 53 get a border.
     */
    public static int getImageBorder(int option, int type) {
        if (type == 31 || type == 53) {
            return (option & OPTION_58) > 0
                    ? Print.LABEL_BORDER_40
                    : Print.LABEL_BORDER_50;
        }
        return 0;
    }

    /**
     * The view spans the image width less a border on each side. For example, type 31 without
     * OPTION_58 gives 200 - 2 × LABEL_BORDER_50.
     */
    public static BufferedImage print(byte[] printData, int option, boolean isDrv, int type) {
        int border = getImageBorder(option, type);
        return new DrivePrint(isDrv)
                .printData(printData, new PageView(0, border,
                        getImageWidth(option, type) - border * 2), 0);
    }

    public static BufferedImage print(byte[] printData, int option, boolean isDrv) {
        return print(printData, option, isDrv, 0);
    }

    /**
     * In driver mode increasedWSize already holds the point size. Otherwise it is a multiplier, so
     * 0 gives 12 and 1 gives 24.
     */
    private float getFontSize() {
        return isDrv ? increasedWSize : increasedWSize * FSIZE + FSIZE;
    }

    public BufferedImage printData(byte[] printData, PrintPageView out, int height) {
        return printData(printData, out, height, FSIZE);
    }

    public BufferedImage printData(byte[] printData, PrintPageView out, int height, int baseSize) {
        BufferedImage image;
        try {
            // Resets per-stream state: in driver mode both sizes start at baseSize, otherwise at
            // multiplier 0. fontOption keeps its value from any earlier stream.
            alignment = 0;
            this.baseSize = baseSize;
            increasedHSize = increasedWSize = isDrv ? baseSize : 0;
            off = 0;
            out.clear();
            InputStream in = new ByteArrayInputStream(printData);
            byte[] buf = new byte[1024];
            // One-element array through which readLine tells this loop that the line was used by
            // an image or paper command and must not be printed as text.
            boolean[] skip = new boolean[1];
            do {
                skip[0] = false;
                String str = readLine(in, buf, out, skip);
                // null means the stream ended with nothing pending.
                if (str == null) {
                    return out.toImg(height);
                }
                if (!skip[0]) {
                    out.println(str, getFontSize(), off / 2,
                            alignment, Color.BLACK, fontOption);
                }
                // An offset set by ESC $ applies to one line only.
                off = 0;
            } while (in.available() >= 1);
            image = out.toImg(height);
        } catch (Throwable ex) {
            Log.e(TAG, ex);
            image = null;
        }
        return image;
    }

    /**
     * Big-endian: bytes 0x01 0x2C give 300. EOFException if either byte is missing.
     */
    private int readUnsignedShort(InputStream in) throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return (ch1 << 8) + ch2;
    }

    /**
     * Reads up to LF, CR or end of stream. Text flushed mid-line by a command goes straight to
     * out; what remains is returned. Returns null only at end of stream with an empty buffer.
     */
    private String readLine(InputStream in, byte[] buf, PrintPageView out, boolean[] skip) {
        int offset = 0, c = -1, end = buf.length;
        int endOff, position, height;
        readLoop:
        do {
            try {
                switch (c = in.read()) {
                    // LF and end of stream leave the switch and the loop condition stops; the LF
                    // itself is not stored.
                    case 10:
                    case -1:
                        break;
                    // CR ends the line and always consumes one more byte, so a CR LF pair counts
                    // as one line end.
                    case 13:
                        in.read();
                        break readLoop;
                    // FS sequences carry two parameter bytes, skipped here.
                    case 28:
                        in.read();
                        in.read();
                        break;
                    case 27:
                        switch (in.read()) {
                            // ESC 74 flushes pending text as a full line, then moves the page by
                            // the feed byte divided by 8, e.g. 48 moves 6.
                            case 74:
                                height = in.read() & 0xff;
                                if (offset > 0) {
                                    try {
                                        String str = new String(buf, 0, offset, "GBK");
                                        out.println(str, getFontSize(), off / 2,
                                                alignment, Color.BLACK, fontOption);
                                    } catch (Exception ignored) {
                                    }
                                }
                                offset = 0;
                                off = 0;
                                out.movePage(height / 8);
                                break;
                            // ESC 1 starts fixed-span text: pending text is printed without a line
                            // break, then a two-byte little-endian end offset is read.
                            case 1:
                                if (offset > 0) {
                                    try {
                                        String str = new String(buf, 0, offset, "GBK");
                                        out.print(str, getFontSize(), off / 2,
                                                Color.BLACK, fontOption);
                                    } catch (Exception ignored) {
                                    }
                                }
                                offset = 0;
                                // Example: bytes 0x40 0x01 give 320, which becomes 640 with
                                // baseSize 24 and 320 again once halved as endOff / 2.
                                endOff = ((in.read() & 0xff) | ((in.read() & 0xff) << 8)) * baseSize / FSIZE;
                                // collect the const text up to ESC 2 (or end of data / full buffer)
                                while (true) {
                                    int tmp = in.read();
                                    // ESC followed by any byte other than 2 drops both bytes and
                                    // keeps collecting.
                                    if (tmp == 27) {
                                        if (in.read() != 2) {
                                            continue;
                                        }
                                    } else if (tmp != -1 && offset < end) {
                                        buf[offset++] = (byte) tmp;
                                        continue;
                                    }
                                    if (offset > 0) {
                                        try {
                                            String str = new String(buf, 0, offset, "GBK");
                                            out.printConst(str, getFontSize(), off / 2,
                                                    Color.BLACK, fontOption, endOff / 2);
                                        } catch (Exception ignored) {
                                        }
                                        offset = 0;
                                    }
                                    break;
                                }
                                break;
                            case 36:
                                // ESC 36 reads an absolute position, little-endian and scaled like
                                // the other offsets, which becomes off for the next text run.
                                position = (in.read() & 0xff) | ((in.read() & 0xff) << 8);
                                position = position * baseSize / FSIZE;
                                if (offset > 0) {
                                    try {
                                        String str = new String(buf, 0, offset, "GBK");
                                        out.print(str, getFontSize(), off / 2,
                                                Color.BLACK, fontOption);
                                        offset = 0;
                                    } catch (Exception ignored) {
                                    }
                                }
                                offset = 0;
                                off = position;
                                break;

                            case 97:
                                // Alignment takes 0, 1, 2 or ASCII '0', '1', '2'; other values
                                // leave it unchanged.
                                int align = in.read();
                                switch (align) {
                                    case 1:
                                    case 49:
                                        //居中
                                        alignment = 1;
                                        break;
                                    case 0:
                                    case 48:
                                        alignment = 0;
                                        //左对齐
                                        break;
                                    case 2:
                                    case 50:
                                        alignment = 2;
                                        //右对齐
                                        break;
                                }
                                break;


                            // ESC 2 without a preceding ESC 1 is only logged.
                            case 2:
                                Log.d(TAG, "end const no const start");
                                break;
                            // ESC 33 flushes pending text in the old style, then stores the next
                            // byte as the font option.
                            case 33:
                                if (offset > 0) {
                                    try {
                                        String str = new String(buf, 0, offset, "GBK");
                                        out.print(str, getFontSize(), off / 2,
                                                Color.BLACK, fontOption);
                                    } catch (Exception ignored) {
                                    }
                                }
                                offset = 0;
                                fontOption = in.read() & 0xff;
                                break;

                            // ESC 66 and ESC 67 only have their parameter bytes skipped.
                            case 66:
                                in.read();
                                in.read();
                                break;
                            case 67:
                                in.read();
                                in.read();
                                in.read();
                                break;
                            // ESC 112 skips three bytes and ends the line, returning any pending
                            // text.
                            case 112:
                                in.read();
                                in.read();
                                in.read();
                                break readLoop;
                        }
                        break;
                    case 29:
                        switch (in.read()) {
                            // GS 33 flushes pending text, at its offset if one is set, then reads
                            // the size. Driver mode takes two bytes: width scaled by baseSize /
                            // FSIZE, height raw. Plain mode packs the width multiplier in the high
                            // nibble and height in the low, so 0x21 gives 2 and 1.
                            case 33:
                                if (offset > 0) {
                                    try {
                                        String str = new String(buf, 0, offset, "GBK");
                                        if (off > 0) {
                                            out.print(str, getFontSize(), off / 2,
                                                    Color.BLACK, fontOption);
                                            off = 0;
                                        } else {
                                            out.print(str, getFontSize(), Color.BLACK, fontOption);
                                        }
                                        offset = 0;
                                    } catch (Exception ignored) {
                                    }
                                }
                                if (isDrv) {
                                    increasedWSize = (in.read() & 0xff) * baseSize / FSIZE;
                                    increasedHSize = in.read() & 0xff;
                                } else {
                                    int size = in.read();
                                    increasedWSize = (size & 0xff) >> 4;
                                    increasedHSize = (size & 0xf);
                                }
                                break;
                            // GS 47 prints the stored bitmap at the current alignment and offset,
                            // marks the line skipped and zeroes the width size.
                            case 47:
                                int mode = in.read();
                                out.printImg(img, imgw, imgh, mode, alignment, off / 2);
                                off = 0;
                                skip[0] = true;
                                increasedWSize = 0;
                                break readLoop;
                            // GS 44 passes a big-endian y to out.setY, matching
                            // DrvVirtualPrinter.setY.
                            case 44:
                                int y = readUnsignedShort(in);
                                out.setY(y);
                                break;
                            // GS 43 reads x, y and length as big-endian shorts, then that many
                            // bytes of image data, the layout DrvVirtualPrinter.printDrvImage
                            // writes.
                            case 43:
                                int x = readUnsignedShort(in);
                                y = readUnsignedShort(in);
                                int size = readUnsignedShort(in);
                                byte[] data = new byte[size];
                                in.read(data);
                                out.printDrvImg(x, y, data);
                                break;
                            // GS 42 reads width and height bytes, then width × height × 8 bytes of
                            // bitmap; for example, 2 and 3 give 48 bytes.
                            case 42:
                                imgw = in.read();
                                imgh = in.read();
                                int isize = imgw * imgh * 8;
                                img = new byte[isize];
                                IOTool.readFully(in, img);
                                skip[0] = true;
                                break readLoop;

                            // GS 86 skips one more byte when the next is 66; the line is skipped
                            // either way.
                            case 86:
                                if (in.read() == 66) {
                                    in.read();
                                }
                                skip[0] = true;
                                break readLoop;
                        }
                        break;
                    // Any other byte is text; bytes past the 1024-byte buffer are dropped.
                    default:
                        if (offset < end) {
                            buf[offset++] = (byte) c;
                        }
                }
            } catch (Exception e) {
                Log.e(TAG, e);
                break;
            }
        } while (c != -1 && c != '\n');
        try {
            // If GBK decoding fails, falls back to the platform charset.
            return c == -1 && offset == 0 ? null : new String(buf, 0, offset, "GBK");
        } catch (Exception e) {
            return new String(buf, 0, offset);
        }
    }
}
