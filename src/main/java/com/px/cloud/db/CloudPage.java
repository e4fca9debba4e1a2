/*
 * Describes one page of a paged JSON result: the page number, total count, total pages, page size
 * and the raw JSON array of items. Only the four counters travel in binary form. The data array
 * exists only in the JSON form, so a page restored from binary has data unset. getData turns the
 * array into item objects, using a Saveable the caller passes in to create and fill one object for
 * each JSON object entry.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.Saveable;

import java.util.ArrayList;
import java.util.List;

public class CloudPage extends Saveable<CloudPage> {

    static public final CloudPage READER = new CloudPage();

    private int page = 0;
    private int totalCount = 0;
    private int totalPage = 0;
    // 每一页的数据数量
    private int limit = 0;
    // 与这几个属性同级的是data项
    private JsonArray data;

    @Override
    public CloudPage newObject() {
        return new CloudPage();
    }

    @Override
    public CloudPage[] newArray(int size) {
        return new CloudPage[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeInt(page);
            dout.writeInt(totalCount);
            dout.writeInt(totalPage);
            dout.writeInt(limit);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeInt(page);
            dout.writeInt(totalCount);
            dout.writeInt(totalPage);
            dout.writeInt(limit);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            page = din.readInt();
            totalCount = din.readInt();
            totalPage = din.readInt();
            limit = din.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            page = din.readInt();
            totalCount = din.readInt();
            totalPage = din.readInt();
            limit = din.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
           page = din.readInt("page");
           totalCount = din.readInt("totalCount");
           totalPage = din.readInt("totalPage");
           limit = din.readInt("limit");
           data = din.getJSONArray("data");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("page", page);
            dout.put("totalCount", totalCount);
            dout.put("totalPage", totalPage);
            dout.put("limit", limit);
            dout.put("data", data);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Passes the stored array to reader.readArray and returns its result.
     */
    public Saveable<?>[] getData(Saveable<?> reader){
        return reader.readArray(data);
    }

    /**
     * Appends to ret one new object for each JSON object entry of data, in array order; null or
     * non-object entries are skipped. Example: for data [{...}, 5, {...}], ret gains two objects.
     * The raw List type lets callers pass a list of the concrete item type.
     */
    public void getData(Saveable<?> reader, List ret){
        ArrayList<JsonValue> list = data.getDatas();
        if(list != null) {
            final int size = list.size();
            for(int i = 0; i < size; ++i) {
                JsonValue mobj = list.get(i);
                // type 7 marks a JSON object entry
                if(mobj != null && mobj.getType() == JsonValue.TYPE_OBJECT) {
                    // Each entry gets a fresh object from reader.newObject, so reader itself, for
                    // example a READER instance, is left unchanged.
                    Saveable<?> obj = reader.newObject();
                    // The result of read is not checked, so an entry whose read fails is still
                    // added with whatever fields it got.
                    obj.read((JsonObject)mobj);
                    ret.add(obj);
                }
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudPage{");
        sb.append("page=").append(page);
        sb.append(", totalCount=").append(totalCount);
        sb.append(", totalPage=").append(totalPage);
        sb.append(", limit=").append(limit);
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
