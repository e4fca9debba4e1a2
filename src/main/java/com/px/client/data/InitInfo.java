/*
 * Keeps string settings in named groups of key/value maps. getGroup looks a group up and also
 * makes the result the current group, which every read method consults, so a group must be
 * selected before reading. addGroup returns an existing group or stores a new empty one.
 */
package com.px.client.data;

import com.chen.util.NumTool;

import java.util.HashMap;

/**
 * 用于按组记录配置
 * */
public class InitInfo
{
    private final static String TAG = "InitInfo";

    /**
     * Current group read by get; set to null whenever getGroup finds no group.
     */
    private HashMap<String,String> map;
    private final HashMap<String, HashMap<String,String>> infos = new HashMap<String,HashMap<String,String>>();

    /**
     * 获取对应名字的信息组，不存在时创建一个新的信息组进行存储
     */
    public synchronized HashMap<String,String> addGroup(String group)
    {
        HashMap<String,String> ret = getGroup(group);
        if(ret == null)
        {
            ret = new HashMap<String,String>();
            infos.put(group,ret);
        }
        return ret;
    }

    /**
     * 获取对应名字的信息组，并将其设为当前读取的信息组
     */
    public HashMap<String,String> getGroup(String group)
    {
        return map = infos.get(group);
    }

    private String get(String key)
    {
        return map == null ? null : map.get(key);
    }

    /**
     * 从map中获取String类型的键值对
     */
    public String readUTF(String key)
    {
        String ret = get(key);
        if(ret == null)
        {
            ret = "";
        }
        return ret;
    }
    /**
     * 从map中获取Int类型的键值对
     */
    public int readInt(String key)
    {
        return NumTool.atoi(get(key));
    }
    /**
     * 从map中获取Int类型的键值对
     */
    public int readInt(String key,int defaultValue)
    {
        String value = get(key);
        // The default applies only when the key is absent or no group is current; text that is
        // present still goes through atoi.
        return value != null ? NumTool.atoi(value):defaultValue;
    }
}
