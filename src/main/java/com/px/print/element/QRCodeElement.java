/*
 * A QR-code element that keeps the format string and argument types of VarStringElement and adds a
 * size and a print mode. Its binary form is the full VarStringElement form followed by one size
 * byte and one mode byte, read back in that order.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

public class QRCodeElement extends VarStringElement {
    private static final String TAG = "QRCodeElement";
    /**
     * Mode is stored as given; MODE_DOUBLE (3) equals MODE_DOUBLE_WIDTH | MODE_DOUBLE_HEIGHT.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DOUBLE_WIDTH = 1;
    public static final int MODE_DOUBLE_HEIGHT = 2;
    public static final int MODE_DOUBLE = 3;
    private int mode = MODE_NORMAL;
    private int qrSize = 0;

    @Override
    public int getType() {
        return TYPE_QRCODE;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getQrSize() {
        return qrSize;
    }

    public void setQrSize(int qrSize) {
        // Sizes above 48 are clamped to 48, which keeps the value within the single byte write
        // emits.
        this.qrSize = qrSize > 48 ? 48 : qrSize;
    }

    @Override
    public boolean write(DataOutput dout) {
        if (super.write(dout)) {
            try {
                dout.write(qrSize);
                dout.write(mode);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public boolean read(DataInput in) {
        if (super.read(in)) {
            try {
                qrSize = in.readUnsignedByte();
                mode = in.readUnsignedByte();
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }
}
