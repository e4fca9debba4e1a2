/*
 * Keeps dictionary entries, grouped by an int type, inside one Dics record persisted through the
 * inherited db store. Each change edits the in-memory list that Dics.getDics(type) returns, then
 * saves that single record with db.save. initMap loads the first stored Dics or creates one, then
 * seeds the per-type code counters in ids from the highest numeric code found. list(type) swaps a
 * shared empty list in for a missing type, and the other methods test for that sentinel by
 * identity to return 10008.
 */
package com.px.food;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.dic.Dic;
import com.px.dic.Dics;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典管理类
 *
 */
public class DicManager extends DataManager<Dics> {
    /**
     * The single Dics record holding every type; initMap and endDBclear replace it, and each
     * change saves it.
     */
    private Dics dic;
    /**
     * Shared sentinel that list(type) returns when the record has no list for that type; callers
     * compare against it by identity, not by size, so it must stay this one instance.
     */
    private final ArrayList<Dic> EMPTY_DIC_LIST = new ArrayList<Dic>();
    private final Dic[] EMPTY_DIC = new Dic[0];
    /**
     * Next generated code per type, indexed 0 to 9; getOrAdd hands out ids[type] and then
     * increments it. Example: codes "1", "2" and "5" give a counter of 6 after initID.
     */
    private final int[] ids = new int[10];

    /**
     * Registers with the base store, with Dics.READER for reading records, then loads or creates
     * the record through initMap.
     */
    public DicManager(PxModuleManager context, String dbfile, String tableName) {
        super.init(context, dbfile, tableName, Dics.READER);
        initMap();
    }

    @Override
    protected int getIdType() {
        return 4;
    }

    /**
     * Runs after the store is cleared. It sets every counter to 1 and adds a fresh empty Dics.
     * initMap then takes the first stored record and recomputes all ten counters, overwriting the
     * 1s.
     */
    @Override
    public void endDBclear() {
        for (int i = 0; i < ids.length; i++) {
            ids[i] = 1;
        }
        dic = new Dics();
        db.add(dic);
        initMap();
    }

    /**
     * Returns the live list, so any change a caller makes goes straight into the record.
     */
    public List<Dic> list(int type) {
        List<Dic> ret = dic.getDics(type);
        if (ret == null) {
            ret = EMPTY_DIC_LIST;
        }
        return ret;
    }

    /**
     * Copies out a page of at most size entries from start, with a negative start clamped to 0.
     * Example: 5 entries, start 3, size 10 gives min(2, 10) = 2 entries, from indexes 3 and 4. A
     * start of 7 or a size of 0 gives the shared empty array.
     */
    public Dic[] list(int type, int start, int size) {
        List<Dic> dics = list(type);
        if (start < 0) {
            start = 0;
        }
        int min = Math.min(dics.size() - start, size);
        Dic[] subset;
        if (min > 0) {
            subset = new Dic[min];
            int end = start + min;
            for (int i = start; i < end; i++) {
                subset[i - start] = dics.get(i);
            }
        } else {
            subset = EMPTY_DIC;
        }
        return subset;
    }

