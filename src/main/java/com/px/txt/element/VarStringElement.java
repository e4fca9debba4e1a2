/*
 * Maps one argument slot to a fixed-width text field. parseData reads len bytes from the input and
 * stores the trimmed text under varIndex, and genData writes that slot's value padded or cut to
 * len bytes. read and write persist this element's settings after the base class's own data.
 * Gravity 0 pads on the right (left-aligned); any other value pads on the left (right-aligned).
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.px.txt.argument.TxtArgument;
import com.px.txt.model.DataWriter;

import java.io.IOException;

public class VarStringElement extends TxtElement {
    private static final String TAG = "VarStringElement";

    private int varIndex;
    private int len;
    private int gravity = 0;
    /**
     * Padding character, held as an int but persisted as an unsigned short; DataWriter.fill uses
     * only its low byte.
     */
    private int blank = ' ';

    public VarStringElement() {
        super(3);
    }

    public VarStringElement(int var, int len) {
        super(3);
        this.varIndex = var;
        this.len = len;
    }

    public VarStringElement(int var, int len, int grav) {
        super(3);
        this.varIndex = var;
        this.len = len;
        this.gravity = grav;
    }

    public VarStringElement(int var, int len, int grav, int blank) {
        super(3);
        this.varIndex = var;
        this.len = len;
        this.gravity = grav;
        this.blank = blank;
    }

    @Override
    public int getVar() {
        return varIndex;
    }

    @Override
    public void setVar(int var) {
        this.varIndex = var;
    }

    @Override
    public int getLen() {
        return len;
    }

    @Override
    public void setLen(int len) {
        this.len = len;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public boolean parseData(DataInput dis, TxtArgument argument, byte[] buf) {
        boolean flag = false;
        // The caller's scratch buffer is reused when it is large enough; otherwise a local array
        // is allocated for this call only, and the caller keeps its smaller one.
        int tempLen = len;
        // A len of 0 or less consumes no input, leaves the argument unset and still reports
        // success.
        if (tempLen > 0) {
            if (buf.length < tempLen) {
                buf = new byte[tempLen];
            }
            try {
                dis.readFully(buf, 0, tempLen);
            } catch (IOException e) {
                // A short or failed read returns false; TxtModel stops parsing only if this
                // element is needed.
                return flag;
            }
            Object content = getTrimString(buf, 0, tempLen, gravity, blank);
            argument.set(varIndex, content);
        }
        flag = true;
        return flag;
    }


    @Override
    public void genData(DataWriter widx, TxtArgument argument) {
        Object var = argument.get(varIndex);
        // A missing value becomes an empty string, so the field is all padding. Example with len 5
        // and blank ' ': "AB" gives "AB   " at gravity 0 and "   AB" otherwise. "ABCDEFG" gives
        // "ABCDE" either way, because both writers keep the leading bytes.
        String s = var == null ? "" : var.toString();
        if (gravity == 0) {
            widx.writeString(s, len, blank);
        } else {
            widx.writeRightString(s, len, blank);
        }
    }


    @Override
    public String toString() {
        return "VarStringElement{" + "var=" + varIndex + ", len=" + len + ", gravity=" + gravity + ", blank=" + blank + '}';
    }

    @Override
    public boolean read(DataInput in) {
        // Fields follow the base data in the same order that write emits them. An exception
        // partway through leaves the element partly updated and returns false.
        if (super.read(in)) {
            try {
                this.varIndex = in.readInt();
                this.len = in.readInt();

                this.gravity = in.readInt();
                this.blank = in.readUnsignedShort();
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public boolean write(DataOutput out) {
        if (super.write(out)) {
            try {
                out.writeInt(this.varIndex);
                out.writeInt(len);

                out.writeInt(this.gravity);
                out.writeShort(this.blank);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

}
