/*
 * Holds one print element's layout settings (size, four margins, weight, gravity, min and max
 * size) as plain ints. Callers set them through constructors, chainable setters or plain setters,
 * store them through the Saveable binary and JSON read/write pairs, and turn them into a ui
 * LayoutParams with toLayoutParams. The binary form is twelve ints in a fixed order, so read must
 * consume exactly what write produced. The JSON form uses one key per field name.
 */
package com.px.print.view.model.impl;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.ui.LayoutParams;
import com.chen.util.Saveable;

public class PrintLayoutParams extends Saveable<PrintLayoutParams>
{
    /**
     * A single shared instance: a setter called on it changes it for every holder, so code that
     * needs its own settings creates a new object or calls newObject.
     */
    public static final PrintLayoutParams READER = new PrintLayoutParams();
    /**
     * Width, height and the four margins are stored unscaled; toLayoutParams passes each through
     * ViewPrintSet.scaleFont, including the -2 default.
     */
    private int width = -2;
    private int   height = -2;
    private int   leftMargin = 0;
    private int   topMargin = 0;
    private int   rightMargin = 0;
    private int   bottomMargin = 0;
    private int   weight = -1;
    private int gravity = 51;
    
    /**
     * Min and max sizes, unlike width, height and margins, reach LayoutParams without going
     * through scaleFont.
     */
    private int minWidth=0;
    private int minHeight=0;
    private int maxWidth=0;
    private int maxHeight=0;
    public PrintLayoutParams()
    {
    }
    
    public PrintLayoutParams(int gravity){
        this.gravity = gravity;
    }
    
    public PrintLayoutParams(int width,int height){
        this.width = width;
        this.height = height;
    }
    
    public PrintLayoutParams(int width,int height,int gravity){
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }
    
    /**
     * Returns this so calls chain, e.g. new PrintLayoutParams(w, h).setMargins(4, 0, 4,
     * 0).setWeight(1).
     */
    public PrintLayoutParams setMargins(int left,int top,int right,int bottom){
        leftMargin = left;
        topMargin = top;
        rightMargin = right;
        bottomMargin = bottom;
        return this;
    }
    
    public PrintLayoutParams setGravity(int gravity){
        this.gravity = gravity;
        return this;
    }
    
    public PrintLayoutParams setWeight(int weight){
        this.weight = weight;
        return this;
    }
    
    /**
     * Takes width before height, the same order as setMaxSize and the LayoutParams call in
     * toLayoutParams.
     */
    public PrintLayoutParams setMinSize(int minWidth,int minHeight){
        this.minHeight = minHeight;
        this.minWidth = minWidth;
        return this;
    }
    
    public PrintLayoutParams setMaxSize(int maxWidth,int maxHeight){
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        return this;
    }
    
    
    /**
     * Saveable factory hook; the new instance holds the field defaults until a read fills it.
     */
    @Override
    public PrintLayoutParams newObject()
    {
        return new PrintLayoutParams();
    }

    @Override
    public PrintLayoutParams[] newArray(int size)
    {
        return new PrintLayoutParams[size];
    }

    /**
     * Writes the twelve fields in declaration order: width, height, margins left, top, right,
     * bottom, weight, gravity, then min size and max size. Any Throwable is swallowed and shows
     * only as false, so the caller cannot tell which field failed. A new field must go at the same
     * position here and in read.
     */
    @Override
    public boolean write(DataOutput dout)
    {
        boolean ret = false;
        try
        {
            dout.writeInt(this.width);
            dout.writeInt(this.height);
            dout.writeInt(this.leftMargin);
            dout.writeInt(this.topMargin);
            dout.writeInt(this.rightMargin);
            dout.writeInt(this.bottomMargin);
            dout.writeInt(this.weight);
            dout.writeInt(this.gravity);
            dout.writeInt(this.minWidth);
            dout.writeInt(this.minHeight);
            dout.writeInt(this.maxWidth);
            dout.writeInt(this.maxHeight);
            ret = true;
        }
        catch(Throwable e)
        {
        }
        return ret;
    }

