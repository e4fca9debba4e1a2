/*
 * Detects repeated operations by uuid. The first checkOp for a uuid registers a fresh OpResult,
 * and later calls with the same uuid get that same OpResult flagged as already seen. sendResult
 * records the outgoing arguments on the CheckOpResult before sending them. run purges entries
 * older than keepTime. checkOp and run both lock opMap, so they can be called from different
 * threads.
 */
package com.px.db;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SameOpChecker implements Runnable {

    private static final String TAG = "SameOpChecker";
    private final String name;
    private final Map<String, OpResult> opMap = new HashMap<>();
    /**
     * The default is 30 * 1000, in the same unit as TimeTool.localTime(). run drops any entry
     * whose time is earlier than now minus this value.
     */
    private long keepTime = 30 * 1000;

    public SameOpChecker(String name) {
        this.name = name;
    }

    /**
     * Returns null for an empty uuid, so callers must handle a null CheckOpResult. The lookup and
     * the insert share one lock, so two threads with the same uuid cannot both see it as new.
     */
    public CheckOpResult checkOp(String uuid) {
        if (StringTool.isNotEmpty(uuid)) {
            synchronized (opMap) {
                boolean have = false;
                OpResult result = opMap.get(uuid);
                if (result == null) {
                    result = new OpResult();
                    opMap.put(uuid, result);
                } else {
                    have = true;
                }
                return new CheckOpResult(result, have);
            }
        }
        return null;
    }

    /**
     * The args are recorded on checkOpResult before the message is sent, but only when
     * checkOpResult is non-null. The return value is whatever sendMsg returns.
     */
    public int sendResult(MessageSender message, CheckOpResult checkOpResult, Object... args) {
        if (checkOpResult != null) {
            checkOpResult.setResult(args);
        }
        return message.sendMsg(args);
    }

    @Override
    public void run() {
        synchronized (opMap) {
            Map<String, OpResult> map = opMap;
            Log.d(TAG, "%s pre clear timeOut OpResult size=%d", name, map.size());
            if (!map.isEmpty()) {
                Iterator<Map.Entry<String, OpResult>> sets = map.entrySet().iterator();
                // Keys are collected first and removed after the loop, because calling map.remove
                // on a HashMap while iterating its entry set would throw
                // ConcurrentModificationException.
                StringArrayList needRemoves = new StringArrayList();
                // Cutoff example: localTime 100000 with keepTime 30000 gives t=70000. An entry at
                // 69999 is removed, and one at 70000 stays.
                long t = TimeTool.localTime() - keepTime;
                Map.Entry<String, OpResult> entry;
                OpResult value;
                while (sets.hasNext()) {
                    entry = sets.next();
                    value = entry.getValue();
                    if (value.getTime() < t) {
                        needRemoves.add(entry.getKey());
                    }
                }
                for (int i = 0; i < needRemoves.size(); i++) {
                    map.remove(needRemoves.get(i));
                }
            }
            Log.d(TAG, "%s end clear timeOut OpResult size=%d", name, map.size());
        }
    }

    public void setKeepTime(long keepTime) {
        this.keepTime = keepTime;
    }

}
