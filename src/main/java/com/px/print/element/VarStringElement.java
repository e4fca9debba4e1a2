/*
 * A string element whose content is a format string filled from print-time arguments. argTypes
 * holds one byte per argument, and getContent(PrintArgument) hands both to StringFormat through a
 * PrintArgumentGetter. Binary form: the StringElement fields, then a count byte and that many type
 * bytes.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.StringFormat;
import com.px.print.module.PrintArgument;

public class VarStringElement extends StringElement {
    private static final String TAG = "VarStringElement";
    private byte[] argTypes = null;

    public VarStringElement() {

    }

    /**
     * The implicit super() first sets empty content and zero sizes, then the format and condition
     * replace them; gravity stays at the left default.
     */
    public VarStringElement(String format, int condition, int... argTypes) {
        super.setCondition(condition);
        super.setContent(format);
        setArgTypes(argTypes);
    }

    @Override
    public int getType() {
        return TYPE_STR_REF;
    }

    public byte[] getArgTypes() {
        return argTypes;
    }

    public void setArgTypes(byte[] argTypes) {
        this.argTypes = argTypes;
    }

    @Override
    public final void setArgTypes(int... argTypes) {
        if (argTypes != null) {
            byte tmp[] = new byte[argTypes.length];
            for (int i = 0; i < argTypes.length; ++i) {
                // Each int is narrowed to a byte, keeping only its low 8 bits, e.g. 258 becomes 2.
                tmp[i] = (byte) argTypes[i];
            }
            this.argTypes = tmp;
        } else {
            this.argTypes = null;
        }
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean out = super.write(dout);
        try {
            if (out) {
                if (argTypes != null) {
                    dout.write(argTypes.length);
                    dout.write(argTypes);
                } else {
                    // A null list is written as count 0, which read leaves as null on a freshly
                    // created element.
                    dout.write(0);
                }
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput in) {
        if (super.read(in)) {
            try {
                int size = in.readUnsignedByte();
                if (size > 0) {
                    argTypes = new byte[size];
                    in.readFully(argTypes);
                }
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    public String getContent(PrintArgument pa) {
        String format = super.getContent();
        // With no argument types the raw format is returned; if formatting throws, the unformatted
        // text is returned instead.
        if (argTypes != null && argTypes.length > 0) {
            try {
                format = StringFormat.format(format, new PrintArgumentGetter(pa, argTypes));
            } catch (Throwable e) {
            }
        }
        return format;
    }
}
