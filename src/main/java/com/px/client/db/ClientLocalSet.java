/*
 * Holds this terminal's local display options, such as secondary screen, keyboards, ordering
 * switches, image folders and paths, image rotation time and image download state, and saves them
 * in a binary and a JSON form. The binary writer always emits the full current layout, and the
 * versioned reader accepts older layouts by reading only the fields that existed at that version,
 * leaving newer fields at their current values. Plain read(DataInput) always reports failure, so
 * binary data has to be read with a version.
 */
package com.px.client.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

/**客户端本地配置
 */
public class ClientLocalSet extends Saveable<ClientLocalSet> {
    private static final String TAG = "ClientLocalSet";
    
    /**
     * Shared instance other code can use as this type's reader.
     */
    public static final ClientLocalSet READER = new ClientLocalSet();
    /**
     * Layout number of the binary form: 0 holds the first seven fields, 1 adds loginKeyBoard, the
     * two download strings and dynamicOrderImg, and 2 adds unOrderFood, unOrderDynamicOrderImg and
     * foodImageDir; raise it when write gains fields and add the matching branch in read.
     */
    public static final int VERSION = 2;
    
    /*##以下为本机的设置##*/
    /**是否开启副屏*/
    private boolean doubleScreen = false;
    /**是否自动弹出键盘*/
    private boolean keyBoard = false;
    /**是否可以点餐*/
    private boolean orderFood = true;
    /**无订单时是否可以点餐*/
    private boolean unOrderFood = true;
    /**图片路径*/
    private String adImageDir = "";
    /**产品图片路径*/
    private String foodImageDir = "";
    /**二维码图片路径*/
    private String qrcodePath = "";
    /**背景图片路径*/
    private String bkImagePath = "";
    /**轮换图片时间，单位毫秒*/
    private int switchImageTime = 15000;
    private boolean loginKeyBoard = false;
    private String imageDownStateInfo; //图片下载状态信息
    private String imageDownData;  //图片下载Json信息
    private boolean dynamicOrderImg = false;  //有订单时是否动态的播放图片
    private boolean unOrderDynamicOrderImg = false;  //无订单时是否动态的播放图片
    /**切换点餐按钮和其他按钮*/
    private boolean trunImg = false;
    
    @Override
    public ClientLocalSet newObject() {
        return new ClientLocalSet();
    }

    @Override
    public ClientLocalSet[] newArray(int size) {
        return new ClientLocalSet[size];
    }

    /**
     * Writes every field in the version 2 order, whatever version later reads it; the order here
     * must match read(DataInput, int) exactly. trunImg is not written.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeBoolean(doubleScreen);
            dout.writeBoolean(keyBoard);
            dout.writeBoolean(orderFood);
            dout.writeUTF(adImageDir);
            dout.writeUTF(qrcodePath);
            dout.writeUTF(bkImagePath);
            dout.writeInt(switchImageTime);
            dout.writeBoolean(loginKeyBoard);
            // These two strings may still be null when written; they are then written as empty
            // strings.
            dout.writeUTF(imageDownStateInfo == null ? "" : imageDownStateInfo);
            dout.writeUTF(imageDownData == null ? "" : imageDownData);
            dout.writeBoolean(dynamicOrderImg);
            //这三个字段在VERSION 1 之后新添加的在VERSION = 2 时使用
            dout.writeBoolean(unOrderFood);
            dout.writeBoolean(unOrderDynamicOrderImg);
            dout.writeUTF(foodImageDir);
            return true;
        }catch(Throwable e) {
            Log.e(TAG, "err "+e.getMessage());
            return false;
        }
    }
    
    /**
     * Example: a version 1 record yields the seven base fields plus the four version 1 fields,
     * while unOrderFood, unOrderDynamicOrderImg and foodImageDir keep the values this object
     * already held, which on a fresh instance are true, false and an empty string.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            doubleScreen = din.readBoolean();
            keyBoard = din.readBoolean();
            orderFood = din.readBoolean();
            adImageDir = din.readUTF();
            qrcodePath = din.readUTF();
            bkImagePath = din.readUTF();
            switchImageTime = din.readInt();
            // Errors in the versioned tail are logged and swallowed, so a record that ends early
            // still returns true with the base fields loaded; only a failure in the first seven
            // reads returns false.
            try {
                if(version > 0) {
                    loginKeyBoard = din.readBoolean();
                    imageDownStateInfo = din.readUTF();
                    imageDownData = din.readUTF();
                    dynamicOrderImg = din.readBoolean();
                }
                if(version > 1) {
                    unOrderFood = din.readBoolean();
                    unOrderDynamicOrderImg = din.readBoolean();
                    foodImageDir = din.readUTF();
                }
            }catch(Exception e) {
                Log.e(TAG, "err lower version update to higher version have Exception");
            }
            return true;
        }catch(Throwable e) {
            Log.e(TAG, "err "+e.getMessage());
            return false;
        }
    }

    /**
     * Always false: the binary form has to be read through the versioned overload.
     */
    @Override
    public boolean read(DataInput din) {
        return false;
    }

