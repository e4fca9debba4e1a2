package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Food record for a combo dish, holding its own fields plus the list of combo items. It serializes
 * in three forms: binary, versioned binary and JSON. The binary field order is the wire format, so
 * both write methods and both read methods must keep the same sequence.
 */
public class CloudComboFood extends Saveable<CloudComboFood> 
{
	/**
	 * Shared prototype used only to create instances and arrays while reading. It is never filled
	 * with data of its own, so callers should not keep state in it.
	 */
	public static final CloudComboFood READER = new CloudComboFood();
	
	private long id = 0;
	private String categary = "";
	private String code = "";
	private String enname = "";
	private long hotelinfoId = 0;
	private String intro = "";
	private String introimg = "";
	private String name = "";
	private String spell = "";
	private String unit = "";
	private boolean outage = false;
	private String spicy = "";
	private boolean weigh = false;
	private boolean recommend = false;
	private boolean ranking = false;
	private boolean season = false;
	private boolean foodpro = false;
	private long lastedittime = 0;
	private int maxcount = 0;
	private boolean commission = false;
	private int type = 0;
	private int rate = 0;
	private int comvalue = 0;
	private String recomtype = "";
	private long foodimgcode = 0;
	private String foodproperty = "";
	private long operationid = 0;
	private CloudComboItem[] combosList;
	private float price = 0.00f;
	private float vipprice = 0.00f;
	private int pricingType = 0;
	/**
	 * Set by the JSON reader when the input has no pricingType key. The binary formats carry it as
	 * a plain stored flag.
	 */
	private boolean oldData = false; 
	
	

	
	@Override
	public CloudComboFood newObject() 
	{
		return new CloudComboFood();
	}

	
	@Override
	public CloudComboFood[] newArray(int size) 
	{
		return new CloudComboFood[size];
	}

	
	/**
	 * Writes every field in a fixed order and returns false if any write throws. The stream may
	 * already hold part of the record at that point, so a false result leaves the output unusable.
	 */
	@Override
	public boolean write(DataOutput dout) 
	{
		boolean ret = false;
		
		try 
		{
			dout.writeLong(id);
			dout.writeUTF(categary);
			dout.writeUTF(code);
			dout.writeUTF(enname);
			dout.writeLong(hotelinfoId);
			dout.writeUTF(intro);
			dout.writeUTF(introimg);
			dout.writeUTF(name);
			dout.writeUTF(spell);
			dout.writeUTF(unit);
			dout.writeBoolean(outage);
			dout.writeUTF(spicy);
			dout.writeBoolean(weigh);
			dout.writeBoolean(recommend);
			dout.writeBoolean(ranking);
			dout.writeBoolean(season);
			dout.writeBoolean(foodpro);
			dout.writeLong(lastedittime);
			dout.writeInt(maxcount);
			dout.writeBoolean(commission);
			dout.writeInt(type);
			dout.writeInt(rate);
			dout.writeInt(comvalue);
			dout.writeUTF(recomtype);
			dout.writeLong(foodimgcode);
			dout.writeUTF(foodproperty);
			dout.writeLong(operationid);
			// The combo item list sits between operationid and price. The readers expect it in
			// exactly this spot, so moving it shifts every field after it.
			writeSaveableArray(dout, combosList);
			dout.writeFloat(price);
			dout.writeFloat(vipprice);
			dout.writeInt(pricingType);
			// oldData is the last field. Any new field appended after it must also be read last in
			// both binary readers.
			dout.writeBoolean(oldData);
			
			ret = true;
		}
		catch (Throwable e) 
		{
			
		}
		
		return ret;
	}

