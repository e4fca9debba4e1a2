/*
 * Host services handed to the groupon checking code: logging, HTTP download, a clock, JSON and
 * number parsing, the argument map for a check type, and a mutable current value. Everything
 * except getGrouponCheckArg and the current value passes straight through to the com.chen
 * utilities.
 */
package com.px.client.data;

import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.db.groupon.IGrouponContext;
import com.px.pay.GrouponChecker;
import com.px.pay.GrouponCheckerArg;

import java.util.HashMap;
import java.util.Map;

public class GrouponContext implements IGrouponContext {
    private static final String TAG=GrouponContext.class.getSimpleName();
    /**
     * Source of check arguments; while it is null, every lookup gets the empty map.
     */
    private GrouponChecker grouponChecker;
    /**
     * Shared fallback returned on every miss, so all callers receive the same instance.
     */
    private final Map<String, String> emptyMap=new HashMap<String, String>();
    private double currentValue;

    public GrouponChecker getGrouponChecker() {
        return grouponChecker;
    }

    public void setGrouponChecker(GrouponChecker grouponChecker) {
        this.grouponChecker = grouponChecker;
    }
    public GrouponContext() {
        this.currentValue=0;
    }
    @Override
    public void e(String tag, Throwable e) {
        Log.e(tag, e);
    }

    @Override
    public void d(String tag, String format, Object... param) {
        Log.d(tag, format, param);
    }

    @Override
    public byte[] postDownLoad(String url, byte[] postData) {
        return IOTool.postDownLoad(url, postData);
    }

    @Override
    public byte[] downLoad(String url) {
        return IOTool.downLoad(url);
    }

    @Override
    public long currentTimeMillis() {
        return TimeTool.currentTimeMillis();
    }

    @Override
    public Map<String, Object> parseJson(String json) {
        JsonObject jo=JsonObject.parse(json);
        // Returns null when JsonObject.parse returns null.
        return jo!=null ? jo.toMap(): null;
    }

    @Override
    public int atoi(String str) {
        return NumTool.atoi(str);
    }

    @Override
    public double atod(String str) {
        return NumTool.atod(str);
    }

    @Override
    public Map<String, String> getGrouponCheckArg(int checkType){
        // Read once into a local so a single checker is used for the whole lookup.
        final GrouponChecker checker=grouponChecker;
        if(checker!=null) {
            final GrouponCheckerArg[] args=checker.getCheckArgs();
            if(args!=null) {
                for(int i=0;i<args.length;i++) {
                    final GrouponCheckerArg arg=args[i];
                    // The first argument set with a matching checkType wins; null entries are
                    // skipped.
                    if(arg!=null && arg.getCheckType()==checkType) {
                        return arg.getArgMap();
                    }
                }
            }
        }
        return emptyMap;
    }

    @Override
    public double getCurrentValue(){
        return currentValue;
    }

    @Override
    public void setCurrentValue(double value){
        this.currentValue=value;
    }
}