    /**
     * Reads all fourteen keys with no version check; if any key's read throws, the whole call
     * returns null with earlier fields already overwritten.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            doubleScreen = din.readBoolean("doubleScreen");
            keyBoard = din.readBoolean("keyBoard");
            orderFood = din.readBoolean("orderFood");
            adImageDir = din.readUTF("adImageDir");
            qrcodePath = din.readUTF("qrcodePath");
            bkImagePath = din.readUTF("bkImagePath");
            switchImageTime = din.readInt("switchImageTime");
            loginKeyBoard = din.readBoolean("loginKeyBoard");
            imageDownStateInfo = din.readUTF("imageDownStateInfo");
            imageDownData = din.readUTF("imageDownData");
            dynamicOrderImg = din.readBoolean("dynamicOrderImg");
            //这三个字段在VERSION 1 之后新添加的在VERSION = 2 时使用
            unOrderFood = din.readBoolean("unOrderFood");
            unOrderDynamicOrderImg = din.readBoolean("unOrderDynamicOrderImg");
            foodImageDir = din.readUTF("foodImageDir");
            return din;
        }catch(Throwable e) {
            Log.e(TAG, "err "+e.getMessage());
            return null;
        }
    }

    /**
     * Puts the same fourteen keys read(JsonObject) expects; the two download strings go in without
     * the empty-string substitution used by the binary writer.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("doubleScreen", doubleScreen);
            dout.put("keyBoard", keyBoard);
            dout.put("orderFood", orderFood);
            dout.put("adImageDir", adImageDir);
            dout.put("qrcodePath", qrcodePath);
            dout.put("bkImagePath", bkImagePath);
            dout.put("switchImageTime", switchImageTime);
            
            dout.put("loginKeyBoard", loginKeyBoard);
            dout.put("imageDownStateInfo", imageDownStateInfo);
            dout.put("imageDownData", imageDownData);
            dout.put("dynamicOrderImg", dynamicOrderImg);
            //这三个字段在VERSION 1 之后新添加的
            dout.put("unOrderFood", unOrderFood);
            dout.put("unOrderDynamicOrderImg", unOrderDynamicOrderImg);
            dout.put("foodImageDir", foodImageDir);
            return dout;
        }catch(Throwable e) {
            return null;
        }
    }

    public boolean isDoubleScreen() {
        return doubleScreen;
    }

    public void setDoubleScreen(boolean doubleScreen) {
        this.doubleScreen = doubleScreen;
    }

    public boolean isKeyBoard() {
        return keyBoard;
    }

    public void setKeyBoard(boolean keyBoard) {
        this.keyBoard = keyBoard;
    }

    public boolean isOrderFood() {
        return orderFood;
    }

    public void setOrderFood(boolean orderFood) {
        this.orderFood = orderFood;
    }

    public String getAdImageDir() {
        return adImageDir;
    }

    public void setAdImageDir(String adImageDir) {
        this.adImageDir = adImageDir;
    }
    
    public String getFoodImageDir() {
        return foodImageDir;
    }

    public void setFoodImageDir(String foodImageDir) {
        this.foodImageDir = foodImageDir;
    }

    public String getQrcodePath() {
        return qrcodePath;
    }

    public void setQrcodePath(String qrcodePath) {
        this.qrcodePath = qrcodePath;
    }

    public String getBkImagePath() {
        return bkImagePath;
    }

    public void setBkImagePath(String bkImagePath) {
        this.bkImagePath = bkImagePath;
    }

    public int getSwitchImageTime() {
        return switchImageTime;
    }

    public void setSwitchImageTime(int switchImageTime) {
        this.switchImageTime = switchImageTime;
    }
    
    public boolean isLoginKeyBoard() {
        return loginKeyBoard;
    }

    public void setLoginKeyBoard(boolean loginKeyBoard) {
        this.loginKeyBoard = loginKeyBoard;
    }
    
    public String getImageDownStateInfo() {
        return imageDownStateInfo;
    }

    public void setImageDownStateInfo(String imageDownStateInfo) {
        this.imageDownStateInfo = imageDownStateInfo;
    }
    
    public String getImageDownData() {
        return imageDownData;
    }

    public void setImageDownData(String imageDownData) {
        this.imageDownData = imageDownData;
    }
    
    public boolean isDynamicOrderImg() {
        return dynamicOrderImg;
    }

    public void setDynamicOrderImg(boolean dynamicOrderImg) {
        this.dynamicOrderImg = dynamicOrderImg;
    }
    
    /**
     * Only in memory: no read or write method includes it, so it is false on every newly read
     * instance.
     */
    public boolean isTrunImg() {
        return trunImg;
    }

    public void setTrunImg(boolean trunImg) {
        this.trunImg = trunImg;
    }
    public boolean isUnOrderFood() {
        return unOrderFood;
    }

    public void setUnOrderFood(boolean unOrderFood) {
        this.unOrderFood = unOrderFood;
    }

    public boolean isUnOrderDynamicOrderImg() {
        return unOrderDynamicOrderImg;
    }

    public void setUnOrderDynamicOrderImg(boolean unOrderDynamicOrderImg) {
        this.unOrderDynamicOrderImg = unOrderDynamicOrderImg;
    }
}
