/*
 * Describes a cooking practice option for a dish: an id, option flags, a name, and a price-add
 * rule made of a type and a value, serialized in binary and JSON. calcPrice and calcAddPrice apply
 * the rule to a base price. Type 1 adds a fixed value, type 2 adds value/10000 of the price, and
 * any other type adds nothing. The static getName helpers join the names of several practices with
 * commas.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.util.List;

public class FoodPractice extends Saveable<FoodPractice> {
	public static final FoodPractice READER = new FoodPractice();
	@Override
	public FoodPractice newObject() {
		return new FoodPractice();
	}

	@Override
	public FoodPractice[] newArray(int size) {
		return new FoodPractice[size];
	}
	
	/**
	 * Bit 0x01 of option marks the default practice.
	 */
	private static final int OPTION_DEFAULT = 0x01;
	
	public static final String[] ADD_MONEY_TYPES = new String[]{"不加价", "固定加价", "按比例加价" };
	
	private int id = 0;
	private int option = 0;
	private String name = "";
	private int addMoneyType = 0;
	private int addMoneyValue = 0;
	
	public boolean isDefault() {
		return (this.option & OPTION_DEFAULT) > 0;
	}
	
	public void setDefault(boolean isDefult) {
		// Overwrites the whole option field, which clears any other bits that were set.
		this.option = isDefult ? OPTION_DEFAULT : 0;
	}
	
	public String getAddMoneyTypeStr() {
		// A type outside 0..2 gives the error label with the number in brackets, for example 5
		// gives "错误[5]".
		if(this.addMoneyType >= 0 && this.addMoneyType < ADD_MONEY_TYPES.length) {
			return ADD_MONEY_TYPES[this.addMoneyType];
		}
		
		return "错误[" + this.addMoneyType + "]";
	}
	
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeInt(this.id);
			dout.writeInt(this.option);
			dout.writeUTF(this.name);
			dout.writeInt(this.addMoneyType);
			dout.writeInt(this.addMoneyValue);

			ok = true;
		} catch(Throwable e) {
			
		}
		
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			this.id = din.readInt();
			this.option = din.readInt();
			this.name = din.readUTF();
			this.addMoneyType = din.readInt();
			this.addMoneyValue = din.readInt();

			ok = true;
		} catch(Throwable e) {
			
		}
		return ok;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			this.id = din.readInt("id");
			this.option = din.readInt("option");
			this.name = din.readUTF("name");
			this.addMoneyType = din.readInt("addMoneyType");
			this.addMoneyValue = din.readInt("addMoneyValue");
		} catch(Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", this.id);
			dout.put("option", this.option);
			dout.put("name", this.name);
			dout.put("addMoneyType", this.addMoneyType);
			dout.put("addMoneyValue", this.addMoneyValue);
		} catch(Throwable e) {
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

	public int getAddMoneyType() {
		return addMoneyType;
	}

	public void setAddMoneyType(int addMoneyType) {
		this.addMoneyType = addMoneyType;
	}

	public int getAddMoneyValue() {
		return addMoneyValue;
	}

	public void setAddMoneyValue(int addMoneyValue) {
		this.addMoneyValue = addMoneyValue;
	}
	
	/**
	 * For type 2, with oldPrice 2500 and value 1000: 2500*1000/10000 = 250, so the result is 2750.
	 * The product is taken in long to avoid int overflow, and += narrows the result back to int.
	 * Division truncates, so 99*1000/10000 adds 9.
	 */
	public int calcPrice(int oldPrice) {
		switch(this.addMoneyType) {
		case 1:
			oldPrice += this.addMoneyValue;
			break;
		case 2:
			oldPrice += (long)oldPrice * this.addMoneyValue / (long)10000;
			break;
		}
		
		return oldPrice;
	}
	
	/**
	 * Returns only the added amount, using the same rule as calcPrice. For example, type 1 with
	 * value 300 returns 300 whatever oldPrice is, and any other type returns 0.
	 */
	public int calcAddPrice(int oldPrice) {
		int r = 0;
		
		switch(this.addMoneyType) {
		case 1:
			r = this.addMoneyValue;
			break;
		case 2:
			r = (int) ((long)oldPrice * this.addMoneyValue / (long)10000);
			break;
		}
		
		return r;
	}
	
	/**
	 * A null array gives "", a single element gives its name unchanged, and more elements are
	 * joined by commas without spaces, as in "A,B". An empty array falls through to the loop and
	 * also gives "".
	 */
	public static String getName(FoodPractice[] practices) {
		String r = "";
		
		if(practices == null) {
			
		} else if(practices.length == 1) {
			r = practices[0].getName();
		} else {
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<practices.length; ++i) {
				if(i > 0) sb.append(',');
				sb.append(practices[i].getName());
			}
			
			r = sb.toString();
		}
		
		return r;
	}
	
	/**
	 * A null or empty list gives "". Otherwise the names are joined as in the array version.
	 */
	public static String getName(List<FoodPractice> practices) {
		String r = "";
		
		if(practices == null || practices.isEmpty()) {
			
		} else if(practices.size() == 1) {
			r = practices.get(0).getName();
		} else {
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<practices.size(); ++i) {
				if(i > 0) sb.append(',');
				sb.append(practices.get(i).getName());
			}
			
			r = sb.toString();
		}
		
		return r;
	}


}
