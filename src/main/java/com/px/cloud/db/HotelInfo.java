/*
 * Holds one hotel record of 36 fields and converts it to and from a binary stream and a JSON
 * object so it can be saved, sent and restored. write(DataOutput) and read(DataInput) walk the
 * fields in one fixed order with no names in between. write(JsonObject) and read(JsonObject)
 * instead use each field's own name as its key. The two formats are independent, so a record must
 * be read back with the reader that matches the writer used. Every serializer catches any
 * Throwable and reports failure through its return value (false or null) instead of throwing.
 * READER is a shared instance, and newObject and newArray create fresh instances and arrays for
 * the Saveable contract.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 酒店信息下发表
 */
public class HotelInfo extends Saveable<HotelInfo> {
    /**
     * Shared static instance that starts with every field at its default; it is a plain mutable
     * object, so reading data into it directly would change what every holder of READER sees.
     */
    public static final HotelInfo READER = new HotelInfo();
    /**
     * 酒店信息ID
     */
    private long id = 0;
    /**
     * 酒店名称
     */
    private String name = "";
    /**
     * 酒店唯一编号
     */
    private String hotelUniqueNum = "";
    /**
     * 酒店别名
     */
    private String subName = "";
    /**
     * 酒店联系人
     */
    private String linkMan = "";
    /**
     * 餐厅电话
     */
    private String telPhone = "";
    /**
     * 手机号码
     */
    private String cellPhone = "";
    /**
     * 点餐电话
     */
    private String dcPhone = "";
    /**
     * 投诉电话
     */
    private String tsPhone = "";
    /**
     * 菜系
     */
    private String caixi = "";
    /**
     * 酒店地址信息
     */
    private String address = "";
    /**
     * 酒店备注
     */
    private String remark = "";
    /**
     * 酒店编号
     */
    private String hotelNum = "";
    /**
     * 省份
     */
    private String province = "";
    /**
     * 市
     */
    private String city = "";
    /**
     * 区县
     */
    private String country = "";
    /**
     * 所属账号名称
     */
    private String accountant = "";
    /**
     * 酒店口号
     */
    private String slogan = "";
    /**
     * 酒店图片
     */
    private String img = "";
    /**
     * 微信图片
     */
    private String weixinImg = "";
    /**
     * 营业时间
     */
    private String businessTime = "";
    /**
     * 人均价格
     */
    private double personPrice = 0;
    /**
     * 就餐环境
     */
    private String environment = "";
    /**
     * 服务器版本
     */
    private String serverVersion = "";
    /**
     * 客户端版本
     */
    private String clientVersion = "";
    /**
     * 业务类型
     */
    private String businessType = "";
    /**
     * 微信appID
     */
    private String appId = "";
    /**
     * 微信商户号
     */
    private String mchId = "";
    /**
     * 微信支付密钥
     */
    private String partnerKey = "";
    /**
     * 微信应用密钥
     */
    private String appserct = "";
    /**
     * 快速餐厅
     */
    private boolean fastHotel = false;
    /**
     * 免费wifi
     */
    private boolean wifi = false;
    /**
     * Stored and serialized like the other strings, between wifi and publish_version in the binary
     * layout.
     */
    private String format = "";
    /**
     * The only int field; it is serialized with writeInt/readInt and under the JSON key
     * "publish_version" with its underscore, so renaming the field leaves the key unchanged.
     */
    private int publish_version = 0;
    /**
     * 商户标签
     */
    private String hotelLabel = "";
    /**
     * 酒店唯一二维码
     */
    private String hotelUniqueTwocode = "";

    /**
     * Returns a new record with all strings "", numbers 0 and flags false, regardless of this
     * instance's current values.
     */
    @Override
    public HotelInfo newObject() {
        return new HotelInfo();
    }

    /**
     * Allocates len slots that are all null, with no records created, so callers must fill them; a
     * negative len throws NegativeArraySizeException.
     */
    @Override
    public HotelInfo[] newArray(int len) {
        return new HotelInfo[len];
    }

