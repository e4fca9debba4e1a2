/*
 * Stores a raw byte payload alongside the shared element fields, serialised after them through
 * IOTool's paired byte-array helpers, so the read and write sides must stay in step.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;

public class RawElement extends PrintElement {
    private static final String TAG = "RawElement";
    /**
     * Null until set or read.
     */
    protected byte[] data = null;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean read(DataInput in) {
        if (super.read(in)) {
            try {
                data = IOTool.readByteArray(in);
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
                IOTool.writeByteArray(dout, data);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }
}
