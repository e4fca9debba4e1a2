/*
 * Contract for records whose values are read and written by integer position, plus key and devID
 * accessors.
 */
package com.px.txt.argument;

/**
 * 实际的txt参数
 */
public interface TxtArgument {
    Object get(int index);
    void set(int index,Object object);
    void add(int key,TxtArgument value);
    String getKey();
    String getDevID();
    void setDevID(String deviD);
    void setKey(String key);
}