    /**
     * Writes all 36 fields to dout with no names and no count, so read(DataInput) must consume
     * them in exactly the same order and types. Adding, removing or reordering a field here
     * without the same change there shifts every later value. Returns true when all writes
     * complete and false if any throws, in which case dout may already hold part of the record.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            // The layout starts with the long id, followed by the string fields up to
            // businessTime.
            dout.writeLong(id);
            dout.writeUTF(name);
            dout.writeUTF(hotelUniqueNum);
            dout.writeUTF(subName);
            dout.writeUTF(linkMan);
            dout.writeUTF(telPhone);
            dout.writeUTF(cellPhone);
            dout.writeUTF(dcPhone);
            dout.writeUTF(tsPhone);
            dout.writeUTF(caixi);
            dout.writeUTF(address);
            dout.writeUTF(remark);
            dout.writeUTF(hotelNum);
            dout.writeUTF(province);
            dout.writeUTF(city);
            dout.writeUTF(country);
            dout.writeUTF(accountant);
            dout.writeUTF(slogan);
            dout.writeUTF(img);
            dout.writeUTF(weixinImg);
            dout.writeUTF(businessTime);
            // personPrice is the only double, placed between businessTime and environment;
            // read(DataInput) calls readDouble at the same position.
            dout.writeDouble(personPrice);
            dout.writeUTF(environment);
            dout.writeUTF(serverVersion);
            dout.writeUTF(clientVersion);
            dout.writeUTF(businessType);
            dout.writeUTF(appId);
            dout.writeUTF(mchId);
            dout.writeUTF(partnerKey);
            dout.writeUTF(appserct);
            // The two flags follow appserct and come before format, each written with
            // writeBoolean.
            dout.writeBoolean(fastHotel);
            dout.writeBoolean(wifi);
            dout.writeUTF(format);
            // publish_version goes as an int between format and hotelLabel, matching readInt on
            // the read side.
            dout.writeInt(publish_version);
            dout.writeUTF(hotelLabel);
            // hotelUniqueTwocode is the last field; a field appended after it in both write and
            // read leaves every earlier position unchanged.
            dout.writeUTF(hotelUniqueTwocode);
            return true;
        } catch (Throwable e) {
        }
        // Reached only after an exception was caught, so false means the record was not completely
        // written.
        return false;
    }

    /**
     * Fills this instance from din in the order write(DataInput) used; returns true only if every
     * field was read.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            // Each field is assigned as soon as its value is read. A failure midway, such as a
            // stream that ends early, therefore leaves the fields before that point replaced and
            // the rest holding their old values, while the method returns false.
            id = din.readLong();
            name = din.readUTF();
            hotelUniqueNum = din.readUTF();
            subName = din.readUTF();
            linkMan = din.readUTF();
            telPhone = din.readUTF();
            cellPhone = din.readUTF();
            dcPhone = din.readUTF();
            tsPhone = din.readUTF();
            caixi = din.readUTF();
            address = din.readUTF();
            remark = din.readUTF();
            hotelNum = din.readUTF();
            province = din.readUTF();
            city = din.readUTF();
            country = din.readUTF();
            accountant = din.readUTF();
            slogan = din.readUTF();
            img = din.readUTF();
            weixinImg = din.readUTF();
            businessTime = din.readUTF();
            // Type must match the writer at this position: a double here, booleans for fastHotel
            // and wifi, and an int for publish_version.
            personPrice = din.readDouble();
            environment = din.readUTF();
            serverVersion = din.readUTF();
            clientVersion = din.readUTF();
            businessType = din.readUTF();
            appId = din.readUTF();
            mchId = din.readUTF();
            partnerKey = din.readUTF();
            appserct = din.readUTF();
            fastHotel = din.readBoolean();
            wifi = din.readBoolean();
            format = din.readUTF();
            publish_version = din.readInt();
            hotelLabel = din.readUTF();
            hotelUniqueTwocode = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Looks up each field by its key, so the order of keys inside the JSON does not matter, but
     * each key string must match the one write(JsonObject) uses. On success it returns the same
     * din it was given.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            id = din.readLong("id");
            name = din.readUTF("name");
            hotelUniqueNum = din.readUTF("hotelUniqueNum");
            subName = din.readUTF("subName");
            linkMan = din.readUTF("linkMan");
            telPhone = din.readUTF("telPhone");
            cellPhone = din.readUTF("cellPhone");
            dcPhone = din.readUTF("dcPhone");
            tsPhone = din.readUTF("tsPhone");
            caixi = din.readUTF("caixi");
            address = din.readUTF("address");
            remark = din.readUTF("remark");
            hotelNum = din.readUTF("hotelNum");
            province = din.readUTF("province");
            city = din.readUTF("city");
            country = din.readUTF("country");
            accountant = din.readUTF("accountant");
            slogan = din.readUTF("slogan");
            img = din.readUTF("img");
            weixinImg = din.readUTF("weixinImg");
            businessTime = din.readUTF("businessTime");
            personPrice = din.readDouble("personPrice");
            environment = din.readUTF("environment");
            serverVersion = din.readUTF("serverVersion");
            clientVersion = din.readUTF("clientVersion");
            businessType = din.readUTF("businessType");
            appId = din.readUTF("appId");
            mchId = din.readUTF("mchId");
            partnerKey = din.readUTF("partnerKey");
            appserct = din.readUTF("appserct");
            fastHotel = din.readBoolean("fastHotel");
            wifi = din.readBoolean("wifi");
            format = din.readUTF("format");
            publish_version = din.readInt("publish_version");
            hotelLabel = din.readUTF("hotelLabel");
            hotelUniqueTwocode = din.readUTF("hotelUniqueTwocode");
            return din;
        } catch (Throwable e) {
            // Any failure yields null, and the fields assigned before the failure keep their new
            // values.
            return null;
        }
    }

    /**
     * Puts every field into dout under a key equal to the field name and returns dout itself. dout
     * is changed in place, so a failure partway leaves the keys already put and returns null.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            // The key strings are literals, so renaming a field does not change its JSON key
            // unless the string is changed too.
            dout.put("id", id);
            dout.put("name", name);
            dout.put("hotelUniqueNum", hotelUniqueNum);
            dout.put("subName", subName);
            dout.put("linkMan", linkMan);
            dout.put("telPhone", telPhone);
            dout.put("cellPhone", cellPhone);
            dout.put("dcPhone", dcPhone);
            dout.put("tsPhone", tsPhone);
            dout.put("caixi", caixi);
            dout.put("address", address);
            dout.put("remark", remark);
            dout.put("hotelNum", hotelNum);
            dout.put("province", province);
            dout.put("city", city);
            dout.put("country", country);
            dout.put("accountant", accountant);
            dout.put("slogan", slogan);
            dout.put("img", img);
            dout.put("weixinImg", weixinImg);
            dout.put("businessTime", businessTime);
            dout.put("personPrice", personPrice);
            dout.put("environment", environment);
            dout.put("serverVersion", serverVersion);
            dout.put("clientVersion", clientVersion);
            dout.put("businessType", businessType);
            dout.put("appId", appId);
            dout.put("mchId", mchId);
            dout.put("partnerKey", partnerKey);
            dout.put("appserct", appserct);
            dout.put("fastHotel", fastHotel);
            dout.put("wifi", wifi);
            dout.put("format", format);
            dout.put("publish_version", publish_version);
            dout.put("hotelLabel", hotelLabel);
            dout.put("hotelUniqueTwocode", hotelUniqueTwocode);
            return dout;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Accessors read and replace single fields with no checks. A setter stores whatever it is
     * given, including null, so the "" defaults only hold until a caller sets something else.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHotelUniqueNum() {
        return hotelUniqueNum;
    }

    public void setHotelUniqueNum(String hotelUniqueNum) {
        this.hotelUniqueNum = hotelUniqueNum;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getDcPhone() {
        return dcPhone;
    }

    public void setDcPhone(String dcPhone) {
        this.dcPhone = dcPhone;
    }

    public String getTsPhone() {
        return tsPhone;
    }

    public void setTsPhone(String tsPhone) {
        this.tsPhone = tsPhone;
    }

    public String getCaixi() {
        return caixi;
    }

    public void setCaixi(String caixi) {
        this.caixi = caixi;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHotelNum() {
        return hotelNum;
    }

    public void setHotelNum(String hotelNum) {
        this.hotelNum = hotelNum;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAccountant() {
        return accountant;
    }

    public void setAccountant(String accountant) {
        this.accountant = accountant;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getWeixinImg() {
        return weixinImg;
    }

    public void setWeixinImg(String weixinImg) {
        this.weixinImg = weixinImg;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public double getPersonPrice() {
        return personPrice;
    }

    public void setPersonPrice(double personPrice) {
        this.personPrice = personPrice;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getPartnerKey() {
        return partnerKey;
    }

    public void setPartnerKey(String partnerKey) {
        this.partnerKey = partnerKey;
    }

    public String getAppserct() {
        return appserct;
    }

    public void setAppserct(String appserct) {
        this.appserct = appserct;
    }

    /**
     * The two boolean fields use the is prefix instead of get.
     */
    public boolean isFastHotel() {
        return fastHotel;
    }

