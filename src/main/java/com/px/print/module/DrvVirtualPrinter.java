/*
 * A VirtualPrinter variant that writes the driver-mode commands DrivePrint parses: raw width and
 * height bytes for font size, positioned image blocks, y moves and fixed-span text. Cutting paper,
 * opening the box and beeping write nothing.
 */
package com.px.print.module;

import com.chen.util.AccessOut;
import com.chen.util.Log;

import java.io.OutputStream;

public class DrvVirtualPrinter extends VirtualPrinter {
    private static final String TAG = "DrvVirtualPrinter";


    public DrvVirtualPrinter(OutputStream out) {
        super(out);
    }

    @Override
    public DrvVirtualPrinter cutPaper(int height) {
        return this;
    }

    @Override
    public DrvVirtualPrinter openBox() {
        return this;
    }

    @Override
    public DrvVirtualPrinter setFontSize(int wSize, int hSize) {

        // Out-of-range values fall back to width 12 and height 0. The command is written only when
        // the size changes, so repeated calls with the same size emit nothing.
        if (wSize < 0 || wSize > 0xff) {
            wSize = 12;
        }
        if (hSize < 0 || hSize > 7) {
            hSize = 0;
        }
        if (increasedWSize != wSize || increasedHSize != hSize) {
            increasedWSize = wSize;
            increasedHSize = hSize;
            try {
                out.write(0x1d);
                out.write(0x21);
                out.write(wSize);
                out.write(hSize);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }

        }
        return this;
    }

    @Override
    public void beep(int count, int time) {

    }

    @Override
    public void printDrvImage(int x, int y, byte[] img) {
        if (img != null && img.length > 0) {
            AccessOut ao = new AccessOut(8);
            ao.write(0x1d);
            // The header is GS '+' then x, y and the data length as shorts, the layout DrivePrint
            // reads back with readUnsignedShort.
            ao.write('+');
            ao.writeShort(x);
            ao.writeShort(y);
            ao.writeShort(img.length);
            try {
                out.write(ao.getBuf(), 0, ao.size());
                out.write(img);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }


        }
    }

    @Override
    public void setY(int y) {
        try {
            out.write(0x1d);
            out.write(',');
            // Two bytes, high first; write keeps the low eight bits of each int, so y 300 goes out
            // as 1 and 44.
            out.write(y >> 8);
            out.write(y);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void printConst(int startOff, int endOff, String str) {
        try {
            out.write(27);
            out.write(1);
            // The end offset goes low byte first, unlike setY, matching how DrivePrint reads ESC
            // 1. The text between ESC 1 and ESC 2 is GBK.
            out.write(endOff);
            out.write(endOff >> 8);
            out.write(str.getBytes("GBK"));
            out.write(27);
            out.write(2);
        } catch (Throwable e) {
           Log.e(TAG, e);
        }
    }
}
