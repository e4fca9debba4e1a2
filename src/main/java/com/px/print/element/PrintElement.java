/*
 * Base of the print-element hierarchy: holds the condition, gravity and offset every element
 * shares, defines the type codes and their display names, and writes the shared part in binary and
 * JSON form. Subclasses override getType and the no-op accessors, and extend read and write by
 * calling the super version first and then handling their own bytes. write emits the type byte
 * before the shared fields, but read expects that byte to be consumed already, so readStatic reads
 * the type, builds the matching subclass and then lets it read the rest.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class PrintElement extends Saveable<PrintElement> {
    private static final String TAG = "PrintElement";
    public static final int TYPE_STR = 1; // 条款
    public static final int TYPE_STR_REF = 2;  //可变字段
    public static final int TYPE_BLANK = 3; //空行
    public static final int TYPE_MODEL = 4; //模板
    public static final int TYPE_IMG = 5; //图片
    public static final int TYPE_QRCODE = 6; //二维码
    public static final int TYPE_CODE = 7; //条形码
    public static final int TYPE_OPEN_BOX = 8; //开钱箱
    public static final int TYPE_BEEP = 9; //蜂鸣
    public static final int TYPE_CUT = 10; //切纸
    public static final int TYPE_RAW = 11; //直接发数据
    public static final int TYPE_SLEEP = 12; //休眠

    public static final int TYPE_STR_DRV = 13;//条款
    public static final int TYPE_STR_REF_DRV = 14;//可变字段
    public static final int TYPE_IMG_DRV = 15; //图片
    public static final int TYPE_DIV_DRV = 16;
    public static final int TYPE_CONST_STR_REF = 17;  //可变字段
    public static final int TYPE_CONST_STR_REF_DRV = 18;  //可变字段
    public static final int TYPE_VAR_IMG = 19;  //图片变量

    public static final int TYPE_MAX = 19;
    /**
     * Indexed by type code minus one, so getTypeName maps TYPE_QRCODE (6) to names[5]; a new type
     * code needs its entry at the matching position.
     */
    public static final String[] names = {"字符串常量", "字符串变量", "行间隔", "模版", "图片", "二维码", "条形码", "开钱箱", "蜂鸣", "切纸", "数据", "暂停", "驱动字符串常量", "驱动字符串变量", "定位图片", "垂直定位", "定长字符串变量", "驱动定长字符串变量", "图片变量"};
    //Gravity
    public static final int GRAVITY_LEFT = 0x30;
    public static final int GRAVITY_CENTER = 0x31;
    public static final int GRAVITY_RIGHT = 0x32;
    /**
     * Indexed by gravity minus GRAVITY_LEFT, so 0x30, 0x31 and 0x32 map to entries 0, 1 and 2.
     */
    public static final String[] gravitys = {"左对齐", "居中对齐", "右对齐"};

    /**
     * Written and read as a 16-bit short, so the default -1 comes back unchanged through the
     * binary form.
     */
    private int offset = -1;
    private int gravity = GRAVITY_LEFT;
    private int condition = 0;

    /**
     * Prototype instance whose newObject and newArray produce fresh base elements and arrays.
     */
    public static final PrintElement READER = new PrintElement();

    @Override
    public PrintElement newObject() {
        return new PrintElement();
    }

    @Override
    public PrintElement[] newArray(int size) {
        return new PrintElement[size];
    }

    /**
     * The base element has no type code; each subclass returns one of the TYPE_ constants, which
     * write puts first and readStatic dispatches on.
     */
    public int getType() {
        return 0;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        // Values outside GRAVITY_LEFT..GRAVITY_RIGHT are ignored and the previous gravity is kept.
        if (gravity >= GRAVITY_LEFT && gravity <= GRAVITY_RIGHT) {
            this.gravity = gravity;
        }
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getContent() {
        return "";
    }

    public String getTypeName() {
        return names[getType() - 1];
    }

    public String getGravityName() {
        // Besides picking a label this repairs an out-of-range gravity, which read can load
        // unchecked: e.g. 0x10 gives id -32, so the field is reset to GRAVITY_LEFT and the left
        // label is returned.
        int id = getGravity() - GRAVITY_LEFT;
        if (id < 0 || id > 2) {
            id = 0;
            gravity = GRAVITY_LEFT;
        }
        return gravitys[id];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Layout is type byte, condition byte, gravity byte, offset short; any exception yields
        // false instead of propagating, and the subclasses here append their own fields only when
        // this returns true.
        try {
            dout.write(getType());
            dout.write(condition);
            dout.write(gravity);
            dout.writeShort(offset);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput in) {
        // Reads the shared fields in the order write emits them after the type byte, which the
        // caller must already have consumed.
        try {
            condition = in.readUnsignedByte();
            gravity = in.readUnsignedByte();
            offset = in.readShort();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns null when the type byte cannot be read, when the type has no case below, or when the
     * subclass read fails.
     */
    public static PrintElement readStatic(DataInput in, int version) {
        PrintElement pe = null;
        try {
            int type = in.readUnsignedByte();
            switch (type) {
                case PrintElement.TYPE_STR:
                    pe = new StringElement();
                    break;
                case PrintElement.TYPE_STR_REF:
                    pe = new VarStringElement();
                    break;
                case PrintElement.TYPE_BLANK:
                    pe = new BlankElement();
                    break;
                case PrintElement.TYPE_MODEL:
                    pe = new ModelElement();
                    break;
                case PrintElement.TYPE_IMG:
                    pe = new ImageElement();
                    break;
                case PrintElement.TYPE_QRCODE:
                    pe = new QRCodeElement();
                    break;
                case PrintElement.TYPE_CODE:
                    pe = new BarCodeElement();
                    break;
                case PrintElement.TYPE_OPEN_BOX:
                    pe = new OpenBoxElement();
                    break;
                case PrintElement.TYPE_STR_DRV:
                    pe = new DrvStringElement();
                    break;
                case PrintElement.TYPE_STR_REF_DRV:
                    pe = new DrvVarStringElement();
                    break;
                case PrintElement.TYPE_IMG_DRV:
                    pe = new DrvImageElement();
                    break;
                case PrintElement.TYPE_DIV_DRV:
                    pe = new DrvDivElement();
                    break;
                case PrintElement.TYPE_CONST_STR_REF:
                    pe = new ConstVarStringElement();
                    break;
                case PrintElement.TYPE_CONST_STR_REF_DRV:
                    pe = new ConstDrvVarStringElement();
                    break;
                case PrintElement.TYPE_VAR_IMG:
                    pe = new VarImageElement();
                    break;
                default:
                    Log.d(TAG, "unknowType PrintElement type = %d", type);
                    return pe;
            }
        } catch (Throwable e) {
            return pe;
        }
        // A version of -1 selects the plain read(in); any other value goes to the versioned
        // read(in, version).
        if (version == -1) {
            if (!pe.read(in)) {
                pe = null;
            }
        } else {
            if (!pe.read(in, version)) {
                pe = null;
            }
        }
        return pe;
    }

    public String getFontSize() {
        return "";
    }

    public String getHeightString() {
        return "";
    }

    public String getModeString() {
        return "";
    }

    public String getVarList() {
        return "";
    }

    public String getOffsetString() {
        return String.valueOf(offset);
    }

    /**
     * No-op defaults; StringElement and its subclasses override the content and font setters.
     */
    public void setContent(String text) {
    }

    public void setHeight(int height) {
    }

    public int getHeight() {
        return 0;
    }

    public void setFontSize(String text) {
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setFontSize(int width, int height) {
    }

    public void setArgTypes(int[] argTypes) {
    }

    public void setEndOff(int endOff) {
    }

    public int getOption() {
        return 0;
    }

    public void setOption(int option) {
    }

    @Override
    public JsonObject write(JsonObject map) {
        map.put("offset", offset);
        map.put("gravity", gravity);
        map.put("condition", condition);
        map.put("type", getType());
        map.put("typeName", getTypeName());
        map.put("content", getContent());
        map.put("fontSize", getFontSize());
        return map;
    }
}
