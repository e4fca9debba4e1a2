/*
 * Carries the settings for finished-dish handling and moves them through binary streams and JSON.
 * These are three boolean flags, the long finishFoodTimeOut, the tabelUrl string, a fourth boolean
 * and the string array checkFinishFoods. The binary layout is three booleans, a long, a UTF
 * string, a boolean and then the array through IOTool. read must follow that same order. Only one
 * binary layout is defined, with no version switch. Adding, removing or reordering a field
 * therefore changes the format for every stored or transmitted copy.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class CloudFinishFoodSet extends Saveable<CloudFinishFoodSet> {
    /**
     * Shared static instance that callers can use to reach newObject and newArray.
     */
    public static final CloudFinishFoodSet READER = new CloudFinishFoodSet();
    private boolean showQuickFinishId = false;
    private boolean showQuickFinishCode = false;
    private boolean autoUrgeFood = false;
    private long finishFoodTimeOut = 0;
    private String tabelUrl = "";
    private boolean printFinishiFoodUrlOnGuest = false;
    /**
     * Unlike the other fields, this one has no initializer. A fresh object holds null here until a
     * setter or a read assigns it, and write then passes that null to IOTool.writeStringArray.
     */
    private String[] checkFinishFoods;

    @Override
    public CloudFinishFoodSet newObject() {
        return new CloudFinishFoodSet();
    }

    @Override
    public CloudFinishFoodSet[] newArray(int len) {
        return new CloudFinishFoodSet[len];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Returns true only when every value is written. Any Throwable is caught and gives false,
        // and the values written before the failure remain on the stream.
        boolean bRet = false;
        try {
            dout.writeBoolean(showQuickFinishId);
            dout.writeBoolean(showQuickFinishCode);
            dout.writeBoolean(autoUrgeFood);
            dout.writeLong(finishFoodTimeOut);
            dout.writeUTF(tabelUrl);
            dout.writeBoolean(printFinishiFoodUrlOnGuest);
            // The array's encoding, including how its length is recorded, is defined by IOTool. It
            // must match IOTool.readStringArray in read.
            IOTool.writeStringArray(dout, checkFinishFoods);
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public boolean read(DataInput din) {
        // Reads in exactly the order write produced. On failure it returns false, and the fields
        // read before the failure keep their new values.
        boolean bRet = false;
        try {
            showQuickFinishId = din.readBoolean();
            showQuickFinishCode = din.readBoolean();
            autoUrgeFood = din.readBoolean();
            finishFoodTimeOut = din.readLong();
            tabelUrl = din.readUTF();
            printFinishiFoodUrlOnGuest = din.readBoolean();
            // The array is replaced as a whole with whatever IOTool returns; it is not merged into
            // the previous contents.
            checkFinishFoods = IOTool.readStringArray(din);
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Returns the same JsonObject on success, or null if any key read throws. Fields read
        // before the throw are already changed.
        try {
            showQuickFinishId = din.readBoolean("showQuickFinishId");
            showQuickFinishCode = din.readBoolean("showQuickFinishCode");
            autoUrgeFood = din.readBoolean("autoUrgeFood");
            finishFoodTimeOut = din.readLong("finishFoodTimeOut");
            tabelUrl = din.readUTF("tabelUrl");
            printFinishiFoodUrlOnGuest = din.readBoolean("printFinishiFoodUrlOnGuest");
            // The string array is read directly from the JSON object under its field name,
            // separate from the IOTool binary path.
            checkFinishFoods = din.readStringArray("checkFinishFoods");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Puts each setting under its field name, with the array stored as is. Returns dout on
        // success, or null if any put throws.
        try {
            dout.put("showQuickFinishId", showQuickFinishId);
            dout.put("showQuickFinishCode", showQuickFinishCode);
            dout.put("autoUrgeFood", autoUrgeFood);
            dout.put("finishFoodTimeOut", finishFoodTimeOut);
            dout.put("tabelUrl", tabelUrl);
            dout.put("printFinishiFoodUrlOnGuest", printFinishiFoodUrlOnGuest);
            dout.put("checkFinishFoods", checkFinishFoods);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public boolean isShowQuickFinishId() {
        return showQuickFinishId;
    }

    public void setShowQuickFinishId(boolean showQuickFinishId) {
        this.showQuickFinishId = showQuickFinishId;
    }

    public boolean isShowQuickFinishCode() {
        return showQuickFinishCode;
    }

    public void setShowQuickFinishCode(boolean showQuickFinishCode) {
        this.showQuickFinishCode = showQuickFinishCode;
    }

    public boolean isAutoUrgeFood() {
        return autoUrgeFood;
    }

    public void setAutoUrgeFood(boolean autoUrgeFood) {
        this.autoUrgeFood = autoUrgeFood;
    }

    public long getFinishFoodTimeOut() {
        return finishFoodTimeOut;
    }

    public void setFinishFoodTimeOut(long finishFoodTimeOut) {
        this.finishFoodTimeOut = finishFoodTimeOut;
    }

    public String getTabelUrl() {
        return tabelUrl;
    }

    public void setTabelUrl(String tabelUrl) {
        this.tabelUrl = tabelUrl;
    }

    public boolean isPrintFinishiFoodUrlOnGuest() {
        return printFinishiFoodUrlOnGuest;
    }

    public void setPrintFinishiFoodUrlOnGuest(boolean printFinishiFoodUrlOnGuest) {
        this.printFinishiFoodUrlOnGuest = printFinishiFoodUrlOnGuest;
    }

    public String[] getCheckFinishFoods() {
        return checkFinishFoods;
    }

    public void setCheckFinishFoods(String[] checkFinishFoods) {
        this.checkFinishFoods = checkFinishFoods;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudFinishFoodSet{");
        sb.append("showQuickFinishId=").append(showQuickFinishId);
        sb.append(", showQuickFinishCode=").append(showQuickFinishCode);
        sb.append(", autoUrgeFood=").append(autoUrgeFood);
        sb.append(", finishFoodTimeOut=").append(finishFoodTimeOut);
        sb.append(", tabelUrl=").append(tabelUrl);
        sb.append(", printFinishiFoodUrlOnGuest=").append(printFinishiFoodUrlOnGuest);
        sb.append(", checkFinishFoods=").append(checkFinishFoods);
        sb.append('}');
        return sb.toString();
    }
}
