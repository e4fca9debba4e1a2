/*
 * Stores downloaded food pictures in a local database table through DataManager and keeps a map
 * from food id to FoodPic for lookups. Map reads take the manager's read lock, and additions and
 * saves update the map and the table together under the write lock. initMap rebuilds the map from
 * the table rows. Because it walks the rows from last to first, the earliest row for a given food
 * id wins. Picture bytes are read from SqlLiteFoodPicManager by record id.
 */
package com.px.localsetmodel;

import com.chen.db.DataDB;
import com.chen.sql.SqlLite;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.food.FoodPic;
import com.px.module.PxModuleManager;

import java.util.HashMap;
import java.util.List;

public class FoodPicManager extends DataManager<FoodPic> {

    private static final String TAG = "FoodPicManager";
    private SqlLiteFoodPicManager mdb;
    /**
     * Keyed by food id. It has to be rebuilt with initMap whenever the table changes through any
     * path other than addFoodPic, saveFoodPic and del.
     */
    private final HashMap<String, FoodPic> picMap = new HashMap<>();

    public FoodPicManager(PxModuleManager context, String dbfile, String tableName) {
        super.init(context, dbfile, tableName, FoodPic.READER);//本地设置
        initMap();
    }

    @Override
    protected DataDB<FoodPic> newSqlDB(SqlLite sql, String tableName, FoodPic reader) {
        // Keeps the concrete subclass in mdb so getFoodPicData can call getData by record id.
        return mdb = new SqlLiteFoodPicManager(sql, tableName);
    }

    @Override
    protected final void initMap() {
        List<FoodPic> datas = db.getDatas();
        HashMap<String, FoodPic> map = picMap;
        map.clear();
        if (datas != null) {
            for (int i = datas.size() - 1; i >= 0; i--) {
                FoodPic pic = datas.get(i);
                if (pic != null) {
                    map.put(pic.getInfo().getFoodId(), pic);
                }
            }
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public long getId(FoodPic t) {
        return t == null ? 0 : t.getId();
    }

    /**
     * Replaces every stored picture: the table is cleared, each item gets a fresh id and the
     * current time as its download time, and the map is rebuilt. An empty list leaves both the
     * table and the map empty.
     */
    public void updateFoodPic(List<FoodPic> foods) {
        db.clear();
        db.lockWrite();
        try {
            for (int i = 0, size = foods.size(); i < size; i++) {
                FoodPic foodPic = foods.get(i);
                foodPic.setId(db.nextId());
                foodPic.setDownLoadTime(TimeTool.currentTimeMillis());
                db.add(foodPic);
            }
        } finally {
            db.unLockWrite();
        }
        initMap();
    }

    /**
     * Returns null for an empty id, an unknown id, or a record whose download time is not
     * positive.
     */
    public byte[] getFoodPicData(String foodId) {
        if (StringTool.isNotEmpty(foodId)) {
            lockRead();
            try {
                FoodPic picInfo = picMap.get(foodId);
                if (picInfo != null && picInfo.getDownLoadTime() > 0) {
                    return mdb.getData(picInfo.getId());
                }
            } finally {
                unLockRead();
            }
        }
        return null;
    }

    public FoodPic[] listAllFoodPic() {
        return db.listAll();
    }

    public FoodPic[] listFoodPic(int start, int size) {
        return db.list(start, size);
    }

    public FoodPic getFoodPicInfo(String foodId) {
        if (StringTool.isNotEmpty(foodId)) {
            lockRead();
            try {
                return picMap.get(foodId);
            } finally {
                unLockRead();
            }
        }
        return null;
    }

    /**
     * Always assigns a new id, so adding the same object again creates another row, while the map
     * entry for its food id is replaced. Returns 10008 for null, otherwise the table's add result.
     */
    public int addFoodPic(FoodPic foodPic) {
        if (foodPic != null) {
            lockWrite();
            try {
                foodPic.setId(db.nextId());
                picMap.put(foodPic.getFoodId(), foodPic);
                System.out.println("addFoodPic :"+foodPic.toString());
                return db.add(foodPic);
            } finally {
                unLockWrite();
            }
        } else {
            return 10008;
        }
    }

    /**
     * Unlike addFoodPic, this keeps the existing id and returns 0 once the save call completes.
     */
    public int saveFoodPic(FoodPic foodPic) {
        if (foodPic != null) {
            lockWrite();
            try {
                picMap.put(foodPic.getFoodId(), foodPic);
                System.out.println("saveFoodPic :"+foodPic.toString());
                db.save(foodPic);
            } finally {
                unLockWrite();
            }
            return 0;
        } else {
            return 10008;
        }
    }

    /**
     * Returns 10271 when no picture has this food id. The table row and the map entry are both
     * removed.
     */
    public int del(String foodid) {
        // The row is removed under the table's own lock and the map entry afterwards under the
        // manager lock, so the two are updated in separate steps.
        FoodPic foodPic = find(foodid);
        if (foodPic == null) {
            return 10271;
        } else {
            db.lockWrite();
            try {
                db.remove(foodPic);
            } finally {
                db.unLockWrite();
            }
            lockWrite();
            try {
                picMap.remove(foodid);
            } finally {
                unLockWrite();
            }
            return 0;
        }
    }

    /**
     * Linear search over the table rows that returns the first row whose food id matches. A null
     * foodid throws once any row exists.
     */
    public FoodPic find(String foodid) {
        db.lockRead();
        try {
            List<FoodPic> list = db.getDatas();
            for (int i = 0, end = list.size(); i < end; i++) {
                FoodPic pic = list.get(i);
                if (foodid.equals(pic.getFoodId())) {
                    return pic;
                }
            }
            return null;
        } finally {
            db.unLockRead();
        }
    }
}
