/*
 * Represents one food line of an externally placed order: code, name, quantity, unit price, line
 * total, remark, spec, taste options, print category, unit and category name. Plain binary
 * write/read always handle all eleven fields, while the version-taking overloads drop the last
 * three for versions up to 68, so writer and reader must agree on the version. JSON reading maps
 * external keys such as "quantity", "spec" and "foodProperty" onto the fields, converts integer
 * price and money, and fills defaults. getOutSpecificationStr builds a display label from the spec
 * and taste text.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;

public class SingleOutOrder extends Saveable<SingleOutOrder>
{
    public final static SingleOutOrder READER = new SingleOutOrder();

    @Override
    public SingleOutOrder newObject()
    {
        return new SingleOutOrder();
    }

    @Override
    public SingleOutOrder[] newArray(int arraySize)
    {
        return new SingleOutOrder[arraySize];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try
        {
            // Writes all eleven fields unconditionally, matching read(DataInput). It cannot read
            // data from write(DataOutput, int) at version 68 or below, which lacks the last three
            // strings.
            dout.writeUTF(foodCode);
            dout.writeUTF(foodName);
            dout.writeFloat(num);
            dout.writeFloat(price);
            dout.writeFloat(money);
            dout.writeUTF(remark);
            dout.writeUTF(specification);
            dout.writeUTF(practice);
            dout.writeUTF(printCategory);
            dout.writeUTF(unit);
            dout.writeUTF(foodCategoryName);

        }
        catch (Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataOutput dout, int version)
    {
        try
        {
            dout.writeUTF(foodCode);
            dout.writeUTF(foodName);
            dout.writeFloat(num);
            dout.writeFloat(price);
            dout.writeFloat(money);
            dout.writeUTF(remark);
            dout.writeUTF(specification);
            dout.writeUTF(practice);
            // The three trailing strings exist only for versions above 68; at 68 or below the
            // record ends after practice. read(DataInput, int) must receive the same version
            // number to stop at the same place.
            if (version > 68)
            {
                dout.writeUTF(printCategory);
                dout.writeUTF(unit);
                dout.writeUTF(foodCategoryName);
            }
        }
        catch (Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din)
    {
        try
        {
            foodCode = din.readUTF();
            foodName = din.readUTF();
            num = din.readFloat();
            price = din.readFloat();
            money = din.readFloat();
            remark = din.readUTF();
            specification = din.readUTF();
            practice = din.readUTF();
            printCategory = din.readUTF();
            unit = din.readUTF();
            foodCategoryName = din.readUTF();
        }
        catch (Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din, int version)
    {
        try
        {
            foodCode = din.readUTF();
            foodName = din.readUTF();
            num = din.readFloat();
            price = din.readFloat();
            money = din.readFloat();
            remark = din.readUTF();
            specification = din.readUTF();
            practice = din.readUTF();
            // For version 68 or below these fields are left untouched and keep their previous
            // values, which are empty strings on a fresh object.
            if (version > 68)
            {
                printCategory = din.readUTF();
                unit = din.readUTF();
                foodCategoryName = din.readUTF();
            }
        }
        catch (Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        try
        {
            // foodCode is not read from JSON, so it keeps whatever value it had before this call.
            foodName = din.readUTF("foodName");
            num = din.readFloat("quantity");
            // Price and money arrive as integers and pass through NumTool.intToFloat2 and then
            // NumTool.atof before being stored as floats.
            price = NumTool.atof(NumTool.intToFloat2(din.readInt("price")));
            money = NumTool.atof(NumTool.intToFloat2(din.readInt("money")));
            // When NumTool.haveMoney rejects the converted total, the line total is rebuilt as
            // price times quantity; for example, price 12.5 and quantity 2 give money 25.0.
            if (!NumTool.haveMoney(money))
            {
                money = price * num;
            }

            remark = din.readUTF("remark");

            specification = din.readUTF("spec");
            practice = din.readUTF("foodProperty");
            printCategory = din.readUTF("printCategory");
            unit = din.readUTF("unit");
            // An empty unit is replaced by the default "份".
            if (StringTool.isEmpty(unit))
            {
                unit = "份";
            }
            foodCategoryName = din.readUTF("foodCategoryName");


        }
        catch (Throwable e)
        {
            // As in the binary reads, fields assigned before the failing key keep their new values
            // when null is returned.
            return null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            // foodCode is neither written here nor read in read(JsonObject), so it travels only in
            // the binary forms.
            dout.put("foodName", foodName);
            dout.put("quantity", num);
            dout.put("price", price);
            dout.put("money", money);
            dout.put("remark", remark);
            dout.put("spec", specification);
            dout.put("foodProperty", practice);
            dout.put("printCategory", printCategory);
            dout.put("unit", unit);
            dout.put("foodCategoryName", foodCategoryName);
        }
        catch (Throwable e)
        {
            return null;
        }
        return dout;
    }
    private String foodCode = "";//外部系统食物编码
    private String foodName = "";//外部系统食物名称
    private float num = 0f;//被点数量
    private float price = 0;//外部系统食物价格
    private float money = 0;//外部系统食物总金额
    private String remark = "";//被点食物备注
    private String specification = "";//外部系统食物规格属性
    private String practice = "";//外部系统食物口味属性
    private String printCategory = "";//打印分类名称
    private String unit = "";//单位
    private String foodCategoryName = "";//食物品类名称
    public SingleOutOrder()
    {
    }

    public String getFoodCode() {
        return foodCode;
    }

    public void setFoodCode(String foodCode) {
        this.foodCode = foodCode;
    }

    public String getFoodName()
    {
        return foodName;
    }

    public void setFoodName(String foodName)
    {
        this.foodName = foodName;
    }

    public float getNum()
    {
        return num;
    }

    public void setNum(float num)
    {
        this.num = num;
    }

    public float getPrice()
    {
        return price;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    public float getMoney()
    {
        return money;
    }

    public void setMoney(float money)
    {
        this.money = money;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getSpecification()
    {
        return specification;
    }

    public void setSpecification(String specification)
    {
        this.specification = specification;
    }

    public String getPractice()
    {
        return practice;
    }

    public void setPractice(String practice)
    {
        this.practice = practice;
    }

    public String getPrintCategory()
    {
        return printCategory;
    }

    public void setPrintCategory(String printCategory)
    {
        this.printCategory = printCategory;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getFoodCategoryName()
    {
        return foodCategoryName;
    }

    public void setFoodCategoryName(String foodCategoryName)
    {
        this.foodCategoryName = foodCategoryName;
    }

    /**
     * Builds a label with the specification in square brackets, followed by the taste text in
     * braces, skipping whichever is empty. For spec "large" and practice "spicy" it returns
     * "[large]{spicy}"; with only practice set it returns "{spicy}"; with both empty it returns
     * "".
     */
    public String getOutSpecificationStr()
    {
        StringBuilder sp = new StringBuilder();
        if (!StringTool.isEmpty(specification))
        {
            sp.append("[").append(specification).append("]");
        }
        if (!StringTool.isEmpty(practice))
        {
            sp.append("{").append(practice).append("}");
        }
        return sp.toString();
    }
}
