/*
 * Holds one specification of a food, made of an int id, an int option bit field, a name and two
 * int prices, and converts it to and from a binary stream and a JSON object through the Saveable
 * overrides. The binary read and write use the same fixed field order, so the two must change
 * together, and the JSON form uses the same fields under keys named after them. Failures are
 * reported rather than thrown: the binary methods return false and the JSON methods return null.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class FoodSpecification extends Saveable<FoodSpecification> {
    /**
     * Shared instance through which callers reach newObject and newArray when they have no record
     * of their own yet.
     */
    public static final FoodSpecification READER = new FoodSpecification();
    private int id = 0;
    private int option = 0;
    private String name = "";
    private int price = 0;
    private int vipPrice = 0;
    /**
     * Bit in option that marks the default specification; isDefault tests only this bit.
     */
    private static final int OPTION_DEFAULT = 1;


    @Override
    public FoodSpecification newObject() {
        return new FoodSpecification();
    }

    @Override
    public FoodSpecification[] newArray(int size) {
        return new FoodSpecification[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean result = false;
        try {
            dout.writeInt(id);
            dout.writeInt(option);
            dout.writeUTF(name);
            dout.writeInt(price);
            dout.writeInt(vipPrice);
            result = true;
        } catch (Throwable e) {

        }
        return result;
    }

    @Override
    public boolean read(DataInput din) {
        // Fields are assigned one by one, so a failure partway through leaves the fields already
        // read with their new values and returns false.
        boolean result = false;
        try {
            id = din.readInt();
            option = din.readInt();
            name = din.readUTF();
            price = din.readInt();
            vipPrice = din.readInt();
            result = true;
        } catch (Throwable e) {

        }
        return result;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            id = din.readInt("id");
            option = din.readInt("option");
            name = din.readUTF("name");
            price = din.readInt("price");
            vipPrice = din.readInt("vipPrice");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("option", option);
            dout.put("name", name);
            dout.put("price", price);
            dout.put("vipPrice", vipPrice);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * Any option with the low bit set counts, so option 3 gives true and option 2 gives false.
     */
    public boolean isDefault() {
        return (option & OPTION_DEFAULT) > 0;
    }

    /**
     * Overwrites the whole option field rather than one bit: with option 3, setDefault(false)
     * leaves 0 and setDefault(true) leaves 1.
     */
    public void setDefault(boolean isDefault) {
        this.option = isDefault ? OPTION_DEFAULT : 0;
    }
}
