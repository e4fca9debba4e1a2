/*
 * Holds a print category, with an int id, a name and an array of food id strings, and reads or
 * writes it in a fixed binary order, with the array handled by IOTool. Errors are caught and
 * returned as false.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**打印机设置时用到的打印分类实体类*/
public class PrintCategory extends Saveable<PrintCategory> {
    private static final String TAG = "PrintCategory";

    public static final int VERSION = 62;

    public static final PrintCategory READER = new PrintCategory();
    private int id = 0;
    private String name = "";
    private String[] foodIds = null;

    public PrintCategory() {
    }

    /**
     * Stores the given array itself, so later changes to it show through getFoodIds.
     */
    public PrintCategory(int id, String name, String[] foodIds) {
        this.id = id;
        this.name = name;
        this.foodIds = foodIds;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getFoodIds() {
        return foodIds;
    }

    public void setFoodIds(String[] foodIds) {
        this.foodIds = foodIds;
    }

    /**
     * Order is id, name, foodIds; read(DataInput) expects the same order.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean result = false;
        try {
            dout.writeInt(id);
            dout.writeUTF(name);
            IOTool.writeStringArray(dout, foodIds);
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns false if any read throws, leaving fields read before it already replaced.
     */
    @Override
    public boolean read(DataInput din) {
        boolean result = false;
        try {
            id = din.readInt();
            name = din.readUTF();
            foodIds = IOTool.readStringArray(din);
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public PrintCategory newObject() {
        return new PrintCategory();
    }

    @Override
    public PrintCategory[] newArray(int length) {
        return new PrintCategory[length];
    }
}
