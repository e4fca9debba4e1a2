/*
 * Holds a menu dish record, with nested specification and practice lists, and converts it to and
 * from binary streams and JsonObject. Binary conversion has two overload pairs, with and without a
 * version argument. Both write the same 29 scalar fields in identical order and differ only in
 * whether version is handed on to the two nested arrays. The nested arrays are written with the
 * base class's writeSaveableArray and read back through the READER instances of
 * CloudFoodSpecification and CloudFoodPractice. Every converter catches any Throwable and signals
 * failure with false or null.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudFood extends Saveable<CloudFood> {

	/** shared empty instance used for reading */
	public static final CloudFood READER = new CloudFood();
	
	/**
	 * Builds a fresh dish with default fields rather than handing out the shared READER.
	 */
	@Override
	public CloudFood newObject() {
		return new CloudFood();
	}

	@Override
	public CloudFood[] newArray(int size) {
		return new CloudFood[size];
	}

	/**
	 * Versioned binary form. The scalar prefix is the same sequence as in write(DataOutput);
	 * version reaches only normsList and methodList through writeSaveableArray. Whether the two
	 * overloads produce different bytes therefore depends on how the nested types use version. It
	 * pairs with read(DataInput, int) called with the same version.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(id);
			dout.writeUTF(categary);
			dout.writeUTF(code);
			dout.writeUTF(enname);
			dout.writeLong(hotelinfoId);
			dout.writeUTF(intro);
			dout.writeUTF(introimg);
			dout.writeUTF(name);
			dout.writeFloat(price);
			dout.writeUTF(spell);
			dout.writeUTF(unit);
			dout.writeFloat(vipprice);
			dout.writeInt(outage);
			dout.writeUTF(spicy);
			dout.writeInt(weigh);
			dout.writeBoolean(recommend);
			dout.writeBoolean(ranking);
			dout.writeInt(season);
			dout.writeBoolean(foodpro);
			dout.writeLong(lastedittime);
			dout.writeInt(maxcount);
			dout.writeInt(commission);
			dout.writeInt(type);
			dout.writeFloat(rate);
			dout.writeFloat(comvalue);
			dout.writeUTF(recomtype);
			dout.writeLong(foodimgcode);
			dout.writeUTF(foodproperty);
			dout.writeLong(operationid);
			// normsList is written before methodList, and both reads consume them in that order.
			// Swapping these two lines alone would hand specification bytes to the practice
			// reader.
			writeSaveableArray(dout, normsList, version);
			writeSaveableArray(dout, methodList, version);
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	/**
	 * Same field sequence as the versioned write, but the two nested arrays are written without a
	 * version, so this pairs with read(DataInput).
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(categary);
			dout.writeUTF(code);
			dout.writeUTF(enname);
			dout.writeLong(hotelinfoId);
			dout.writeUTF(intro);
			dout.writeUTF(introimg);
			dout.writeUTF(name);
			dout.writeFloat(price);
			dout.writeUTF(spell);
			dout.writeUTF(unit);
			dout.writeFloat(vipprice);
			dout.writeInt(outage);
			dout.writeUTF(spicy);
			dout.writeInt(weigh);
			dout.writeBoolean(recommend);
			dout.writeBoolean(ranking);
			dout.writeInt(season);
			dout.writeBoolean(foodpro);
			dout.writeLong(lastedittime);
			dout.writeInt(maxcount);
			dout.writeInt(commission);
			dout.writeInt(type);
			dout.writeFloat(rate);
			dout.writeFloat(comvalue);
			dout.writeUTF(recomtype);
			dout.writeLong(foodimgcode);
			dout.writeUTF(foodproperty);
			dout.writeLong(operationid);
			writeSaveableArray(dout, normsList);
			writeSaveableArray(dout, methodList);
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	/**
	 * Consumes the 29 scalar fields in write order, then builds the nested arrays through the
	 * element types' READER instances, passing the same version. Any Throwable yields false, and
	 * the fields read up to that point are already overwritten.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		try {
			this.id = din.readLong();
			this.categary = din.readUTF();
			this.code = din.readUTF();
			this.enname = din.readUTF();
			this.hotelinfoId = din.readLong();
			this.intro = din.readUTF();
			this.introimg = din.readUTF();
			this.name = din.readUTF();
			this.price = din.readFloat();
			this.spell = din.readUTF();
			this.unit = din.readUTF();
			this.vipprice = din.readFloat();
			this.outage = din.readInt();
			this.spicy = din.readUTF();
			this.weigh = din.readInt();
			this.recommend = din.readBoolean();
			this.ranking = din.readBoolean();
			this.season = din.readInt();
			this.foodpro = din.readBoolean();
			this.lastedittime = din.readLong();
			this.maxcount = din.readInt();
			this.commission = din.readInt();
			this.type = din.readInt();
			this.rate = din.readFloat();
			this.comvalue = din.readFloat();
			this.recomtype = din.readUTF();
			this.foodimgcode = din.readLong();
			this.foodproperty = din.readUTF();
			this.operationid = din.readLong();
			// The READER singletons serve only as the entry point for readArray; the arrays they
			// return are assigned directly to normsList and methodList.
			this.normsList = CloudFoodSpecification.READER.readArray(din, version);
			this.methodList = CloudFoodPractice.READER.readArray(din, version);
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	/**
	 * Mirror of write(DataOutput). Its scalar list duplicates the one in read(DataInput, int), so
	 * a field change must be made in all four binary methods.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			this.id = din.readLong();
			this.categary = din.readUTF();
			this.code = din.readUTF();
			this.enname = din.readUTF();
			this.hotelinfoId = din.readLong();
			this.intro = din.readUTF();
			this.introimg = din.readUTF();
			this.name = din.readUTF();
			this.price = din.readFloat();
			this.spell = din.readUTF();
			this.unit = din.readUTF();
			this.vipprice = din.readFloat();
			this.outage = din.readInt();
			this.spicy = din.readUTF();
			this.weigh = din.readInt();
			this.recommend = din.readBoolean();
			this.ranking = din.readBoolean();
			this.season = din.readInt();
			this.foodpro = din.readBoolean();
			this.lastedittime = din.readLong();
			this.maxcount = din.readInt();
			this.commission = din.readInt();
			this.type = din.readInt();
			this.rate = din.readFloat();
			this.comvalue = din.readFloat();
			this.recomtype = din.readUTF();
			this.foodimgcode = din.readLong();
			this.foodproperty = din.readUTF();
			this.operationid = din.readLong();
			this.normsList = CloudFoodSpecification.READER.readArray(din);
			this.methodList = CloudFoodPractice.READER.readArray(din);
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	/**
	 * Looks up each field by the key that write(JsonObject) uses, and fetches the nested lists
	 * with readSaveableArray and the element READER. It returns the input object on success and
	 * null on any Throwable, with earlier fields already replaced.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			this.id = din.readLong("id");
			this.categary = din.readUTF("categary");
			this.code = din.readUTF("code");
			this.enname = din.readUTF("enname");
			this.hotelinfoId = din.readLong("hotelinfoId");
			this.intro = din.readUTF("intro");
			this.introimg = din.readUTF("introimg");
			this.name = din.readUTF("name");
			this.price = din.readFloat("price");
			this.spell = din.readUTF("spell");
			this.unit = din.readUTF("unit");
			this.vipprice = din.readFloat("vipprice");
			this.outage = din.readInt("outage");
			this.spicy = din.readUTF("spicy");
			this.weigh = din.readInt("weigh");
			this.recommend = din.readBoolean("recommend");
			this.ranking = din.readBoolean("ranking");
			this.season = din.readInt("season");
			this.foodpro = din.readBoolean("foodpro");
			this.lastedittime = din.readLong("lastedittime");
			this.maxcount = din.readInt("maxcount");
			this.commission = din.readInt("commission");
			this.type = din.readInt("type");
			this.rate = din.readFloat("rate");
			this.comvalue = din.readFloat("comvalue");
			this.recomtype = din.readUTF("recomtype");
			this.foodimgcode = din.readLong("foodimgcode");
			this.foodproperty = din.readUTF("foodproperty");
			this.operationid = din.readLong("operationid");
			this.normsList = din.readSaveableArray("normsList", CloudFoodSpecification.READER);
			this.methodList = din.readSaveableArray("methodList", CloudFoodPractice.READER);
			return din;
		} catch(Throwable e) {
			return null;
		}
	}
	
	/**
	 * The arrays are put under normsList and methodList, the keys that read(JsonObject) passes to
	 * readSaveableArray. It returns dout, or null if a put throws.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("categary", categary);
			dout.put("code", code);
			dout.put("enname", enname);
			dout.put("hotelinfoId", hotelinfoId);
			dout.put("intro", intro);
			dout.put("introimg", introimg);
			dout.put("name", name);
			dout.put("price", price);
			dout.put("spell", spell);
			dout.put("unit", unit);
			dout.put("vipprice", vipprice);
			dout.put("outage", outage);
			dout.put("spicy", spicy);
			dout.put("weigh", weigh);
			dout.put("recommend", recommend);
			dout.put("ranking", ranking);
			dout.put("season", season);
			dout.put("foodpro", foodpro);
			dout.put("lastedittime", lastedittime);
			dout.put("maxcount", maxcount);
			dout.put("commission", commission);
			dout.put("type", type);
			dout.put("rate", rate);
			dout.put("comvalue", comvalue);
			dout.put("recomtype", recomtype);
			dout.put("foodimgcode", foodimgcode);
			dout.put("foodproperty", foodproperty);
			dout.put("operationid", operationid);
			dout.put("normsList", normsList);
			dout.put("methodList", methodList);
			return dout;
		} catch(Throwable e) {
			return null;
		}
	}
	
	/**
	 * No-argument constructor that newObject calls to create each new dish.
	 */
	public CloudFood() {
		
	}
	
	/**
	 * String fields start empty and numeric fields at zero or false. normsList and methodList have
	 * no initializer and stay null until read or set.
	 */
	private long id = 0L;
	private String categary = "";
	private String code = "";
	private String enname = "";
	private long hotelinfoId = 0L;
	private String intro = "";
	private String introimg = "";
	private String name = "";
	private float price = 0.0F;
	private String spell = "";
	private String unit = "";
	private float vipprice = 0.0F;
	private int outage = 0;
	private String spicy = "";
	private int weigh = 0;
	private boolean recommend = false;
	private boolean ranking = false;
	private int season = 0;
	private boolean foodpro = false;
	private long lastedittime = 0L;
	private int maxcount = 0;
	private int commission = 0;
	private int type = 0;
	private float rate = 0.0F;
	private float comvalue = 0.0F;
	private String recomtype = "";
	private long foodimgcode = 0L;
	private String foodproperty = "";
	private long operationid = 0L;
	private CloudFoodSpecification[] normsList;
	private CloudFoodPractice[] methodList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCategary() {
		return categary;
	}

	public void setCategary(String categary) {
		this.categary = categary;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public long getHotelinfoId() {
		return hotelinfoId;
	}

	public void setHotelinfoId(long hotelinfoId) {
		this.hotelinfoId = hotelinfoId;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntroimg() {
		return introimg;
	}

	public void setIntroimg(String introimg) {
		this.introimg = introimg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getVipprice() {
		return vipprice;
	}

	public void setVipprice(float vipprice) {
		this.vipprice = vipprice;
	}

	public int getOutage() {
		return outage;
	}

	public void setOutage(int outage) {
		this.outage = outage;
	}

	public String getSpicy() {
		return spicy;
	}

	public void setSpicy(String spicy) {
		this.spicy = spicy;
	}

	public int getWeigh() {
		return weigh;
	}

	public void setWeigh(int weigh) {
		this.weigh = weigh;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public boolean isRanking() {
		return ranking;
	}

	public void setRanking(boolean ranking) {
		this.ranking = ranking;
	}

	public int getSeason() {
		return season;
	}

	public void setSeason(int season) {
		this.season = season;
	}

	public boolean isFoodpro() {
		return foodpro;
	}

	public void setFoodpro(boolean foodpro) {
		this.foodpro = foodpro;
	}

	public long getLastedittime() {
		return lastedittime;
	}

	public void setLastedittime(long lastedittime) {
		this.lastedittime = lastedittime;
	}
	
	public int getMaxcount() {
		return maxcount;
	}

	public void setMaxcount(int maxcount) {
		this.maxcount = maxcount;
	}
	
	public int getCommission() {
		return commission;
	}

	public void setCommission(int commission) {
		this.commission = commission;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}
	
	public float getComvalue() {
		return comvalue;
	}

	public void setComvalue(float comvalue) {
		this.comvalue = comvalue;
	}
	
	public String getRecomtype() {
		return recomtype;
	}

	public void setRecomtype(String recomtype) {
		this.recomtype = recomtype;
	}

	public long getFoodimgcode() {
		return foodimgcode;
	}

	public void setFoodimgcode(long foodimgcode) {
		this.foodimgcode = foodimgcode;
	}

	public String getFoodproperty() {
		return foodproperty;
	}

	public void setFoodproperty(String foodproperty) {
		this.foodproperty = foodproperty;
	}

	public long getOperationid() {
		return operationid;
	}

	public void setOperationid(long operationid) {
		this.operationid = operationid;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing its slots changes this dish's
	 * specifications.
	 */
	public CloudFoodSpecification[] getNormsList() {
		return normsList;
	}

	public void setNormsList(CloudFoodSpecification[] normsList) {
		this.normsList = normsList;
	}

	public CloudFoodPractice[] getMethodList() {
		return methodList;
	}

	/**
	 * Stores the caller's array by reference; later changes the caller makes to it show up in this
	 * dish and in what it serializes.
	 */
	public void setMethodList(CloudFoodPractice[] methodList) {
		this.methodList = methodList;
	}
	
}