	/**
	 * Same layout as the unversioned write. Only the nested combo items receive the version, so
	 * this record's own fields do not change with it.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ret = false;
		
		try 
		{
			dout.writeLong(id);
			dout.writeUTF(categary);
			dout.writeUTF(code);
			dout.writeUTF(enname);
			dout.writeLong(hotelinfoId);
			dout.writeUTF(intro);
			dout.writeUTF(introimg);
			dout.writeUTF(name);
			dout.writeUTF(spell);
			dout.writeUTF(unit);
			dout.writeBoolean(outage);
			dout.writeUTF(spicy);
			dout.writeBoolean(weigh);
			dout.writeBoolean(recommend);
			dout.writeBoolean(ranking);
			dout.writeBoolean(season);
			dout.writeBoolean(foodpro);
			dout.writeLong(lastedittime);
			dout.writeInt(maxcount);
			dout.writeBoolean(commission);
			dout.writeInt(type);
			dout.writeInt(rate);
			dout.writeInt(comvalue);
			dout.writeUTF(recomtype);
			dout.writeLong(foodimgcode);
			dout.writeUTF(foodproperty);
			dout.writeLong(operationid);
			writeSaveableArray(dout, combosList, version);
			dout.writeFloat(price);
			dout.writeFloat(vipprice);
			dout.writeInt(pricingType);
			dout.writeBoolean(oldData);
			
			ret = true;
		}
		catch (Throwable e) 
		{
			
		}
		
		return ret;
	}

	
	/**
	 * Fills this object in place from the binary layout. On any failure it returns false, and the
	 * fields read before the failure keep their new values while the rest keep their old ones.
	 */
	@Override
	public boolean read(DataInput din) 
	{
		boolean ret = false;
		
		try 
		{
			id = din.readLong();
			categary = din.readUTF();
			code = din.readUTF();
			enname = din.readUTF();
			hotelinfoId = din.readLong();
			intro = din.readUTF();
			introimg = din.readUTF();
			name = din.readUTF();
			spell = din.readUTF();
			unit = din.readUTF();
			outage = din.readBoolean();
			spicy = din.readUTF();
			weigh = din.readBoolean();
			recommend = din.readBoolean();
			ranking = din.readBoolean();
			season = din.readBoolean();
			foodpro = din.readBoolean();
			lastedittime = din.readLong();
			maxcount = din.readInt();
			commission = din.readBoolean();
			type = din.readInt();
			rate = din.readInt();
			comvalue = din.readInt();
			recomtype = din.readUTF();
			foodimgcode = din.readLong();
			foodproperty = din.readUTF();
			operationid = din.readLong();
			// Must match writeSaveableArray in the write methods. The array is read with the plain
			// call here and with the versioned call in the versioned reader.
			combosList = CloudComboItem.READER.readArray(din);
			price = din.readFloat();
			vipprice = din.readFloat();
			pricingType = din.readInt();
			oldData = din.readBoolean();
			
			ret = true;
		}
		catch (Throwable e) 
		{
			
		}
		
		return ret;
	}

	/**
	 * Mirror of the versioned write. The version is passed only to the combo item array.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		boolean ret = false;
		
		try 
		{
			id = din.readLong();
			categary = din.readUTF();
			code = din.readUTF();
			enname = din.readUTF();
			hotelinfoId = din.readLong();
			intro = din.readUTF();
			introimg = din.readUTF();
			name = din.readUTF();
			spell = din.readUTF();
			unit = din.readUTF();
			outage = din.readBoolean();
			spicy = din.readUTF();
			weigh = din.readBoolean();
			recommend = din.readBoolean();
			ranking = din.readBoolean();
			season = din.readBoolean();
			foodpro = din.readBoolean();
			lastedittime = din.readLong();
			maxcount = din.readInt();
			commission = din.readBoolean();
			type = din.readInt();
			rate = din.readInt();
			comvalue = din.readInt();
			recomtype = din.readUTF();
			foodimgcode = din.readLong();
			foodproperty = din.readUTF();
			operationid = din.readLong();
			combosList = CloudComboItem.READER.readArray(din, version);
			price = din.readFloat();
			vipprice = din.readFloat();
			pricingType = din.readInt();
			oldData = din.readBoolean();
			
			ret = true;
		}
		catch (Throwable e) 
		{
			
		}
		
		return ret;
	}

	
	/**
	 * Reads the JSON fields by name, so unlike the binary form the key order does not matter.
	 * Returns null if any read throws, and the fields set before the failure stay assigned.
	 */
	@Override
	public JsonObject read(JsonObject din) 
	{
		try 
		{
			id = din.readLong("id");
			categary = din.readUTF("categary");
			code = din.readUTF("code");
			enname = din.readUTF("enname");
			hotelinfoId = din.readLong("hotelinfoId");
			intro = din.readUTF("intro");
			introimg = din.readUTF("introimg");
			name = din.readUTF("name");
			spell = din.readUTF("spell");
			unit = din.readUTF("unit");
			outage = din.readBoolean("outage");
			spicy = din.readUTF("spicy");
			weigh = din.readBoolean("weigh");
			recommend = din.readBoolean("recommend");
			ranking = din.readBoolean("ranking");
			season = din.readBoolean("season");
			foodpro = din.readBoolean("foodpro");
			lastedittime = din.readLong("lastedittime");
			maxcount = din.readInt("maxcount");
			commission = din.readBoolean("commission");
			type = din.readInt("type");
			rate = din.readInt("rate");
			comvalue = din.readInt("comvalue");
			recomtype = din.readUTF("recomtype");
			foodimgcode = din.readLong("foodimgcode");
			foodproperty = din.readUTF("foodproperty");
			operationid = din.readLong("operationid");
			combosList = din.readSaveableArray("combosList", CloudComboItem.READER);
			price = din.readFloat("price");
			vipprice = din.readFloat("vipprice");
			pricingType = din.readInt("pricingType");
			// data without a pricingType entry comes from the older format
			oldData = din.getValue("pricingType") == null;
		}
		catch (Throwable e) 
		{
			din = null;
		}
		
		return din;
	}

	
	/**
	 * Writes every field, oldData included, under its field name. Returns null if any put throws.
	 */
	@Override
	public JsonObject write(JsonObject dout) 
	{
		try 
		{
			dout.put("id", id);
			dout.put("categary", categary);
			dout.put("code", code);
			dout.put("enname", enname);
			dout.put("hotelinfoId", hotelinfoId);
			dout.put("intro", intro);
			dout.put("introimg", introimg);
			dout.put("name", name);
			dout.put("spell", spell);
			dout.put("unit", unit);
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
			dout.put("combosList", combosList);
			dout.put("price", price);
			dout.put("vipprice", vipprice);
			dout.put("pricingType", pricingType);
			dout.put("oldData", oldData);
		}
		catch (Throwable e) 
		{
			dout = null;
		}
		
		return dout;
	}


