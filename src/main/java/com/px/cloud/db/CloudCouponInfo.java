/*
 * Bundles a hotel id, a request number, an attach string and an array of Coupon objects, and
 * converts the bundle to and from binary streams and JSON. The three scalar fields are written
 * first in a fixed order, then the coupon array goes through the array helpers, with Coupon.READER
 * supplying new coupons when reading. The versioned write and read overloads differ only in
 * passing the version on to the coupon array.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.pay.Coupon;

public class CloudCouponInfo extends Saveable<CloudCouponInfo> {

	public static final CloudCouponInfo READER = new CloudCouponInfo();

	private long hotel_id = 0;
	private String request_no = "";
	private String attach = "";
	private Coupon[] coupons;

	@Override
	public CloudCouponInfo newObject() {
		return new CloudCouponInfo();
	}

	@Override
	public CloudCouponInfo[] newArray(int size) {
		return new CloudCouponInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(hotel_id);
			dout.writeUTF(request_no);
			dout.writeUTF(attach);
			writeSaveableArray(dout, coupons);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(hotel_id);
			dout.writeUTF(request_no);
			dout.writeUTF(attach);
			writeSaveableArray(dout, coupons, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			hotel_id = din.readLong();
			request_no = din.readUTF();
			attach = din.readUTF();
			// Coupon.READER serves as the factory for the array elements. If reading fails
			// partway, earlier fields keep their new values and false is returned.
			coupons = Coupon.READER.readArray(din);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			hotel_id = din.readLong();
			request_no = din.readUTF();
			attach = din.readUTF();
			// The version must match the one given to write(dout, version), since only the coupon
			// array is read with it.
			coupons = Coupon.READER.readArray(din,version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			hotel_id = din.readLong("hotel_id");
			request_no = din.readUTF("request_no");
			attach = din.readUTF("attach");
			coupons = din.readSaveableArray("coupons", Coupon.READER);
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("hotel_id", hotel_id);
			dout.put("request_no", request_no);
			dout.put("attach", attach);
			// The whole Coupon array is stored under one key, and read(JsonObject) rebuilds it
			// with readSaveableArray and Coupon.READER.
			dout.put("coupons", coupons);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}

	public long getHotel_id() {
		return hotel_id;
	}

	public void setHotel_id(long hotel_id) {
		this.hotel_id = hotel_id;
	}

	public String getRequest_no() {
		return request_no;
	}

	public void setRequest_no(String request_no) {
		this.request_no = request_no;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public Coupon[] getCoupons() {
		return coupons;
	}

	public void setCoupons(Coupon[] coupons) {
		this.coupons = coupons;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CloudCouponInfo{");
		sb.append("hotel_id=").append(hotel_id);
		sb.append(", request_no=").append(request_no);
		sb.append(", attach=").append(attach);
		// Appending an array adds its type-and-hash string, not the coupon contents.
		sb.append(", coupons=").append(coupons);
		sb.append('}');
		return sb.toString();
	}
}
