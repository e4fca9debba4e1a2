/*
 * Assembles a download payload of menu, table-area and waiter data from the module manager's
 * stores and queues it as one processor task on the shared CXTTask. downLoadData tests each flag,
 * builds only the enabled sections and leaves the others unset on the argument. Menu data forms a
 * three-level tree: one fixed top-level area, categories taken from the dictionary's food types,
 * and item rows from foods plus combos. Combos are filed under the category whose content is "套餐".
 * Rows missing required fields are logged and dropped rather than sent.
 */
package com.px.libcxtmodule;

import com.chen.db.Manager;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.db.Commodity;
import com.px.dic.Dic;
import com.px.dic.Dics;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.DownLoad.CXTDownLoadArgument;
import com.px.libcxtmodule.op.DownLoad.FirstFoodArea;
import com.px.libcxtmodule.op.DownLoad.FoodData;
import com.px.libcxtmodule.op.DownLoad.SecondFoodArea;
import com.px.libcxtmodule.op.DownLoad.TableArea;
import com.px.libcxtmodule.op.DownLoad.Waiter;
import com.px.module.DicModule;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.table.Area;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public class CxtDownLoadData {

    private final String TAG = "CxtDownLoadData";

    /**
     * These flag strings control the payload sections: foodArg enables the menu section,
     * tableAreaArg the table-area section and tableWaiterArg the waiter section. Each counts only
     * when it equals "A".
     */
    private String foodArg = null;
    private String tableAreaArg = null;
    private String tableWaiterArg = null;

    private CXTTask cxtTask = null;
    private CxtModuleImpl cxtModuleImpl = null;
    // 模块表
    private PxModuleManager context = null;

    /**
     * context supplies the dictionary, food, combo, table-area and user stores read by the getters
     * below, so it must be non-null whenever any section is enabled.
     */
    public CxtDownLoadData(String foodArg, String tableAreaArg, CXTTask cxtTask,
                           CxtModuleImpl cxtModuleImpl, PxModuleManager context, String tableWaiterArg) {
        this.foodArg = foodArg;
        this.tableAreaArg = tableAreaArg;
        this.tableWaiterArg = tableWaiterArg;

        this.cxtTask = cxtTask;
        this.cxtModuleImpl = cxtModuleImpl;
        this.context = context;
    }

    public void downLoadData() {

        Log.d(TAG, "菜品下载标志: %s,房台分区下载标志:%s", foodArg, tableAreaArg);

        // tableAreaArg goes through isDownFood. Both that method and isDownWaiter apply the same
        // exact "A" test, so for example "a" or " A" disables a section.
        boolean downFood = isDownFood(foodArg);
        boolean downAreaArg = isDownFood(tableAreaArg);
        boolean downWaiter = isDownWaiter(tableWaiterArg);

        Log.d(TAG, "菜品下载: %s,房台分区下载:%s", downFood, downAreaArg);

        // The argument starts empty and only enabled sections are set on it. It is queued even
        // when every flag is off.
        CXTDownLoadArgument downLoadArgument = new CXTDownLoadArgument();

        // 菜品下载
        if (downFood) {

            // The menu tree has one fixed top-level area, and every category and item row refers
            // to its id as the first-level id.
            FirstFoodArea firstFood = new FirstFoodArea();
            firstFood.setFoodAreaID("000001");
            firstFood.setFoodAreaName("本店菜");
            FirstFoodArea[] firstFoodAreas = {firstFood};

            // 2.二级菜单（菜类）
            List<SecondFoodArea> secondFoodAreas = getSeconedFoodType(firstFood);

            // 3.FoodData（套餐与单品）
            List<FoodData> thirdFoodAreas = getThirdFoodType(firstFood);
            // Combos are appended only when a category whose content is "套餐" exists; without one,
            // no combo rows are sent. When they are added, combos follow the single dishes in the
            // item list.
            String combID = getCombID();
            if (StringTool.isNotEmpty(combID)) {
                thirdComboFood(firstFood, combID, thirdFoodAreas);
            }

            SecondFoodArea[] secondFoodAreasArr = secondFoodAreas.toArray(new SecondFoodArea[secondFoodAreas
                    .size()]);
            FoodData[] foodDataArr = thirdFoodAreas.toArray(new FoodData[thirdFoodAreas
                    .size()]);

            downLoadArgument.setFirstFoodArea(firstFoodAreas);
            downLoadArgument.setSecondFoodArea(secondFoodAreasArr);
            downLoadArgument.setFoodData(foodDataArr);

            Log.d(TAG, "菜品数据设置完成。");
        }

        // 房台分区下载
        if (downAreaArg) {
            List<TableArea> tableAreas = getTableAreas();
            TableArea[] tableAreasArr = tableAreas.toArray(new TableArea[tableAreas
                    .size()]);

            downLoadArgument.setTableArea(tableAreasArr);

            Log.d(TAG, "房台分区数据设置完成。");
        }

        if (downWaiter) {
            List<Waiter> waiter = getWaiter();
            Waiter[] tableWaiterArr = waiter.toArray(new Waiter[waiter
                    .size()]);

            downLoadArgument.setWaiter(tableWaiterArr);

            Log.d(TAG, "服务员数据设置完成。");
        }

        // One task carries all enabled sections.
        addDownLoadDataTask(downLoadArgument);
    }

    public void addDownLoadDataTask(CXTDownLoadArgument downLoadArgument) {
        // downLoadData never passes null, so this guard only affects direct callers.
        if (downLoadArgument == null) {
            Log.d(TAG, "下载菜品数据为空。");
            return;
        }

        Log.d(TAG, "菜品数据添加task。");
        CXTArgumentProcessorImpl impl = new CXTArgumentProcessorImpl(
                cxtModuleImpl);
        impl.setDownLoadData(downLoadArgument);
        cxtTask.AddTask(impl);
    }

    public boolean isDownFood(String foodArg) {
        boolean downFood = false;
        if (StringTool.isNotEmpty(foodArg) && "A".equals(foodArg)) {
            downFood = true;
        }
        return downFood;
    }

    public boolean isDownWaiter(String foodArg) {
        boolean downFood = false;
        if (StringTool.isNotEmpty(foodArg) && "A".equals(foodArg)) {
            downFood = true;
        }
        return downFood;
    }

    /**
     * Flattens the food types of every dictionary group into categories under firstFood's id.
     * Groups with a null type list and types missing an id or name are skipped, so the result can
     * be empty but is never null.
     */
    public List<SecondFoodArea> getSeconedFoodType(FirstFoodArea firstFood) {
        Log.d(TAG, "获取二级菜单");

        List<SecondFoodArea> secondFoodAreas = new ArrayList<SecondFoodArea>();
        DicModule dicModule = context.getDicModule();
        Manager<Dics> dicManager = dicModule.getDicManager();
        List<Dics> d = dicManager.getDatas();

        if (d == null) {
            Log.d(TAG, "获取二级菜单,菜类为空");
        } else {

            for (Dics dics : d) {
                ArrayList<Dic> dicsList = dics.getFoodTypes();
                if (dicsList != null) {
                    for (Dic dic : dicsList) {
                        String foodAreaid = firstFood.getFoodAreaID();
                        SecondFoodArea secondFoodArea = getSecondFoodArea(foodAreaid, dic);
                        if (secondFoodArea != null) {
                            secondFoodAreas.add(secondFoodArea);
                        }
                    }
                }
            }
        }
        return secondFoodAreas;
    }

    /**
     * Builds the item list; a null food array from the store gives an empty list.
     */
    public List<FoodData> getThirdFoodType(FirstFoodArea firstFood) {
        Log.d(TAG, "获取三级菜单");
        // 所有的菜品列表
        List<FoodData> thirdFoodAreas = new ArrayList<FoodData>();
        FoodModule foodModule = context.getFoodModule();
        Manager<Food> foodManager = foodModule.getFoodManager();
        // Each food becomes at most one row. getThirdFood returns null for rows it rejects, and
        // those are dropped.
        Food[] d = foodManager.listAll();

        if (d == null) {
            Log.d(TAG, "获取三级菜单,菜品为空。");

        } else {
            for (Food food : d) {
                FoodData foodData = getThirdFood(food, firstFood);
                if (foodData != null) {
                    thirdFoodAreas.add(foodData);
                }
            }
        }

        return thirdFoodAreas;
    }

    /**
     * 获取套餐菜类的编号
     *
     * @return 编号，找不到时为空字符串
     */
    public String getCombID() {
        // Scans groups in order and returns the code of the first type whose content is exactly
        // "套餐"; later matches are ignored.
        DicModule dicModule = context.getDicModule();
        Manager<Dics> dicManager = dicModule.getDicManager();
        List<Dics> d = dicManager.getDatas();

        if (d != null) {

            for (Dics dics : d) {
                ArrayList<Dic> dicsList = dics.getFoodTypes();

                // As in getSeconedFoodType, a group with a null type list is skipped.
                if (dicsList == null) {
                    continue;
                }
                for (Dic dic : dicsList) {
                    String code = dic.getCode();
                    String content = dic.getContent();
                    if (StringTool.isNotEmpty(code)
                            && StringTool.isNotEmpty(content)
                            && content.equals("套餐")) {
                        return code;
                    }
                }
            }
        } else {
            Log.d(TAG, "获取套餐菜类名称时，菜类为空。");
        }

        // An empty string signals "not found"; downLoadData checks it with isNotEmpty before
        // adding combos.
        return "";
    }

    /**
     * 获取二级菜单
     *
     * @param foodAreaid 一级ID
     * @param dic        菜类
     * @return SecondFoodArea
     */
    public SecondFoodArea getSecondFoodArea(String foodAreaid, Dic dic) {
        // Returns null when dic is null or when the area id, code or name is empty. Otherwise the
        // code becomes the category id and the content its name.
        SecondFoodArea secondFoods = null;
        if (dic != null) {
            String code = dic.getCode();
            String content = dic.getContent();

            if (StringTool.isEmpty(foodAreaid)
                    || StringTool.isEmpty(code)
                    || StringTool.isEmpty(content)) {

                Log.d(TAG, "获取二级菜单FirstAreaID:%s,FoodAreaID:%s,FoodAreaName:%s",
                        foodAreaid, code, content);

            } else {

                secondFoods = new SecondFoodArea();
                secondFoods.setFirstAreaID(foodAreaid);
                secondFoods.setFoodAreaID(dic.getCode());
                secondFoods.setFoodAreaName(dic.getContent());
            }
        }
        return secondFoods;
    }

    /**
     * 获取服务员
     *
     * @return
     */
    public List<Waiter> getWaiter() {

        List<Waiter> userList = new ArrayList<Waiter>();

        // Every user becomes a waiter row with no field checks, unlike the category and area
        // getters. A null list yields an empty result.
        List<User> userArray = context.getUserModule().listUser();

        if (userArray == null) {
            Log.d(TAG, "下载服务员数据,数据为空。");
        } else {
            for (User user : userArray) {
                Waiter waiter = new Waiter();
                waiter.setWaiterName(user.getName());
                waiter.setWaiterID(user.getNumberId());
                userList.add(waiter);
            }
        }

        return userList;
    }

    /**
     * 获取房台分区的列表
     *
     * @return List<TableArea >
     */
    public List<TableArea> getTableAreas() {
        Log.d(TAG, "房台分区下载");

        List<TableArea> tableAreas = new ArrayList<TableArea>();
        TableModule tableModule = context.getTableModule();
        Manager<Area> areManager = tableModule.getAreaManager();
        List<Area> areaArray = areManager.getDatas();

        if (areaArray == null) {
            Log.d(TAG, "下载房台分区数据,数据为空。");
        } else {

            for (Area area : areaArray) {
                TableArea areaObj = new TableArea();

                String id = area.getId();
                String name = area.getName();

                // Areas missing an id or name are logged and left out; the rest keep their id and
                // name unchanged.
                if (StringTool.isEmpty(id) || StringTool.isEmpty(name)) {
                    Log.d(TAG, "房台分区下载 id = %s,name = %s", id, name);
                    continue;
                }

                areaObj.setAreaID(area.getId());
                areaObj.setAreaName(area.getName());
                tableAreas.add(areaObj);
            }
        }

        return tableAreas;
    }

    /**
     * 获取每个菜品的信息
     *
     * @param food      菜品信息
     * @param firstFood 一级菜单的信息
     * @return FoodData
     */
    public FoodData getThirdFood(Food food, FirstFoodArea firstFood) {

        FoodData foodData = null;
        Log.d(TAG, "getThirdFood begin");

        // food must be non-null; a food without a commodity gives no row.
        Commodity commodity = food.getCommodity();

        if (commodity == null) {
            Log.d(TAG, "getThirdFood Commodity is null");
            return null;
        }

        // 商品编码
        String foodCode = commodity.getId();
        // An empty commodity id yields null without a log, while a missing type, name or unit is
        // logged as an error before null is returned.
        if (StringTool.isNotEmpty(foodCode)) {

            String type = commodity.getType(); // 二级菜单ID
            String commodityid = commodity.getId();
            String unit = commodity.getUnit();
            String name = commodity.getName();

            if (StringTool.isEmpty(type) || StringTool.isEmpty(commodityid)
                    || StringTool.isEmpty(name) || StringTool.isEmpty(unit)) {
                Log.e(TAG, "getThirdFood FoodData type: %s,commodityid:%s,name:%s,unit:%s", type, commodityid, name, unit);
                return null;
            }

            foodData = new FoodData();
            foodData.setFirstFoodAreaID(firstFood.getFoodAreaID());
            // The commodity type is stored as the category id, which ties the item to the category
            // row whose code equals it.
            foodData.setSecondFoodAreaID(commodity.getType());
            foodData.setFoodID(commodity.getId());
            // The code field is filled from the English name, while the commodity id goes into the
            // food id. The price is copied without checks.
            foodData.setFoodCode(commodity.getEnName());
            foodData.setFoodName(commodity.getName());
            foodData.setPrice(commodity.getPrice());
            foodData.setUnit(commodity.getUnit());
        }
        return foodData;
    }

    /**
     * 获取套餐菜品
     *
     * @param firstFood      FirstFoodArea firstFood
     * @param secondFood     二级分类的编号
     * @param thirdFoodAreas 所有的菜品列表
     */
    public void thirdComboFood(FirstFoodArea firstFood, String secondFood, List<FoodData> thirdFoodAreas) {
        Log.d(TAG, "获取三级菜单套餐菜类");
        FoodModule foodModule = context.getFoodModule();
        Manager<ComboFood> combManager = foodModule.getComboFoodManager();
        // A null combo list adds no rows.
        List<ComboFood> combosss = combManager.getDatas();
        if (combosss == null) {
            Log.d(TAG, "获取三级菜单套餐菜类,套餐为空。");
            return;
        }

        // Every combo is added with no field checks, under the given category id and the fixed
        // unit "套餐". thirdFoodAreas is changed in place.
        for (ComboFood f : combosss) {
            FoodData foodData = new FoodData();

            foodData.setFirstFoodAreaID(firstFood.getFoodAreaID());
            foodData.setSecondFoodAreaID(secondFood);
            foodData.setFoodID(f.getId());
            foodData.setFoodCode(f.getEnName());
            foodData.setFoodName(f.getName());
            foodData.setPrice(f.getPrice());
            foodData.setUnit("套餐");

            // 加到第三级的列表菜品中
            thirdFoodAreas.add(foodData);
        }
    }
}
