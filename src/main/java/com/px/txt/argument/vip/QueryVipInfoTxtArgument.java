/*
 * Declares ten string fields that no member reads or writes: get returns null for every index and
 * set discards its arguments, so values passed by index are not kept.
 */
package com.px.txt.argument.vip;

import com.px.txt.argument.BaseTxtArgument;

public class QueryVipInfoTxtArgument extends BaseTxtArgument {
    private final static String TAG = QueryVipInfoTxtArgument.class.getSimpleName();
    private String key;
    private String devID;
    private String tableName;
    private String peopleCount;
    private String teUserNo;
    private String blankSpace;
    private String orderId;
    private String memoText;
    private String memoCode;
    private String selfOrderCardNo;

    @Override
    public Object get(int varId) {
        return null;
    }

    @Override
    public void set(int varId, Object obj) {
    }
}
