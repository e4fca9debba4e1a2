/*
 * Builds plain-text bill strings for a table's current order, so they can be shown or printed at
 * fixed column widths. Each public query finds the table by name, checks that it has an order that
 * has been ordered, logs the operation and appends rows to a StringBuilder. The status comes back
 * through errCode: 10080 for no table, 10089 for no order, 10090 for an order not yet ordered, and
 * 0 on success. The member query also derives the table's service charge and, when possible,
 * prices the bill on a copy of the order through ServiceBillTable. The shared row writers pad
 * every field by its GBK byte length through fillBlankStr.
 */
package com.px.service.table;

import com.chen.util.BigDecimal4To3To2;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.food.FoodPractice;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.table.Table;
import com.px.vip.Vip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ServiceBillQuery {

	private static final String TAG = "ServiceBillQuery";

	/**
	 * 查询账单
	 */
	public static String queryBill(PxModuleManager context, Session session,
			String tableName, IntRef errCode) {
		// The three public queries check things in the same order, so a missing table, missing
		// order or unordered bill each yields null with its own code.
		Table table = context.getTableModule().findTableByName(tableName);
		if (table != null) {
			ServerOrder order = table.getOrder();
			if (order == null) {
				errCode.value = 10089;
				return null;
			} else {
				if (order.isOrdered()) {
					errCode.value = 0;
					context.getOpModule().logOp(session,
							20,
							"\u67e5\u8d26\u5355", tableName,
							order.getBillId());
					
					// The output is a head count line and a total line, then one line per food
					// from the plain and combo arrays, each ending in CRLF.
					StringBuilder sb = new StringBuilder();
					sb.append("\u4eba\u6570 ").append(order.getPeople())
							.append("\r\n");
					sb.append("\u603b\u6d88\u8d39\u91d1\u989d ")
							.append(NumTool.floatString2(order.getMoney()))
							.append("\r\n");
					
					queryFoods(sb, order.getFoods());
					queryFoods(sb, order.getComboFoods());
					
					return sb.toString();
				} else {
					errCode.value = 10090;
					return null;
				}
			}
		}
 
		errCode.value = 10080;
		return null;
	}
	
	/** 会员查账单 */
	public static String queryVipBill(PxModuleManager context, Session session,
			String tableName, String vipCardNo, IntRef errCode) {
		Table table = context.getTableModule().findTableByName(tableName);
		if (table != null) {
			ServerOrder order = table.getOrder();
			if (order == null) {
				errCode.value = 10089;
				return null;
			} else {
				if (order.isOrdered()) {
					//校验订单金额是否正确
					int checkBillErr = BillService.checkBill(order);
					if (checkBillErr != 0) {
						return checkBillErr + "";
					}
					
					// billArg collects the service charge, the member, the member id and the
					// single discounts for the price calculation further down.
					ServerBillArg billArg = new ServerBillArg();
						ClientServiceCharge sc;
						ServiceCharge serviceCharge;
						
						// The first time, the charge is built from the table's configured
						// ServiceCharge and stored on the order. The block after this one then
						// sees it and rebuilds it again.
						if(order.getServiceCharge() == null) {
							// 茶位费
							if(table.getServiceChargeId() > 0) {
								sc = context.getPayModule().findServiceCharge(table.getServiceChargeId());
								serviceCharge = null;
								if (sc != null) {
									serviceCharge = new ServiceCharge();
									serviceCharge.setId("" + sc.getId());
									serviceCharge.setType(sc.getType());
									
									switch (sc.getType()) {
									case 0:
										// Type 0 is a rate. For example, a raw discount of 1000
										// gives scValue 0.1, a stored discount of 10 and a value
										// of (int)(10 * realMoney), so 88.5 becomes 885.
										double scValue = sc.getDiscount() * 0.0001;// 折扣率
										serviceCharge.setDiscount((int) (sc.getDiscount() * 0.01));
										
										serviceCharge.setValue((int) (scValue * 100 * order.getRealMoney()));
										
										break;
									case 1:
										serviceCharge.setValue(sc.getValue()); // 固定值
										break;
									case 2:
										serviceCharge.setValue(sc.getMinMoney());
										break;
									case 3:
										// Type 3 charges per started period of sc.getTime() ms,
										// defaulting to one minute. The elapsed time is at least 1
										// ms and is capped at 999 minutes.
										long diffTime = TimeTool.currentTimeMillis() - order.getBaseOrder().getStartTime();
										if (diffTime <= 0) {
											diffTime = 1;
										} else {
											diffTime = Math.min(diffTime, 999 * 60 * 1000);
										}
										long time = sc.getTime();
										if(time <= 0) {
											time = 60 * 1000;
										}
										
										// Partial periods round up. With 150000 ms elapsed and a
										// 60000 ms period, count is 2 with 30000 ms left over, so
										// it becomes 3 and the value is 3 * RValue.
										long count = diffTime / time;
										if(diffTime - (time * count) > 0) {
											count ++;
										}
										scValue = sc.getRValue() * count;
										serviceCharge.setValue((int)scValue);
										break;
									}
									
								} 
								if(serviceCharge != null) {
									// 重新根据时间，设置按时间收费的价格
									order.setServiceCharge(serviceCharge);
								}
							}
						}
						
						// Runs whenever the order has a charge and the table has a configured one,
						// including right after the first block. It recomputes the charge for
						// billArg, but it writes it back to the order only for the time-based type
						// 3. If the lookup returns null, billArg's charge becomes null.
						if(order.getServiceCharge() != null && table.getServiceChargeId() > 0) {
							sc = context.getPayModule().findServiceCharge(table.getServiceChargeId());
							serviceCharge = null;
							if (sc != null) {
								serviceCharge = new ServiceCharge();
								serviceCharge.setId("" + sc.getId());
								serviceCharge.setType(sc.getType());
								
								switch (sc.getType()) {
								case 0:
									double scValue = sc.getDiscount() * 0.0001;// 折扣率
									serviceCharge.setDiscount((int) (sc.getDiscount() * 0.01));
									
									serviceCharge.setValue((int) (scValue * 100 * order.getRealMoney()));
									
									break;
								case 1:
									serviceCharge.setValue(sc.getValue()); // 固定值
									break;
								case 2:
									serviceCharge.setValue(sc.getMinMoney());
									break;
								case 3:
									long diffTime = TimeTool.currentTimeMillis() - order.getBaseOrder().getStartTime();
									if (diffTime <= 0) {
										diffTime = 1;
									} else {
										diffTime = Math.min(diffTime, 999 * 60 * 1000);
									}
									long time = sc.getTime();
									if(time <= 0) {
										time = 60 * 1000;
									}
									
									long count = diffTime / time;
									if(diffTime - (time * count) > 0) {
										count ++;
									}
									scValue = sc.getRValue() * count;
									serviceCharge.setValue((int)scValue);
									
									if(serviceCharge != null) {
										// 重新根据时间，设置按时间收费的价格
										order.setServiceCharge(serviceCharge);
									}
									
									break;
								}
								
							} 
							
							billArg.setSc(serviceCharge);
						}
					
					// A blank card number gives a non-member bill that is still priced through
					// calcPriceTe, with null for the member in the result.
					if(vipCardNo == null || vipCardNo.trim().length() <= 0) {
						errCode.value = 0;
						context.getOpModule().logOp(
								session,
								20,
								"\u67e5\u4f1a\u5458\u8d26\u5355", tableName,
								order.getBillId());
						
						// Prices are calculated on a copy, so calcPriceTe cannot change the live
						// order.
						ServerOrder old = order.copy();
						if (order.getCalcSingleDiscounts()!=null) {
							billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
						}
						OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
						// Failing validation or the discount check does not stop the query. It
						// only clears the session's puser before the prices are calculated.
						int err = billArg.checkValid(calcContext, session);
						if (err != 0) {
							session.setPuser(null);
						}
						if (BillService.checkDiscount(calcContext, billArg) != 0) {
							session.setPuser(null);
						}
						BillCalcResult prices = ServiceBillTable.calcPriceTe(old, billArg, context);
						return retVipResult(order, null, false, prices,null, order.getServiceCharge());
					}
					
					ArrayList<Vip> vips = new ArrayList<Vip>(); 
					int rlt;
					try {
						// errCode is set to 0 before any branch returns. If anything in this try
						// block throws, the catch only logs, and control falls through to the
						// 10080 return.
						rlt = context.getVipModule()
								.findVips(vipCardNo, "", vips);
						
						errCode.value = 0;
						context.getOpModule().logOp(session,
								20, "\u67e5\u4f1a\u5458\u8d26\u5355", tableName,
								order.getBillId());
						// Only the first matching member is used.
						if (vips != null && !vips.isEmpty()) {
							// Member prices apply only when pay method 4 exists; if it does not,
							// the bill is returned without member prices.
							if (vips.get(0).isUseVipPrice()) {
								// Member pricing needs pay method 4. Without it, the member is
								// shown without calculated prices and without a member discount.
								PayMethod pm = context.getPayModule()
										.findPayMethod(4);
								if (pm != null) {
									ServerOrder old = order.copy();
									billArg.setVip(vips.get(0));
									billArg.setVipId(vips.get(0).getId());
									if (order.getCalcSingleDiscounts()!=null) {
										billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
									}
									OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
									int err = billArg.checkValid(calcContext, session);
									if (err != 0) {
										session.setPuser(null);
									}
									if (BillService.checkDiscount(calcContext, billArg) != 0) {
										session.setPuser(null);
									}
									BillCalcResult prices = ServiceBillTable.calcPriceTe(old, billArg, context);
									return retVipResult(order, vips.get(0), true, prices,billArg.getVipDiscount(), order.getServiceCharge());
								} 
								return retVipResult(order, vips.get(0), false, null, null, order.getServiceCharge());
							} else {
								// A member who does not use member prices still gets a regular
								// calculation, but without billArg's member set. The member's id
								// and balance appear in the header.
								ServerOrder old = order.copy();
								if (order.getCalcSingleDiscounts()!=null) {
									billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
								}
								OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
								int err = billArg.checkValid(calcContext, session);
								if (err != 0) {
									session.setPuser(null);
								}
								if (BillService.checkDiscount(calcContext, billArg) != 0) {
									session.setPuser(null);
								}
								BillCalcResult prices = ServiceBillTable.calcPriceTe(old, billArg, context);
								return retVipResult(order, vips.get(0), false, prices,null, order.getServiceCharge());
							}
						} else if (rlt != 0) { // 查询失败
							// No member was found and the lookup returned a nonzero code, so a
							// fixed message is returned as the bill text with errCode 0.
							return "\u60a8\u7684\u5361\u9700\u8981\u786e\u8ba4\u5bc6\u7801\uff0c\u8bf7\u524d\u53f0\u7ed3\u8d26\uff01";
						} else {
							// In a non-chain setup, an unknown card gets a regular non-member
							// bill. In a chain setup, the card number is parsed as a long and
							// looked up in the cloud, so non-numeric input throws into the catch.
							if(!context.getSetModule().getSet().isChain()) {
								ServerOrder old = order.copy();
								if (order.getCalcSingleDiscounts()!=null) {
									billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
								}
								OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
								int err = billArg.checkValid(calcContext, session);
								if (err != 0) {
									session.setPuser(null);
								}
								if (BillService.checkDiscount(calcContext, billArg) != 0) {
									session.setPuser(null);
								}
								BillCalcResult prices = ServiceBillTable.calcPriceTe(old, billArg, context);
								return retVipResult(order, null, false, prices,null, order.getServiceCharge());
							} else {
								Vip vipChian = context.getVipModule().getVipByCloud(Long.valueOf(vipCardNo));
								if(vipChian != null && vipChian.getId() != null) {
									if(vipChian.isUseVipPrice()) {
										PayMethod pm = context.getPayModule()
												.findPayMethod(4);
										if (pm != null) {
											ServerOrder old = order.copy();
											billArg.setVip(vipChian);
											billArg.setVipId(vipChian.getId());
											if (order.getCalcSingleDiscounts()!=null) {
												billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
											}
											OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
											int err = billArg.checkValid(calcContext, session);
											if (err != 0) {
												session.setPuser(null);
											}
											if (BillService.checkDiscount(calcContext, billArg) != 0) {
												session.setPuser(null);
											}
											BillCalcResult prices = ServiceBillTable.calcPriceTe(old, billArg, context);
											return retVipResult(order, vipChian, true, prices,billArg.getVipDiscount(), order.getServiceCharge());
										}
										// A cloud member found without pay method 4, or without
										// member pricing, is shown with no calculated prices.
										return retVipResult(order, vipChian, false, null,null, order.getServiceCharge());
									} else {
										return retVipResult(order, vipChian, false, null,null, order.getServiceCharge());
									}
								} else {
									return retVipResult(order, null, false, null,null, order.getServiceCharge());
								}
							}
						}
						
					} catch (Exception e) {
						// Reached only by an exception. The method then continues to the no-table
						// code below.
						Log.e(TAG, String.valueOf(e.getMessage()));
					}
				} else {
					errCode.value = 10090;
					return null;
				}
			}
		}
		
		errCode.value = 10080;
		return null;
	}

	/*** 返回会员结果 */
	private static String retVipResult(ServerOrder order, Vip vip,
			boolean isUserVipPrice, BillCalcResult prices, DisCount vipDiscount, ServiceCharge sc){
			// The header has two rows of three 20-byte fields: id, name and level, then balance,
			// discount and score. Non-members get a placeholder level, a balance of 0, a discount
			// of 1 and a score of 0.
			StringBuilder sb = new StringBuilder();
			
			sb.append(fillBlankStr(vip != null? vip.getId() : " ", 20, 1, " "))
			.append(fillBlankStr(vip != null? vip.getName() : " ", 20, 1, " "))
			.append(fillBlankStr(vip != null? vip.getLevel() + " ": "\u975e\u4f1a\u5458", 20, 1, " "))
			.append("\r\n");
			
			// The discount column is the first detail's discount times 0.01, so 95 prints as 0.95.
			sb.append(fillBlankStr(vip != null? "" + vip.getRemain(): "0", 20, 1, " "))
			.append(fillBlankStr(vip != null? (vipDiscount != null? (vipDiscount.getDetails()[0].getDiscount() * 0.01 ) + " ": "1"): "1", 20, 1, " "))
			.append(fillBlankStr(vip != null? vip.getScore() + " ": "0", 20, 1, " "))
			.append("\r\n");

			// scMoney is the service charge in currency units. For types 1 and 3, the stored value
			// is divided by 100.
			double scMoney = 0;
			if(sc != null) {
			 switch(sc.getType()) {
			 case 0:
				 scMoney = sc.getDiscount() * 0.01 * order.getMoney();
				 break;
			 case 1:
				 scMoney = Double.valueOf(sc.getValue()) * 0.01;
				 break;
			 // Type 2 is a minimum spend. Without prices, a minimum of 100.00 against money of 80
			 // charges 20. With prices, a positive calculated service charge replaces it.
			 case 2:
				 scMoney = Double.valueOf(sc.getValue()) * 0.01;
				 if(prices == null) {
					 if(scMoney > order.getMoney()) {
						 scMoney = scMoney - order.getMoney();
					 }
				 } else {
					 if(prices.getServiceCharge() > 0) {
						 scMoney = prices.getServiceCharge();
					 }
				 }
				 break;
			 case 3:
				 scMoney = Double.valueOf(sc.getValue()) * 0.01;
				 break;
			 }
			
		}
		
		// With calculated prices, the member total is the larger of the deposit and the wiped-end
		// amount. Otherwise it is the discounted money plus scMoney.
		double billVipOrderMoney = (prices != null)?Math.max(order.getDepositMoney(), prices.getWipeEndMoney()):order.getDiscountMony() + scMoney;
		double billOrderMoney = order.getNeedMony() + scMoney;
				// The third column is the regular total minus the member total, rounded half-up to
				// two decimals.
				sb.append(fillBlankStr(NumTool.floatString2(billOrderMoney), 20, 1, " "))
				.append(fillBlankStr(NumTool.floatString2(billVipOrderMoney), 20, 1, " "))
				.append(fillBlankStr(new BigDecimal(billOrderMoney - billVipOrderMoney).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString(), 20, 1, " "));
			sb.append("\r\n");

			// The service-charge line is always 60 characters wide. Amounts of 0.0009 or less
			// count as no charge and print 60 spaces.
			int count = 60;
			if(scMoney <= 0.0009) {
			} else {
				sb.append(scMoney);
				count = 60 - (scMoney + "").length();
			}
			for(int i=0; i<count; i++) {
				sb.append(" ");
			}
			
			sb.append("\r\n");
			
			// 追加菜单明细
			queryXFQDFoods(sb, order.getFoods(), false);
			queryXFQDFoods(sb, order.getComboFoods(), false);
			
			return sb.toString();
	}

	/**
	 * 查询系统消费清单
	 */
	public static String queryXFQDBill(PxModuleManager context, Session session,
			String tableName, IntRef errCode) {
		Table table = context.getTableModule().findTableByName(tableName);
		if (table != null) {
			ServerOrder order = table.getOrder();
			if (order == null) {
				errCode.value = 10089;
				return null;
			} else {
				if (order.isOrdered()) {
					errCode.value = 0;
					context.getOpModule().logOp(session,
							20,
							"\u67e5\u8d26\u5355", tableName,
							order.getBillId());
					
					StringBuilder sb = new StringBuilder();
					// The header counts plain and combo foods together, and a null array counts as
					// 0.
					sb.append("\r\n\u4eba\u6570 ").append(order.getPeople())
							.append(" \u5171").append((order.getFoods() != null? order.getFoods().length:0) + (order.getComboFoods() != null? order.getComboFoods().length:0))
							.append(" \u9053\u83dc\uff0c").append("\r\n");
					
					// realyMoney starts as the discounted money minus gifts, and the
					// service-charge case then adjusts it.
					double realyMoney = order.getDiscountMony() - order.getGiftMony();
					
					ServerBillArg billArg = new ServerBillArg();
					billArg.readBase64(order.getBillArg());
					ClientServiceCharge sc;
					ServiceCharge serviceCharge;
					
					if(order.getServiceCharge() == null) {
						// 茶位费
						if(table.getServiceChargeId() > 0) {
							sc = context.getPayModule().findServiceCharge(table.getServiceChargeId());
							serviceCharge = null;
							if (sc != null) {
								serviceCharge = new ServiceCharge();
								serviceCharge.setId("" + sc.getId());
								serviceCharge.setType(sc.getType());
								
								switch (sc.getType()) {
								case 0:
									double scValue = sc.getDiscount() * 0.0001;// 折扣率
									sb.append("\u8336\u4f4d\u8d39 ")
									.append(NumTool.floatString2(order.getRealMoney() * scValue))
									.append(" ");
									
									// Type 0 scales the total: a rate of 0.1 turns 200 into 220.
									realyMoney *= (1+scValue);
									
									serviceCharge.setDiscount((int) (sc.getDiscount() * 0.01));
									serviceCharge.setValue((int) (scValue * 100 * order.getRealMoney()));
									break;
								case 1:
									scValue = sc.getValue() * 0.01; // 固定值
									sb.append("\u8336\u4f4d\u8d39 ")
									.append(scValue)
									.append(" ");
									
									realyMoney += scValue;
									
									serviceCharge.setValue(sc.getValue());
									break;
								// Type 2 shows only the shortfall below the minimum. It sets the
								// total to the larger of realMoney and the minimum, replacing the
								// earlier discounted value.
								case 2:
									scValue = sc.getMinMoney() * 0.01;
									if(scValue > order.getRealMoney()) {
										sb.append("\u8336\u4f4d\u8d39 ")
										.append(scValue - (order.getRealMoney()))
										.append(" ");
									}
									
									
									if(order.getRealMoney() < scValue) {
										realyMoney = scValue;
									} else {
										realyMoney = order.getRealMoney();
									}
									
									serviceCharge.setValue(sc.getMinMoney());
									break;
								case 3:
									ClientServiceCharge csc = context.getPayModule().findServiceCharge(table.getServiceChargeId());
									long diffTime = TimeTool.currentTimeMillis() - order.getBaseOrder().getStartTime();
									if (diffTime <= 0) {
										diffTime = 1;
									} else {
										diffTime = Math.min(diffTime, 999 * 60 * 1000);
									}
									long time = csc.getTime();
									if(time <= 0) {
										time = 60 * 1000;
									}
									
									// The per-period rounding is the same as in queryVipBill, but
									// here the value is stored as count * RValue and shown divided
									// by 100.
									long count = diffTime / time;
									if(diffTime - (time * count) > 0) {
										count ++;
									}
									scValue = csc.getRValue() * count * 0.01;
									sb.append("\u8336\u4f4d\u8d39 ")
									.append(scValue)
									.append(" ");
									
									realyMoney += scValue;
									
									serviceCharge.setValue((int)count * csc.getRValue());
									
									break;
								}
								
							} 
							if(serviceCharge != null) {
								// 重新根据时间，设置按时间收费的价格
								order.setServiceCharge(serviceCharge);
							}
						}
					} else {
						// 非第一次下单
						serviceCharge = order.getServiceCharge();
						// On later queries the stored charge is reused. For type 0, the discount
						// was stored as raw * 0.01, so the stored 10 times 0.01 gives the same 0.1
						// rate as raw * 0.0001.
						if(serviceCharge != null) {
							double scValue = 0;
							switch(serviceCharge.getType()) {
							case 0:
								scValue = serviceCharge.getDiscount() * 0.01;// 折扣率
								sb.append("\u8336\u4f4d\u8d39 ")
								.append(NumTool.floatString2(order.getMoney() * scValue))
								.append(" ");
								
								realyMoney *= (1+scValue);
								
								break;
							case 1:
								scValue = serviceCharge.getValue() * 0.01; // 固定值
								sb.append("\u8336\u4f4d\u8d39 ")
								.append(scValue)
								.append(" ");
								
								realyMoney += scValue;
								
								break;
							case 2:
								// For type 2, a positive stored minimum is printed as it is, and
								// the total is reset to realMoney.
								scValue = serviceCharge.getValue() * 0.01;
								if(scValue > 0) {
									sb.append("\u8336\u4f4d\u8d39 ")
									.append(scValue)
									.append(" ");
								}
								
								realyMoney = order.getRealMoney();
								
								break;
							// Type 3 is recomputed from the table's current configuration and is
							// skipped if that is gone. Its stored value is updated so that later
							// readers see the latest time charge.
							case 3:
								ClientServiceCharge csc = context.getPayModule().findServiceCharge(table.getServiceChargeId());
								if(csc == null) {
									break;
								}
								long diffTime = TimeTool.currentTimeMillis() - order.getBaseOrder().getStartTime();
								if (diffTime <= 0) {
									diffTime = 1;
								} else {
									diffTime = Math.min(diffTime, 999 * 60 * 1000);
								}
								long time = csc.getTime();
								if(time <= 0) {
									time = 60 * 1000;
								}
								
								long count = diffTime / time;
								if(diffTime - (time * count) > 0) {
									count ++;
								}
								scValue = csc.getRValue() * count * 0.01;
								sb.append("\u8336\u4f4d\u8d39 ")
								.append(scValue)
								.append(" ");
								
								realyMoney += scValue;
								
								serviceCharge.setValue((int)count * csc.getRValue());
								
								break;
							}
							
						}
				}
					
					// The total is printed with two decimals, followed by the food rows with the
					// full set of columns.
					sb.append("\u5408\u8ba1 ")
					.append(NumTool.floatString2(realyMoney))
					.append("\u5143")
					.append("\r\n");
					
					
					// 追加菜单明细
					queryXFQDFoods(sb, order.getFoods(), true);
					queryXFQDFoods(sb, order.getComboFoods(), true);
					
					return sb.toString();
				} else {
					errCode.value = 10090;
					return null;
				}
			}
		}
 
		errCode.value = 10080;
		return null;
	}
		
	/***
	 * 追加菜品名称、数量及赠/退标记
	 */
	private static void queryFoods(StringBuilder sb, SingleOrder[] foods) {
		// A null array adds nothing. Each food gives its name, two spaces, its quantity, optional
		// gift and cancel markers, and CRLF.
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder food = foods[i];
				sb.append(food.getName()).append("  ")
						.append(NumTool.floatString2(food.getNum()));
				
				
				if(food.isGift()){
					sb.append("\u8d60");
				}
				if (food.isCancel()) {
					sb.append("\u9000");
				}
				sb.append("\r\n");
			}
		}
	}
	
	/**
	 * Writes one fixed-width row per food. The columns are id (10), name (20), quantity (4,
	 * right-aligned), spec or unit (4), status code (4) and regular price (8). When isXFQD is set,
	 * waiter (8), time (8) and method (40) follow. The member price (8) comes last.
	 */
	private static void queryXFQDFoods(StringBuilder sb, SingleOrder[] foods, boolean isXFQD) {
		if (foods != null) {
			SingleOrder food;
			FoodPractice[] fps;
			try{
				for (int i = 0; i < foods.length; i++) {
					food = foods[i];
					String foodName = new String();
					//避免字符串过长影响打印格式
					if(food.getName().getBytes("GBK").length > 20){
						int indexName = food.getName().length();
						do {
							foodName = food.getName().substring(0, indexName);
							indexName--;
						} while (foodName.getBytes("GBK").length > 20);
					}else{
						foodName = food.getName();
					}
					
					sb.append(fillBlankStr(food.getFoodId(), 10, 1, " "))
						.append(fillBlankStr(foodName,20, 1, " "))
						.append(fillBlankStr(String.valueOf(food.getNum()),4, 0, " "));
						// A spec name of 4 or more bytes prints alone, and one of 2 or fewer
						// prints with the unit added. A 3-byte spec name prints nothing, which
						// shifts the later columns.
						if(food.getSpecification() != null){
							if(food.getSpecification().getName() != null && food.getSpecification().getName().getBytes().length >= 4){
								sb.append(fillBlankStr(food.getSpecification().getName(),4, 1, " "));
							}else if(food.getSpecification().getName() != null && food.getSpecification().getName().getBytes().length <= 2){
								sb.append(fillBlankStr(food.getSpecification().getName() + food.getUnit(),4, 1, " "));
							}
						}else{
							sb.append(fillBlankStr(food.getUnit() != null && food.getUnit().length() > 0? food.getUnit(): "\u4efd",4, 1, " "));
						}
						//已出单
						if(food.getFinishiInfo() != null){
							// Status codes: 4 is a gift and 3 is a cancel, with gift checked
							// first. Otherwise the row shows 2 if finish info exists and 0 if it
							// does not.
							if (food.isGift()) {
								sb.append(fillBlankStr("4",4, 1, " "));
							}else if(food.isCancel()){
								sb.append(fillBlankStr("3",4, 1, " "));
							}else{
								sb.append(fillBlankStr("2",4, 1, " "));
							}
						}else{
							//未出单
							if (food.isGift()) {
								sb.append(fillBlankStr("4",4, 1, " "));
							}else if(food.isCancel()){
								sb.append(fillBlankStr("3",4, 1, " "));
							}else{
								sb.append(fillBlankStr("0",4, 1, " "));
							}
							
						}
						if(food.getSpecification() != null){
							
							//计算菜品最终价格(普通价格)
							if(food.getPractices() != null){
								//获取菜品做法加钱
								fps = food.getPractices();
								// Practice surcharges are summed. Type 1 adds its value divided by
								// 100, and type 2 adds a share of the spec price scaled by
								// 0.000001. Any other type adds nothing.
								float addMoney = 0;
								for (FoodPractice practice : fps) {
									switch (practice.getAddMoneyType()) {
									case 0:
										addMoney += 0;
										break;
									case 1:
										addMoney += (practice.getAddMoneyValue() * 0.01);
										break;
										
									case 2:
										double d = practice.getAddMoneyValue();
										double d1 = 0;
										 if(food.getSpecification() != null){
											 d1 = food.getSpecification().getPrice() * 0.000001;
											}else{
												d1 = food.getPrice();
											}
										addMoney += ((d1 * d));
										break;
									default:
										addMoney += 0;
										break;
									}
								}
								// For spec foods, the regular price is the spec price divided by
								// 100 plus the surcharges, rounded through BigDecimal4To3To2.
								double finalPrice = food.getSpecification().getPrice() * 0.01 + addMoney;
								sb.append(fillBlankStr(String.valueOf(BigDecimal4To3To2.DoubleValue4To3To2(finalPrice)),8, 1, " "));
							}else{
								sb.append(fillBlankStr(String.valueOf(BigDecimal4To3To2.DoubleValue4To3To2(food.getSpecification().getPrice() * 0.01)),8, 1, " "));
							}
						}else{
							//计算菜品最终价格（非规格菜）
							if(food.getPractices() != null){
								//获取菜品做法加钱
								fps = food.getPractices();
								float addMoney = 0;
								for (FoodPractice practice : fps) {
									switch (practice.getAddMoneyType()) {
									case 0:
										addMoney += 0;
										break;
									case 1:
										addMoney += (practice.getAddMoneyValue() * 0.01);
										break;
										
									case 2:
										addMoney += practice.getAddMoneyValue() * food.getPrice() * 0.000001;
										break;
									default:
										addMoney += 0;
										break;
									}
								}
								double finalPrice = (double) food.getPrice() + addMoney;
								sb.append(fillBlankStr(String.valueOf(BigDecimal4To3To2.DoubleValue4To3To2(finalPrice)),8, 1, " "));
							}else{
								// A non-spec food with no practices prints its raw price, without
								// rounding.
								sb.append(fillBlankStr(String.valueOf(food.getPrice()),8, 1, " "));
							}
						}
						//消费清单附加服务员、下单时间和做法
						if(isXFQD) {
							sb.append(fillBlankStr(food.getWaiterName(),8, 1, " "))
							.append(fillBlankStr(getLong2Time(food.getStartTime()),8, 0, " "))
							.append(fillBlankStr(food.getMethod() != null && food.getMethod().length() > 0 && !food.getMethod().equals(",")? food.getMethod(): "",40, 0, " "));
						}
						
						// 计算会员价格							
						if(food.getSpecification() != null){
							// The member-price column uses the same surcharge sum, but for spec
							// foods the percentage type is 3, scaled from the spec member price by
							// 0.00001.
							if(food.getPractices() != null){
								//获取菜品做法加钱
								fps = food.getPractices();
								float addMoney = 0;
								for (FoodPractice practice : fps) {
									switch (practice.getAddMoneyType()) {
									case 0:
										addMoney += 0;
										break;
									case 1:
										addMoney += (practice.getAddMoneyValue() * 0.01);
										break;
									case 3:
										addMoney += practice.getAddMoneyValue() * food.getSpecification().getVipPrice() * 0.00001;
										break;
									default:
										addMoney += 0;
										break;
									}
								}
								double finalPrice = food.getSpecification().getVipPrice() * 0.01 + addMoney;
								sb.append(fillBlankStr(String.valueOf(BigDecimal4To3To2.DoubleValue4To3To2(finalPrice)),8, 1, " "));
							}else{
								sb.append(fillBlankStr(String.valueOf(BigDecimal4To3To2.DoubleValue4To3To2(food.getSpecification().getVipPrice() * 0.01)),8, 1, " "));
							}
						}else{
							//计算菜品最终价格（非规格菜）
							if(food.getPractices() != null){
								//获取菜品做法加钱
								fps = food.getPractices();
								float addMoney = 0;
								for (FoodPractice practice : fps) {
									switch (practice.getAddMoneyType()) {
									case 0:
										addMoney += 0;
										break;
									case 1:
										addMoney += (practice.getAddMoneyValue() * 0.01);
										break;
										
									case 2:
										double d = practice.getAddMoneyValue();
										double d1 = 0;
										 if(food.getSpecification() != null){
											d1 = food.getSpecification().getPrice() * 0.00001;
										}else{
											d1 = food.getPrice() * 0.00001;
										}
										addMoney += ((d1 * d));
										break;
									default:
										addMoney += 0;
										break;
									}
								}
								// Non-spec member prices use the real member price divided by 100,
								// plus surcharges, whose type 2 is scaled by 0.00001.
								double vipPrice = 0.00;
								if(food.getSpecification() != null){
									vipPrice = food.getSpecification().getVipPrice() * 0.01;
								}else{
									vipPrice = food.getRealVipPrice() * 0.01;
								}
								double finalPrice = vipPrice + addMoney;
								sb.append(fillBlankStr(String.valueOf(BigDecimal4To3To2.DoubleValue4To3To2(finalPrice)),8, 1, " "));
							}else{
								sb.append(fillBlankStr(String.valueOf(BigDecimal4To3To2.DoubleValue4To3To2(food.getRealVipPrice() * 0.01)),8, 1, " "));
							}
						}						
						sb.append("\r\n");
				}
			}catch(Exception e){
				// An exception ends the loop, so rows written before it stay in the buffer,
				// possibly including a partial row.
				Log.e(TAG," error");
			}
		}
	}

	/**
	 * 时间转换为 HH:mm:ss（GMT+8）
	 */
	private static String getLong2Time(long time){
		// Fields are read in GMT+8 whatever the server zone is, and each is zero-padded to two
		// digits on the left.
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
		c.setTimeInMillis(time);
		// For example, 9:05:03 renders as 09:05:03.
		return fillBlankStr(String.valueOf(c.get(GregorianCalendar.HOUR_OF_DAY)), 2, 0, "0") 
				+ ":"
				+ fillBlankStr(String.valueOf(c.get(GregorianCalendar.MINUTE)), 2, 0, "0")
				+ ":"
				+ fillBlankStr(String.valueOf(c.get(GregorianCalendar.SECOND)), 2, 0, "0");
	}
	
	/***
	 * 按GBK字节长度将字符串填充到指定长度，超长时截断
	 * @param value 原字符串
	 * @param len 指定字符串长度
	 * @param gravity 对齐方式：>0代表靠左（右侧填充），否则靠右（左侧填充）
	 * @param blankValue 填充字符串
	 * @return 填充后的字符串
	 */
	private static String fillBlankStr(String value, int len, int gravity, String blankValue){
		StringBuilder sb = new StringBuilder();
		int blankCount = 0;
		
		// A null or empty value becomes len copies of blankValue.
		if(value == null || value.equals("")){
			blankCount = len;
		}else{
			try {
				//当前字符串为非空字符串
				if(value.trim().getBytes("GBK").length > 0 ){
					// Byte lengths use GBK on the trimmed value, but the untrimmed value is what
					// gets appended, so trailing spaces can make a field wider than len.
					if(value.trim().getBytes("GBK").length > len){
						int newInt = 0;
						int orgInt = value.length();
						// Shortens one character at a time until the trimmed prefix is exactly len
						// bytes. If no prefix hits len exactly, as with 6-byte "ab中文" and len 5,
						// newInt stays 0 and an empty string is returned.
						for(int i = orgInt; i>0; i--){
							 value = value.substring(0, i);
							 if(value.trim().getBytes("GBK").length == len){
								 newInt = i;
								 break;
							 }
						}
						// Only this path returns a truncated value. It has no padding, because its
						// length already equals len.
						return sb.append(value, 0, newInt).toString();
					}
					else{
						blankCount = len - value.trim().getBytes("GBK").length;
					}
				}else{
					blankCount = len;
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		
		// A positive gravity left-aligns: "ABC" with len 5 becomes "ABC" plus two blanks.
		// Otherwise the value is right-aligned after the padding.
		if(gravity > 0){
			sb.append(value);
			for(int i=0;i<blankCount;i++){
				sb.append(blankValue);
			}
			
		}else{
			for(int i=0;i<blankCount;i++){
				sb.append(blankValue);
			}
			// Skips appending when the whole width is padding, which happens for a blank value.
			if(len != blankCount)
				sb.append(value);
		}
		
		return sb.toString();
	}
	
}
