/*
 * Describes one ordered dish line, with code, name, portions, price, remark, size, cooking method,
 * unit, category and a per-line option, and converts it to and from binary and JSON. OrderFoodArg
 * holds an array of these and decodes it through READER. The binary layout is fixed: two strings,
 * two floats, five strings, then the option int, and read must consume the same sequence.
 */
package com.px.cloud.db.event.recipes;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 单项点菜
 */
//这个是从pos端发到点餐宝系统可识别的json
public class SingleRecipesOrder extends Saveable<SingleRecipesOrder>{
	/**
	 * Shared static instance that OrderFoodArg uses to read arrays of dish lines; any read called
	 * on it overwrites its own fields.
	 */
	public static final SingleRecipesOrder READER=new SingleRecipesOrder();
	
	private String foodCode="";//菜品编码
	private String foodName="";//菜品名字
	/**
	 * Portion count is a float, so it can hold fractional portions such as 0.5.
	 */
	private float num=0;//份数
	private float price=0;//价格
	private String remark="";//备注
	private String specification="";//规格
	private String practice="";//做法
	private String unit="";//单位
	private String type="";//品种
	
	/**
	 * Separate from OrderFoodArg.option; stored per dish line and written last, after type, in
	 * both binary and JSON.
	 */
	private int option=0;//操作,0的时候是点餐宝客户端播报，1的时候是pos另行服务播报

	@Override
	public SingleRecipesOrder newObject() {
		return new SingleRecipesOrder();
	}

	@Override
	public SingleRecipesOrder[] newArray(int size) {
		return new SingleRecipesOrder[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(foodCode);
			dout.writeUTF(foodName);
			dout.writeFloat(num);
			dout.writeFloat(price);
			dout.writeUTF(remark);
			dout.writeUTF(specification);
			dout.writeUTF(practice);
			dout.writeUTF(unit);
			dout.writeUTF(type);
			dout.writeInt(option);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		// On any exception returns false, leaving earlier fields updated; e.g. a stream that ends
		// after price leaves foodCode, foodName, num and price new and remark onward unchanged.
		try {
			foodCode=din.readUTF();
			foodName=din.readUTF();
			num=din.readFloat();
			price=din.readFloat();
			remark=din.readUTF();
			specification=din.readUTF();
			practice=din.readUTF();
			unit=din.readUTF();
			type=din.readUTF();
			option=din.readInt();
			return true;
		} catch (Throwable e) {
		}
		
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		// If any key read throws, null is returned and the fields before it are already set.
		try {
			foodCode=din.readUTF("foodCode");
			foodName=din.readUTF("foodName");
			num=din.readFloat("num");
			price=din.readFloat("price");
			remark=din.readUTF("remark");
			specification=din.readUTF("specification");
			practice=din.readUTF("practice");
			unit=din.readUTF("unit");
			type=din.readUTF("type");
			option=din.readInt("option");
			return din;
		} catch (Throwable e) {
			
		}
		
		return null;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		// Writes keys in the same order as the binary layout and returns dout, or null if any put
		// throws.
		try {
			dout.put("foodCode", foodCode);
			dout.put("foodName", foodName);
			dout.put("num", num);
			dout.put("price", price);
			dout.put("remark", remark);
			dout.put("specification", specification);
			dout.put("practice", practice);
			dout.put("unit", unit);
			dout.put("type", type);
			dout.put("option", option);
			return dout;
		} catch (Throwable e) {
			
		}
		
		return null;
	}

	public String getFoodCode() {
		return foodCode;
	}
	
	public void setFoodCode(String foodCode) {
		this.foodCode = foodCode;
	}
	
	
	public String getFoodName() {
		return foodName;
	}
	
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	
	public float getNum() {
		return num;
	}
	
	public void setNum(float num) {
		this.num = num;
	}
	
	public float getPrice() {
		return price;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getSpecification() {
		return specification;
	}
	
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	
	public String getPractice() {
		return practice;
	}
	
	public void setPractice(String practice) {
		this.practice = practice;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public int getOption() {
		return option;
	}
	
	public void setOption(int option) {
		this.option = option;
	}
}
