/*
 * Keeps the stored food activities in the inherited DataManager table and keeps an index from food
 * id to every (activity, detail) pair that names that food. Each add, modify, delete or bulk
 * replace runs under the write lock and then rebuilds the whole index with initMap, so
 * getFoodActivityDetail reads an index that matches the current list. Other reads take the table's
 * read lock and scan the data list directly.
 */
package com.px.food;

import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodActivityManager extends DataManager<FoodActivity> {
	private static final int VERSION = 1;
	private static final String TAG = "FoodActivityManager";

	/**
	 * Keyed by the detail's food id. Each list holds pairs in activity-list order and then in
	 * detail order, and that order decides which pair getFoodActivityDetail returns first.
	 */
	private final HashMap<String,ArrayList<FoodActivityMapItem>> foodActivityMap;

	public FoodActivityManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, FoodActivity.READER);

		// Must exist before initMap runs, because initMap clears and refills this same map.
		foodActivityMap = new HashMap<>(64);
		initMap();
	}

	@Override
	protected int getIdType() {
		return 3;
	}

	/**
	 * Rebuilds from scratch: it clears the map and walks every activity's details. Activities with
	 * no detail array are skipped, and so are null details. An activity with two details for the
	 * same food adds two entries to that food's list.
	 */
	@Override
	protected final void initMap() {
		List<FoodActivity> list = db.getDatas();

		int end = list.size();

		HashMap<String, ArrayList<FoodActivityMapItem>> map = foodActivityMap;
		map.clear();

		for (int i = 0; i < end; i++) {
			FoodActivity activity = list.get(i);
			FoodActivityDetail[] details = activity.getDetails();
			if(details  == null)
				continue;

			for (int j = 0; j < details.length; j++) {
				FoodActivityDetail detail = details[j];
				if(detail == null)
					continue;
				ArrayList<FoodActivityMapItem> itemList = map.get(detail.getFoodId());
				if(itemList == null) {
					itemList = new ArrayList<>();
					map.put(detail.getFoodId(), itemList);
				}

				itemList.add(new FoodActivityMapItem(activity,detail));
			}
		}
	}

	public FoodActivity findById(long id) {
		db.lockRead();

		try {
			List<FoodActivity> mdatas = db.getDatas();
			// Scans from the end, so if two entries share an id, the later one in the list is
			// returned.
			for (int i = mdatas.size() - 1; i >= 0; i--) {
				if (mdatas.get(i).getId() == id) {
					return mdatas.get(i);
				}
			}
			return null;
		} finally {
			db.unLockRead();
		}
	}

	public FoodActivity findByName(String name) {
		db.lockRead();

		try {
			List<FoodActivity> mdatas = db.getDatas();
			for (int i = mdatas.size() - 1; i >= 0; i--) {
				// name must be non-null, or the equals call throws a NullPointerException.
				if (name.equals(mdatas.get(i).getName()))
					return mdatas.get(i);
			}

			return null;
		} finally {
			db.unLockRead();
		}
	}

	public int add(FoodActivity foodActivity) {
		// 验证是否已存在
		FoodActivity old = findByName(foodActivity.getName());
		if (old != null)
			return 10205;

		lockWrite();
		try {
			// The id comes from db.nextId() and replaces whatever id the caller set.
			foodActivity.setId(db.nextId());
			db.add(foodActivity);
			initMap();
		} finally {
			unLockWrite();
		}
		return 0;
	}

	public void updateFoodActivity(FoodActivity[] foodActivitys) {
		lockWrite();
		try {
			// Replaces the whole table with the given array and then rebuilds the index.
			db.clear();
			db.add(foodActivitys);
			initMap();
		} finally {
			unLockWrite();
		}
	}

	@Override
	public int getVersion() {
		return VERSION;
	}

	public int del(long id) {
		FoodActivity f = findById(id);
		if (f == null)
			return 10206;
		removeFoodActivity(f);
		return 0;
	}

	private void removeFoodActivity(FoodActivity foodActivity) {
		lockWrite();
		try {
			db.remove(foodActivity);
			initMap();
		} finally {
			unLockWrite();
		}
	}

	public int modify(FoodActivity foodActivity) {
		FoodActivity old = findById(foodActivity.getId());
		if (old == null)
			return 10206;

		String name = foodActivity.getName();
		// The duplicate-name check only runs when the name changes, so saving an activity under
		// its own name is not rejected as a clash with itself.
		if (!old.getName().equals(name)) {
			FoodActivity mfood = findByName(name);
			if (mfood != null)
				return 10205;
		}


		lockWrite();
		try {
			// The stored instance is updated in place and saved, then the index is rebuilt from
			// the list.
			old.copyData(foodActivity);
			db.save(old);
			initMap();
		} finally {
			unLockWrite();
		}

		return 0;
	}

	public FoodActivityDetail getFoodActivityDetail(long time, String id,boolean combo) {
		db.lockRead();
		try {
		// Returns the first pair for this food id whose detail combo flag equals combo and whose
		// activity and detail both pass checkValid(time). Returns null when no pair matches or the
		// id has no entry.
		ArrayList<FoodActivityMapItem> items = foodActivityMap.get(id);
		if(items != null) {
			int end = items.size();
			for (int i = 0; i < end; i++) {
				FoodActivityMapItem item = items.get(i);
				if(item.getDetail().isCombo() != combo)
					continue;

				if(item.checkValid(time)) {
					return item.getDetail();
				}
			}
		}
		return null;
		} finally {
			db.unLockRead();
		}
	}

    public long getMinSleepTime(long time) {
		// Starts at 120000 (2 * 60 * 1000), so the result never exceeds that and each activity can
		// only lower it. Example: activities reporting 300000 and 45000 give 45000, and an empty
		// table gives 120000.
		long ret = 2 * 60 * 1000;

		db.lockRead();
		try {
            List<FoodActivity> list = db.getDatas();
            for (int i = list.size() - 1; i >= 0; i--) {
                FoodActivity activity = list.get(i);
                long sleep = activity.getMinSleepTime(time);
				if(sleep < ret)
                    ret = sleep;
            }
        } finally {
			db.unLockRead();
		}

		return ret;
	}

	@Override
	public long getId(FoodActivity t) {
		return t.getId();
	}

}
