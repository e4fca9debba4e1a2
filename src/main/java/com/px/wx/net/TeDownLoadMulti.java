/*
 * Writes menu data into a fixed-width download format: one 105-byte record per dish, a combined
 * table of flavors and cooking practices, and combo meals with their detail rows. writeFlavors
 * puts flavors and practice names into a 1000-slot table keyed by each code's remainder by 1000.
 * Names that collide or are new get fresh codes from the top of the table, and the updated
 * name-to-code map is saved back to the food module. writeDishInfo reads practice codes from that
 * saved map, so a practice name added by writeFlavors only gets a code in dish records if
 * writeFlavors has run first. writeComboFood keeps at most 100 combos whose items all resolve to
 * known foods, and writes their rows grouped by selection slot.
 */
package com.px.wx.net;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.module.DicModule;
import com.px.module.PxModuleManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeDownLoadMulti extends TeDownLoad {
    private static final boolean COMBO_FOOD_MULTI = true;

    private static final String TAG = "TeDownLoadMulti";

    /**
     * 保存口味的id
     */
    private static final int FLAVOR_ID = -997;

    /**
     * 保存新添加的菜品做法
     */
    private static final int NEW_PRACTICE_ID = -998;

    /**
     * Marks a slot loaded from the saved practice map; addFoodPractice re-tags it as
     * NEW_PRACTICE_ID once some dish uses that name.
     */
    private static final int OLD_PRACTICE_ID = -999;

    @Override
    protected String getVersion() {
        return "DishData_V1.1";
    }

    /**
     * 105 is the byte total writeDishInfo emits per dish: 5 id + 4 code + 18 name + 4×8 prices +
     * 4×4 units + 30 practice codes; a mismatch is only logged.
     */
    @Override
    protected int getDishSize() {
        return 105;
    }

    /**
     * Places a copy of each flavor, tagged FLAVOR_ID, at slot |code % 1000|; a later flavor with
     * the same slot overwrites the earlier one after a warning, e.g. codes parsing to 1005 and 5
     * both land in slot 5. A null list leaves the table unchanged.
     */
    private void loadFlavors(Dic[] dics, List<Dic> flavors) {
        if (flavors != null) {
            int size = flavors.size();
            for (int i = 0; i < size; i++) {
                Dic dic = flavors.get(i);
                int pos = NumTool.atoi(dic.getCode());
                pos = pos % 1000;
                if (pos < 0) {
                    pos = -pos;
                }
                if (dics[pos] != null) {
                    Log.w(TAG, "same flavor %s %s %s", dic.getContent(), dic.getCode(), dics[pos].getCode());
                }
                Dic newDic = new Dic();
                newDic.setId(FLAVOR_ID);
                newDic.setCode(dic.getCode());
                newDic.setContent(dic.getContent());

                dics[pos] = newDic;
                Log.d(TAG, "flavor dic=%s code=%s id=%d", newDic.getContent(), newDic.getCode(), pos);
            }
        }
    }

    /**
     * 往dics的最后添加一个dic
     *
     * @return 如果空间满了则返回null
     */
    private Dic addDic(Dic[] dics, String foodPractice, int type) {
        // Scans downward, so the new entry takes the highest free slot: with 999 and 998 taken it
        // lands in 997, and its code is built from that index.
        for (int i = dics.length - 1; i >= 0; --i) {
            if (dics[i] == null) {
                Dic dic = new Dic();
                dic.setContent(foodPractice);
                dic.setId(type);
                dic.setCode(NumTool.getID(i, 3));
                dics[i] = dic;
                return dic;
            }
        }
        return null;
    }

    /**
     * Keeps the remainder by 1000 and drops the sign: a code parsing to 1234 gives slot 234, one
     * parsing to -42 gives 42. Different codes can share a slot, which callers check.
     */
    private int stringToId(String id) {
        int pos = NumTool.atoi(id);
        pos = pos % 1000;
        if (pos < 0) {
            pos = -pos;
        }
        return pos;
    }

    /**
     * Loads every saved practice into the slot its code points to, tagged OLD_PRACTICE_ID. A name
     * whose slot is already held by a flavor or an earlier practice is moved afterwards to a free
     * top slot, and its new code is put into maps. Returns true when any such move was attempted,
     * so the caller knows the map must be saved.
     */
    private boolean loadOldPractices(Dic[] dics, Map<String, String> maps) {
        Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
        boolean ret = false;
        // Collisions are deferred until every non-colliding code has claimed its own slot, so a
        // moved name cannot take a slot that another saved code still needs.
        StringArrayList sames = new StringArrayList();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String id = entry.getValue();
            int pos = stringToId(id);

            Dic dic = dics[pos];
            if (dic != null) {
                ret = true;
                sames.add(key);
            } else {
                dic = new Dic();
                dic.setContent(key);
                dic.setId(OLD_PRACTICE_ID);
                dic.setCode(NumTool.getID(pos, 3));
                dics[pos] = dic;
            }
        }

        for (int i = 0; i < sames.size(); i++) {
            String key = sames.get(i);
            Dic dic = addDic(dics, key, OLD_PRACTICE_ID);
            if (dic != null) {
                Log.d(TAG, "modify old FoodPractice %s %s", dic.getContent(), dic.getCode());
                // Overwrites the name's code so that addFoodPractice and the saved map point at
                // the moved slot.
                maps.put(dic.getContent(), dic.getCode());
            } else {
                Log.e(TAG, "dicsFull loadOldPractices %s fail", key);
            }
        }
        return ret;
    }

    /**
     * Returns true for a name not yet in maps, after trying to give it a new top slot tagged
     * NEW_PRACTICE_ID; if the table is full, only an error is logged. For a known name it re-tags
     * an OLD_PRACTICE_ID entry as NEW_PRACTICE_ID and returns false, since the map itself is
     * unchanged.
     */
    private boolean addFoodPractice(String foodPractice, Map<String, String> maps, Dic[] dics) {
        String code = maps.get(foodPractice);
        boolean ret = true;
        if (code == null) {
            Dic dic = addDic(dics, foodPractice, NEW_PRACTICE_ID);
            if (dic == null) {
                Log.e(TAG, "dicsFull addFoodPractice %s fail", foodPractice);
            } else {
                Log.d(TAG, "addFoodPractice %s %s", foodPractice, dic.getCode());
                maps.put(foodPractice, dic.getCode());
            }
        } else {
            int pos = stringToId(code);
            Dic dic = dics[pos];
            // dics[pos] is non-null here, because every code in maps was placed, moved or newly
            // added earlier in this run.
            if (dic.getId() == OLD_PRACTICE_ID) {
                Log.d(TAG, "oldFoodPractice %s %s", foodPractice, code);
                dic.setId(NEW_PRACTICE_ID);
            }

            ret = false;
        }
        return ret;
    }

    /**
     * Works on a copy of the module's practice map: saved practices are laid out first, then every
     * practice of every dish is registered. The copy is saved back only when some name got a new
     * code.
     */
    private void loadPractices(PxModuleManager context, Dic[] dics, DFood[] dfoods) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.putAll(context.getFoodModule().getPracticeMap());

        boolean ret = loadOldPractices(dics, maps);

        for (int i = 0; i < dfoods.length; i++) {
            DFood dfood = dfoods[i];
            FoodPractice[] practices = dfood.getFood().getPractices();
            if (practices != null) {
                for (int j = 0; j < practices.length; j++) {
                    FoodPractice practice = practices[j];
                    if (practice != null) {
                        if (addFoodPractice(practice.getName(), maps, dics)) {
                            ret = true;
                        }
                    }
                }
            }
        }

        if (ret) {
            Log.d(TAG, "practiceMap changed savePracticeMap");
            context.getFoodModule().setPracticeMap(maps);
        }
    }

    /**
     * Flavors are loaded before practices so that flavor slots win: a practice that collides with
     * a flavor is the one moved. The non-null slots are then passed to writeIDic in slot order,
     * flavors and practices mixed. Going over maxPractice is logged, but the full list is still
     * passed on.
     */
    @Override
    protected void writeFlavors(AccessOut bout, int pos, List<Dic> flavors, int flavLen, int flavMaxLen, int maxPractice,
            PxModuleManager context, DFood[] dfoods) throws IOException {
        // 将菜品做法添加进数组
        Dic[] dics = new Dic[1000];
        loadFlavors(dics, flavors);
        loadPractices(context, dics, dfoods);

        List<Dic> retDic = new ArrayList<Dic>();
        for (int i = 0; i < dics.length; i++) {
            Dic dic = dics[i];
            if (dic != null) {
                retDic.add(dic);
            }
        }

        // 口味和做法总数不能超过0xff
        if (retDic.size() > maxPractice) {
            Log.w(TAG, "flavor and practice TotalNum=%d > maxNum(255)", retDic.size());
        }
        writeIDic(bout, pos, retDic, flavLen, flavMaxLen, maxPractice);
    }

    /**
     * Writes one record per dish in array order; bout.size() before and after each record checks
     * that it took getDishSize() bytes, and a difference is only logged.
     */
    @Override
    protected void writeDishInfo(PxModuleManager context, AccessOut bout, DFood[] dfoods) throws IOException {
        DicModule dicModule = context.getDicModule();

        int maxPriceNum = 4;
        String[] prices = new String[maxPriceNum];
        String[] units = new String[maxPriceNum];

        Map<String, String> maps = context.getFoodModule().getPracticeMap();
        for (int i = 0; i < dfoods.length; i++) {
            int pos = bout.size();
            DFood dfood = dfoods[i];
            // 菜品ID
            write(bout, dfood.getId(), 5);
            // 菜品代码
            write(bout, dfood.getCode(), 4);
            // 菜品名
            write(bout, dfood.getName(), 18);

            Food food = dfood.getFood();
            // Both arrays are reset for every dish so that a dish with fewer specifications does
            // not inherit the previous dish's prices and units.
            ArrayTool.fill(prices, "");
            ArrayTool.fill(units, "");
            // Up to four specifications fill the price and unit columns in order, with prices
            // converted by NumTool.intToFloat; a null entry leaves its column empty. Without
            // specifications only column 0 is used, holding the dish price and the unit text from
            // dicModule.getValue with type 1.
            FoodSpecification[] fss = food.getSpecifications();
            if (fss != null) {
                for (int j = 0; j < fss.length && j < maxPriceNum; j++) {
                    FoodSpecification fs = fss[j];
                    if (fs != null) {
                        prices[j] = NumTool.intToFloat(fs.getPrice());
                        units[j] = fs.getName();
                    }
                }
            } else {
                prices[0] = dfood.getPrice();
                units[0] = dicModule.getValue(1, dfood.getUnit());
            }

            // 规格价格 8 * 4
            for (int j = 0; j < maxPriceNum; j++) {
                write(bout, prices[j], 8);
            }
            // 规格单位
            for (int j = 0; j < maxPriceNum; j++) {
                write(bout, units[j], 4);
            }

            // The practice area holds up to ten 3-byte codes from the practice map. Names missing
            // from the map are skipped and the rest is padded, e.g. four found codes write 12
            // bytes and skip 18.
            FoodPractice[] pc = food.getPractices();
            if (pc != null && pc.length > 0) {
                int len = 0;
                for (int j = 0; j < pc.length && len < 30 / 3; j++) {
                    FoodPractice dp = pc[j];
                    if (dp != null) {
                        String c = maps.get(dp.getName());
                        if (c != null) {
                            write(bout, c, 3);
                            len += 1;
                        }
                    }
                }
                bout.writeSkip(30 - len * 3);
            } else {
                bout.writeSkip(30);
            }

            int newPos = bout.size();
            if (newPos - pos != getDishSize()) {
                Log.e(TAG, "%s %s size=%d newSize=%d foodSize=%d", dfood.getCode(), dfood.getName(), pos, newPos, newPos
                    - pos);
            }
        }
    }

    /**
     * Accepts a combo only if every item is non-null and its food exists. Each item becomes a
     * default-selected row in group i, followed by its switch alternatives as non-default rows in
     * the same group. Switches whose food is missing are dropped silently. Rows already added stay
     * in infoItems when it returns false, so the caller passes a scratch list.
     */
    private boolean checkSimpeComboFood(PxModuleManager context, ComboFood comboFood,
            List<ComboFoodItemInfo> infoItems, ComboFoodItem[] items) {
        String comboId = comboFood.getId();
        for (int i = 0; i < items.length; i++) {
            ComboFoodItem csi = items[i];
            if (csi != null) {
                Food food = context.getFoodModule().findFoodById(csi.getFoodInfo().getId());
                if (food != null) {
                    infoItems.add(new ComboFoodItemInfo(comboId, food, csi, i, true));
                    ComboFoodItem[] switchs = csi.getSwitchs();
                    if (switchs != null) {
                        for (int j = 0; j < switchs.length; j++) {
                            ComboFoodItem sub = switchs[j];
                            if (sub != null) {
                                food = context.getFoodModule().findFoodById(sub.getFoodInfo().getId());
                                if (food != null) {
                                    infoItems.add(new ComboFoodItemInfo(comboId, food, sub, i, false));
                                }
                            }
                        }
                    }
                } else {
                    Log.w(TAG, "checkSimpleCombo not found food %s", csi.getFoodInfo().getId());
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Wraps one combo item with its food and group number. Returns null for a null item or an
     * unknown food, which makes the calling check reject the whole combo.
     */
    private ComboFoodItemInfo getComboFoodItemInfo(PxModuleManager context, String comboId, int i, ComboFoodItem csi,
            boolean defaultSel) {
        if (csi != null) {
            Food food = context.getFoodModule().findFoodById(csi.getFoodInfo().getId());
            if (food != null) {
                return new ComboFoodItemInfo(comboId, food, csi, i, defaultSel);
            } else {
                Log.w(TAG, "checkMultiCombo not found food %s", csi.getFoodInfo().getId());
                return null;
            }
        }
        return null;
    }

    /**
     * Turns each item's switch list into selection groups, numbered by pos across the whole combo.
     * The pick count is num / 100, so num 200 means two picks. Items with no switches or no picks
     * add no rows; any null item or unresolved food rejects the combo.
     */
    private boolean checkMultiComboFood(PxModuleManager context, ComboFood comboFood, List<ComboFoodItemInfo> infoItems,
            ComboFoodItem[] items) {
        String comboId = comboFood.getId();
        // 套餐中的第几个
        int pos = 0;
        for (int i = 0; i < items.length; i++) {
            ComboFoodItem ocsi = items[i];
            if (ocsi == null) {
                return false;
            }
            ComboFoodItem[] switchs = ocsi.getSwitchs();
            // 需要选择的项目数
            int len = ocsi.getNum() / 100;
            // When the switch count equals the pick count and the item is not multi, there is
            // nothing to choose: each switch forms its own default-selected group, so two switches
            // with num 200 give groups pos and pos+1.
            if (switchs != null && len > 0) {
                // 可替换的项目数 等于 num
                if (switchs.length == len && !ocsi.isMulti()) {
                    // 全部默认选择
                    for (int j = 0; j < switchs.length; j++) {
                        ComboFoodItem csi = switchs[j];
                        ComboFoodItemInfo ifi = getComboFoodItemInfo(context, comboId, pos, csi, true);
                        if (ifi != null) {
                            infoItems.add(ifi);
                        } else {
                            return false;
                        }
                        pos += 1;
                    }
                } else {
                    // 指定默认的项目或者默认前num个
                    int[] ids = getDefaultIds(switchs, len, ocsi.isMulti());
                    // Each chosen default opens a group holding it as the default row and every
                    // other switch as a non-default row. E.g. switches A, B, C with one pick and C
                    // flagged default give group pos with C as default and A, B not.
                    for (int k = 0; k < ids.length; k++) {
                        int id = ids[k];
                        ComboFoodItemInfo ifi = getComboFoodItemInfo(context, comboId, pos, switchs[id], true);
                        if (ifi != null) {
                            infoItems.add(ifi);
                        } else {
                            return false;
                        }
                        for (int j = 0; j < switchs.length; j++) {
                            ComboFoodItem ssi = switchs[j];
                            if (id != j) {
                                ifi = getComboFoodItemInfo(context, comboId, pos, ssi, false);
                                if (ifi != null) {
                                    infoItems.add(ifi);
                                } else {
                                    return false;
                                }
                            }
                        }
                        pos += 1;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Types 3 and above use the multi-choice layout, lower types the simple one; a null combo or
     * one without items is rejected.
     */
    private boolean checkComboFood(PxModuleManager context, ComboFood comboFood, List<ComboFoodItemInfo> infoItems) {
        if (comboFood != null) {
            ComboFoodItem[] items = comboFood.getItems();
            if (items != null && items.length > 0) {
                if (comboFood.getType() >= 3) {
                    return checkMultiComboFood(context, comboFood, infoItems, items);
                } else {
                    return checkSimpeComboFood(context, comboFood, infoItems, items);
                }
            }
        }
        return false;
    }

    /**
     * Each combo is checked into a cleared scratch list, and its rows are copied only on success,
     * so a rejected combo leaves no partial rows. Collection stops once 100 combos are accepted;
     * 100 fits the two hex digits written for the count (0x64).
     */
    @Override
    protected void writeComboFood(PxModuleManager context, AccessOut bout) throws IOException {
        ComboFood[] comboFoods = context.getFoodModule().listComboFood();

        // 套餐信息
        List<ComboFood> mcbs = new ArrayList<ComboFood>();
        // 明细
        List<ComboFoodItemInfo> infoItems = new ArrayList<ComboFoodItemInfo>();
        List<ComboFoodItemInfo> tmp = new ArrayList<ComboFoodItemInfo>();

        int comboSize = ArrayTool.arrayLength(comboFoods);
        for (int i = 0; i < comboSize; i++) {
            ComboFood cf = comboFoods[i];
            tmp.clear();
            if (checkComboFood(context, cf, tmp)) {
                mcbs.add(cf);
                infoItems.addAll(tmp);
                if (mcbs.size() >= 100) {
                    Log.w(TAG, "套餐数量大于100的无法下发");
                    break;
                }
            } else if (cf != null) {
                Log.d(TAG, "skip 套餐 %s %s %d", cf.getId(), cf.getName(), cf.getType());
            }
        }

        int size = mcbs.size();
        Log.d(TAG, "comboSize=%d", size);

        // With no combos, both count fields are still emitted through writeEmpty, 2 and 4
        // characters wide.
        if (mcbs.isEmpty()) {
            writeEmpty(bout, 2);
            writeEmpty(bout, 4);
        } else {
            // 套餐数量
            writeHex(bout, "%02x", size);
            for (int i = 0; i < size; i++) {
                ComboFood cf = mcbs.get(i);
                // 套餐id
                write(bout, cf.getId(), 2);
                // 套餐名
                write(bout, cf.getName(), 20);
            }

            // The row count is written as four hex digits. The field widths of each detail row add
            // up to 32: combo id 2, food id 5, quantity 9, amount 9, unit 4, default flag 1 and
            // group 2.
            int itemSize = infoItems.size();
            // 套餐明细总数
            writeHex(bout, "%04x", itemSize);
            for (int i = 0; i < itemSize; i++) {
                ComboFoodItemInfo ii = infoItems.get(i);
                Food food = ii.getFood();
                // 所属套餐
                write(bout, ii.getComboId(), 2);
                // 菜品明细
                write(bout, food.getId(), 5);
                // 菜品数量
                write(bout, ii.getNum(), 9);
                // 金额
                write(bout, ii.getPrice(), 9);
                // 单位
                write(bout, ii.getUnit(context), 4);
                // 是否默认
                bout.write(ii.isDefaultSelected() ? '1' : '0');
                // 组号
                write(bout, NumTool.getID(ii.getGroupId(), 2), 2);
            }
        }
    }

    /**
     * Picks len switch indices: first the switches flagged default, in order, stopping at len. For
     * non-multi items the rest is filled with the lowest indices not yet picked, and the result is
     * cut to the number found if the switches run out. E.g. three switches, len 2 and only index 1
     * flagged give [1, 0].
     */
    private int[] getDefaultIds(ComboFoodItem[] switchs, int len, boolean multi) {
        int[] id = new int[len];

        int j = 0;
        for (int i = 0; i < switchs.length; i++) {
            ComboFoodItem sp = switchs[i];
            if (sp != null) {
                if (sp.isDefault()) {
                    id[j++] = i;
                    if (j >= len) {
                        return id;
                    }
                }
            }
        }

        // 默认选择可替换的前num个
        if (!multi) {
            while (j < len) {
                int start = j;
                // 找出一个没有选择过的项目
                for (int i = 0; i < switchs.length; i++) {
                    if (!contains(id, j, i)) {
                        id[j++] = i;
                        break;
                    }
                }
                // 没有可选的项目了
                if (j == start) {
                    break;
                }
            }
        }
        return !multi && j < len ? Arrays.copyOf(id, j) : id;
    }

    /**
     * Searches only the first len entries, the ones picked so far, since the rest of the array is
     * not yet filled.
     */
    private boolean contains(int[] ids, int len, int id) {
        for (int i = 0; i < len; i++) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }
}
