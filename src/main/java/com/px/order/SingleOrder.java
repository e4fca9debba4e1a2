/*
 * Holds one ordered dish line on a bill: ordered and served quantities, amounts, the dish record,
 * discounts, commission, specification, practices and a bit set of status flags. It serializes
 * itself three ways: a fixed binary layout, a version-gated binary layout where each field exists
 * only above or below some format version and older flattened fields are rebuilt into the current
 * objects, and a keyed JSON form. Unit prices are kept as integers in hundredths and turned into
 * floats by dividing by 100. Static helpers add practice surcharges to a base price or total; the
 * instance price getters pick that base from the specification, activity detail or dish record and
 * pass it to them.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.LongCalc;
import com.chen.util.Saveable;
import com.px.db.Commodity;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;

import java.util.List;

public class SingleOrder extends Saveable<SingleOrder> implements ISingleOrder, Comparable<SingleOrder> {

	/**
	 * Written and read only by the binary forms for versions above 71; the JSON form leaves it
	 * untouched.
	 */
	private String mergeId = "";
	
	private String oldMergeId = "";
	
	protected String detailId = "";

	// 所属流水
	protected String billId = "";

	/**
	 * Line amount as a float; getPrice and calcRealPrice divide it by num to get a unit price.
	 */
	protected float need = 0;
	// 已上菜数量
	protected float finishNum = 0;

	// 点单方式
	protected String method = "";

	// 服务员id
	protected String waiterId = "";
	// 服务员
	protected String waiterName = "";

	// 说明
	protected String memo = "";

	// 菜品状态
	protected int option = 0;

	// 打印状态(编号)
	protected int printState = 0;

	// 数量
	protected float num;

	// 套餐数量
	protected int count = 0;
	// 时间
	protected long startTime = 0;
	
	// 折扣
	protected FoodDiscount discounts = null;
	/**
	 * 提成设置
	 */
	protected FoodCommission commission = null;

	// 菜品
	protected final Commodity foodInfo = new Commodity();

	// 后厨打印点
	protected int itemid = 0;

	/**
	 * Starts at 100; it is written only in binary versions above 26, so older data keeps this
	 * default.
	 */
	protected int orderSingleDiscount = 100;

	/**
	 * Carried in binary versions above 35 alongside finishiInfo and opInfo.
	 */
	protected int quickFinishId = 0;
	private String oldDetailIds = "";

	//打印的优先级别
	private int orderIndex =0;

	protected String orderSingleDiscountReason = "";

	/**
	 * Shared prototype whose newObject and newArray give the Saveable readers fresh instances and
	 * arrays.
	 */
	public static final SingleOrder READER = new SingleOrder();
	@Override
	public SingleOrder newObject() {
		return new SingleOrder();
	}
	@Override
	public SingleOrder[] newArray(int size) {
		return new SingleOrder[size];
	}

	/**
	 * Unversioned layout: each field is written in one fixed order that read(DataInput) consumes
	 * in exactly the same order, so any field added, removed or moved must change both together.
	 * Any Throwable is swallowed and false returned, and by then part of the record may already be
	 * in the stream.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean is = false;
		try {
			dout.writeUTF(detailId);
			dout.writeUTF(billId);
			dout.writeFloat(need);
			dout.writeFloat(finishNum);
			dout.writeUTF(method);

			dout.writeUTF(waiterId);
			dout.writeUTF(waiterName);

			dout.writeUTF(memo);
			dout.writeInt(option);
			dout.writeInt(printState);
			dout.writeFloat(num);
			dout.writeInt(count);
			dout.writeLong(startTime);
			writeSaveable(dout, discounts);
			writeSaveable(dout, commission);
			foodInfo.write(dout);
			dout.writeInt(itemid);
			dout.writeInt(orderSingleDiscount);
			writeSaveable(dout, finishiInfo);
			writeSaveable(dout, opInfo);
			dout.writeInt(quickFinishId);
			dout.writeInt(realPrice);
			writeSaveable(dout, foodActivityDetail);
			dout.writeUTF(oldDetailIds);
			writeSaveable(dout, specification);
			writeSaveableArray(dout, practices);
			dout.writeInt(orderIndex);
			writeSaveable(dout, priceChangeInfo);
			dout.writeUTF(orderSingleDiscountReason);
			dout.writeUTF(mergeId);
			dout.writeUTF(oldMergeId);
			dout.writeUTF(outSpecificationStr);
			dout.writeUTF(printCategory);
			is = true;
		} catch (Throwable t) {
		}
		return is;
	}

	/**
	 * Versioned layout mirroring read(din, version): each field is gated by the same threshold on
	 * both sides. Before 36, opInfo and finishiInfo are flattened into reason, opId, opName (31 to
	 * 35 only), finish time and op time. waiterName appears only above 36, so at exactly 36
	 * neither the flattened op fields nor waiterName are written.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean is = false;
		try {
			dout.writeUTF(detailId);
			dout.writeUTF(billId);
			// Before 26 the dish record is not written whole; only its id and name go out here.
			if (version < 26) {
				dout.writeUTF(foodInfo.getId());
				dout.writeUTF(foodInfo.getName());
			}
			dout.writeFloat(need);
			// Before 18 discounts had no object form, so their parts are written as plain floats,
			// with 0 when discounts is null.
			if (version < 18) {
				dout.writeFloat(discounts == null ? 0 : discounts.getVipDiscount());
				dout.writeFloat(discounts == null ? 0 : discounts.getSingleDiscount());
			}
			dout.writeFloat(finishNum);
			if (version > 1 && version < 18) {
				dout.writeFloat(discounts == null ? 0 : discounts.getFullDiscount());
				dout.writeFloat(discounts == null ? 0 : discounts.getPartDiscount());
				if (version > 16)
					dout.writeFloat(discounts == null ? 0 : discounts.getComboDiscount());
			}
			dout.writeUTF(method);
			if (version < 36) {
				dout.writeUTF(getReason());
			}
			dout.writeUTF(waiterId);
			if (version > 36) {
				dout.writeUTF(waiterName);
			}
			if (version < 36) {
				dout.writeUTF(getOpId());
				if (version > 30)
					dout.writeUTF(getOpName());
			}
			dout.writeUTF(memo);
			dout.writeInt(option);
			dout.writeInt(printState);
			dout.writeFloat(num);
			dout.writeInt(count);
			dout.writeLong(startTime);
			if (version < 36) {
				dout.writeLong(getFinishTime());
				dout.writeLong(getOpTime());
			}
			// Every remaining field sits inside this block, so versions 17 and below end the
			// record after startTime.
			if (version > 17) {
				writeSaveable(dout, discounts, version);
				writeSaveable(dout, commission, version);
				if (version > 25) {
					foodInfo.write(dout, version);
					dout.writeInt(itemid);
				}
				if (version > 26) {
					dout.writeInt(orderSingleDiscount);
				}
				if (version > 35) {
					writeSaveable(dout, finishiInfo, version);
					writeSaveable(dout, opInfo, version);
					dout.writeInt(quickFinishId);
				}
				if (version > 40) {
					dout.writeInt(realPrice);
				}
				if (version > 44) {
					writeSaveable(dout, foodActivityDetail, version);
					if (version > 48) {
						dout.writeUTF(oldDetailIds);
					}
				}

				// From 62 all practices go out as an array; 52 to 61 carry just the first
				// practice, as returned by getPractice.
				if (version > 51) {
					writeSaveable(dout, specification, version);
					if (version > 61) {
						writeSaveableArray(dout, practices,version);
					}else {
						writeSaveable(dout,getPractice(),version);
					}
				}
				if (version > 56) {
					dout.writeInt(orderIndex);
				}
				if (version > 60) {
					writeSaveable(dout, priceChangeInfo, version);
				}
				if (version > 67) {
					dout.writeUTF(orderSingleDiscountReason);
				}
				if (version > 71) {
					dout.writeUTF(mergeId);
					dout.writeUTF(oldMergeId);
				}
				if (version > 73) {
					dout.writeUTF(outSpecificationStr);
					dout.writeUTF(printCategory);
				}
			}
			is = true;
		} catch (Throwable t) {
		}
		return is;
	}

	/**
	 * Reads exactly the order written by write(DataOutput). A false from foodInfo.read returns
	 * false at once, leaving fields after startTime as they were; any Throwable also yields false
	 * with the fields read so far already assigned.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean is = false;
		try {
			detailId = din.readUTF();
			billId = din.readUTF();
			need = din.readFloat();
			finishNum = din.readFloat();
			method = din.readUTF();

			waiterId = din.readUTF();
			waiterName = din.readUTF();

			memo = din.readUTF();
			option = din.readInt();
			printState = din.readInt();
			num = din.readFloat();
			count = din.readInt();
			startTime = din.readLong();
			discounts = FoodDiscount.READER.readCheckObject(din);

			commission = (FoodCommission) FoodCommission.FOOD_READER.readCheckObject(din);

			if (!foodInfo.read(din)) {
				return false;
			}
			itemid = din.readInt();
			orderSingleDiscount = din.readInt();
			finishiInfo = FinishFoodInfo.READER.readCheckObject(din);
			opInfo = FoodOpInfo.READER.readCheckObject(din);
			quickFinishId = din.readInt();
			realPrice = din.readInt();
			foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din);
			oldDetailIds = din.readUTF();
			specification = FoodSpecification.READER.readCheckObject(din);
			practices = FoodPractice.READER.readArray(din);
			orderIndex = din.readInt();
			priceChangeInfo = FoodOpInfo.READER.readCheckObject(din);
			orderSingleDiscountReason = din.readUTF();
			mergeId = din.readUTF();
			oldMergeId = din.readUTF();
			outSpecificationStr = din.readUTF();
			printCategory = din.readUTF();
			is = true;
		} catch (Throwable t) {
		}
		return is;
	}

	/**
	 * Reads the layout written by write(dout, version) and rebuilds pre-36 data into the current
	 * objects. Derived values are filled in as soon as their inputs are read: the unit price for
	 * versions below 26 before realPrice is derived for versions up to 40, so the second
	 * derivation sees the first one's result.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		boolean is = false;
		try {
			// Flattened op fields in old records need objects to land in, so empty ones are made
			// before any reads.
			if (version < 36) {
				finishiInfo = new FinishFoodInfo();
				opInfo = new FoodOpInfo();
			}
			detailId = din.readUTF();
			billId = din.readUTF();
			if (version < 26) {
				foodInfo.setId(din.readUTF());
				foodInfo.setName(din.readUTF());
			}
			need = din.readFloat();
			// Versions below 18 build discounts from plain floats; for 2 to 17 the next block adds
			// further parts to this same object, and 17 alone also reads the combo part.
			if (version < 18) {
				discounts = new FoodDiscount();
				discounts.setVipDiscount(din.readFloat());
				discounts.setSingleDiscount(din.readFloat());
			}
			finishNum = din.readFloat();
			if (version > 1 && version < 18) {
				discounts.setFullDiscount(din.readFloat());
				discounts.setPartDiscount(din.readFloat());
				if (version > 16)
					discounts.setComboDiscount(din.readFloat());
			}
			method = din.readUTF();
			// The reason is read straight into opInfo, which exists because of the step above.
			if (version < 36) {
				opInfo.setReason(din.readUTF());
			}
			waiterId = din.readUTF();
			if (version > 36) {
				waiterName = din.readUTF();
			}
			if (version < 36) {
				opInfo.setOpId(din.readUTF());
				if (version > 30)
					opInfo.setOpName(din.readUTF());
			}
			memo = din.readUTF();
			option = din.readInt();
			printState = din.readInt();
			num = din.readFloat();
			count = din.readInt();
			startTime = din.readLong();
			if (version < 36) {
				finishiInfo.setOpTime(din.readLong());
				opInfo.setOpTime(din.readLong());
			}
			// Versions above 17 mark discounts and commission with a leading byte; only a value of
			// 1 is followed by an object, otherwise the field keeps what it had.
			if (version > 17) {
				if (din.readByte() == 1)
					discounts = FoodDiscount.READER.readObject(din, version);

				if (din.readByte() == 1)
					commission = FoodCommission.FOOD_READER.readObject(din, version);

				if (version > 25) {
					foodInfo.read(din, version);
					itemid = din.readInt();
				}
			}
			// Old records stored no unit price, so one is derived in hundredths: need 30 and num 2
			// give (int)(30*100/2) = 3000/2 = 1500, which also becomes the VIP price. With num 0
			// it is skipped, avoiding division by zero.
			if (version < 26 && num > 0) {
				foodInfo.setPrice((int) (need * 100 / num));
				foodInfo.setVipPrice(foodInfo.getPrice());
			}
			if (version > 26) {
				orderSingleDiscount = din.readInt();

			}
			if (version > 35) {
				finishiInfo = FinishFoodInfo.READER.readCheckObject(din, version);
				opInfo = FoodOpInfo.READER.readCheckObject(din, version);
				quickFinishId = din.readInt();
			}
			// Up to 40, realPrice is rebuilt: the dish price for fixed-price items, or
			// calcRealPrice from need and num for real-time priced ones.
			if (version > 40) {
				realPrice = din.readInt();
			} else {
				if (!foodInfo.isRealTime()) {
					realPrice = foodInfo.getPrice();
				} else {
					realPrice = calcRealPrice();
				}
			}
			if (version > 44) {
				foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din, version);
				if (version > 48) {
					oldDetailIds = din.readUTF();
				}
			}

			// Versions 52 to 61 stored a single practice; setPractice wraps it in a one-element
			// array, or leaves practices null if none was stored.
			if (version > 51) {
				specification = FoodSpecification.READER.readCheckObject(din, version);
				if (version > 61) {
					practices = FoodPractice.READER.readArray(din,version);
				}else {
					setPractice(FoodPractice.READER.readCheckObject(din,version));
				}
			}
			if(version>56){
				orderIndex = din.readInt();
			}

			if (version > 60) {
				priceChangeInfo = FoodOpInfo.READER.readCheckObject(din, version);
			}
			if (version > 67) {
				orderSingleDiscountReason = din.readUTF();
			}
			if (version > 71) {
				mergeId = din.readUTF();
				oldMergeId = din.readUTF();
			}
			if (version > 73) {
				outSpecificationStr = din.readUTF();
				printCategory = din.readUTF();
			}
			is = true;
		} catch (Throwable t) {
		}
		return is;
	}

	/**
	 * Converts num and need with LongCalc.doubleToLong, adds 5 to the converted need and returns
	 * 100 times that over the converted num. For example, converted values 1000 and 200 give
	 * 100*1005/200 = 502. A converted num of 0 returns 0 instead of dividing.
	 */
	public final int calcRealPrice() {
		long lnum = LongCalc.doubleToLong(num);

		int ret = 0;
		if (lnum != 0) {
			long lneed = LongCalc.doubleToLong(need) + 5L;
			ret = (int) ((100L * lneed) / lnum);
		}
		return ret;
	}

	public String getOldDetailIds() {
		return oldDetailIds;
	}

	public void setOldDetailIds(String oldDetailIds) {
		this.oldDetailIds = oldDetailIds;
	}

	@Override
	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	@Override
	public float getNeed() {
		return need;
	}

	public void setNeed(float need) {
		this.need = need;
	}

	@Override
	public float getFinishNum() {
		return finishNum;
	}

	public void setFinishNum(float finishNum) {
		this.finishNum = finishNum;
	}

	@Override
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public String getWaiterId() {
		return waiterId;
	}

	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

	@Override
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Override
	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	@Override
	public int getPrintState() {
		return printState;
	}

	public void setPrintState(int printState) {
		this.printState = printState;
	}

	@Override
	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	/**
	 * Builds a SingleOrder from any ISingleOrder, returning null for null input. Fields not set
	 * here, such as billId, waiterName, itemid and specification, keep their defaults. option is
	 * copied before the isCancel and isGift test, so that test reads the source's flags. A finish
	 * time of 0 leaves finishiInfo null, which getFinishTime reads back as 0.
	 */
	public static SingleOrder copy(ISingleOrder i) {
		SingleOrder so;
		if (i == null) {
			so = null;
		} else {
			so = new SingleOrder();
			so.detailId = i.getDetailId();
			so.setFoodId(i.getFoodId());
			so.setName(i.getName());
			so.need = i.getNeed();
			so.finishNum = i.getFinishNum();
			so.method = i.getMethod();
			so.waiterId = i.getWaiterId();
			so.memo = i.getMemo();
			so.option = i.getOption();
			so.printState = i.getPrintState();
			so.num = i.getNum();
			so.count = i.getCount();
			so.startTime = i.getStartTime();
			long finishTime = i.getFinishTime();
			if (finishTime != 0) {
				so.finishiInfo = new FinishFoodInfo();
				so.finishiInfo.setOpTime(finishTime);
			}
			so.discounts = FoodDiscount.copy(i.getDiscounts());

			so.commission = FoodCommission.copy(i.getCommission());
			// Op details are kept only for cancelled or gifted lines; otherwise opInfo stays null
			// and getReason, getOpId and getOpTime give "" or 0.
			if (so.isCancel() || so.isGift()) {
				FoodOpInfo mopInfo = new FoodOpInfo();
				so.opInfo = mopInfo;
				mopInfo.setReason(i.getReason());
				mopInfo.setOpId(i.getOpId());
				mopInfo.setOpTime(i.getOpTime());
			}

		}
		return so;
	}

	/**
	 * Copies element by element; null entries stay null, because copy(ISingleOrder) maps null to
	 * null.
	 */
	public static SingleOrder[] copy(ISingleOrder[] ipays) {
		SingleOrder[] sos;
		if (ipays == null) {
			sos = null;
		} else {
			sos = new SingleOrder[ipays.length];
			for (int i = 0; i < sos.length; i++) {
				sos[i] = copy(ipays[i]);
			}
		}
		return sos;
	}

	/**
	 * Distinct bit flags OR-ed together in option; each isX test ANDs with its flag and checks for
	 * a nonzero result.
	 */
	public static final int OPTION_WAIT = 1;// 叫起标志
	public static final int OPTION_URGE = 2;// 催菜标志
	public static final int OPTION_GIFT = 4;// 赠送
	public static final int OPTION_CANCEL = 8;// 退菜
	public static final int OPTION_VIP = 16;// 会员标志
	public static final int OPTION_COMBO = 32;
	public static final int OPTION_OUT = 0x80;
	public static final int OPTION_WEB = 0x40;
	public static final int OPTION_TMP = 0x100;
	public static final int OPTION_AUTO_URGED = 0x0200;
	public static final int OPTION_TEMPORARY = 0x0400;
	public static final int OPTION_TE = 0x0800;
	public static final int OPTION_CUICAI = 0x1000;
	public static final int OPTION_CANCEL_WAIT = 0x2000;
	public static final int OPTION_DELETE = 0x4000;
	public static final int OPTION_SERVER_VERSION = 0x8000;
	public static final int OPTION_PHONE = 0x10000;
	public static final int OPTION_HAND_POS = 0x20000;

	/**
	 * Sits in a high bit clear of the low flags, so it can be set beside any of them.
	 */
	public static final int OPTION_EDITING = 0x40000000;

	@Override
	public FoodDiscount getDiscounts() {
		return discounts;
	}

	public void setDiscounts(FoodDiscount discounts) {
		this.discounts = discounts;
	}

	@Override
	public FoodCommission getCommission() {
		return commission;
	}

	public void setCommission(FoodCommission commission) {
		this.commission = commission;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public Commodity getFoodInfo() {
		return foodInfo;
	}

	public int getOrderSingleDiscount() {
		return orderSingleDiscount;
	}

	public void setOrderSingleDiscount(int orderSingleDiscount) {
		this.orderSingleDiscount = orderSingleDiscount;
	}

	/**
	 * This and the next few getters read through opInfo and return "" or 0 when it is null, such
	 * as after cancelOp.
	 */
	@Override
	public String getOpId() {
		return opInfo == null ? "" : opInfo.getOpId();
	}

	public String getOpName() {
		return opInfo == null ? "" : opInfo.getOpName();
	}

	@Override
	public long getOpTime() {
		return opInfo == null ? 0 : opInfo.getOpTime();
	}

	@Override
	public String getReason() {
		return opInfo == null ? "" : opInfo.getReason();
	}

	@Override
	public long getFinishTime() {
		return finishiInfo == null ? 0 : finishiInfo.getOpTime();
	}

	public FinishFoodInfo getFinishiInfo() {
		return finishiInfo;
	}

	public void setFinishiInfo(FinishFoodInfo finishiInfo) {
		this.finishiInfo = finishiInfo;
	}

	public FoodOpInfo getOpInfo() {
		return opInfo;
	}

	public void setOpInfo(FoodOpInfo opInfo) {
		this.opInfo = opInfo;
	}
	/**
	 * May be null; getFinishTime then reports 0.
	 */
	protected FinishFoodInfo finishiInfo;
	protected FoodOpInfo opInfo;

	public int getQuickFinishId() {
		return quickFinishId;
	}

	public void setQuickFinishId(int quickFinishId) {
		this.quickFinishId = quickFinishId;
	}
	private FoodSpecification specification;
	/**
	 * Null or possibly empty; getPractice returns the first element or null, and the price helpers
	 * treat null as no surcharge.
	 */
	private FoodPractice practices[];

	private FoodOpInfo priceChangeInfo;

	public FoodSpecification getSpecification() {
		return specification;
	}

	public void setSpecification(FoodSpecification specification) {
		this.specification = specification;
	}

	public FoodPractice getPractice() {
		return practices!=null&&practices.length>0?practices[0]:null;
	}
	private void setPractice(FoodPractice practice) {
		this.practices = practice == null ? null : new FoodPractice[]{practice};
	}

	public FoodPractice[] getPractices(){
		return practices;
	}

	public void setPractices(FoodPractice practices[]){
		this.practices = practices;
	}
	public FoodOpInfo getPriceChangeInfo() {
		return priceChangeInfo;
	}

	public void setPriceChangeInfo(FoodOpInfo priceChangeInfo) {
		this.priceChangeInfo = priceChangeInfo;
	}
	public String getOrderSingleDiscountReason() {
		return orderSingleDiscountReason;
	}

	public void setOrderSingleDiscountReason(String orderSingleDiscountReason) {
		this.orderSingleDiscountReason = orderSingleDiscountReason;
	}

	/**
	 * Writes a keyed JSON form of most fields. It has no keys for mergeId, oldMergeId or
	 * orderSingleDiscountReason, so those do not survive a JSON round trip. Any Throwable makes
	 * the method return null rather than a partly filled object.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("detailId", detailId);
			dout.put("billId", billId);
			dout.put("need", need);
			dout.put("finishNum", finishNum);
			dout.put("method", method);
			dout.put("waiterId", waiterId);
			dout.put("waiterName", waiterName);
			dout.put("memo", memo);
			dout.put("option", option);
			dout.put("printState", printState);
			dout.put("num", num);
			dout.put("count", count);
			dout.put("startTime", startTime);
			dout.put("discounts", discounts);
			dout.put("commission", commission);
			dout.put("foodInfo", foodInfo);

			dout.put("itemid", itemid);

			dout.put("orderSingleDiscount", orderSingleDiscount);

			dout.put("finishiInfo", finishiInfo);
			dout.put("opInfo", opInfo);

			dout.put("quickFinishId", quickFinishId);

			dout.put("realPrice", realPrice);
			dout.put("foodActivityDetail", foodActivityDetail);
			dout.put("oldDetailIds", oldDetailIds);
			dout.put("specification", specification);
			dout.put("practices", practices);

			dout.put("orderIndex", orderIndex);

			dout.put("priceChangeInfo", priceChangeInfo);

			dout.put("outSpecificationStr", outSpecificationStr);
			dout.put("printCategory", printCategory);
		} catch (Throwable t) {
			dout = null;
		}
		return dout;
	}

	/**
	 * Reads the keys written by write(JsonObject) and returns the same object, or null if foodInfo
	 * cannot be read or anything throws. Fields assigned before the failure keep their new values.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			detailId = din.readUTF("detailId");
			billId = din.readUTF("billId");
			need = din.readFloat("need");
			finishNum = din.readFloat("finishNum");
			method = din.readUTF("method");
			waiterId = din.readUTF("waiterId");
			waiterName = din.readUTF("waiterName");
			memo = din.readUTF("memo");
			option = din.readInt("option");
			printState = din.readInt("printState");
			num = din.readFloat("num");
			count = din.readInt("count");
			startTime = din.readLong("startTime");
			discounts = din.readSaveable("discounts", FoodDiscount.READER);

			commission = (FoodCommission) din.readSaveable("commission", FoodCommission.READER);

			if (!din.readSaveableNotNull("foodInfo", foodInfo)) {
				return null;
			}
			itemid = din.readInt("itemid");

			orderSingleDiscount = din.readInt("orderSingleDiscount");

			finishiInfo = din.readSaveable("finishiInfo", FinishFoodInfo.READER);
			opInfo = din.readSaveable("opInfo", FoodOpInfo.READER);

			quickFinishId = din.readInt("quickFinishId");
			realPrice = din.readInt("realPrice");
			foodActivityDetail = din.readSaveable("foodActivityDetail", FoodActivityDetail.READER);
			oldDetailIds = din.readUTF("oldDetailIds");
			specification = din.readSaveable("specification", FoodSpecification.READER);
			practices = din.readSaveableArray("practices", FoodPractice.READER);

			orderIndex = din.readInt("orderIndex");

			priceChangeInfo = din.readSaveable("priceChangeInfo", FoodOpInfo.READER);

			outSpecificationStr = din.readUTF("outSpecificationStr");

			printCategory = din.readUTF("printCategory");
		} catch (Throwable t) {
			return null;
		}
		return din;
	}

	@Override
	public String getFoodId() {
		return foodInfo.getId();
	}

	public void setFoodId(String foodId) {
		foodInfo.setId(foodId);
	}
	@Override
	public String getName() {

		return foodInfo.getName();
	}
	public void setName(String name) {
		foodInfo.setName(name);
	}
	public String getFoodType() {
		return foodInfo.getType();
	}
	public String getUnit() {
		return foodInfo.getUnit();
	}
	/**
	 * Line amount less all real discounts, or need itself when discounts is null.
	 */
	public float getReal() {
		return need-(discounts!=null?discounts.getAllRealDiscount():0);
	}

	/**
	 * Unit price as a float: real-time priced items divide need by num (need 36, num 1.5 gives
	 * 24), and otherwise the dish price in hundredths is divided by 100. num of 0 or less also
	 * falls back to the dish price.
	 */
	public float getPrice() {
		return foodInfo.isRealTime()&&num>0?need/num:foodInfo.getPrice()/100f;
	}
	public float getAllDiscount() {
		return discounts==null?0:discounts.getAllDiscount();
	}

	public float getAllRealDiscount() {
		return discounts==null?0:discounts.getAllRealDiscount();
	}

	public String getOptionString() {
		return isCancel()?"(退)":isGift()?"(赠)":"";
	}

	/**
	 * Gift marking is dropped when isFree is true; cancellation still wins over gift either way.
	 */
	public String getOptionString(boolean isFree) {
		return isCancel()?"(退)":!isFree&&isGift()?"(赠)":"";
	}

	public boolean isGift(){
		return (option&OPTION_GIFT)>0;
	}
	public boolean isCancel(){
		return (option&OPTION_CANCEL)>0;
	}
	public boolean isVip(){
		return (option&OPTION_VIP)>0;
	}
	public boolean isCombo(){
		return (option&OPTION_COMBO)>0;
	}

	/**
	 * Counts the line as finished once served covers ordered within 0.0001: num 2 with finishNum 2
	 * gives 0, true; finishNum 1.5 gives 0.5, false. Serving more than ordered also yields true.
	 */
	public boolean isFinished(){
		return (num-finishNum)<0.0001;
	}
	public boolean isWait(){
		return (option&OPTION_WAIT)>0;
	}
	public boolean isCall(){
		return (option&OPTION_CANCEL_WAIT)>0;
	}
	public boolean isTemp(){
		return (option&OPTION_TEMPORARY)>0;
	}
	public boolean isOut() {
		return (option&OPTION_OUT)>0;
	}
	public boolean isTe() {
		return (option&OPTION_TE)>0;
	}
	/**
	 * True only when both the temporary and the out flag are set.
	 */
	public boolean isPrintAll() {
		return isTemp()&&isOut();
	}


	public boolean isAutoUrged(){
		return (option&OPTION_AUTO_URGED)>0;
	}
	public void cancelWait(){
		option&=~OPTION_WAIT;
	}
	public void waitFood(){
		option|=OPTION_WAIT;
	}
	public void urgeFood(){
		option|=OPTION_AUTO_URGED;
	}
	public void callFood(){
		option|=OPTION_CANCEL_WAIT;
	}
	/**
	 * True when this line's num is at least the given amount, allowing 0.0001 of float error: num
	 * 2 passes checkNum(2.00005).
	 */
	public boolean checkNum(float num){
		return this.num-num>=-0.0001;
	}
	/**
	 * Absolute difference under 0.0001, so 1.99995 and 2 count as equal.
	 */
	public boolean numEqual(float num){
		float v = this.num-num ;
		if(v<0)v=-v;
		return v<0.0001;
	}

	/**
	 * Clears the given flag bits and drops opInfo, so the op getters return "" and 0 afterwards.
	 */
	public void cancelOp(int option){
		this.option&=~option;
		opInfo = null;
	}

	public String getWaiterName(){
		return waiterName;
	}

	public void setWaiterName(String waiterName){
		this.waiterName=waiterName;
	}

	private FoodActivityDetail foodActivityDetail;
	//优惠后价格(单价* 100)
	protected int realPrice;

	public int getRealPrice(){
		return realPrice;
	}

	public void setRealPrice(int realPrice){
		this.realPrice = realPrice;
	}

	public FoodActivityDetail getFoodActivityDetail() {
		return foodActivityDetail;
	}

	public void setFoodActivityDetail(FoodActivityDetail foodActivityDetail) {
		this.foodActivityDetail = foodActivityDetail;
	}

	/**
	 * Fixed-price items under an activity report the dish price in hundredths over 100; all others
	 * report need per unit, or need itself when num is 0.
	 */
	public float getOldPrice(){
		return !foodInfo.isRealTime()&&foodActivityDetail!=null?foodInfo.getPrice()/100f:num==0?need:need/num;
	}

	/**
	 * For fixed-price items under an activity, the pre-activity total is rebuilt from the
	 * specification or dish price plus practice surcharges, times num, over 100; otherwise need is
	 * used as is.
	 */
	public float getOldNeed(){
		return !foodInfo.isRealTime()&&foodActivityDetail!=null?getRealPrice(foodInfo)*num/100f:need;
	}
	/**
	 * Unlike getOldNeed(), this uses the bare dish price with no specification or practices, and
	 * does so whenever combo is true.
	 */
	public float getOldNeed(boolean combo){
		return !combo&&(foodInfo.isRealTime()||foodActivityDetail==null)?need:foodInfo.getPrice()*num/100f;
	}

	/**
	 * Picks the VIP unit price in hundredths: realPrice for real-time items; the specification or
	 * dish VIP price plus practices for a non-default specification or when there is no activity;
	 * otherwise the activity's VIP price plus a practice surcharge. For example, activity VIP
	 * price 800, base 1000, and getPrice returning 1150 give 800 + (1150 - 1000) = 950.
	 */
	public int getRealVipPrice(){
		int price;
		if(foodInfo.isRealTime()){
			price = realPrice;
		}else {
			if (specification != null && !specification.isDefault()) {
				price = getRealVipPrice(foodInfo);
			} else {
				if (foodActivityDetail != null) {
					price = foodActivityDetail.getVipPrice();
					int price0;
					if (specification != null) {
						price0 = specification.getVipPrice();
					} else {
						price0 = foodInfo.getVipPrice();
					}
					// only the practice surcharge, computed on the base vip price, is added
					price += getPrice(practices, price0, foodInfo.isWeight(), num) - price0;
				} else {
					price = getRealVipPrice(foodInfo);
				}
			}
		}
		return price;
	}
	/**
	 * Adds practice surcharges to a base price in hundredths. For weighed items, a practice with
	 * add type 1 spreads its fixed amount over num (500 over 2.5 adds 200) and is skipped when num
	 * is 0; other practices add calcAddPrice(price). add is an int, so each += narrows the
	 * fractional part away.
	 */
	public static int getPrice(FoodPractice[] practices,int price,boolean weight,float num){
    	if(practices!=null){
    		int add = 0;
    		for (int i = 0; i < practices.length; i++) {
				FoodPractice practice = practices[i];
				if(weight&&practice.getAddMoneyType()==1){
					if(num!=0){
						add+=practice.getAddMoneyValue()/num;
					}
				}else{
					add+=practice.calcAddPrice(price);
				}
			}
    		price+=add;
    	}
    	return price;
    }

	/**
	 * List form of the array version above, with the same rules; an empty list returns the price
	 * unchanged.
	 */
	public static int getPrice(List<FoodPractice> practices, int price, boolean weight, float num) {
		if (practices != null&&!practices.isEmpty()) {
			int add = 0;
			for (int i = 0; i < practices.size(); i++) {
				FoodPractice practice = practices.get(i);
				if (weight && practice.getAddMoneyType() == 1) {
					if (num != 0) {
						add += practice.getAddMoneyValue() / num;
					}
				} else {
					add += practice.calcAddPrice(price);
				}
			}
			price += add;
		}
		return price;
	}

	public static float getMoney(FoodPractice[] practices,int price,boolean weight,float num){
    	return getMoney(practices, price, weight, num, 1);
	}
    /**
     * Total money rather than unit price: for weighed items, an add-type-1 practice adds its fixed
     * value once per table (times tableNum, not num), and every other practice adds
     * calcAddPrice(price) per unit. The sum is divided by 100: price 1000, num 2 and one practice
     * whose calcAddPrice returns 200 give (2000 + 400)/100 = 24.0.
     */
    public static float getMoney(FoodPractice[] practices,int price,boolean weight,float num,int tableNum){
    	float realPrice;
    	if(practices!=null){
    		float add = 0;
    		for (int i = 0; i < practices.length; i++) {
				FoodPractice practice = practices[i];
				if(weight&&practice.getAddMoneyType()==1){
					add+=practice.getAddMoneyValue()*tableNum;
				}else{
					add+=practice.calcAddPrice(price)*num;
				}
			}
    		realPrice=(price*num+add)/100;
    	}else{
    		realPrice = price*num/100;
    	}
    	return realPrice;
    }

	public static float getMoney(List<FoodPractice> practices, int price, boolean weight, float num) {
		return getMoney(practices, price, weight, num, 1);
	}

	/**
	 * List form with the same rules as the array version above; a null list gives price*num/100.
	 */
	public static float getMoney(List<FoodPractice> practices, int price, boolean weight, float num, int tableNum) {
		float realPrice;
		if (practices != null) {
			float add = 0;
			for (int i = 0; i < practices.size(); i++) {
				FoodPractice practice = practices.get(i);
				if (weight && practice.getAddMoneyType() == 1) {
					add += practice.getAddMoneyValue() * tableNum;
				} else {
					add += practice.calcAddPrice(price) * num;
				}
			}
			realPrice = (price * num + add) / 100;
		} else {
			realPrice = price * num / 100;
		}
		return realPrice;
	}

	/**
	 * Takes the specification price over the dish price when a specification is set, then adds
	 * practice surcharges for this line's num. The parameter shadows the field, so the caller
	 * decides which dish record is priced.
	 */
	public int getRealPrice(Commodity foodInfo){
		int ret = foodInfo.getPrice();
		if(specification!=null){
			ret = specification.getPrice();
		}
		return getPrice(practices, ret, foodInfo.isWeight(), num);
	}
	/**
	 * Same as getRealPrice(Commodity) but starts from VIP prices.
	 */
	public int getRealVipPrice(Commodity foodInfo){
		int ret = foodInfo.getVipPrice();
		if(specification!=null){
			ret = specification.getVipPrice();
		}
		return getPrice(practices, ret, foodInfo.isWeight(), num);
	}
    public String getPrintDetailIds(){
		return isTemp()?memo:"";
	}
	private String outSpecificationStr = "";
	/**
	 * Out-flagged lines show the stored outSpecificationStr; others build the text from
	 * specification and practices.
	 */
	public String getSpecificationString(){
		return isOut()?getOutSpecificationStr():getSpecificationString(specification, practices);
	}
	/**
	 * Formats as [spec]{p1,p2}: a specification named Large with practices Spicy and Mild gives
	 * "[Large]{Spicy,Mild}". Both null gives ""; an empty practices array still adds "{}".
	 */
	public static String getSpecificationString(FoodSpecification specification,FoodPractice[] practices){
    	if(specification==null&&practices==null){
    		return "";
    	}
    	StringBuilder sb = new StringBuilder();
    	if(specification!=null){
    		sb.append('[').append(specification.getName()).append(']');
    	}
		if (practices != null) {
			sb.append('{');
			for (int i = 0; i < practices.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(practices[i].getName());
			}
			sb.append('}');
		}
    	return sb.toString();
	}

    /**
     * True if any practice uses add type 1, the fixed-amount kind that getPrice and getMoney treat
     * specially for weighed items.
     */
    public boolean haveConstAdd(){
		if(practices!=null) {
			for (int i = 0; i < practices.length; i++) {
				if (practices[i].getAddMoneyType() == 1) {
					return true;
				}
			}
		}
		return false;
	}
    /**
     * Comma-joined practice names, or null, not "", when there are none.
     */
    public String getPracticeValue(){
    	String practiceValue = null;
    	if(practices!=null&&practices.length>=1){
    		StringBuilder sb = new StringBuilder();
    		for (int i = 0; i < practices.length; i++) {
    			if(i>0)sb.append(',');
    			sb.append(practices[i].getName());
			}
    		practiceValue = sb.toString();
    	}
		return practiceValue;
	}

	public void clearFoodDiscount() {
		discounts = null;
	}
	/**
	 * Scales the discounts by the share of the line left after removing clearNum: num 4 and
	 * clearNum 1 pass 0.75. Amounts of 0.001 or less, or null discounts, do nothing.
	 */
	public void clearFoodDiscount(float clearNum) {
		if (discounts != null && clearNum > 0.001) {
			discounts.clearFoodDiscount((num - clearNum) / num);
		}
	}

	/**
	 * Keeps only the combo, cancel, gift, wait and temporary bits of option and drops every other
	 * flag.
	 */
	public int getFoodOption() {
		return option & (OPTION_COMBO | OPTION_CANCEL | OPTION_GIFT | OPTION_WAIT | OPTION_TEMPORARY);
	}

	public String getMergeId() {
		return mergeId;
	}

	public void setMergeId(String mergeId) {
		this.mergeId = mergeId;
	}

	public String getOldMergeId() {
		return oldMergeId;
	}

	public void setOldMergeId(String oldMergeId) {
		this.oldMergeId = oldMergeId;
	}

	@Override
	public int compareTo(SingleOrder singleOrder) {
		return Long.compare(this.startTime, singleOrder.startTime);
	}

	/**
	 * Base price in hundredths from the specification if set, else the dish, with no practice
	 * surcharges added.
	 */
	public int getSpecificationPrice() {
		int ret = foodInfo.getPrice();
		if(specification!=null){
			ret = specification.getPrice();
		}
		return ret;
	}

	public String getOutSpecificationStr() {
		return outSpecificationStr;
	}

	public void setOutSpecificationStr(String outSpecificationStr) {
		this.outSpecificationStr = outSpecificationStr;
	}
	/**
	 * Written and read only by the binary forms above version 73, together with
	 * outSpecificationStr.
	 */
	private String printCategory = "";
	public String getPrintCategory() {
		return printCategory;
	}

	public void setPrintCategory(String printCategory) {
		this.printCategory = printCategory;
	}
}
