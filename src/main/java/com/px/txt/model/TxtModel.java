/*
 * Describes one text record layout as an ordered array of TxtElement objects, plus a name, file
 * name, cache key and type code. The same array drives both directions: parseData passes the input
 * through each element in turn to fill a TxtArgument, and genData and getData have each element
 * append its bytes to a DataWriter. read and write persist the metadata and the elements and must
 * keep the same field order. newTxtArgument gets the argument object matching type from
 * TxtArgumentFactory.
 */
package com.px.txt.model;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.txt.argument.TxtArgument;
import com.px.txt.argument.TxtArgumentFactory;
import com.px.txt.element.NormalStringElement;
import com.px.txt.element.TxtElement;

public class TxtModel extends Saveable<TxtModel> {

    private static final String TAG = "TxtModel";

    /**
     * Shared empty instance whose newObject and newArray supply fresh models and arrays.
     */
    public static final TxtModel READER = new TxtModel();

    private String name = "";
    private String key = "";//缓存key
    private String fileName = "";

    private int type;

    private TxtElement[] elements;

    public TxtModel() {
    }


    public TxtModel(int type, TxtElement[] elements) {
        this.type = type;
        this.elements = elements;
    }

    @Override
    public TxtModel newObject() {
        return new TxtModel();
    }

    @Override
    public TxtModel[] newArray(int len) {
        return new TxtModel[len];
    }


    @Override
    public boolean write(DataOutput out) {
        // Field order must match read: three UTF strings, the int type, then the element array.
        boolean flag = false;
        try {
            out.writeUTF(this.name);
            out.writeUTF(this.fileName);
            out.writeUTF(this.key);

            out.writeInt(this.type);
            writeSaveableArray(out, this.elements);
            flag = true;
        } catch (Throwable e) {
        }
        return flag;
    }

    @Override
    public boolean write(DataOutput out, int version) {
        boolean flag = false;
        try {
            out.writeUTF(this.name);
            out.writeUTF(this.fileName);
            out.writeUTF(this.key);
            out.writeInt(this.type);
            writeSaveableArray(out, this.elements, version);
            flag = true;
        } catch (Throwable e) {
        }
        return flag;
    }


    @Override
    public boolean read(DataInput in) {
        boolean flag = false;
        try {
            this.name = in.readUTF();
            this.fileName = in.readUTF();
            this.key = in.readUTF();

            this.type = in.readInt();
            // Elements are rebuilt through TxtElement.READER. Any exception makes read return
            // false, with the fields read so far already replaced.
            this.elements = TxtElement.READER.readArray(in);
            flag = true;
        } catch (Throwable e) {
        }
        return flag;
    }

    @Override
    public boolean read(DataInput in, int version) {
        boolean flag = false;
        try {
            this.name = in.readUTF();
            this.fileName = in.readUTF();

            this.key = in.readUTF();
            this.type = in.readInt();
            this.elements = TxtElement.READER.readArray(in, version);
            flag = true;
        } catch (Throwable e) {
        }
        return flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TxtElement[] getElements() {
        return elements;
    }

    public void setElements(TxtElement[] elements) {
        this.elements = elements;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TxtModel{");
        sb.append("name=").append(name);
        sb.append(", fileName=").append(fileName);
        sb.append(", key=").append(key);
        sb.append(", type=").append(type);
        sb.append(", elements=").append(elements);
        sb.append('}');
        return sb.toString();
    }

    public boolean parseData(byte[] data, TxtArgument arg) {
        // Wraps the array in an AccessOut and parses from its start.
        return parseData(new AccessOut(data), arg);
    }

    public boolean parseData(AccessOut rdis, TxtArgument arg) {
        boolean flag = false;
        // A null argument fails; a model with no elements succeeds without reading anything.
        if (arg == null) {
            Log.e(TAG, "argument == null");
            return flag;
        } else if (elements != null) {
            TxtElement[] ts = elements;
            // One 256-byte scratch buffer is shared by all elements. An element needing more may
            // allocate its own, as VarStringElement does.
            byte[] bytearr = new byte[256];
            for (int i = 0; i < ts.length; i++) {
                TxtElement t = ts[i];
                boolean f = t.parseData(rdis, arg, bytearr);
                // A failed element aborts the parse only if it is marked needed. Optional
                // elements, such as those from writeNotNeedVarString, are skipped and parsing
                // continues with the next element. Arguments set by earlier elements stay set.
                if (!f && t.isNeeded()) {
                    Log.d(TAG, "parseFail i=%d te=%s argument=%s", i, t, arg);
                    return flag;
                }
            }
        }
        flag = true;
        return flag;
    }

    public void genData(DataWriter widx, TxtArgument argument) {
        if (argument == null) {
            Log.e(TAG, "argument == null");
        } else if (elements != null) {
            TxtElement[] ts = elements;
            for (int i = 0; i < ts.length; i++) {
                ts[i].genData(widx, argument);
            }
        }
    }

    public void genData(DataWriter writer, TxtArgument arg, int partStartNum) {
        if (arg == null) {
            Log.e(TAG, "argument == null");
        } else if (elements != null) {
            TxtElement[] ts = elements;
            int lineNum = 1;//当前行号，从startLineNum行开始输出
            for (int i = 0; i < ts.length; i++) {
                // A line break is output with its line, so the part starts on line partStartNum
                // and keeps its CRLF separators.
                if (ts[i] instanceof NormalStringElement && ts[i].getContent().equals("\r\n")) {
                    if (lineNum >= partStartNum) {
                        ts[i].genData(writer, arg);
                    }
                    lineNum += 1;
                    continue;
                }
                // A partStartNum of 1 or less outputs every element.
                if (lineNum >= partStartNum) {
                    ts[i].genData(writer, arg);
                }
            }
        }
    }

    public TxtArgument newTxtArgument(){
        return TxtArgumentFactory.getTxtArgument(this.type);
    }

    public byte[] getData(TxtArgument arg) {
        // 4096 is only the starting capacity; DataWriter grows as needed.
        DataWriter widx = new DataWriter(4096);
        try {
            this.genData(widx, arg);
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
        return widx.toByteArray();
    }

    public byte[] getData(TxtArgument arg, int partNum) {
        DataWriter widx = new DataWriter(4096);
        try {
            this.genData(widx, arg, partNum);
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
        return widx.toByteArray();
    }

}
