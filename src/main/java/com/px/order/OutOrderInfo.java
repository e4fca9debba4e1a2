/*
 * Holds one takeaway order (recipient, times, amounts, state, dishes, discounts, payments, courier
 * records) and converts it between a fixed-order binary stream, a version-gated binary stream and
 * a JSON object. Each binary write and its matching read must list fields in exactly the same
 * order, or every later field is misread. The versioned pair skips fields a stream version lacks
 * and derives poiRecvMoney, takeId and payAmount from other fields for older versions. The JSON
 * reader also reshapes data: it rebuilds sendRequest from sendTime, splits activity text out of
 * the comment and defaults the invoice type. lastSession and errCount live only in memory and are
 * never serialized.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.order.out.DiscountInfo;
import com.px.order.out.OrderSender;
import com.px.order.out.SendMoneyChange;
import com.px.order.out.SenderRecieve;
import com.px.order.out.SingleOutOrder;

public class OutOrderInfo extends Saveable<OutOrderInfo> {

	/**
	 * Shared prototype instance; its newObject and newArray build fresh orders, the same way the
	 * READER of each nested type is used in the read methods below.
	 */
	public static final OutOrderInfo READER = new OutOrderInfo();

	/**
	 * Current stream version: write(DataOutput, int) and read(DataInput, int) include taxPayerId
	 * and activity only when version > 74, so 75 is the first version carrying every field.
	 */
	public static final int VERSION = 75;

	/** 外卖订单状态——待处理 */
	public static final int STATE_WAIT = 1;
	/** 外卖订单状态——订单已确认 */
	public static final int STATE_ORDER = 2;
	/** 外卖订单状态——已下发配送 */
	public static final int STATE_SEND = 3;
	/** 外卖订单状态——订单已完成 */
	public static final int STATE_FINISH = 4;
	/** 外卖订单状态——订单已取消 */
	public static final int STATE_CANCEL = 5;
	/**
	 * Highest valid state code, equal to STATE_CANCEL; the state codes run 1 to 5.
	 */
	public static final int STATE_MAX = 5;

	/**
	 * Pay type codes stored in payType; getPayMethod turns them into display text, and any other
	 * value gives its unknown-method text.
	 */
	public static final int PAY_TYPE_SEND = 1;
	public static final int PAY_TYPE_NET = 2;

	/** 外卖订单类型——商家自配送 */
	public static final int TYPE_SELF = 1;
	/** 外卖订单类型——美团配送 */
	public static final int TYPE_MEITUAN = 2;
	/** 外卖订单类型——饿了么配送 */
	public static final int TYPE_ELEM = 3;
	private String name = "";
	private String phone = "";
	private long orderTime = 0;
	private long sendTime = 0;
	private String address = "";
	private int distance = 0;
	/**
	 * Delivery fee kept as a float; the JSON reader fills both this and the double preSendMoney
	 * from the same shippingFee key.
	 */
	private float sendMoney = 0;
	private String invoices = "";
	/** 发票类型 */
	private String invoiceType = "";
	/** 订单号 */
	private String id = "";
	/** 外卖订单状态 */
	private int state = 0;
	/** 支付方式 */
	private int payType = 0;
	/** 配送类型 */
	private int type = 0;
	/** 配送类型 */
	private String typeName = "";
	/**
	 * Delivery request text; the JSON reader always replaces the incoming value with text built
	 * from sendTime.
	 */
	private String sendRequest = "";
	/**
	 * Original order amount; together with discountMoney it gives the default poiRecvMoney for
	 * streams at version 65 or below.
	 */
	private double needMoney = 0;
	private double discountMoney = 0;
	private double preSendMoney = 0;
	private double mealMoney = 0;
	private String memo = "";
	/** 确认订单时间 */
	private long confirmOrderTime = 0;
	/** 开始配送时间 */
	private long startSendTime = 0;
	/** 订单完成时间 */
	private long finishTime = 0;
	/** 订单取消时间 */
	private long cancelTime = 0;
	/** 申请配送时间 */
	private long requestSendTime = 0;
	/** 订单取消原因 */
	private String cancelReason = "";
	/**
	 * The three arrays may be null; getPayMoney skips a null pays array, and pays is absent from
	 * JSON and from versioned streams at version 74 and above.
	 */
	private SingleOutOrder[] foods;
	private DiscountInfo[] discounts;
	private Pay[] pays;
	/** 兑换券 */
	private String billId = "";
	/** 送餐员工号信息 */
	private long pid = 0;
	/**
	 * These three courier records are written with writeSaveable and read back with
	 * readCheckObject, so either end may see null.
	 */
	private OrderSender sender;
	private SenderRecieve senderRecieve;
	private SendMoneyChange sendMoneyChange;
	// 商家erp入账
	private double poiRecvMoney = 0;
	/** 当日序号 */
	private String takeId = "";
	/** 出错计数 */
	private int errCount = 0;
	/**
	 * Session that last touched the order; kept only in memory and cleared through
	 * clearLastSession only when the same session is passed.
	 */
	private Session lastSession;

	/** 处理前外卖状态 */
	private int oldState = 0;

	/** 外卖金额 */
	private double payAmount = 0;
	/** 是否由服务员操作 */
	private boolean opByWaiter;
	/** 平台流水号 */
	private String wmOrderIdView = "";

	/** 平台服务费 */
	private double serviceFee = 0;
	/**
	 * Read from JSON key reduceFeeWithGift and stored in binary streams from version 69.
	 */
	private double reduceFeeWithGift = 0;
	/** 菜品打包之前的金额 */
	private double foodTotalPrice = 0;
	/** 企业纳税人识别号 */
	private String taxPayerId = "";
	/** 商家活动信息 */
	private String activity = "";

	@Override
	public OutOrderInfo newObject() {
		return new OutOrderInfo();
	}

	@Override
	public OutOrderInfo[] newArray(int size) {
		return new OutOrderInfo[size];
	}

	/**
	 * Sums the money of every non-null Pay; a null or empty pays array gives 0. For example, pays
	 * of 12.5 and 7.5 with a null slot between them return 20.0.
	 */
	public double getPayMoney() {
		double ret = 0;
		Pay[] mPays = this.pays;
		if (mPays != null) {
			for (int i = 0; i < mPays.length; i++) {
				Pay pay = mPays[i];
				if (pay != null) {
					ret += pay.getMoney();
				}
			}
		}
		return ret;
	}

	/**
	 * Writes every field in one fixed order with no version checks; read(DataInput) must mirror
	 * this order exactly. Any Throwable returns false, and the bytes already written stay in the
	 * output.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(name);
			dout.writeUTF(phone);
			dout.writeLong(orderTime);
			dout.writeLong(sendTime);
			dout.writeUTF(address);
			dout.writeInt(distance);
			dout.writeFloat(sendMoney);
			dout.writeUTF(invoices);
			dout.writeUTF(invoiceType);
			dout.writeUTF(id);
			dout.writeInt(state);
			dout.writeInt(payType);
			dout.writeInt(type);
			dout.writeUTF(typeName);
			dout.writeUTF(sendRequest);
			dout.writeDouble(needMoney);
			dout.writeDouble(discountMoney);
			dout.writeDouble(preSendMoney);
			dout.writeDouble(mealMoney);
			dout.writeUTF(memo);
			dout.writeLong(confirmOrderTime);
			dout.writeLong(startSendTime);
			dout.writeLong(finishTime);
			dout.writeLong(cancelTime);
			dout.writeLong(requestSendTime);
			dout.writeUTF(cancelReason);
			writeSaveableArray(dout, foods);
			writeSaveableArray(dout, discounts);
			writeSaveableArray(dout, pays);
			dout.writeUTF(billId);
			dout.writeLong(pid);
			writeSaveable(dout, sender);
			writeSaveable(dout, senderRecieve);
			writeSaveable(dout, sendMoneyChange);
			dout.writeDouble(poiRecvMoney);
			dout.writeUTF(takeId);
			dout.writeInt(oldState);
			dout.writeDouble(payAmount);
			dout.writeBoolean(opByWaiter);
			dout.writeUTF(wmOrderIdView);
			dout.writeDouble(serviceFee);
			dout.writeDouble(reduceFeeWithGift);
			dout.writeDouble(foodTotalPrice);
			dout.writeUTF(taxPayerId);
			dout.writeUTF(activity);
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	/**
	 * Writes only the fields that exist at the given version. For version 70: the first eight
	 * fields, invoiceType, the block above 55 including pays (since 70 < 74), poiRecvMoney, takeId
	 * and the block above 68, but not taxPayerId or activity.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(name);
			dout.writeUTF(phone);
			dout.writeLong(orderTime);
			dout.writeLong(sendTime);
			dout.writeUTF(address);
			dout.writeInt(distance);
			dout.writeFloat(sendMoney);
			dout.writeUTF(invoices);
			if (version > 1)
				dout.writeUTF(invoiceType);
			// Fields from id through sendMoneyChange exist only from version 56; nested arrays and
			// objects receive the same version so they also write their own gated layout.
			if (version > 55) {
				dout.writeUTF(id);
				dout.writeInt(state);
				dout.writeInt(payType);
				dout.writeInt(type);
				dout.writeUTF(typeName);
				dout.writeUTF(sendRequest);
				dout.writeDouble(needMoney);
				dout.writeDouble(discountMoney);
				dout.writeDouble(preSendMoney);
				dout.writeDouble(mealMoney);
				dout.writeUTF(memo);
				dout.writeLong(confirmOrderTime);
				dout.writeLong(startSendTime);
				dout.writeLong(finishTime);
				dout.writeLong(cancelTime);
				dout.writeLong(requestSendTime);
				dout.writeUTF(cancelReason);
				writeSaveableArray(dout, foods, version);
				writeSaveableArray(dout, discounts, version);
				// Payments are kept in the stream only below version 74; from 74 on, only
				// payAmount (written in the version > 68 block) records the paid total.
				if (version < 74)
					writeSaveableArray(dout, pays, version);
				dout.writeUTF(billId);
				dout.writeLong(pid);
				writeSaveable(dout, sender, version);
				writeSaveable(dout, senderRecieve, version);
				writeSaveable(dout, sendMoneyChange, version);
			}
			if (version > 65)
				dout.writeDouble(poiRecvMoney);
			if (version > 67)
				dout.writeUTF(takeId);
			if (version > 68) {
				dout.writeInt(oldState);
				dout.writeDouble(payAmount);
				dout.writeBoolean(opByWaiter);
				dout.writeUTF(wmOrderIdView);
				dout.writeDouble(serviceFee);
				dout.writeDouble(reduceFeeWithGift);
				dout.writeDouble(foodTotalPrice);
			}
			if (version > 74) {
				dout.writeUTF(taxPayerId);
				dout.writeUTF(activity);
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	/**
	 * Reads every field in the same fixed order that write(DataOutput) uses; a failure at any
	 * field returns false and leaves the earlier fields already overwritten.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			name = din.readUTF();
			phone = din.readUTF();
			orderTime = din.readLong();
			sendTime = din.readLong();
			address = din.readUTF();
			distance = din.readInt();
			sendMoney = din.readFloat();
			invoices = din.readUTF();
			invoiceType = din.readUTF();

			id = din.readUTF();
			state = din.readInt();
			payType = din.readInt();
			type = din.readInt();
			typeName = din.readUTF();
			sendRequest = din.readUTF();
			needMoney = din.readDouble();
			discountMoney = din.readDouble();
			preSendMoney = din.readDouble();
			mealMoney = din.readDouble();
			memo = din.readUTF();
			confirmOrderTime = din.readLong();
			startSendTime = din.readLong();
			finishTime = din.readLong();
			cancelTime = din.readLong();
			requestSendTime = din.readLong();
			cancelReason = din.readUTF();

			foods = SingleOutOrder.READER.readArray(din);
			discounts = DiscountInfo.READER.readArray(din);
			pays = Pay.READER.readArray(din);
			billId = din.readUTF();
			pid = din.readLong();
			sender = OrderSender.READER.readCheckObject(din);
			senderRecieve = SenderRecieve.READER.readCheckObject(din);
			sendMoneyChange = SendMoneyChange.READER.readCheckObject(din);
			poiRecvMoney = din.readDouble();
			takeId = din.readUTF();
			oldState = din.readInt();
			payAmount = din.readDouble();
			opByWaiter = din.readBoolean();
			wmOrderIdView = din.readUTF();
			serviceFee = din.readDouble();
			reduceFeeWithGift = din.readDouble();
			foodTotalPrice = din.readDouble();
			taxPayerId = din.readUTF();
			activity = din.readUTF();
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	/**
	 * Mirrors write(DataOutput, int) field by field, then fills fields the stream version lacks
	 * from data already read, so the reading order here matters.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		try {
			name = din.readUTF();
			phone = din.readUTF();
			orderTime = din.readLong();
			sendTime = din.readLong();
			address = din.readUTF();
			distance = din.readInt();
			sendMoney = din.readFloat();
			invoices = din.readUTF();
			if (version > 1)
				invoiceType = din.readUTF();
			if (version > 55) {
				id = din.readUTF();
				state = din.readInt();
				payType = din.readInt();
				type = din.readInt();
				typeName = din.readUTF();
				sendRequest = din.readUTF();
				needMoney = din.readDouble();
				discountMoney = din.readDouble();
				preSendMoney = din.readDouble();
				mealMoney = din.readDouble();
				memo = din.readUTF();
				confirmOrderTime = din.readLong();
				startSendTime = din.readLong();
				finishTime = din.readLong();
				cancelTime = din.readLong();
				requestSendTime = din.readLong();
				cancelReason = din.readUTF();

				foods = SingleOutOrder.READER.readArray(din, version);
				discounts = DiscountInfo.READER.readArray(din, version);
				if (version < 74) {
					pays = Pay.READER.readArray(din, version);
					// For versions 56 to 68 this sum is the final payAmount; for 69 to 73 it is
					// replaced by the stored value read further down.
					payAmount = getPayMoney();
				}
				billId = din.readUTF();
				pid = din.readLong();
				sender = OrderSender.READER.readCheckObject(din, version);
				senderRecieve = SenderRecieve.READER.readCheckObject(din,
						version);
				sendMoneyChange = SendMoneyChange.READER.readCheckObject(din,
						version);
			}
			// Version 65 and below has no stored value, so it is derived after needMoney and
			// discountMoney are read, for example 50.0 - 8.0 = 42.0. At version 55 or below those
			// two are not read, so the values already on the object are used.
			if (version > 65)
				poiRecvMoney = din.readDouble();
			else
				poiRecvMoney = needMoney - discountMoney;
			// Older streams have no takeId field; checkName instead pulls it out of a name written
			// as the pickup prefix followed by a newline.
			if (version > 67)
				takeId = din.readUTF();
			else
				checkName();
			if (version > 68) {
				oldState = din.readInt();
				payAmount = din.readDouble();
				opByWaiter = din.readBoolean();
				wmOrderIdView = din.readUTF();
				serviceFee = din.readDouble();
				reduceFeeWithGift = din.readDouble();
				foodTotalPrice = din.readDouble();
			}
			// Only version 75 and above carry these two strings; for older versions they keep
			// whatever the object already held.
			if (version > 74) {
				taxPayerId = din.readUTF();
				activity = din.readUTF();
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	/**
	 * Reads from the JSON keys listed in each call. Money arrives as integers and is passed
	 * through NumTool.intToFloat2 and then parsed back to a number. Any Throwable is swallowed, so
	 * fields after the failing one keep their old values, and the method always returns null.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			name = din.readUTF("recipientName");
			phone = din.readUTF("recipientPhone");
			orderTime = din.readLong("orderTime");
			sendTime = din.readLong("deliveryTime");
			address = din.readUTF("recipientAddress");
			distance = din.readInt("distance");
			sendMoney = NumTool.atof(NumTool.intToFloat2(din
					.readInt("shippingFee")));
			invoices = din.readUTF("invoiceTitle");
			invoiceType = din.readUTF("invoiceType");
			// An empty or absent invoice type defaults to "1".
			if (StringTool.isEmpty(invoiceType))
				invoiceType = "1";

			id = din.readUTF("id");
			state = din.readInt("status");
			payType = din.readInt("onlinePaid");
			type = din.readInt("wmType");
			typeName = din.readUTF("wmTypeName");
			sendRequest = din.readUTF("sendRequest");
			// The read sendRequest is always overwritten: sendTime 0 means deliver immediately,
			// otherwise the date and time of sendTime are formatted in Chinese followed by the
			// delivery suffix.
			if (sendTime == 0)
				sendRequest = "立即送达";
			else {
				sendRequest = TimeTool.cnDate(sendTime) + " "
						+ TimeTool.cnTime(sendTime) + " 送达";
			}

			needMoney = NumTool.atod(NumTool.intToFloat2(din
					.readInt("originAmount")));
			discountMoney = NumTool.atod(NumTool.intToFloat2(din
					.readInt("reduceFee")));
			preSendMoney = NumTool.atod(NumTool.intToFloat2(din
					.readInt("shippingFee")));
			mealMoney = NumTool.atod(NumTool.intToFloat2(din
					.readInt("packageFee")));
			memo = din.readUTF("comment");
			// Splits the comment at the first activity marker, which is three characters long. For
			// example, the comment "少辣活动：满30减5" leaves memo "少辣" and activity "满30减5". Without the
			// marker, activity keeps its earlier value, because it is read from no other JSON key.
			if (StringTool.isNotEmpty(memo)) {
				// 从备注中分离活动信息
				String info = memo;
				int off = info.indexOf("活动：");
				if (off > -1) {
					memo = memo.substring(0, off);
					activity = info.substring(off + 3);
				}
			}
			confirmOrderTime = din.readLong("orderConfirmTime");
			startSendTime = din.readLong("startSendTime");
			finishTime = din.readLong("orderCompletedTime");
			cancelTime = din.readLong("orderCancelTime");
			requestSendTime = din.readLong("requestSendTime");
			cancelReason = din.readUTF("cancelReason");

			// Payments are not read from JSON, so pays keeps its earlier value and payAmount is
			// taken directly from its own key.
			foods = din.readSaveableArray("orderDetails", SingleOutOrder.READER);
			discounts = din.readSaveableArray("orderExtras", DiscountInfo.READER);
			poiRecvMoney = NumTool.atod(NumTool.intToFloat2(din
					.readInt("erpRecieveMoney")));
			payAmount = NumTool.atod(NumTool.intToFloat2(din
					.readInt("payAmount")));
			billId = din.readUTF("billId");
			pid = din.readLong("pid");
			sender = din.readSaveable("sender", OrderSender.READER);
			senderRecieve = din.readSaveable("senderRecieve", SenderRecieve.READER);
			sendMoneyChange = din.readSaveable("sendMoneyChange", SendMoneyChange.READER);
			takeId = din.readUTF("daySeq");
			oldState = din.readInt("oldState");
			opByWaiter = din.readBoolean("opByWaiter");
			wmOrderIdView = din.readUTF("wmOrderIdView");
			serviceFee = NumTool.atod(NumTool.intToFloat2(din.readInt("serviceFee")));
			reduceFeeWithGift = NumTool.atod(NumTool.intToFloat2(din.readInt("reduceFeeWithGift")));
			foodTotalPrice = NumTool.atod(NumTool.intToFloat2(din.readInt("foodTotalPrice")));
			taxPayerId = din.readUTF("taxPayerId");
		} catch (Throwable t) {
		}
		return null;
	}

	/**
	 * Puts fields under mostly the same keys the JSON reader uses, with the stored float or double
	 * amounts rather than integers. pays is not written, preSendMoney goes under its own key, and
	 * activity is written separately from the comment. A Throwable makes the method return null;
	 * otherwise it returns the given object.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("recipientName", name);
			dout.put("recipientPhone", phone);
			dout.put("orderTime", orderTime);
			dout.put("deliveryTime", sendTime);
			dout.put("recipientAddress", address);
			dout.put("distance", distance);
			dout.put("shippingFee", sendMoney);
			dout.put("invoiceTitle", invoices);
			dout.put("invoiceType", invoiceType);

			dout.put("id", id);
			dout.put("status", state);
			dout.put("onlinePaid", payType);
			dout.put("wmType", type);
			dout.put("wmTypeName", typeName);
			dout.put("sendRequest", sendRequest);
			dout.put("originAmount", needMoney);
			dout.put("reduceFee", discountMoney);
			dout.put("preSendMoney", preSendMoney);
			dout.put("packageFee", mealMoney);
			dout.put("orderConfirmTime", confirmOrderTime);
			dout.put("startSendTime", startSendTime);
			dout.put("orderCompletedTime", finishTime);
			dout.put("orderCancelTime", cancelTime);
			dout.put("requestSendTime", requestSendTime);
			dout.put("cancelReason", cancelReason);

			dout.put("orderDetails", foods);
			dout.put("orderExtras", discounts);
			dout.put("billId", billId);
			dout.put("pid", pid);
			dout.put("sender", sender);
			dout.put("senderRecieve", senderRecieve);
			dout.put("sendMoneyChange", sendMoneyChange);
			dout.put("erpRecieveMoney", poiRecvMoney);
			dout.put("daySeq", takeId);
			dout.put("oldState", oldState);
			// The comment goes out without the activity text split off on read; activity is
			// written under its own key below.
			dout.put("comment", memo);

			dout.put("payAmount", payAmount);
			dout.put("opByWaiter", opByWaiter);
			dout.put("wmOrderIdView", wmOrderIdView);
			dout.put("serviceFee", serviceFee);
			dout.put("reduceFeeWithGift", reduceFeeWithGift);
			dout.put("foodTotalPrice", foodTotalPrice);
			dout.put("taxPayerId", taxPayerId);
			dout.put("activity", activity);
		} catch (Throwable t) {
			dout = null;
		}
		return dout;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public float getSendMoney() {
		return sendMoney;
	}

	public void setSendMoney(float sendMoney) {
		this.sendMoney = sendMoney;
	}

	public String getInvoices() {
		return invoices;
	}

	public void setInvoices(String invoices) {
		this.invoices = invoices;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSendRequest() {
		return sendRequest;
	}

	public void setSendRequest(String sendRequest) {
		this.sendRequest = sendRequest;
	}

	public double getNeedMoney() {
		return needMoney;
	}

	public void setNeedMoney(double needMoney) {
		this.needMoney = needMoney;
	}

	public double getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(double discountMoney) {
		this.discountMoney = discountMoney;
	}

	public double getPreSendMoney() {
		return preSendMoney;
	}

	public void setPreSendMoney(double preSendMoney) {
		this.preSendMoney = preSendMoney;
	}

	public double getMealMoney() {
		return mealMoney;
	}

	public void setMealMoney(double mealMoney) {
		this.mealMoney = mealMoney;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public long getConfirmOrderTime() {
		return confirmOrderTime;
	}

	public void setConfirmOrderTime(long confirmOrderTime) {
		this.confirmOrderTime = confirmOrderTime;
	}

	public long getStartSendTime() {
		return startSendTime;
	}

	public void setStartSendTime(long startSendTime) {
		this.startSendTime = startSendTime;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public long getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(long cancelTime) {
		this.cancelTime = cancelTime;
	}

	public long getRequestSendTime() {
		return requestSendTime;
	}

	public void setRequestSendTime(long requestSendTime) {
		this.requestSendTime = requestSendTime;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public SingleOutOrder[] getFoods() {
		return foods;
	}

	public void setFoods(SingleOutOrder[] foods) {
		this.foods = foods;
	}

	public DiscountInfo[] getDiscounts() {
		return discounts;
	}

	public void setDiscounts(DiscountInfo[] discounts) {
		this.discounts = discounts;
	}

	public Pay[] getPays() {
		return pays;
	}

	public void setPays(Pay[] pays) {
		this.pays = pays;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public OrderSender getSender() {
		return sender;
	}

	public void setSender(OrderSender sender) {
		this.sender = sender;
	}

	public SenderRecieve getSenderRecieve() {
		return senderRecieve;
	}

	public void setSenderRecieve(SenderRecieve senderRecieve) {
		this.senderRecieve = senderRecieve;
	}

	public SendMoneyChange getSendMoneyChange() {
		return sendMoneyChange;
	}

	public void setSendMoneyChange(SendMoneyChange sendMoneyChange) {
		this.sendMoneyChange = sendMoneyChange;
	}

	public double getPoiRecvMoney() {
		return poiRecvMoney;
	}

	public void setPoiRecvMoney(double poiRecvMoney) {
		this.poiRecvMoney = poiRecvMoney;
	}

	public String getTakeId() {
		return takeId;
	}

	public void setTakeId(String takeId) {
		this.takeId = takeId;
	}

	public int getErrCount() {
		return errCount;
	}

	public void setErrCount(int errCount) {
		this.errCount = errCount;
	}

	/**
	 * Increments the in-memory error count with no upper bound; nothing here resets it except
	 * setErrCount.
	 */
	public void addErrCount() {
		this.errCount++;
	}

	/**
	 * Splits a name of the form pickup prefix, number, newline, recipient. For example,
	 * "取餐号:12\n张三" sets takeId to "12" (characters 4 up to the newline) and name to "张三". A name
	 * without the prefix or without a newline after position 0 is left unchanged.
	 */
	public void checkName() {
		if (name != null && name.startsWith("取餐号:")) {
			int off = name.indexOf('\n');
			if (off > 0 && off < name.length()) {
				takeId = name.substring(4, off);
				name = name.substring(off + 1);
			}
		}
	}

	public Session getLastSession() {
		return lastSession;
	}

	public void setLastSession(Session lastSession) {
		this.lastSession = lastSession;
	}

	/**
	 * Clears by identity only, so a caller releasing its own session does not drop a newer session
	 * that another caller has since set.
	 */
	public void clearLastSession(Session lastSession) {
		if (this.lastSession == lastSession)
			this.lastSession = null;
	}

	public int getOldState() {
		return oldState;
	}

	public void setOldState(int oldState) {
		this.oldState = oldState;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public boolean isOpByWaiter() {
		return opByWaiter;
	}

	public void setOpByWaiter(boolean opByWaiter) {
		this.opByWaiter = opByWaiter;
	}

	public String getWmOrderIdView() {
		return wmOrderIdView;
	}

	public void setWmOrderIdView(String wmOrderIdView) {
		this.wmOrderIdView = wmOrderIdView;
	}

	/**
	 * PAY_TYPE_NET returns typeName alone, and PAY_TYPE_SEND appends the cash-on-delivery suffix
	 * to typeName; both results depend on typeName, which the JSON reader fills from wmTypeName.
	 */
	public String getPayMethod() {
		String s;
		switch (this.payType) {
		case OutOrderInfo.PAY_TYPE_NET:
			s = this.typeName;
			break;
		case OutOrderInfo.PAY_TYPE_SEND:
			s = this.typeName + "货到付款";
			break;
		default:
			s = "未知外卖支付方式";
		}
		return s;
	}

	public double getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(double serviceFee) {
		this.serviceFee = serviceFee;
	}

	public void setReduceFeeWithGift(double reduceFeeWithGift) {
		this.reduceFeeWithGift = reduceFeeWithGift;
	}

	public double getReduceFeeWithGift() {
		return reduceFeeWithGift;
	}

	/**
	 * Dish total before packing; read from JSON key foodTotalPrice and stored in binary streams
	 * from version 69.
	 */
	public double getFoodTotalPrice() {
		return foodTotalPrice;
	}

	public void setFoodTotalPrice(double foodTotalPrice) {
		this.foodTotalPrice = foodTotalPrice;
	}

	/**
	 * Taxpayer id for invoices; read from JSON key taxPayerId and stored in binary streams only
	 * from version 75.
	 */
	public String getTaxPayerId() {
		return taxPayerId;
	}

	public void setTaxPayerId(String taxPayerId) {
		this.taxPayerId = taxPayerId;
	}

	/**
	 * Filled by the JSON reader only from the activity part of the comment; stored in binary
	 * streams from version 75.
	 */
	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}
}
