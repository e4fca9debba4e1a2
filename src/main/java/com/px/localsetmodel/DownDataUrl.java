/*
 * Downloads food and combo pictures into the local set module, reporting progress through a
 * ProcessCallBack and errors through a DownFoodPicState. downPic first counts the entries that
 * have a non-empty image URL, so that the callback's maximum matches the number of later progress
 * steps. It then downloads foods, then combos. Each single download skips a picture whose stored
 * cloud path already equals the requested one; otherwise it replaces the stored record with the
 * new bytes.
 */
package com.px.localsetmodel;

import com.chen.message.ProcessCallBack;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodPic;
import com.px.food.FoodPicInfo;
import com.px.module.LocalSetModule;
import com.px.module.PxModuleManager;

public class DownDataUrl {

    private static final String TAG = "DownDataUrl";
    public static final String prefix = "http://pic-store.example/";
    public static final String testfix = "http://pic-store-test.example/";
    private final PxModuleManager context;
    private final DownFoodPicState state;

    public DownDataUrl(PxModuleManager context, DownFoodPicState state) {
        this.context = context;
        this.state = state;
    }

    /**
     * Values that do not start with "http" are taken as paths relative to the picture store
     * prefix. For example, "a/b.jpg" becomes prefix + "a/b.jpg", while a full http or https URL is
     * returned unchanged.
     */
    public String getCloudUrl(String picurl) {
        if (!picurl.startsWith("http")) {
            return prefix + picurl;
        }
        return picurl;
    }

    public String getUrlPre() {
        if (isPreServer()) {
        }
        return prefix;
    }

    /**
     * True only when the cloud account's configured server exactly equals the literal host name.
     * Calling equals on the literal makes a null server give false.
     */
    public boolean isPreServer() {
        return "pre.cloud-server.example".equals(context.getSetModule().getCloudAccount().getServer());
    }

    /**
     * Returns 4 when no entry has an image URL and 0 once both loops finish; a failed download of
     * a single picture is only logged. Returns 10004 when any exception escapes, and the exception
     * text is then stored in the state for the handler's status reply.
     */
    public int downPic(Food[] foods, ComboFood[] combos, ProcessCallBack callBack) {
        int ret;
        long t = TimeTool.currentTimeMillis();
        Log.d(TAG, "downPic start time = %d", t);
        try {
            int foodCount = countFood(foods);
            int comboCount = countComboFood(combos);
            int total = foodCount + comboCount;
            // Example: 3 foods with URLs and 0 combos give a total of 3, so the callback max is 3,
            // and three addValue(1) calls reach it.
            if (total <= 0) {
                ret = 4;
                Log.i(TAG, "无需下载菜品图片");
            } else {
                ret = 0;
                callBack.setMax(total);
                callBack.setProcess("下载菜品图片");
                Log.d(TAG, "downPic local start time = %d,down foods pic start.", TimeTool.currentTimeMillis());
                download(foods, callBack);
                callBack.setProcess("下载套餐图片");
                Log.d(TAG, "downPic local start time = %d,down combs pic start.", TimeTool.currentTimeMillis());
                download(combos, callBack);
                Log.d(TAG, "downPic设置耗时(ok)%d", TimeTool.currentTimeMillis() - t);
            }
        } catch (NullPointerException np) {
            ret = 10004;
            Log.e(TAG, np);
            if (state != null) {
                state.setErrInfo(np.toString());
            }
            Log.d(TAG, "downPic设置耗时%d", TimeTool.currentTimeMillis() - t);
        } catch (Exception e) {
            ret = 10004;
            Log.e(TAG, e);
            if (state != null) {
                state.setErrInfo(e.toString());
            }
            Log.d(TAG, "downPic设置耗时%d", TimeTool.currentTimeMillis() - t);
        }
        return ret;
    }

    /**
     * A picture is fetched again only when its cloud path differs from the stored one, so an
     * unchanged URL costs no network call.
     */
    public void download(String foodId, String cloudPath) {
        LocalSetModule setModel = context.getLocalSetModule();
        FoodPic old = setModel.getFoodPicInfo(foodId);

        if (old != null && cloudPath.equals(old.getCloudPath())) {
            Log.d(TAG, "foodId=%s,cloudPath=%s LocalSetModule exist downloaded skip", foodId, cloudPath);
            return;
        }

        // A null download result leaves any existing record untouched.
        byte[] picByte = IOTool.downLoad(cloudPath);
        if (picByte != null) {
            if (old == null) {
                old = new FoodPic();
            } else {
                String foodid = old.getFoodId();
                if (StringTool.isNotEmpty(foodid)) {
                    // The old row is deleted before the same FoodPic object is added again with a
                    // new id. A failed delete is only logged, and the add still goes ahead.
                    int rs = setModel.delFoodPicInfo(foodid);
                    if (rs != 0) {
                        Log.d(TAG, "旧数据删除失败 foodId=%s,cloudPath=%s ,errStr=%s, LocalSetModule exist and del old data fail downloaded skip", foodId, cloudPath, ErrManager.getErrStr(rs));
                    }
                }
            }
            FoodPicInfo info = old.getInfo();
            info.setFoodId(foodId);
            info.setCloudPath(cloudPath);
            info.setDownLoadTime(TimeTool.currentTimeMillis());
            old.setData(picByte);
            setModel.addFoodPic(old);
            Log.d(TAG, "%s %s downloade ok", foodId, cloudPath);
        } else {
            Log.w(TAG, "%s %s img downloade fail", foodId, cloudPath);
        }
    }

    /**
     * Uses the same filter as the download loops below, so the count equals the number of addValue
     * calls made when nothing is stopped.
     */
    private int countFood(Food[] foods) {
        int count = 0;
        if (foods != null) {
            for (int i = 0, size = foods.length; i < size; i++) {
                Food food = foods[i];
                if (food != null && StringTool.isNotEmpty(food.getImgUrl())) {
                    Log.i(TAG, "Food id = %s ,name = %s,img url = %s", food.getId(), food.getName(), food.getImgUrl());
                    count++;
                }
            }
        }
        return count;
    }

    private int countComboFood(ComboFood[] combos) {
        int count = 0;
        if (combos != null) {
            for (int i = 0, size = combos.length; i < size; i++) {
                ComboFood combo = combos[i];
                if (combo != null && StringTool.isNotEmpty(combo.getImgUrl())) {
                    Log.i(TAG, "Combo Food id = %s ,name = %s,img url = %s", combo.getId(), combo.getName(), combo.getImgUrl());
                    count++;
                }
            }
        }
        return count;
    }

    private void download(Food[] foods, ProcessCallBack cb) {
        if (foods != null) {
            for (int i = 0, size = foods.length; i < size; i++) {
                Food food = foods[i];
                if (food != null && StringTool.isNotEmpty(food.getImgUrl())) {
                    download(food.getId(), food.getImgUrl());
                    // addValue returns false once the task is stopped. Breaking here ends only
                    // this array's loop; downPic still calls the combo loop afterwards.
                    if (!cb.addValue(1)) {
                        break;
                    }
                }
            }
        }
    }

    private void download(ComboFood[] combos, ProcessCallBack cb) {
        if (combos != null) {
            for (int i = 0, size = combos.length; i < size; i++) {
                ComboFood combo = combos[i];
                if (combo != null && StringTool.isNotEmpty(combo.getImgUrl())) {
                    download(combo.getId(), combo.getImgUrl());
                    if (!cb.addValue(1)) {
                        break;
                    }
                }
            }
        }
    }

}