    public void setFastHotel(boolean fastHotel) {
        this.fastHotel = fastHotel;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * getPublish_version and setPublish_version keep the field's underscore in their names.
     */
    public int getPublish_version() {
        return publish_version;
    }

    public void setPublish_version(int publish_version) {
        this.publish_version = publish_version;
    }

    public String getHotelLabel() {
        return hotelLabel;
    }

    public void setHotelLabel(String hotelLabel) {
        this.hotelLabel = hotelLabel;
    }

    public String getHotelUniqueTwocode() {
        return hotelUniqueTwocode;
    }

    public void setHotelUniqueTwocode(String hotelUniqueTwocode) {
        this.hotelUniqueTwocode = hotelUniqueTwocode;
    }

    /**
     * Builds a one-line summary that lists every field as name=value in the same order as the
     * serializers, wrapped in HotelInfo{...}. Strings are appended without quotes, so an empty
     * field shows nothing after its '='.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HotelInfo{");
        sb.append("id=").append(id);
        sb.append(", name=").append(name);
        sb.append(", hotelUniqueNum=").append(hotelUniqueNum);
        sb.append(", subName=").append(subName);
        sb.append(", linkMan=").append(linkMan);
        sb.append(", telPhone=").append(telPhone);
        sb.append(", cellPhone=").append(cellPhone);
        sb.append(", dcPhone=").append(dcPhone);
        sb.append(", tsPhone=").append(tsPhone);
        sb.append(", caixi=").append(caixi);
        sb.append(", address=").append(address);
        sb.append(", remark=").append(remark);
        sb.append(", hotelNum=").append(hotelNum);
        sb.append(", province=").append(province);
        sb.append(", city=").append(city);
        sb.append(", country=").append(country);
        sb.append(", accountant=").append(accountant);
        sb.append(", slogan=").append(slogan);
        sb.append(", img=").append(img);
        sb.append(", weixinImg=").append(weixinImg);
        sb.append(", businessTime=").append(businessTime);
        sb.append(", personPrice=").append(personPrice);
        sb.append(", environment=").append(environment);
        sb.append(", serverVersion=").append(serverVersion);
        sb.append(", clientVersion=").append(clientVersion);
        sb.append(", businessType=").append(businessType);
        sb.append(", appId=").append(appId);
        sb.append(", mchId=").append(mchId);
        sb.append(", partnerKey=").append(partnerKey);
        sb.append(", appserct=").append(appserct);
        sb.append(", fastHotel=").append(fastHotel);
        sb.append(", wifi=").append(wifi);
        sb.append(", format=").append(format);
        sb.append(", publish_version=").append(publish_version);
        sb.append(", hotelLabel=").append(hotelLabel);
        sb.append(", hotelUniqueTwocode=").append(hotelUniqueTwocode);
        // Closes the brace opened by the "HotelInfo{" prefix the builder started with.
        sb.append('}');
        return sb.toString();
    }
}
