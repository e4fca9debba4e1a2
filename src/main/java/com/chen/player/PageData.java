/*
 * Holds one guide page (an image path, optional embedded image bytes and an array of ActionButton
 * areas) and serializes it through the Saveable contract. Each write and read pair uses the same
 * field order: the path as UTF, then the byte array, then the button array. The versioned variants
 * pass the version down to the buttons. READER is a blank prototype used to create instances and
 * arrays while reading.
 */
package com.chen.player;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class PageData extends Saveable<PageData> {
    public static final PageData READER = new PageData();

    private String imgPath;
    private byte[] imgData;

    private ActionButton[] buttons;

    public PageData() {
        // The path starts non-null, while imgData and buttons start null.
        this.imgPath = "";
    }

    public PageData(String imgPath, ActionButton[] buttons) {
        this.imgPath = imgPath;
        this.buttons = buttons;
    }

    @Override
    public PageData newObject() {
        return new PageData();
    }

    @Override
    public PageData[] newArray(int len) {
        return new PageData[len];
    }

    @Override
    public boolean write(DataOutput output) {
        // Any exception makes this return false instead of propagating, and the output may already
        // hold part of the record.
        try {
            output.writeUTF(imgPath);
            IOTool.writeByteArray(output, imgData);
            writeSaveableArray(output, buttons);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput output, int version) {
        try {
            output.writeUTF(imgPath);
            IOTool.writeByteArray(output, imgData);
            writeSaveableArray(output, buttons, version);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput input) {
        // Fields read before a failure keep their new values while the call returns false.
        try {
            imgPath = input.readUTF();
            imgData = IOTool.readByteArray(input);
            buttons = ActionButton.READER.readArray(input);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput input, int version) {
        // Must mirror write(output, version) field for field, or every later record in the stream
        // is misread.
        try {
            imgPath = input.readUTF();
            imgData = IOTool.readByteArray(input);
            buttons = ActionButton.READER.readArray(input, version);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public byte[] getImgData() {
        return imgData;
    }

    public void setImgData(byte[] imgData) {
        this.imgData = imgData;
    }

    public ActionButton[] getButtons() {
        return buttons;
    }

    public void setButtons(ActionButton[] buttons) {
        this.buttons = buttons;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PageData{");
        sb.append("imgPath=").append(imgPath);
        sb.append(", imgData=").append(imgData);
        sb.append(", buttons=").append(buttons);
        sb.append('}');
        return sb.toString();
    }
}
