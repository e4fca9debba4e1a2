/*
 * Holds an integer count that starts at zero and is exposed only through getNum.
 */
package com.px.client.db;

/** 数量统计器
 */
public class NumCounter {
    private static final String TAG = "NumCounter";
    
    private int num;

    /**
     * @return the num
     */
    public int getNum() {
        return num;
    }
    
}
