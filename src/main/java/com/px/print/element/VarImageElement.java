/*
 * An image element whose picture is supplied at print time: it stores which argument slot to take
 * the image from, a size limit and a mode, and getImageData fetches that image from a
 * PrintArgument and fits it. Its binary form is four bytes after the shared fields: max width, max
 * height, mode, argument index.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.CImage;
import com.px.print.module.PrintArgument;

public class VarImageElement extends PrintElement {
    private static final String TAG = "VarImageElement";
    public static final int MAX_WIDTH = 255;
    public static final int MAX_HEIGHT = 48;
    public static final int MAX_SIZE = 912;
    /**
     * Limits are kept in units of 8 pixels, one byte each, so 255 allows 2040 pixels.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    private int mode = 0;// 打印模式
    private int arg;

    @Override
    public int getType() {
        return TYPE_VAR_IMG;
    }

    @Override
    public boolean read(DataInput in) {
        if (super.read(in)) {
            try {
                maxWidth = in.readUnsignedByte();
                maxHeight = in.readUnsignedByte();
                mode = in.readUnsignedByte();
                arg = in.readUnsignedByte();
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout) {
        if (super.write(dout)) {
            try {
                dout.write(maxWidth);
                dout.write(maxHeight);
                dout.write(mode);
                dout.write(arg);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getArg() {
        return arg;
    }

    public void setArg(int arg) {
        this.arg = arg;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public PrintImageData getImageData(PrintArgument pa) {
        if (pa != null) {
            // Returns null when no argument set is given, when the slot does not hold a CImage, or
            // when fitting fails, e.g. a maxWidth of 0 makes the scaled height 0.
            Object img = pa.get(arg);
            if (img != null && img instanceof CImage) {
                PrintImageData data = new PrintImageData();
                // e.g. maxWidth 48 and maxHeight 12 let the image reach 384x96 pixels before it is
                // scaled down.
                if (data.init((CImage) img, maxWidth * 8, maxHeight * 8)) {
                    return data;
                }
            }
        }
        return null;
    }
}
