/*
 * Extends ConnCloud with an array of names that always follows the parent's fields. The binary
 * write and read let the parent run first and touch names only if it returned true, so a parent
 * failure gives false without writing or reading the array. The JSON versions ignore the parent's
 * return value, use the key "names", and return null only when an exception is thrown.
 */
package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;

public class TopicConnCloud extends ConnCloud
{
    public final static TopicConnCloud TOPIC_READER = new TopicConnCloud();
    
    private String[] names;
    
    @Override
    public TopicConnCloud newObject()
    {
        return new TopicConnCloud();
    }

    @Override
    public TopicConnCloud[] newArray(int size)
    {
        return new TopicConnCloud[size];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        // Names are appended only after the parent's fields succeed, matching the order read
        // expects.
        if (super.write(dout)) {
            try {
                IOTool.writeStringArray(dout, names);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public boolean read(DataInput din)
    {
        if (super.read(din)) {
            try {
                names = IOTool.readStringArray(din);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        try {
            // The parent's result is not checked here; only a thrown exception turns the return
            // into null.
            super.read(din);
            names = din.readStringArray("names");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try {
            super.write(dout);
            dout.put("names", names);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("TopicConnCloud{");
        // Appending the array object directly produces its type and hash form rather than the
        // element strings, and the parent's fields are not printed.
        builder.append("names=").append(names);
        builder.append('}');
        return builder.toString();
    }
}
