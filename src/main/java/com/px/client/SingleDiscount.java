/*
 * Holds a per-item discount keyed by an order detail id: an int discount, an int price with an
 * isPrice flag, a reason and a merger id. It travels through Saveable binary streams and
 * JsonObject. The protocol-aware binary pair adds fields in steps as the protocol number rises, so
 * writer and reader must use the same number.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class SingleDiscount extends Saveable<SingleDiscount>
{
    /**
     * Shared instance whose newObject and newArray yield fresh SingleDiscount objects and
     * SingleDiscount arrays.
     */
    public static final SingleDiscount READER=new SingleDiscount();
    /**
     * Strings start empty and numbers start at zero, so a record read under a low protocol still
     * has defined values for the fields it lacks.
     */
    private String detailId="";
    private int discount=0;
    private int price=0;
    private boolean isPrice=false;
    private String discountReason="";
    private String mergerId="";
    
    public SingleDiscount()
    {
    }
    
    /**
     * Shorter constructors leave the omitted fields at their defaults. For example, new
     * SingleDiscount(id, 90) has an empty reason and merger id, price 0 and isPrice false.
     */
    public SingleDiscount(String id,int dis)
    {
        detailId=id;
        discount=dis;
    }
    
    public SingleDiscount(String id,int dis,String reason)
    {
        detailId=id;
        discount=dis;
        discountReason=reason;
    }
    
    public SingleDiscount(String id,int dis,String reason,String merger)
    {
        detailId=id;
        discount=dis;
        discountReason=reason;
        mergerId=merger;
    }

    @Override
    public SingleDiscount newObject()
    {
        return new SingleDiscount();
    }

    @Override
    public SingleDiscount[] newArray(int count)
    {
        return new SingleDiscount[count];
    }

    /**
     * Writes all six fields in declaration order, ignoring protocol, and read(in) consumes the
     * same sequence.
     */
    @Override
    public boolean write(DataOutput out)
    {
        boolean rv=false;
        try
        {
            out.writeUTF(detailId);
            out.writeInt(discount);
            out.writeInt(price);
            out.writeBoolean(isPrice);
            out.writeUTF(discountReason);
            out.writeUTF(mergerId);
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    /**
     * Adds fields by protocol threshold. detailId and discount are always written, price and
     * isPrice only above 61, discountReason only above 67, and mergerId only above 71. Protocol 65
     * therefore writes four fields, and protocol 72 writes all six.
     */
    @Override
    public boolean write(DataOutput out,int protocol)
    {
        boolean rv=false;
        try
        {
            out.writeUTF(detailId);
            out.writeInt(discount);
            if(protocol>61)
            {
                out.writeInt(price);
                out.writeBoolean(isPrice);
            }
            if(protocol>67)
            {
                out.writeUTF(discountReason);
            }
            if(protocol>71)
            {
                out.writeUTF(mergerId);
            }
            
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    @Override
    public boolean read(DataInput in)
    {
        boolean rv=false;
        try
        {
            detailId=in.readUTF();
            discount=in.readInt();
            price=in.readInt();
            isPrice=in.readBoolean();
            discountReason=in.readUTF();
            mergerId=in.readUTF();
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    /**
     * Uses the same thresholds as write(out, protocol). Skipped fields keep their current values,
     * so a protocol-65 read leaves the reason and the merger id untouched.
     */
    @Override
    public boolean read(DataInput in,int protocol)
    {
        boolean rv=false;
        try
        {
            detailId=in.readUTF();
            discount=in.readInt();
            if(protocol>61)
            {
                price=in.readInt();
                isPrice=in.readBoolean();
            }
            if(protocol>67)
            {
                discountReason=in.readUTF();
            }
            if(protocol>71)
            {
                mergerId=in.readUTF();
            }
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    public String getDetailId()
    {
        return detailId;
    }

    public void setDetailId(String detailId)
    {
        this.detailId=detailId;
    }

    public int getDiscount()
    {
        return discount;
    }

    public void setDiscount(int discount)
    {
        this.discount=discount;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price=price;
    }

    public boolean isIsPrice()
    {
        return isPrice;
    }

    public void setIsPrice(boolean isPrice)
    {
        this.isPrice=isPrice;
    }

    public String getDiscountReason()
    {
        return discountReason;
    }

    public void setDiscountReason(String discountReason)
    {
        this.discountReason=discountReason;
    }

    public String getMergerId()
    {
        return mergerId;
    }

    public void setMergerId(String mergerId)
    {
        this.mergerId=mergerId;
    }
    
    
    
    /**
     * Reads the six fields by key name. On success it returns the JsonObject passed in, and on any
     * Throwable it returns null, with fields read before the failure already changed.
     */
    @Override
    public JsonObject read(JsonObject in)
    {
        JsonObject rv=in;
        try
        {
            detailId=in.readUTF("detailId");
            discount=in.readInt("discount");
            price=in.readInt("price");
            isPrice=in.readBoolean("isPrice");
            discountReason=in.readUTF("discountReason");
            mergerId=in.readUTF("mergerId");
        }
        catch (Throwable e)
        {
            rv=null;
        }
        return rv;
    }

    /**
     * Puts all six fields under the same keys that read(JsonObject) uses. It returns out, or null
     * if any put throws.
     */
    @Override
    public JsonObject write(JsonObject out)
    {
        JsonObject rv=out;
        try
        {
            out.put("detailId", detailId);
            out.put("discount",discount);
            out.put("price", price);
            out.put("isPrice",isPrice);
            out.put("discountReason",discountReason);
            out.put("mergerId", mergerId);
        }
        catch (Throwable e)
        {
            rv=null;
        }
        return rv;
    }
}
