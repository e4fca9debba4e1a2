/*
 * Keeps the bill's service-charge type and value and converts them to and from the BillArg's
 * ServiceCharge. For type 0 the value is a discount; for other types it is money stored as
 * hundredths. A click checks that all joined tables share one consistent charge before it opens
 * the Android or desktop input dialog, and otherwise falls back to a selection dialog.
 * initServiceCharge fills the value from table configuration on the first calculation after reset,
 * or when a bill argument arrives with reset requested.
 */
package com.px.bill.view.right.input;

import com.chen.util.Log;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.ServiceChargeInputView;
import com.px.bill.view.right.dialog.ServiceChargeSelectView;
import com.px.bill.view.right.dialog.android.AndroidServiceChargeInputView;
import com.px.client.BillArg;
import com.px.client.BillCalcResult;
import com.px.client.ClientTable;
import com.px.client.module.ClientPayModule;
import com.px.client.module.ClientTableModule;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.ServiceCharge;
import com.px.table.Table;

import java.util.ArrayList;

public class ServiceChargeInputItemView extends InputItemView {
	private static final String TAG = "ServiceChargeInputItemView";
	/**
	 * Type 1 with value 0 is the state restored by reset and by a bill argument without a charge.
	 */
	private int serviceChargeType  = 1;
	private double serviceChargeValue;
	/**
	 * Makes updateCalcInfo run initServiceCharge only once until reset.
	 */
	private boolean first = true;

