/*
 * Handles urge requests for a whole table or for one bill. Under the table and order write locks
 * and a database transaction, each entry point finds the order, sets bit 0x1000 on the targeted
 * lines' options, saves the order, raises a table change event and then hands off to urgeFood.
 * urgeFood checks the table and order state and picks a traverser by type (1 all, 2 food type, 3
 * food id, 4 detail id), whose getRet becomes the result. On 0 the context module changes the food
 * state with state 3; any other result is an error code.
 */
package com.px.service.food.urge;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.table.Table;
import com.px.user.User;

public class ServiceUrgeFood {

	private static final String TAG = "ServiceUrgeFood";

	public static int urgeFoodByTableName(PxModuleManager context, Session session, int type, String tableName, String urgeId) {
		User user = session.getUser();
		Log.v(TAG, "%s urgeFoodByTable %s %d %s", user.getName(), tableName, type, urgeId);

		DBManager dm = context.getDbManager();
		String action = "催菜";

		// Table then order write locks are taken, in the order billing takes them.
		context.getTableModule().lockWrite();
		context.getOrderModule().lockWrite();

		int err;
		// The finally block releases both locks and commits the transaction on every exit,
		// including the early error returns, so option bits already saved are committed whatever
		// urgeFood returns.
		try {
			dm.beginTransaction(action);
			Table t = context.getTableModule().findTableByNameNoLock(tableName);
			if (t == null) {
				return 10080;
			}
			ServerOrder so = t.getOrder();
			if (so == null) {
				return 10089;
			}
			SingleOrder[] allfoods = so.getAllFoods();
			// Every line from getAllFoods is flagged here, before urgeFood validates anything.
			for (SingleOrder f : allfoods) {
				int option = f.getOption();
				option |= 0x1000;
				f.setOption(option);
			}
			context.getOrderModule().save(so);

			context.getEventModule().tableChanged(5, t);

			err = urgeFood(context, session, so, t, type, urgeId);
			if (err == 0) {
				context.getCxtModule().changeFoodState(so, 3, urgeId, type);
			}
		} finally {
			context.getTableModule().unLockWrite();
			context.getOrderModule().unLockWrite();

			dm.commitTransaction(action);
		}

		return err;
	}

	public static int urgeFoodByBillId(PxModuleManager context, Session session, int type, String billId, String urgeId) {

		User user = session.getUser();
		Log.v(TAG, "%s urgeFoodByBillId %s %d %s", user.getName(), billId, type, urgeId);

		DBManager dm = context.getDbManager();
		String action = "催菜";

		context.getTableModule().lockWrite();
		context.getOrderModule().lockWrite();

		int ret;
		try {
			dm.beginTransaction(action);

			ServerOrder so = context.getOrderModule().findOrderByBillIdNoLock(billId);

			if (so == null) {
				return 10097;
			}

			Table t = so.getTable();
			// When the order holds no table reference, the table is looked up by the order's table
			// id; a missing order and a missing table both return 10097.
			if (t == null) {
				t = context.getTableModule().findTableById(so.getTableId());
			}
			if (t == null) {
				return 10097;
			}

			// An id such as combo42 selects combos whose detail id is 42 and flags each of their
			// non-null detail lines. Any other id flags at most the one matching detail, and an
			// unmatched id flags nothing but still proceeds to urgeFood.
			if (StringTool.isNotEmpty(urgeId) && urgeId.startsWith("combo")) {

				ComboOrder co[] = so.getComboFoods();
				int num = co == null ? 0 : co.length;
				for (int i = 0; i < num; i++) {
					if (urgeId.substring(5).equals(co[i].getDetailId())) {
						SingleOrder details[] = co[i].getDetails();
						if (details != null) {
							for (int j = 0; j < details.length; j++) {
								SingleOrder f = details[j];
								if (f != null) {
									int option = f.getOption();
									option |= 0x1000;
									f.setOption(option);
								}
							}
						}
					}

				}
			} else {
				SingleOrder f = so.findSingleOrderDetail(urgeId);
				if (f != null) {
					int option = f.getOption();
					option |= 0x1000;
					f.setOption(option);
				}
			}
			context.getOrderModule().save(so);

			context.getEventModule().tableChanged(5, t);

			ret = urgeFood(context, session, so, t, type, urgeId);
			if (ret == 0) {
				context.getCxtModule().changeFoodState(so, 3, urgeId, type);
			}

		} finally {
			context.getTableModule().unLockWrite();
			context.getOrderModule().unLockWrite();

			dm.commitTransaction(action);
		}
		return ret;
	}

	private static int urgeFood(PxModuleManager c, Session session, ServerOrder so, Table t, int type, String id) {
		// Checks run in this order, and the first failure decides the code: TYPE_REOPT tables need
		// isReoptPrint (10132), the session must pass the table lock (10182), the order must be
		// placed (10090), and it must not be finished (10098).
		if (t.getType() == Table.TYPE_REOPT) {
			if (!c.getSetModule().getSet().isReoptPrint()) {
				return 10132;
			}
		}
		if (!t.checkLock(session)) {
			return 10182;
		}

		if (!so.isOrdered()) {
			return 10090;
		}
		if (so.getFinishTime() > 0) {
			return 10098;
		}

		ServerOrderTravoler sot;
		switch (type) {
		case 1: {
			sot = new UrgeFoodAll(session, t, so, c);
			break;
		}
		case 2: {
			sot = new UrgeFoodType(session, id, t, so, c);
			break;
		}
		case 3: {
			sot = new UrgeFoodSingle(session, id, t, so, c);
			break;
		}
		case 4: {
			sot = new UrgeFoodDetail(session, id, t, so, c);
			break;
		}
		// Unknown type values return 10008 without traversing the order.
		default: {
			return 10008;
		}
		}

		sot.processOrder();

		return sot.getRet();
	}

}
