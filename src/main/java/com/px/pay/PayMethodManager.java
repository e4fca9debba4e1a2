/*
 * Keeps the table of payment methods loaded through DataManager and guards every access with its
 * read and write locks. Lookups scan the list linearly by name, id or category, returning the
 * first match. add and modify validate the category and the name and return numeric result codes,
 * with 0 meaning success. On construction an empty table is seeded with a cash entry and a card
 * entry.
 */
package com.px.pay;

import com.chen.util.NumTool;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.order.Pay;

import java.util.List;

public class PayMethodManager extends DataManager<PayMethod> {
	private final static String TAG = "PayMethodManager";

	public PayMethodManager(PxModuleManager context, String dbfile,
			String tableName) {
		super.init(context, dbfile, tableName, PayMethod.READER);
		initMap();
	}

	@Override
	protected int getIdType() {
		return 2;
	}

	@Override
	protected void endDBclear() {
	}

	@Override
	protected final void initMap() {
		List<PayMethod> datas = db.getDatas();
		if (datas.size() < 1) {
			// Raw type 0 is category cash and raw type 2 is category card, both with the flag bit
			// clear; each goes through add so it gets an id.
			add("现金", 0, "", 0, 0.f, 0.f);
			add("刷卡", 2, "", 0, 0.f, 0.f);
		}
	}

	public PayMethod findByName(String name) {
		if (name != null && name.length() > 0) {
			lockRead();
			try {
				List<PayMethod> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getName().equals(name)) {
						return list.get(i);
					}
				}
			} finally {
				unLockRead();
			}
		}
		return null;
	}

	public PayMethod findById(String id) {
		if (id != null && id.length() > 0) {
			lockRead();
			try {
				List<PayMethod> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(id)) {
						return list.get(i);
					}
				}
			} finally {
				unLockRead();
			}
		}
		return null;
	}
	
	public final int add(PayMethod payMethod) {
		int result;
		int mtype = payMethod.getRtype();
		// Result codes: 10139 for a category outside 0 to TYPE_MAX, 10148 for a groupon whose
		// value is below 0.01, 10106 for a name already taken, 0 after storing.
		if (mtype < PayMethod.TYPE_CASH
				|| mtype > PayMethod.TYPE_MAX) {
			result = 10139;
		} else if (mtype == PayMethod.TYPE_GROUPON
				&& payMethod.getValue() < 0.01) {
			result = 10148;
		} else {

			// The name check runs under the read lock and the insert under a separate write lock.
			PayMethod pm = findByName(payMethod.getName());
			if (pm != null) {
				result = 10106;
			} else {
				lockWrite();
				try {
					// Any id already on the argument is replaced by the next id from the store.
					payMethod.setId(String.valueOf(db.nextId()));
					db.add(payMethod);
				} finally {
					unLockWrite();
				}
				result = 0;
			}
		}

		return result;
	}

	public PayMethod del(String id) {
		PayMethod pm = findById(id);
		if (pm != null) {
			lockWrite();
			try {
				db.remove(pm);
			} finally {
				unLockWrite();
			}
		}
		return pm;
	}

	public int modify(PayMethod payMethod) {
		int result;
		// 10108 when no stored method has this id; the category check that follows matches add,
		// but there is no groupon value check here.
		PayMethod oldPayMethod = findById(payMethod.getId());
		if (oldPayMethod == null) {
			result = 10108;
		} else {

			int mtype = payMethod.getRtype();
			if (mtype < PayMethod.TYPE_CASH
					|| mtype > PayMethod.TYPE_MAX) {
				result = 10139;
			} else {

				lockWrite();
				try {
					// Name uniqueness is checked only when the name changes; returning 10106 from
					// inside the try still releases the write lock through finally.
					if (!oldPayMethod.getName().equals(payMethod.getName())) {
						PayMethod old = findByName(payMethod.getName());
						if (old != null) {
							return 10106;
						}
					}

					// The stored instance is updated in place and saved, so references already
					// held to it see the new data.
					oldPayMethod.copyData(payMethod);
					db.save(oldPayMethod);
					
				} finally {
					unLockWrite();
				}
				result = 0;
			}
		}
		return result;
	}

	@Override
	public int getVersion() {
		return PayMethod.VERSION;
	}

	public PayMethod findPayMethod(int pmType) {
		
		lockRead();
		try {
			List<PayMethod> list = db.getDatas();
			for(int i=0; i<list.size(); i++) {
				// Matches on category only, ignoring state; findValidPayMethod also requires
				// enable.
				if(list.get(i).getRtype() == pmType) {
					return list.get(i);
				}
			}
			return null;
		} finally {
			unLockRead();
		}
	}
	
	public PayMethod findValidPayMethod(int pmType) {
		lockRead();
		try {
			List<PayMethod> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				PayMethod pm = list.get(i);
				if (pm != null && pm.getRtype() == pmType && pm.enable()) {
					return list.get(i);
				}
			}
			return null;
		} finally {
			unLockRead();
		}
	}

	public void update(PayMethod[] pms) {
		if (pms != null) {
			// Replaces the whole table under the write lock.
			lockWrite();
			try {
				db.clear();
				db.add(pms);
			} finally {
				unLockWrite();
			}
		}
	}

	public PayMethod getPm(Pay p) {
		// Resolves the method once from the pay's id and caches it on the Pay; a lookup that finds
		// nothing stores null, so later calls repeat the search.
		PayMethod pm = p.getPm();
		if (pm == null) {
			pm = PayMethodManager.this.findById(p.getPayMethodId());
			p.setPm(pm);
		}
		return pm;
	}

	public final int add(String name, int type, String memo, int state,
			float value, float price) {

		PayMethod payMethod = new PayMethod();
		payMethod.setName(name);
		payMethod.setType(type);
		payMethod.setMemo(memo);
		payMethod.setState(state);
		payMethod.setValue(value);
		payMethod.setPrice(price);
		return add(payMethod);
	}

	public PayMethod addOrModify(PayMethod payMethod) {
		// Removes any entry with the same id, then adds the argument with its id unchanged,
		// returning the removed entry or null; delete and insert take the write lock separately.
		PayMethod old = del(payMethod.getId());
		lockWrite();
		try {
			db.add(payMethod);
		} finally {
			unLockWrite();
		}
		return old;
	}

	@Override
	public long getId(PayMethod t) {
		// Parses the string id as a long; a null method gives 0.
		return t == null ? 0 : NumTool.atol(t.getId());
	}
}