    /**
     * Reads the twelve ints in the exact order write emits them. Each field is assigned as soon as
     * it is read, so after a failure partway the earlier fields already hold new values, the later
     * ones keep their old values, and false is returned.
     */
    @Override
    public boolean read(DataInput din)
    {
        boolean ret = false;
        try
        {
            this.width = din.readInt();
            this.height = din.readInt();
            this.leftMargin = din.readInt();
            this.topMargin = din.readInt();
            this.rightMargin = din.readInt();
            this.bottomMargin = din.readInt();
            this.weight = din.readInt();
            this.gravity = din.readInt();
            this.minWidth = din.readInt();
            this.minHeight = din.readInt();
            this.maxWidth = din.readInt();
            this.maxHeight = din.readInt();
            ret = true;
        }
        catch(Throwable e)
        {
        }
        return ret;
    }

    /**
     * Looks up each field by key. On any Throwable it returns null instead of the input object,
     * which is how a caller sees failure; fields set before the failure keep their new values.
     */
    @Override
    public JsonObject read(JsonObject din)
    {
        try
        {
            this.width = din.readInt("width");
            this.height = din.readInt("height");
            this.leftMargin = din.readInt("leftMargin");
            this.topMargin = din.readInt("topMargin");
            this.rightMargin = din.readInt("rightMargin");
            this.bottomMargin = din.readInt("bottomMargin");
            this.weight = din.readInt("weight");
            this.gravity = din.readInt("gravity");
            this.minWidth = din.readInt("minWidth");
            this.minHeight = din.readInt("minHeight");
            this.maxWidth = din.readInt("maxWidth");
            this.maxHeight = din.readInt("maxHeight");
        }
        catch(Throwable e)
        {
            din = null;
        }
        return din;
    }

    /**
     * Uses the same keys that read(JsonObject) looks up and returns the same object, or null if
     * any put throws.
     */
    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            dout.put("width", this.width);
            dout.put("height", this.height);
            dout.put("leftMargin", this.leftMargin);
            dout.put("topMargin", this.topMargin);
            dout.put("rightMargin", this.rightMargin);
            dout.put("bottomMargin", this.bottomMargin);
            dout.put("weight", this.weight);
            dout.put("gravity", this.gravity);
            dout.put("minWidth", this.minWidth);
            dout.put("minHeight", this.minHeight);
            dout.put("maxWidth", this.maxWidth);
            dout.put("maxHeight", this.maxHeight);
        }
        catch(Throwable e)
        {
            dout = null;
        }
        return dout;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getLeftMargin()
    {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin)
    {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin()
    {
        return topMargin;
    }

    public void setTopMargin(int topMargin)
    {
        this.topMargin = topMargin;
    }

    public int getRightMargin()
    {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin)
    {
        this.rightMargin = rightMargin;
    }

    public int getBottomMargin()
    {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin)
    {
        this.bottomMargin = bottomMargin;
    }

    public int getWeight()
    {
        return weight;
    }

    public int getGravity()
    {
        return gravity;
    }

    public int getMinWidth()
    {
        return minWidth;
    }

    public void setMinWidth(int minWidth)
    {
        this.minWidth = minWidth;
    }

    public int getMinHeight()
    {
        return minHeight;
    }

    public void setMinHeight(int minHeight)
    {
        this.minHeight = minHeight;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }
    
    /**
     * Width, height and all four margins go through set.scaleFont, while weight, gravity, min size
     * and max size are copied as stored. For example, if scaleFont(10) returns 20, a left margin
     * of 10 becomes 20 but a maxWidth of 100 stays 100.
     */
    public LayoutParams toLayoutParams(ViewPrintSet set){
        LayoutParams ret = new LayoutParams(set.scaleFont(width),set.scaleFont(height)).setWeight(weight);
        ret.setGravity(gravity).setMaxSize(maxWidth, maxHeight).setMinSize(minWidth, minHeight);
        ret.setMargins(set.scaleFont(leftMargin), set.scaleFont(topMargin), set.scaleFont(rightMargin), set.scaleFont(bottomMargin));
        return ret;
    }
}
