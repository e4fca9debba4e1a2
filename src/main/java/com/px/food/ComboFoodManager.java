/*
 * Keeps the combo meals in a database table and indexes them in memory by name and by id, with a
 * linear scan for uuid lookups. Both maps are built from the table by initMap and must be changed
 * under the table's write lock together with the table itself, as add, modify, del and addOrModify
 * do. Before storing, add and modify validate a combo: every item must reference an existing food,
 * items are renumbered, and the summed item prices must match the combo's prices. Failures are
 * returned as numeric codes, with 0 meaning success.
 */
package com.px.food;

import com.chen.util.IntRef;
import com.chen.util.Log;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.HashMap;
import java.util.List;

public class ComboFoodManager extends DataManager<ComboFood> {
	
	private static final String TAG = "ComboFoodManager";
	private HashMap<String, ComboFood> nameMap;
	private HashMap<String, ComboFood> idMap;
	private final PxModuleManager context;
	
	public ComboFoodManager(PxModuleManager context, String dbfile, String tableName) {
		this.context = context;
		super.init(context, dbfile, tableName, ComboFood.READER);
		initMap();
	}
	
	@Override
    protected final void initMap() {
		final List<ComboFood> list = db.getDatas();
		final HashMap<String, ComboFood> nameMap = new HashMap<String, ComboFood>((list.size() << 1) + 64);
		this.nameMap = nameMap;
		final HashMap<String, ComboFood> idMap = new HashMap<String, ComboFood>((list.size() << 1) + 64);
        this.idMap = idMap;
        ComboFood f;
		ComboFood id;
		// The list is walked backwards, so when two rows share a name the one nearer the start of
		// the list overwrites the other; duplicate ids are only logged.
		for (int i = list.size() - 1; i >= 0; --i) {
			f = list.get(i);
			nameMap.put(f.getName(), f);
			id = idMap.put(f.getId(), f);
			if (id != null) {
				Log.e(TAG, "duoble comboFood id '" + id.getId() + "'");
			}
		}
    }
	
	/**
	 * A null or empty name returns null without taking the lock.
	 */
	public ComboFood findByName(String name) {
		final ComboFood f;
		if (name != null && name.length() > 0) {
			db.lockRead();
			try {
				f = nameMap.get(name);
			} finally {
				db.unLockRead();
			}
		} else {
			f = null;
		}
		return f;
	}
	
	public ComboFood findById(String id) {
		final ComboFood f;
		if (id != null && id.length() > 0) {
			db.lockRead();
			try {
				f = idMap.get(id);
			} finally {
				db.unLockRead();
			}
		} else {
			f = null;
		}
		return f;
	}
	
	/**
	 * Linear scan under the read lock, because there is no uuid map.
	 */
	public ComboFood findByUuid(long uuid) {
		db.lockRead();
		try {
			ComboFood e;
			List<ComboFood> mdatas = db.getDatas();
			for (int i = mdatas.size() - 1; i >= 0; --i) {
				e = mdatas.get(i);
				if (e.getUuid() == uuid) {
					return mdatas.get(i);
				}
			}
			return null;
		} finally {
			db.unLockRead();
		}
	}
	
	/**
	 * Checks run in order: an existing name returns 10084, an existing id returns 10085, then item
	 * validation runs; only a zero result stores the combo with a fresh uuid.
	 */
	public int add(ComboFood food) {
		final ComboFood f;
		f = findByName(food.getName());
		final int err;
		if (f != null) {
			err = 10084;
		} else {
			final ComboFood f2 = findById(food.getId());
			if (f2 != null) {
				err = 10085;
			} else {
				err = checkComboFood(food);
				if (err == 0) {
					db.lockWrite();
					try {
						food.setUuid(db.nextId());
						db.add(food);
						nameMap.put(food.getName(), food);
						idMap.put(food.getId(), food);
					} finally {
						db.unLockWrite();
					}
				}
			}
		}
		return err;
	}
	
	/**
	 * Replaces the whole table; a null list leaves it empty, and the maps are rebuilt while the
	 * write lock is still held.
	 */
	public void updateFood(List<ComboFood> foods) {
        db.clear();
        db.lockWrite();
        try {
            if (foods != null) {
                db.add(foods.toArray(new ComboFood[foods.size()]));
                db.initCurrentId();
            }
            initMap();
        } finally {
            db.unLockWrite();
        }
    }
	
	public int del(String id) {
		final int ret;
		final ComboFood f = findById(id);
		if (f == null) {
			ret = 10087;
		} else {
			removeComboFood(f);
			ret = 0;
		}
		return ret;
	}
	
