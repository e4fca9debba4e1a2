/*
 * A fixed text element with font scaling and style options. Its binary form appends an option
 * byte, a packed font-size byte and the text in writeUTF form after the shared PrintElement
 * fields. Font size also has a text form "(w,h)", produced by getFontSize and parsed back by
 * setFontSize(String).
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;

public class StringElement extends PrintElement {
    /**
     * Bit flags combined into option, e.g. OPTION_BOLD | OPTION_UNDERLINE is 0x88.
     */
    public static final int OPTION_ASCII_SMALL = 0x01;
    public static final int OPTION_BOLD = 8;
    public static final int OPTION_DOUBLE_HEIGHT = 0x10;
    public static final int OPTION_DOUBLE_WIDTH = 0x20;
    public static final int OPTION_UNDERLINE = 0x80;
    private static final String TAG = "StringElement";
    private String mcontent;
    /**
     * Each size fits a nibble so both can share one byte when written.
     */
    private int fontWidth = 0; // 0-7
    private int fontHeight = 0;// 0-7
    private int option;

    /**
     * The default constructor starts with empty content; every constructor resets sizes and
     * options to zero through init.
     */
    public StringElement() {
        init("");
    }

    public StringElement(String content) {
        init(content);
    }

    public StringElement(String content, int gravity) {
        init(content);
        super.setGravity(gravity);
    }

    public StringElement(String content, int gravity, int condition) {
        init(content);
        super.setCondition(condition);
        super.setGravity(gravity);
    }

    private void init(String content) {
        mcontent = content;
        fontWidth = 0;
        fontHeight = 0;
        option = 0;
    }

    @Override
    public int getType() {
        return TYPE_STR;
    }

    public int getFontWidth() {
        return fontWidth;
    }

    public void setFontWidth(int fontWidth) {
        // Negative values become 0 and values above 7 become 7.
        if (fontWidth < 0) {
            fontWidth = 0;
        }
        this.fontWidth = fontWidth > 7 ? 7 : fontWidth;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public void setFontHeight(int fontHeight) {
        if (fontHeight < 0) {
            fontHeight = 0;
        }
        this.fontHeight = fontHeight > 7 ? 7 : fontHeight;
    }

    @Override
    public String getFontSize() {
        return "(" + fontWidth + "," + fontHeight + ")";
    }

    @Override
    public void setFontSize(int w, int h) {
        this.fontWidth = w;
        this.fontHeight = h;
    }

    public void setFontSize(int size) {
        this.fontWidth = this.fontHeight = size;
    }

    @Override
    public int getOption() {
        return option;
    }

    @Override
    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public boolean read(DataInput in) {
        if (super.read(in)) {
            try {
                option = in.readUnsignedByte();
                int size = in.readUnsignedByte();
                // Width sits in the high nibble and height in the low one, e.g. byte 0x23 gives
                // width 2 and height 3.
                fontWidth = size >> 4;
                fontHeight = size & 0x0f;
                mcontent = in.readUTF();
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
                dout.write(option);
                dout.write((fontWidth << 4) | fontHeight);
                dout.writeUTF(mcontent);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public String getContent() {
        return mcontent;
    }

    @Override
    public void setContent(String mcontent) {
        this.mcontent = mcontent;
    }

    @Override
    public String getTypeName() {
        // Only a plain string element whose text is a single newline is shown as a line break with
        // no offset; subclasses with other type codes keep the normal label.
        if (getType() == TYPE_STR && mcontent.equals("\n")) {
            return "换行";
        } else {
            return super.getTypeName();
        }
    }

    @Override
    public String getOffsetString() {
        if (getType() == TYPE_STR && mcontent.equals("\n")) {
            return "";
        } else {
            return super.getOffsetString();
        }
    }

    @Override //"(w,h)"
    public void setFontSize(String text) {
        int off = text.indexOf(",");
        // Needs the form "(w,h)" with at least one character before the comma, e.g. "(2,3)" sets
        // width 2 and height 3; parsed values pass through the clamping setters, and other text is
        // ignored.
        if (off > 1 && text.startsWith("(") && text.endsWith(")")) {
            int w = NumTool.atoi(text.substring(1, off));
            int h = NumTool.atoi(text.substring(off + 1, text.length() - 1));
            setFontWidth(w);
            setFontHeight(h);
        }

    }

    @Override
    public String toString() {
        return "StringElement{" +
                "fontWidth=" + fontWidth +
                ", fontHeight=" + fontHeight +
                ", option=" + option +
                ", mcontent=" + mcontent +
                "type=" + getType() +
                ", offset=" + getOffset() +
                ", gravity=" + getGravity() +
                ", condition=" + getCondition() +
                '}';
    }
}
