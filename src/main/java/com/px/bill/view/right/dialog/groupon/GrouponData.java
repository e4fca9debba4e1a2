/*
 * Tracks how many coupons of one groupon pay method are in use in a multi-select payment dialog,
 * split into newly used coupons (num) and coupons already recorded in pre-payments (checkedNum).
 * The constructor derives num from existing pays of the same method, using either their summed
 * count or, when that count is zero, the paid money divided by face value. Adding a coupon asks
 * the shared multiSelect to recompute used money with a trial count, and the coupon is kept only
 * if that total rises. During a trial the calc flag makes getCount report the trial count, so the
 * calculation reads it back. init caches the extra money this method could still cover, and the
 * cache stays until reset marks it stale.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.PayMethodView;
import com.px.client.module.PxClientModuleManager;
import com.px.db.groupon.IGrouponChecker;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.GrouponInfo;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;

import java.util.List;

public class GrouponData implements PayData,ICGroupon{
	private static final String TAG = "GrouponData";

	private final PayMethod payMethod;
	private final IMultiGrouponSelect multiSelect;
	//本次使用的数量
	private int num;

	private final long moneyValue;
	private final String foodId;
	private final String[] excudeFoodIds;
	private final boolean foodGroupon;
	/**
	 * Coupons of this method already recorded in pre-payments; every total adds this to num, but
	 * clicks and clear change only num.
	 */
	private int checkedNum;
	private final PxClientModuleManager context;
	private boolean skipCheck = false;

	/**
	 * While true, getCount returns calcNum instead of the real total; calcNewUsedMoney sets it and
	 * clears it around a single calcUsedMoney call.
	 */
	private boolean calc = false;
	private int calcNum = 0;
	public GrouponData(PxClientModuleManager context, PayMethod payMethod,List<Pay> pays,PrePayInfo[] prePays,IMultiGrouponSelect multiPayMethodSelectView) {
		this.context = context;
		this.payMethod = payMethod;
		this.multiSelect = multiPayMethodSelectView;
		this.num = 0;
		this.moneyValue = LongCalc.doubleToLong(payMethod.getValue());
		GrouponInfo gi = payMethod.getGrouponInfo();
		if(gi != null) {
			this.foodId = gi.getFoodId();
			this.excudeFoodIds = gi.getExcludeFoodIds();
			this.foodGroupon = gi.getType() == GrouponInfo.TYPE_FOOD;
		}else {
			this.foodId = null;
			this.excudeFoodIds = null;
			this.foodGroupon = false;
		}
		double money = 0;
		int mNum = 0;
		String id = payMethod.getId();
		// Sums the money and the count of existing pays for this method id; the branch at the end
		// of the constructor picks num from these two sums.
		for(int i=0;i<pays.size();i++) {
			Pay pay = pays.get(i);
			if(id.equals(pay.getPayMethodId())) {
				money += pay.getMoney();
				mNum += pay.getNum();
			}
		}
		if(prePays != null) {
			for(int i=0;i<prePays.length;i++) {
				PrePayInfo prePay = prePays[i];
				if(prePay == null) {
					continue;
				}
				Pay pay = prePay.getPayInfo();
				if(pay == null) {
					continue;
				}
				PayMethod pm = pay.getPm();
				// Only groupon-type pre-pays of this same method add to checkedNum.
				if(pm != null&&pm.getRtype() == PayMethod.TYPE_GROUPON) {
					if(pm.getId().equals(payMethod.getId())) {
						checkedNum += pay.getCount();
					}
				}
			}
		}
		// A recorded count wins; otherwise money is divided by face value, e.g. money 3.4 at value
		// 1.7 gives (0.001+3.4)/1.7 ≈ 2.0006, so num is 2. A face value at or below 0.001 leaves
		// num at 0.
		if(mNum > 0) {
			this.num = mNum;
		}else if(payMethod.getValue() > 0.001) {
			//计算券的数量
			//1.699999非常接近于1.7 所以加上0.001
			this.num = (int) ((0.001+money)/payMethod.getValue());
		}
	}
	/**
	 * Starts true so the first init computes currentMaxUseMoney; reset sets it again so the next
	 * init recomputes.
	 */
	private boolean changed = true;
	private long currentMaxUseMoney;

	@Override
	public void init() {
		if(changed) {
			changed = false;
			this.currentMaxUseMoney = this.getCurrentMaxUseMoney();
		}
	}
	@Override
	public void reset() {
		changed = true;
	}
	@Override
	public String getNum() {
		int mNum = this.getTotalNum();
		return  mNum == 0?"":String.valueOf(mNum);
	}
	public String getDesc() {
		return "面值："+NumTool.floatString2(payMethod.getValue())+"  价格："+NumTool.floatString2(payMethod.getPrice());
	}
	private int getTotalNum() {
		return this.num+checkedNum;
	}
	@Override
	public String getValue() {
		if(!this.isEnable()) {
			return "";
		}
		if(getTotalNum()> 0) {
			return "已抵"+NumTool.floatString(this.getPayment())+"元";
		}
		// With no coupon selected, shows the headroom cached by init, so it is only current if
		// init has run since the last reset.
		return "可抵"+NumTool.floatString(LongCalc.longToDouble(currentMaxUseMoney))+"元";
	}

	@Override
	public String getName() {
		return payMethod.getName();
	}

	@Override
	public String getState() {
		return payMethod.enable()?"":"已停用";
	}

	public void onClick(GrouponView payMethodView,int button) {
		if(!this.isEnable()) {
			return;
		}
		// A red-type method ignores clicks while the input view's red money is under 0.01.
		if(payMethod.getRtype() == PayMethod.TYPE_RED && multiSelect.getPayInputView().getRedMoney()<0.01) {
			return;
		}
		int old = this.num;
		// Button 1 adds one coupon and button 3 removes one, stopping at zero; any other button
		// changes nothing.
		if(button == 1) {
			if(!skipCheck) {
				GrouponInfo gi = payMethod.getGrouponInfo();
				if(gi != null) {
					// When the method needs external verification and the checker agrees, num is
					// not changed here: the query dialog opens only if one more coupon would still
					// raise the covered money. skipCheck, set by onNotCheck, bypasses this branch
					// for later clicks.
					if(gi.getCheckType() != 0){
						IGrouponChecker checker = context.getClientPayModule().getGrouponChecker();
						if(checker.needCheck(gi.getCheckType())) {
							if(addOne()!=old) {
								new GrouponQueryView(new GrouponContextImpl(payMethod,this,multiSelect.getPayInputView())).show();
							}else {
								context.getMainViewModule().showMessage("超过该券最大可用张数");
							}
							return;
						}
					}
				}
			}
			this.num = addOne();
			if(old == this.num) {
				context.getMainViewModule().showMessage("超过该券最大可用张数");
				return;
			}
		}else if(button == 3) {
			if(num > 0) {
				num--;
			}
		}
		// Shared views refresh only on a real change, so removing at zero does nothing.
		if(old != num) {
			multiSelect.updateDatas();
			multiSelect.updateTotal();
		}
	}

	@Override
	public boolean isEnable() {
		if(this.getTotalNum()> 0) {
			return true;
		}
		// An unselected method is enabled only while the method is active and the headroom cached
		// by init is positive.
		return payMethod.enable() && currentMaxUseMoney > 0;
	}

	@Override
	public Object getTag() {
		return null;
	}
	@Override
	public boolean isSelected() {
		return this.getTotalNum() > 0;
	}

	@Override
	public double getMoney() {
		if(num+checkedNum < 1) {
			return 0;
		}
		return multiSelect.getPayment(this.getId());
	}

	@Override
	public PayMethod getPayMethod() {
		return payMethod;
	}
	@Override
	public void clear() {
		num = 0;
	}
	@Override
	public Coupon getCoupon() {
		return null;
	}
	@Override
	public void onClick(PayMethodView payMethodView, int button) {
	}
	@Override
	public boolean isGroupon() {
		return true;
	}
	@Override
	public boolean isMulty() {
		return true;
	}
	@Override
	public boolean isFoodGroupon() {
		return foodGroupon;
	}
	@Override
	public String[] getExcudeFoodIds() {
		return excudeFoodIds;
	}
	@Override
	public String getFoodId() {
		return foodId;
	}
	@Override
	public long getMoneyValue() {
		return moneyValue;
	}
	@Override
	public int getCount() {
		if(calc) {
			//计算过程中取未确认的数量
			return calcNum ;
		}
		return num + checkedNum;
	}
	/**
	 * Runs when the user declines verification: later clicks skip the check, one coupon is added
	 * if it still raises the covered money, and the views refresh.
	 */
	public void onNotCheck() {
		skipCheck = true;
		this.num = addOne();
		multiSelect.updateDatas();
		multiSelect.updateTotal();
	}
	/**
	 * Runs the shared calculation as if this method had calcNum coupons; calc is cleared
	 * afterwards so getCount reports real totals again.
	 */
	private long calcNewUsedMoney(int calcNum) {
		calc = true;
		this.calcNum = calcNum;
		long ret = multiSelect.calcUsedMoney();
		calc = false;
		return ret;
	}
	/**
	 * Returns num+1 if a trial with checkedNum+num+1 coupons yields more used money than now, else
	 * returns num; num itself is not written, so callers must assign the result.
	 */
	private int addOne() {
		int old = num;
		long oldMoney = multiSelect.getUsedMoney();
		long newMoney = calcNewUsedMoney(checkedNum+old+1);
		if(newMoney > oldMoney) {
			old++;
		}
		return old;
	}
	@Override
	public int getUseNum() {
		return num;
	}
	@Override
	public double getUseMoney() {
		// When verified coupons exist, the part they already cover is subtracted: food coupons
		// subtract the pre-paid amount from the input view, others subtract checkedNum face
		// values, e.g. payment 30 with two checked at 10 leaves 10. The result is floored at zero.
		if(num >= 1) {
			if(checkedNum < 1){
				return this.getPayment();
			}else {
				if(isFoodGroupon()) {
					double maxRemain = this.getPayment()-multiSelect.getPayInputView().getPrePayMoney(this.getId());
					return (float)Math.max(0, maxRemain);
				}
				//抵用减去已经抵用的才是实际面值
				return (float)Math.max(0, this.getPayment()-checkedNum*payMethod.getValue());
			}
		}
		return 0;
	}
	/**
	 * Upper bound on the total coupon count: food coupons use the food quantity, others use
	 * remaining money over face value, rounded up, e.g. 25 left at value 10 gives 2.5, which
	 * becomes 3.
	 */
	public int getMaxNum() {
		float maxNum;
		if(isFoodGroupon()) {
			maxNum = multiSelect.getGrouponCalc().getFoodNum(foodId);
		}else {
			float money = multiSelect.getGrouponCalc().getRemainMoney(excudeFoodIds);
			if(payMethod.getValue() > 0) {
				maxNum = money/payMethod.getValue();
			}else {
				maxNum = 0;
			}
		}
		int ret = (int) maxNum;
		if(maxNum>ret) {
			ret++;
		}
		return ret;
	}
	/**
	 * 获取剩余最大可用券数量(不含已经使用的数量)
	 */
	public int getMaxRemainUseNum() {

		// Starts from the bound minus the coupons in use, then steps down while dropping one
		// coupon keeps the used money; e.g. max 3 with trial totals 50, 50, 40 for 3, 2, 1 extra
		// coupons returns 2. A non-positive start is returned unchanged.
		int max = this.getMaxNum()-num-checkedNum;
		if(max <= 0) {
			return max;
		}
		long money = this.calcNewUsedMoney(num+checkedNum+max);
		do {
			long newMoney  = this.calcNewUsedMoney(num+checkedNum+max-1);
			if(newMoney < money) {
				//此时已经不能再抵扣更多了
				break;
			}else {
				max--;
				money = newMoney;
			}
		}while(max > 0);
		return max;
	}
	private double getPayment() {
		if(num+checkedNum < 1) {
			return 0;
		}
		return multiSelect.getPayment(this.getId());
	}
	@Override
	public String getId() {
		return payMethod.getId();
	}
	private long getCurrentMaxUseMoney() {
		long oldMoney = multiSelect.getUsedMoney();
		// Headroom is a trial with a very large count minus the current used money, floored at
		// zero.
		long newMoney = this.calcNewUsedMoney(9999);
		return newMoney > oldMoney?newMoney-oldMoney:0;
	}
}