    /**
     * 前台添加
     *
     * @param type    类型
     * @param code    编码
     * @param content 内容
     * @return Dic
     */
    public final Dic addNoCheck(int type, String code, String content) {
        // Appends with empty memo and state 0 and no duplicate check. For an unknown type nothing
        // is appended and setCode is not called, but the record is still saved.
        Dic idic = new Dic(content, "", 0);
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            dics.add(idic);
            idic.setCode(code);
        }
        db.save(dic);
        return idic;
    }

    /**
     * 同步数据添加
     *
     * @param type    类型
     * @param code    编码
     * @param content 内容
     * @param memo    备注
     * @param state   状态
     * @param id      id
     * @return error code
     */
    public final int add(int type, String code, String content, String memo, int state, long id) {
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            // Content is compared before code, so an entry that matches both returns 10082. A
            // matching code returns 10126, and the new entry is appended only when no entry
            // matches either.
            for (int i = 0; i < dics.size(); i++) {
                Dic mdic = dics.get(i);
                if (mdic.getContent().equals(content)) {
                    return 10082;
                } else if (mdic.getCode().equals(code)) {
                    return 10126;
                }
            }
            Dic idic = new Dic(content, memo, state);
            // Code, id and the append are set under the write lock; the save runs after the lock
            // is released.
            lockWrite();
            idic.setCode(code);
            idic.setId(id);
            dics.add(idic);
            unLockWrite();
            db.save(dic);
        } else {
            // A type with no list returns 10008, so add never creates a new type.
            return 10008;
        }
        return 0;
    }

    /**
     * 前台删除
     *
     * @param type 类型
     * @param code 编码
     * @return error code
     */
    public int del(int type, String code) {
        int i;
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            // Removes only the first entry with this code and saves while still holding the lock.
            // The finally releases the lock both on the early return and on the fall-through to
            // 10083.
            lockWrite();
            try {
                for (i = 0; i < dics.size(); i++) {
                    Dic mdic = dics.get(i);
                    if (mdic.getCode().equals(code)) {
                        dics.remove(i);
                        db.save(dic);
                        return 0;
                    }
                }
            } finally {
                unLockWrite();
            }
            return 10083;
        } else {
            return 10008;
        }
    }

    /**
     * 删除字典
     *
     * @param type 类型
     * @param id   id
     * @return error code
     */
    public int del(int type, long id) {
        // Same flow as the code-based delete, but matches on id.
        int i;
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            lockWrite();
            try {
                for (i = 0; i < dics.size(); i++) {
                    Dic mdic = dics.get(i);
                    if (mdic.getId() == id) {
                        dics.remove(i);
                        db.save(dic);
                        return 0;
                    }
                }
            } finally {
                unLockWrite();
            }
            return 10083;
        } else {
            return 10008;
        }
    }

    /**
     * 修改字典
     *
     * @param type    类型
     * @param code    编码
     * @param newCode 新编码
     * @param content 内容
     * @param memo    备注
     * @param state   状态
     * @return error code
     */
    public int modify(int type, String code, String newCode, String content, String memo, int state) {
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            // Finds the first entry with the old code. If the code is changing, find checks
            // newCode in the same type and returns 10126 when it is taken, leaving the entry
            // untouched.
            for (int i = 0; i < dics.size(); i++) {
                Dic mdic = dics.get(i);
                if (mdic.getCode().equals(code)) {
                    Dic idic = dics.get(i);
                    if (!code.equals(newCode)) {
                        Dic old = find(type, newCode);
                        if (old != null) {
                            return 10126;
                        }
                    }
                    // All fields are overwritten and the update time is set to now before the
                    // save.
                    idic.setUpTime(TimeTool.currentTimeMillis());
                    idic.setContent(content);
                    idic.setMemo(memo);
                    idic.setState(state);
                    idic.setCode(newCode);
                    db.save(dic);
                    return 0;
                }
            }
            return 10083;
        } else {
            return 10008;
        }
    }

    /**
     * Maps content to its code, adding an entry with the next counter value when the content is
     * new. Example: ids[3] = 4 and new content give code "4", and ids[3] becomes 5. Type indexes
     * ids directly, so it must be below 10; an unknown type returns an empty string.
     */
    private String getOrAdd(int type, String content) {
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            for (int i = 0; i < dics.size(); i++) {
                Dic mdic = dics.get(i);
                if (mdic.getContent().equals(content)) {
                    return mdic.getCode();
                }
            }
            Dic idic = new Dic(content, "", 0);
            String newCode = String.valueOf(ids[type]++);
            idic.setCode(newCode);
            dics.add(idic);
            db.save(dic);
            return newCode;
        }
        return "";
    }

    /**
     * 查找
     *
     * @param type 类型
     * @param code 编码
     * @return Dic
     */
    public Dic find(int type, String code) {
        // Linear search by code; returns null when the type is missing or no code matches.
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            for (int i = 0; i < dics.size(); i++) {
                Dic dic = dics.get(i);
                if (dic.getCode().equals(code)) {
                    return dic;
                }
            }
        }
        return null;
    }

    /**
     * 根据key获取内容
     *
     * @param type 类型
     * @param code 编码
     * @return 内容
     */
    public String getValue(int type, String code) {
        // Translates a code to its content; on an unknown type or code the input code comes back
        // unchanged.
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            for (int i = 0; i < dics.size(); i++) {
                Dic mdic = dics.get(i);
                if (mdic.getCode().equals(code)) {
                    code = mdic.getContent();
                    return code;
                }
            }
            return code;
        }
        return code;
    }

    /**
     * Replaces the food's type, style and unit text with codes from types 3, 2 and 1, adding any
     * content not yet present; each added entry saves the whole record.
     */
    public void updateFood(Food food) {
        String type = food.getFoodType();
        String style = food.getFoodStyle();
        String unit = food.getUnit();
        food.setFoodType(getOrAdd(3, type));
        food.setFoodStyle(getOrAdd(2, style));
        food.setUnit(getOrAdd(1, unit));
    }

    /**
     * Rebuilds type 3 from scratch by clearing its list and resetting its counter to 1 under the
     * lock, so its codes are renumbered in the order the foods come. Types 2 and 1 keep their
     * entries, and one more save follows the unlock.
     */
    public void updateFood(List<Food> foods) {
        lockWrite();
        try {
            list(3).clear();
            ids[3] = 1;
            for (int i = 0; i < foods.size(); i++) {
                Food food = foods.get(i);
                updateFood(food);
            }
        } finally {
            unLockWrite();
        }
        db.save(dic);
    }

    @Override
    public int getVersion() {
        return 68;
    }

    /**
     * 更新数据字典
     *
     * @param dics             字典数据
     * @param clearTypeAndUnit 是否同时清空类别和单位
     */
    public void update(Dic[] dics, boolean clearTypeAndUnit) {
        // Clears types 4 to 9, and also 3 and 1 when asked, under the lock; type 2 is never
        // cleared here. Each non-null entry is then re-added through add, with its target type
        // parsed from its memo by NumTool.atoi.
        lockWrite();
        try {

            list(6).clear();
            list(4).clear();
            list(5).clear();
            list(8).clear();
            list(7).clear();
            list(9).clear();
            if (clearTypeAndUnit) {
                list(3).clear();
                list(1).clear();
            }
        } finally {
            unLockWrite();
        }
        if (dics != null) {
            for (int i = 0; i < dics.length; i++) {
                Dic mdic = dics[i];
                if (mdic != null) {
                    String code = mdic.getCode();
                    // Only 10126 triggers a retry, and each retry appends a random 0 to 99 to the
                    // code, so "A1" may become "A137". Any other result, including 10082 or 10008,
                    // skips that entry.
                    while (add(NumTool.atoi(mdic.getMemo()), code, mdic.getContent(), "", mdic.getState(), mdic.getId()) == 10126) {
                        //同步时编号错误重新生成一个
                        code = code + (int) (Math.random() * 100);
                    }
                }
            }
            db.initCurrentId();
        }
    }

    /**
     * Lookup by id is not supported for this store and returns null.
     */
    @Override
    public Dics findByIdNoLock(String id) {
        return null;
    }

    @Override
    protected final void initMap() {
        // The first stored record becomes the live one; if none exists, an empty one is created
        // and added before the counters are recomputed.
        List<Dics> datas = db.getDatas();
        if (datas.size() > 0) {
            dic = datas.get(0);
        } else {
            dic = new Dics();
            db.add(dic);
        }
        ininID();
    }

    public void del(long id) {
        int type;
        int i;
        // Only types 1 to 9 are scanned, and only the first entry with this id is removed; the
        // change is saved while the lock is still held.
        lockWrite();
        try {
            for (type = 1; type < 10; type++) {
                List<Dic> dics = list(type);
                for (i = 0; i < dics.size(); i++) {
                    Dic mdic = dics.get(i);
                    // Null entries are skipped here.
                    if (mdic != null && mdic.getId() == id) {
                        dics.remove(i);
                        db.save(dic);
                        return;
                    }
                }
            }
        } finally {
            unLockWrite();
        }
    }

    public int addOrModify(Dic dic) {
        // The incoming entry carries its type in the memo; the memo is parsed and then cleared
        // before storing.
        int type = NumTool.atoi(dic.getMemo());
        dic.setMemo("");
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            long id = dic.getId();
            if (dics != null) {
                for (int i = 0; i < dics.size(); i++) {
                    Dic mdic = dics.get(i);
                    // An entry with the same id is replaced in place by the passed object;
                    // otherwise add applies its duplicate checks.
                    if (mdic.getId() == id) {
                        dics.set(i, dic);
                        // this.dic is needed because the parameter shadows the field.
                        db.save(this.dic);
                        return 0;
                    }
                }
            }
            return add(type, dic.getCode(), dic.getContent(), "", dic.getState(), dic.getId());
        }
        return 10008;
    }

    /**
     * Reverse of getValue: content to code, with the input returned unchanged on a miss.
     */
    public String getId(int type, String value) {
        List<Dic> dics = list(type);
        if (dics != EMPTY_DIC_LIST) {
            for (int i = 0; i < dics.size(); i++) {
                Dic mdic = dics.get(i);
                if (mdic.getContent().equals(value)) {
                    value = mdic.getCode();
                    return value;
                }
            }
            return value;
        }
        return value;
    }

    /**
     * Every record reports id 0.
     */
    @Override
    public long getId(Dics t) {
        return 0;
    }

    /**
     * Fills all ten counters, types 0 to 9.
     */
    private void ininID() {
        for (int i = 0; i < ids.length; i++) {
            ids[i] = initID(i);
        }
    }

    /**
     * Computes the highest NumTool.atoi value among the codes, plus one. Example: codes "2", "10"
     * and "7" give 11; a missing or empty type gives 1.
     */
    private int initID(int type) {
        int ret = 0;
        List<Dic> dics = list(type);
        if (dics != null) {
            for (int i = 0; i < dics.size(); i++) {
                Dic mdic = dics.get(i);
                ret = Math.max(ret, NumTool.atoi(mdic.getCode()));
            }
        }
        return ret + 1;
    }

    /**
     * Returns the live record itself, not a copy.
     */
    public Dics getDic() {
        return dic;
    }

    /**
     * A null array, an empty array or a null first element does nothing. Otherwise the first
     * record's data is copied into the live record, and the supplied record is passed to db.save.
     */
    public void updateDic(Dics[] dics) {
        if (dics != null && dics.length > 0 && dics[0] != null) {
            Dics mdic = dics[0];
            dic.copyData(mdic);
            db.save(mdic);
        }
    }
}