	@Override
	public void onClick() {
		if (checkSpacePay("不能修改该项！")) {
			PayInputView payInputView = getPayInputView();
			ClientPayModule clientPayModule;
			if (payInputView.isJoinTable) {
				JoinTableInfo joinTableInfo = payInputView.getBillOrderView().getJoinTableInfo();
				if (joinTableInfo != null) {
					int count = 0;
					ClientTableModule tableModule = payInputView.getContext().getClientTableModule();
					clientPayModule = payInputView.getContext().getClientPayModule();
					// Each joined table that has a charge configuration is counted. The first such
					// configuration is the baseline, and each later one must pass
					// checkServiceCharge; otherwise a toast is shown and the click ends.
					ClientTable[] clientTables = tableModule.getClientTablesByJoinId(joinTableInfo.getId());
					int size = (clientTables == null ? 0 : clientTables.length);
					ClientServiceCharge firstCsc = null;
					boolean flag = true;
					//验证开台时间服务费 是否是同一套
					long firstTimeServiceChargeTableServiceTime = 0;
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							Table table = tableModule.findTable(clientTables[i].getName());
							if (table != null) {
								long id = table.getServiceChargeId();
								ClientServiceCharge csc = clientPayModule.findServiceCharge(id);
								if (csc != null) {
									count++;
									// The billed time units of the first time-based table become
									// the reference for the comparison below.
									if(csc.getType() == ServiceCharge.TYPE_TIME && firstTimeServiceChargeTableServiceTime <= 0) {
										firstTimeServiceChargeTableServiceTime = calcServiceChargeTime(csc, clientTables[i].getFirstStartTime());
									}
									if (firstCsc == null) {
										firstCsc = csc;
									} else {
										flag = checkServiceCharge(firstCsc, csc);
										if (!flag) {
											showToast();
											return;
										} else if(csc.getType() == ServiceCharge.TYPE_TIME) {
											// For time-based charges, each table's start time must
											// give the same unit count as the reference, so tables
											// opened at different times are rejected.
											if (calcServiceChargeTime(firstCsc, clientTables[i].getFirstStartTime()) !=
													firstTimeServiceChargeTableServiceTime) {
												showToast();
												return;
											}
										}
									}
								}
							}
						}
					}

					// If some tables have a configuration and others have none, the mix is
					// rejected.
					if (size != count && count > 0) {
                        showToast();
						return;
					}

					if (flag && firstCsc != null) {
						serviceChargeType = firstCsc.getType();
						// The type change is applied to the result of copy(), not to firstCsc.
						ClientServiceCharge csc = firstCsc.copy();
						if (serviceChargeType == 3) {
							csc.setType(ServiceCharge.TYPE_JOIN_TABLE_TIME);
						}
						showInputView(csc);
						return;

					} else if (count == 0 && serviceChargeValue > 0){
						Log.d(TAG, "手动输入的服务费");
						ArrayList<ServerOrder> subOrders = payInputView.getServerOrder().getJoinTableInfo().getOrders();
						size = (subOrders == null ? 0 : subOrders.size());
						count = 0;
						ArrayList<ServiceCharge> serviceCharges = new ArrayList<ServiceCharge>();
						for (int i = 0; i < size; i++) {
							ServiceCharge sc = subOrders.get(i).getServiceCharge();
							if (sc != null) {
								serviceCharges.add(sc);
								count++;
							}
						}
						// Every sub-order must carry a charge. With zero or one sub-order nothing
						// is compared, and the code falls through to the selection dialog at the
						// end.
						if (size == count) {
							if (serviceCharges.size() > 1) {
								ServiceCharge first = serviceCharges.get(0);
								ServiceCharge mSc;
								flag = true;
								for (int i = 1; i < serviceCharges.size(); i++) {
									mSc = serviceCharges.get(i);
									// Charges must share a type; rate charges must also share a
									// discount and absolute charges a value.
									if (first.getType() != mSc.getType() ||
											(first.getType() == ServiceCharge.TYPE_RATE && first.getDiscount() != mSc.getDiscount()) ||
											(first.getType() == ServiceCharge.TYPE_ABSOLUTE && first.getValue() != mSc.getValue())) {
										flag = false;
										break;
									}
								}
								if (flag) {
									serviceChargeType = first.getType();
									ClientServiceCharge csc = new ClientServiceCharge();
									csc.setType(serviceChargeType);
									csc.setDiscount(first.getDiscount());
									if (serviceChargeType == 0) {
										csc.setRValue(first.getValue());
									} else if (serviceChargeType == 1) {
										// Type 1 keeps the current value in hundredths, so 12.5
										// becomes 1250; other types leave RValue unset.
										csc.setRValue((int) Math.round(serviceChargeValue * 100));
									}
									showInputView(csc);
									return;
								} else {
                                    showToast();
                                    return;
                                }
							}
						} else {
                            showToast();
                            return;
                        }
					}
				}
			} else {
				// 非联台
				Table table = payInputView.getTable();
				if (table != null) {
					long id = table.getServiceChargeId();
					clientPayModule = payInputView.getContext().getClientPayModule();
					ClientServiceCharge csc = clientPayModule.findServiceCharge(id);
					if (csc != null) {
						showInputView(csc);
						return;
					}
				}
			}
			// Reached when no matching configuration exists, including when joinTableInfo is null
			// or the joined tables have no configuration and no value is set.
			new ServiceChargeSelectView(this).show();
		}
	}

	/** 计算服务费的计时单位数 */
	public long calcServiceChargeTime(ClientServiceCharge serviceCharge, long statrTime) {
		// Elapsed time runs from the start time to the view's in-time. A non-positive span counts
		// as 1 ms, and the unit defaults to 60000 ms when it is unset. The count rounds up: 150000
		// ms with 60000 ms units gives 2 full units plus a 30000 ms remainder, so 3.
		long serviceChargeTime = getPayInputView().getInTime() - statrTime;
		if (serviceChargeTime <= 0) {
			serviceChargeTime = 1;
		} else {
			// 最多按999分钟计费
			serviceChargeTime = Math.min(serviceChargeTime, 59940000L);
		}

		long time = serviceCharge.getTime();
		if (time <= 0) {
			time = 60 * 1000;
		}

		long count = serviceChargeTime / time;
		long remain = serviceChargeTime - (time * count);
		if (remain > 0) {
			count++;
		}
		return count;
	}

	private void showToast() {
		getPayInputView().getContext().getMainViewModule().showToast("单台服务费类型不同，请到单台区修改服务费");
	}

	private boolean checkServiceCharge(ClientServiceCharge base, ClientServiceCharge csc) {
		// Types must match. Type 0 compares discount exactly, type 1 value within 0.01, type 2
		// minMoney within 0.01, and type 3 RValue exactly; any other type matches on type alone.
		boolean result = false;
		int type = base.getType();
		if (csc.getType() == type) {
			result = true;
			switch (type) {
				case 0:
					if (csc.getDiscount() != base.getDiscount()) {
						result = false;
					}
					break;
				case 1:
					if (Math.abs(csc.getValue() - base.getValue()) > 0.01) {
						result = false;
					}
					break;
				case 2:
					if (Math.abs(csc.getMinMoney() - base.getMinMoney()) > 0.01) {
						result = false;
					}
					break;
				case 3:
					if (csc.getRValue() != base.getRValue()) {
						result = false;
					}
					break;
				default:
			}
		}
		return result;
	}

	@Override
	public boolean updateCalcInfo(BillCalcResult calcResult) {
		boolean result = false;
		// The shown amount is the service charge minus the coupon-covered part, for example 20 - 5
		// = 15. Only the first call after reset can return true, through initServiceCharge.
		double money = calcResult.getServiceCharge() - calcResult.getCouponServiceCharge();
		setMoney(money);
		if (first) {
			first = false;
			result = initServiceCharge(money);
		}
		return result;
	}

	@Override
	public void updateBillArgInfo(BillArg billArg, boolean reset) {
		ServiceCharge sc = billArg.getSc();
		if (sc != null) {
			// Decodes the bill's charge: a non-zero type stores hundredths, so value 1250 becomes
			// 12.5, and type 0 uses the discount directly.
			serviceChargeType = sc.getType();
			if (serviceChargeType != 0) {
				serviceChargeValue = sc.getValue() / 100.0;
			} else {
				serviceChargeValue = sc.getDiscount();
			}
		} else {
			serviceChargeType = 1;
			serviceChargeValue = 0;
		}

		if (reset && !billArg.isFree()) {
			// Passing 0 lets rate, absolute and minimum charges be refilled from table
			// configuration; when that succeeds, the result is written back into the same BillArg.
			if (initServiceCharge(0)) {
				getBillArgInfo(billArg);
			}
		}
	}

	@Override
	public void getBillArgInfo(ClientBillArg carg) {
		getBillArgInfo(carg.getBillArg());
	}

	private void getBillArgInfo(BillArg billArg) {
		// A zero value removes the charge from the bill. Otherwise the encoding reverses
		// updateBillArgInfo: 12.5 becomes value 1250, and a type-0 discount is truncated to an
		// int, so 9.7 gives 9.
		if (serviceChargeValue == 0) {
			billArg.setSc(null);
		} else {
			ServiceCharge sc = new ServiceCharge();
			sc.setType(serviceChargeType);
			if (serviceChargeType != 0) {
				sc.setValue((int) Math.round(serviceChargeValue * 100));
				sc.setDiscount(0);
			} else {
				sc.setValue(0);
				sc.setDiscount((int) serviceChargeValue);
			}

			billArg.setSc(sc);
		}
	}


	public int getServiceChargeType() {
		return serviceChargeType;
	}

	public void setServiceChargeType(int serviceChargeType) {
		this.serviceChargeType = serviceChargeType;
	}

	public double getServiceChargeValue() {
		return serviceChargeValue;
	}

	public void setServiceChargeValue(double serviceChargeValue) {
		this.serviceChargeValue = serviceChargeValue;
	}

	@Override
	public void reset() {
		super.reset();
		serviceChargeType = 1;
		serviceChargeValue = 0;
		first = true;
	}

	// 第一次初始化输入框的服务费
	private boolean initServiceCharge(double money) {
		PayInputView payinputView = getPayInputView();
		// For joined tables, a value is built only when the current money is below 0.01. It starts
		// from that money and adds each table's rate or absolute RValue in hundredths plus each
		// time charge. The branch returns true only if at least one time-based table was found,
		// and it leaves serviceChargeType unchanged.
		if (getPayInputView().isJoinTable) {
			if (money < 0.01) {
				serviceChargeValue = money;
				JoinTableInfo info = payinputView.getBillOrderView().getJoinTableInfo();
				if (info != null) {
					String[] tableNames = info.getTableNames();
					if (tableNames != null) {
						Table[] tables = new Table[tableNames.length];
						ClientTableModule tableModule = payinputView.getContext().getClientTableModule();
						ClientPayModule clientPayModule;
						int count = 0;
						for (int i = 0; i < tableNames.length; i++) {
							String tableName = tableNames[i];
							tables[i] =  tableModule.findTable(tableName);
							Table mTable = tables[i];
							if (mTable != null) {
								long id = mTable.getServiceChargeId();
								clientPayModule = payinputView.getContext().getClientPayModule();
								ClientServiceCharge csc = clientPayModule.findServiceCharge(id);
								if (csc != null) {
									switch (csc.getType()) {
										case ServiceCharge.TYPE_RATE:
										case ServiceCharge.TYPE_ABSOLUTE:
											serviceChargeValue += csc.getRValue() / 100.0f;
											break;
										case ServiceCharge.TYPE_TIME:
											serviceChargeValue += ServiceChargeInputView.calcServiceCharge(csc, getPayInputView().getServiceChargeTime()) / 100.0f;
											count++;
											break;
										default:
											break;
									}
								}
							}
						}
						if (count > 0) {
							return true;
						}
					}
				}
			}
		} else {
			Table table = payinputView.getTable();
			if (table != null) {
				long id = table.getServiceChargeId();
				ClientPayModule clientPayModule = payinputView.getContext().getClientPayModule();
				ClientServiceCharge csc = clientPayModule.findServiceCharge(id);
				if (csc != null) {
					// For a single table, rate, absolute and minimum charges are filled only when
					// the money is below 0.01, otherwise the method returns false. A time charge
					// is always recomputed, and the type then follows the configuration.
					switch (csc.getType()) {
						case ServiceCharge.TYPE_RATE:
						case ServiceCharge.TYPE_ABSOLUTE:
						case ServiceCharge.TYPE_MIN:
							if (money < 0.01) {
								serviceChargeValue = csc.getRValue() / 100.0f;
							} else {
								return false;
							}
							break;
						case ServiceCharge.TYPE_TIME:
							serviceChargeValue = ServiceChargeInputView.calcServiceCharge(csc, getPayInputView().getServiceChargeTime()) / 100.0f;
							break;
						default:
							break;
					}
					serviceChargeType = csc.getType();
					return true;
				}
			}
		}

		return false;
	}

	public void showInputView(ClientServiceCharge serviceCharge) {
		// Picks the Android dialog when the UI builder reports Android, otherwise the desktop
		// dialog.
		if (getContext().getUiBuilder().isAndroid()) {
			new AndroidServiceChargeInputView(this, serviceCharge).show();
		} else {
			new ServiceChargeInputView(this, serviceCharge).show();
		}
	}

}