	/**
	 * id 
	 *
	 * @return  the id
	 */
	public long getId() {
		return id;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}


	/**
	 * categary 
	 *
	 * @return  the categary
	 */
	public String getCategary() {
		return categary;
	}


	/**
	 * @param categary the categary to set
	 */
	public void setCategary(String categary) {
		this.categary = categary;
	}


	/**
	 * code 
	 *
	 * @return  the code
	 */
	public String getCode() {
		return code;
	}


	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}


	/**
	 * enname 
	 *
	 * @return  the enname
	 */
	public String getEnname() {
		return enname;
	}


	/**
	 * @param enname the enname to set
	 */
	public void setEnname(String enname) {
		this.enname = enname;
	}


	/**
	 * hotelinfoId 
	 *
	 * @return  the hotelinfoId
	 */
	public long getHotelinfoId() {
		return hotelinfoId;
	}


	/**
	 * @param hotelinfoId the hotelinfoId to set
	 */
	public void setHotelinfoId(long hotelinfoId) {
		this.hotelinfoId = hotelinfoId;
	}


	/**
	 * intro 
	 *
	 * @return  the intro
	 */
	public String getIntro() {
		return intro;
	}


	/**
	 * @param intro the intro to set
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}


	/**
	 * introimg 
	 *
	 * @return  the introimg
	 */
	public String getIntroimg() {
		return introimg;
	}


	/**
	 * @param introimg the introimg to set
	 */
	public void setIntroimg(String introimg) {
		this.introimg = introimg;
	}


	/**
	 * name 
	 *
	 * @return  the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * spell 
	 *
	 * @return  the spell
	 */
	public String getSpell() {
		return spell;
	}


	/**
	 * @param spell the spell to set
	 */
	public void setSpell(String spell) {
		this.spell = spell;
	}


	/**
	 * unit 
	 *
	 * @return  the unit
	 */
	public String getUnit() {
		return unit;
	}


	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}


	/**
	 * outage 
	 *
	 * @return  the outage
	 */
	public boolean isOutage() {
		return outage;
	}


	/**
	 * @param outage the outage to set
	 */
	public void setOutage(boolean outage) {
		this.outage = outage;
	}


	/**
	 * spicy 
	 *
	 * @return  the spicy
	 */
	public String getSpicy() {
		return spicy;
	}


	/**
	 * @param spicy the spicy to set
	 */
	public void setSpicy(String spicy) {
		this.spicy = spicy;
	}


	/**
	 * weigh 
	 *
	 * @return  the weigh
	 */
	public boolean isWeigh() {
		return weigh;
	}


	/**
	 * @param weigh the weigh to set
	 */
	public void setWeigh(boolean weigh) {
		this.weigh = weigh;
	}


	/**
	 * recommend 
	 *
	 * @return  the recommend
	 */
	public boolean isRecommend() {
		return recommend;
	}


	/**
	 * @param recommend the recommend to set
	 */
	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}


	/**
	 * ranking 
	 *
	 * @return  the ranking
	 */
	public boolean isRanking() {
		return ranking;
	}


	/**
	 * @param ranking the ranking to set
	 */
	public void setRanking(boolean ranking) {
		this.ranking = ranking;
	}


	/**
	 * season 
	 *
	 * @return  the season
	 */
	public boolean isSeason() {
		return season;
	}


	/**
	 * @param season the season to set
	 */
	public void setSeason(boolean season) {
		this.season = season;
	}


	/**
	 * foodpro 
	 *
	 * @return  the foodpro
	 */
	public boolean isFoodpro() {
		return foodpro;
	}


	/**
	 * @param foodpro the foodpro to set
	 */
	public void setFoodpro(boolean foodpro) {
		this.foodpro = foodpro;
	}


	/**
	 * lastedittime 
	 *
	 * @return  the lastedittime
	 */
	public long getLastedittime() {
		return lastedittime;
	}


	/**
	 * @param lastedittime the lastedittime to set
	 */
	public void setLastedittime(long lastedittime) {
		this.lastedittime = lastedittime;
	}


	/**
	 * maxcount 
	 *
	 * @return  the maxcount
	 */
	public int getMaxcount() {
		return maxcount;
	}


	/**
	 * @param maxcount the maxcount to set
	 */
	public void setMaxcount(int maxcount) {
		this.maxcount = maxcount;
	}


	/**
	 * commission 
	 *
	 * @return  the commission
	 */
	public boolean isCommission() {
		return commission;
	}


	/**
	 * @param commission the commission to set
	 */
	public void setCommission(boolean commission) {
		this.commission = commission;
	}


	/**
	 * type 
	 *
	 * @return  the type
	 */
	public int getType() {
		return type;
	}


	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}


	/**
	 * rate 
	 *
	 * @return  the rate
	 */
	public int getRate() {
		return rate;
	}


	/**
	 * @param rate the rate to set
	 */
	public void setRate(int rate) {
		this.rate = rate;
	}


	/**
	 * comvalue 
	 *
	 * @return  the comvalue
	 */
	public int getComvalue() {
		return comvalue;
	}


	/**
	 * @param comvalue the comvalue to set
	 */
	public void setComvalue(int comvalue) {
		this.comvalue = comvalue;
	}


	/**
	 * recomtype 
	 *
	 * @return  the recomtype
	 */
	public String getRecomtype() {
		return recomtype;
	}


	/**
	 * @param recomtype the recomtype to set
	 */
	public void setRecomtype(String recomtype) {
		this.recomtype = recomtype;
	}


	/**
	 * foodimgcode 
	 *
	 * @return  the foodimgcode
	 */
	public long getFoodimgcode() {
		return foodimgcode;
	}


	/**
	 * @param foodimgcode the foodimgcode to set
	 */
	public void setFoodimgcode(long foodimgcode) {
		this.foodimgcode = foodimgcode;
	}


	/**
	 * foodproperty 
	 *
	 * @return  the foodproperty
	 */
	public String getFoodproperty() {
		return foodproperty;
	}


	/**
	 * @param foodproperty the foodproperty to set
	 */
	public void setFoodproperty(String foodproperty) {
		this.foodproperty = foodproperty;
	}


	/**
	 * operationid 
	 *
	 * @return  the operationid
	 */
	public long getOperationid() {
		return operationid;
	}


	/**
	 * @param operationid the operationid to set
	 */
	public void setOperationid(long operationid) {
		this.operationid = operationid;
	}


	/**
	 * combosList 
	 *
	 * @return  the combosList
	 */
	public CloudComboItem[] getCombosList() {
		return combosList;
	}


	/**
	 * @param combosList the combosList to set
	 */
	public void setCombosList(CloudComboItem[] combosList) {
		this.combosList = combosList;
	}


	/**
	 * price 
	 *
	 * @return  the price
	 */
	public float getPrice() {
		return price;
	}


	/**
	 * @param price the price to set
	 */
	public void setPrice(float price) {
		this.price = price;
	}


	/**
	 * vipprice 
	 *
	 * @return  the vipprice
	 */
	public float getVipprice() {
		return vipprice;
	}


	/**
	 * @param vipprice the vipprice to set
	 */
	public void setVipprice(float vipprice) {
		this.vipprice = vipprice;
	}


	/**
	 * pricingType 
	 *
	 * @return  the pricingType
	 */
	public int getPricingType() {
		return pricingType;
	}


	/**
	 * @param pricingType the pricingType to set
	 */
	public void setPricingType(int pricingType) {
		this.pricingType = pricingType;
	}


	/**
	 * oldData 
	 *
	 * @return  the oldData
	 */
	public boolean isOldData() {
		return oldData;
	}


	/**
	 * @param oldData the oldData to set
	 */
	public void setOldData(boolean oldData) {
		this.oldData = oldData;
	}
	
	
}
