/*
 * Records one operation: its time, a reason, the operator's id and name, and the id and name of
 * the person who granted the privilege. It can be saved in binary or JSON form. The binary read
 * and write share the order opTime, reason, opId, opName, privilegeId, privilegeName. The
 * versioned forms leave out the last two fields at version 60 and below. The JSON methods use keys
 * named after the fields and always include all six.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class FoodOpInfo extends Saveable<FoodOpInfo> {

    public static final FoodOpInfo READER = new FoodOpInfo();

    @Override
    public FoodOpInfo newObject() {
        return new FoodOpInfo();
    }

    @Override
    public FoodOpInfo[] newArray(int size) {
        return new FoodOpInfo[size];
    }

    private long opTime = 0;
    //原因
    private String reason = "";
    //操作员ID
    private String opId = "";
    //操作员字明
    private String opName = "";
    //授权人编码
    private String privilegeId = "";
    //授权人名字
    private String privilegeName = "";

    public FoodOpInfo() {
    }

    /**
     * numberId goes into opId and displayName into opName. The privilege fields stay empty
     * strings.
     */
    public FoodOpInfo(long opTime, String numberId, String displayName, String reason) {
        this.opTime = opTime;
        this.opId = numberId;
        this.opName = displayName;
        this.reason = reason;
    }

    @Override
    public boolean write(DataOutput dout) {
        // Always writes all six fields, so it pairs only with the unversioned read.
        try {
            dout.writeLong(opTime);
            dout.writeUTF(reason);
            dout.writeUTF(opId);
            dout.writeUTF(opName);
            dout.writeUTF(privilegeId);
            dout.writeUTF(privilegeName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /*
    add privilege name & privilege id   60
    */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeLong(opTime);
            dout.writeUTF(reason);
            dout.writeUTF(opId);
            dout.writeUTF(opName); 
            
            // The privilege fields go into the stream only above version 60. The reader must use
            // the same version, or the fields that follow will be read out of step.
            if(version > 60){
                dout.writeUTF(privilegeId);
                dout.writeUTF(privilegeName);
            }
            
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    @Override
    public boolean read(DataInput din) {
        // Reads all six fields without conditions, matching the unversioned write.
        try {
            opTime = din.readLong();
            reason = din.readUTF();
            opId = din.readUTF();
            opName = din.readUTF();
            privilegeId = din.readUTF();
            privilegeName = din.readUTF();
            
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    /*
    add privilege name & privilege id   60
    */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            opTime = din.readLong();
            reason = din.readUTF();
            opId = din.readUTF();
            opName = din.readUTF();
            
            // At version 60 or below the privilege fields are not read and keep their current
            // values, which are empty strings on a new object.
            if(version > 60){
                privilegeId = din.readUTF();
                privilegeName = din.readUTF();
            }
            
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    @Override
    public JsonObject read(JsonObject din) {
        // Reads all six keys, including the privilege ones. On failure it returns null, but the
        // fields before the failing key have already been overwritten.
        try {
            opTime = din.readLong("opTime");
            reason = din.readUTF("reason");
            opId = din.readUTF("opId");
            opName = din.readUTF("opName");
            
            privilegeId = din.readUTF("privilegeId");
            privilegeName = din.readUTF("privilegeName");

            return din;
        } catch (Throwable e) {
            return null;
        }

    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Returns the same object it was given once it is filled, or null if any put throws.
        try {
            dout.put("opTime", opTime);
            dout.put("reason", reason);
            dout.put("opId", opId);
            dout.put("opName", opName);
            
            dout.put("privilegeId", privilegeId);
            dout.put("privilegeName", privilegeName);

            return dout;
        } catch (Throwable e) {
            return null;
        }
    }

    public long getOpTime() {
        return opTime;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getPrivilegeId() {
        return privilegeId;
    }

    public void setPrivilegeId(String privilegeId) {
        this.privilegeId = privilegeId;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }
    
    
}
