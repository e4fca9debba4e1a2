/*
 * Holds one commission entry, made of an id string, a name, a long value and a long time, and
 * saves it to a binary stream and loads it back in a fixed field order. FoodCommissionSheet reads
 * whole arrays of these entries through the shared READER instance, which also builds new objects
 * and arrays for that purpose.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class FoodCommissionDetail extends Saveable<FoodCommissionDetail>{
    
    public static final FoodCommissionDetail READER = new FoodCommissionDetail();

    @Override
    public FoodCommissionDetail newObject() {
        return new FoodCommissionDetail();
    }

    @Override
    public FoodCommissionDetail[] newArray(int size) {
        return new FoodCommissionDetail[size];
    }
    
    private String numberId = "";
    
    private String name = "";
    
    private long value = 0;
    
    private long time = 0;
    
    

    @Override
    public boolean write(DataOutput dout) {
        try{
            dout.writeUTF(numberId);
            dout.writeUTF(name);
            dout.writeLong(value);
            dout.writeLong(time);
            
            return true;
        }catch(Throwable e){
            
            return false;
        }
        
    }

    @Override
    public boolean read(DataInput din) {
        try{
            numberId = din.readUTF();
            name = din.readUTF();
            value = din.readLong();
            time = din.readLong();
            
            return true;
        }catch(Throwable e){
            
            return false;
        }
                
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
    
    
}