	private void removeComboFood(ComboFood f) {
		db.lockWrite();
		try {
			db.remove(f);
			idMap.remove(f.getId());
			nameMap.remove(f.getName());
		} finally {
			db.unLockWrite();
		}
	}
	
	public int del(long uuid) {
		final int ret;
		final ComboFood f = findByUuid(uuid);
		if (f == null) {
			ret = 10087;
		} else {
			removeComboFood(f);
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * A missing oldId returns 10087; an id or name conflict is checked only when that value
	 * actually changes, so keeping both unchanged never conflicts with itself.
	 */
	public int modify(String oldId, ComboFood food) {
		final ComboFood old = findById(oldId);
		int err;
		if (old == null) {
			err = 10087;
		} else {
			err = checkComboFood(food);
			if (err == 0) {
				final String id = food.getId();
				final String name = food.getName();
				ComboFood mfood;
				if (!oldId.equals(id)) {
					mfood = findById(id);
					if (mfood != null) {
						return 10085;
					}
				}
				if (!old.getName().equals(name)) {
					mfood = findByName(name);
					if (mfood != null) {
						return 10084;
					}
				}
				db.lockWrite();
				try {
					nameMap.remove(old.getName());
					idMap.remove(oldId);
					food.setUuid(old.getUuid());
					// The stored instance keeps its identity and uuid; only its data is replaced,
					// and it is indexed again under the new name and id.
					old.copyData(food);
					db.save(old);
					nameMap.put(name, old);
					idMap.put(id, old);
				} finally {
					db.unLockWrite();
				}
				err = 0;
			}
		}
		return err;
	}
	
	/**
	 * Validates and renumbers every item, then compares the top-level sums, which exclude
	 * alternatives, against the combo: items priced 1000 with num 2 and 500 with num 1 sum to
	 * 2500, and 2500 / 100 = 25 must equal the combo price.
	 */
	private int checkComboFood(final ComboFood combo) {
		final ComboFoodItem[] items = combo.getItems();
		int price = 0;
		int vipPrice = 0;
		final IntRef itemid = new IntRef(1);
		int err;
		if (items != null) {
			ComboFoodItem item;
			for (int j = 0; j < items.length; ++j) {
				item = items[j];
				err = checkComboFoodItem(item, itemid);
				if (err != 0) {
					return err;
				}
				price += (item.getPrice() * item.getNum());
				vipPrice += (item.getVipPrice() * item.getNum());
			}
		}
		if (price / 100 == combo.getPrice() 
				&& vipPrice / 100 == combo.getVipPrice()) {
			err = 0;
		} else {
			err = 10166;
		}
		return err;
	}
	
	/**
	 * Numbers items depth-first from the shared counter: the first item gets 1 and its two
	 * alternatives 2 and 3, and the next item gets 4; a null item returns 10166 and an unknown
	 * food returns 10087.
	 */
	private int checkComboFoodItem(final ComboFoodItem item, final IntRef itemid) {
		int err;
		if (item == null) {
			err = 10166;
		} else {
			final Food food = context.getFoodModule().findFoodById(item.getFoodInfo().getId());
			if (food == null) {
				err = 10087;
			} else {
				//要以数据库中的food为准
				context.getFoodModule().copyFoodInfo(item.getFoodInfo(), food);
				item.setItemid(itemid.value++);
				item.getFoodInfo().copyData(food.getCommodity());
				final ComboFoodItem[] switchs = item.getSwitchs();
				if (switchs != null) {
					for (int j = 0; j < switchs.length; ++j) {
						err = checkComboFoodItem(switchs[j], itemid);
						if (err != 0) {
							return err;
						}
					}
				}
				err = 0;
			}
		}
		return err;
	}

	/**
	 * Replaces any combo with the same uuid and stores this one as given, without validation or a
	 * new uuid.
	 */
	public void addOrModify(ComboFood comboFood) {
		del(comboFood.getUuid());
		db.lockWrite();
		try {
			db.add(comboFood);
			idMap.put(comboFood.getId(), comboFood);
			nameMap.put(comboFood.getName(), comboFood);
		} finally {
			db.unLockWrite();
		}
	}

	@Override
	public long getId(ComboFood e) {
		return e == null ? -1L : e.getUuid();
	}
	
	@Override
	public int getVersion() {
		// Serialization version of the stored rows; it is above ComboFoodItem's highest threshold
		// (71), so every item field is written.
		return 72;
	}

	@Override
	public ComboFood findByIdNoLock(String id) {
		return idMap.get(id);
	}
}
