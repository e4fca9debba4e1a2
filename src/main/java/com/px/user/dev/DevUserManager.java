/*
 * Keeps the persisted device-user records (DevUser) and finds, adds, removes, filters and counts
 * them. It also keeps at most one PC POS marked as the main one. Every public lookup and change
 * runs under the database's read or write lock. The NoLock lookups expect the caller to hold the
 * lock already, as add, remove, changeState and modifyDevName do. mainPos is chosen while loading
 * and kept in step by add and remove.
 */
package com.px.user.dev;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.db.DataManager;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.user.DevUser;

import java.util.ArrayList;
import java.util.List;

public class DevUserManager extends DataManager<DevUser> {
    private static final String TAG = "DevUserManager";
    /**
     * The single PC POS flagged as main, or null. It is set by findMainPos and add and cleared by
     * remove; no other device is promoted when it is cleared.
     */
    private DevUser mainPos;

    public DevUserManager(PxModuleManager context, String dbfile,
            String tableName) {
        super.init(context, dbfile, tableName, DevUser.READER);
        // Runs after super.init so that db already holds the loaded records.
        init();
    }

    /**
     * Marks every loaded user as disconnected and logs each slot, including null ones, before
     * picking the main PC POS.
     */
    private void init() {
        List<DevUser> users = db.getDatas();
        for (int i = users.size() - 1; i >= 0; i--) {
            DevUser user = users.get(i);
            if (user != null) {
                user.setConnected(false);
            }
            Log.d(TAG, "devUser[%d]=%s", i, user);
        }
        findMainPos();
    }

    /**
     * Scans from the end of the list, so the PC POS nearest the end that claims main wins. Any
     * earlier one that also claims main has its flag cleared here without a save.
     */
    private void findMainPos() {
        List<DevUser> users = db.getDatas();
        for (int i = users.size() - 1; i >= 0; i--) {
            DevUser user = users.get(i);
            if (user == null) {
                continue;
            }
            if (user.getType() != DevUser.TYPE_PC_POS) {
                continue;
            }
            if (user.isMain()) {
                if (mainPos == null) {
                    mainPos = user;
                } else {
                    user.setMain(false);
                }
            }
        }
    }

    public DevUser getMainPos() {
        return mainPos;
    }

    @Override
    public int getVersion() {
        return 72;
    }

    @Override
    public long getId(DevUser t) {
        return t.getId();
    }

    /**
     * Linear scan under the read lock that returns the first user whose name equals userName; an
     * empty or null name returns null without locking.
     */
    public DevUser findByName(String userName) {
        if (StringTool.isNotEmpty(userName)) {
            db.lockRead();
            try {
                List<DevUser> devs = db.getDatas();
                int size = devs.size();
                for (int i = 0; i < size; i++) {
                    DevUser user = devs.get(i);
                    if (userName.equals(user.getName())) {
                        return user;
                    }
                }
            } finally {
                db.unLockRead();
            }
        }
        return null;
    }

    public DevUser findByDevId(String devId) {
        if (StringTool.isNotEmpty(devId)) {
            db.lockRead();
            try {
                List<DevUser> devs = db.getDatas();
                int size = devs.size();
                for (int i = 0; i < size; i++) {
                    DevUser user = devs.get(i);
                    if (devId.equals(user.getDevId())) {
                        return user;
                    }
                }
            } finally {
                db.unLockRead();
            }
        }
        return null;
    }

    /**
     * Same match as findByDevId but without locking, so it is only meant to be called while a lock
     * is held, as add does under the write lock.
     */
    public DevUser findByDevIdNoLock(String devId) {
        if (StringTool.isNotEmpty(devId)) {
            List<DevUser> devs = db.getDatas();
            int size = devs.size();
            for (int i = 0; i < size; i++) {
                DevUser user = devs.get(i);
                if (devId.equals(user.getDevId())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Returns 10008 for a null user or an empty devId, 10240 when that devId is already stored,
     * and 0 once the user is stored with a fresh id from db.nextId.
     */
    public int add(DevUser devUser) {
        if (devUser == null || StringTool.isEmpty(devUser.getDevId())) {
            return 10008;
        }
        db.lockWrite();
        try {
            DevUser old = findByDevIdNoLock(devUser.getDevId());
            if (old != null) {
                return 10240;
            }
            // only one PC POS may be the main one
            if (devUser.getType() == DevUser.TYPE_PC_POS) {
                // A new PC POS becomes main only if none exists and it asks for it; otherwise its
                // main flag is forced off.
                if (mainPos == null && devUser.isMain()) {
                    mainPos = devUser;
                } else {
                    devUser.setMain(false);
                }
            }

            long id = db.nextId();
            devUser.setId(id);

            db.add(devUser);
        } finally {
            db.unLockWrite();
        }
        return 0;
    }

    public DevUser findById(long pid) {
        if (pid > 0) {
            db.lockRead();
            try {
                List<DevUser> devs = db.getDatas();
                int size = devs.size();
                for (int i = 0; i < size; i++) {
                    DevUser user = devs.get(i);
                    if (pid == user.getId()) {
                        return user;
                    }
                }
            } finally {
                db.unLockRead();
            }
        }
        return null;
    }

    public DevUser findByIdNoLock(long pid) {
        List<DevUser> devs = db.getDatas();
        int size = devs.size();
        DevUser user;
        for (int i = 0; i < size; i++) {
            user = devs.get(i);
            if (pid == user.getId()) {
                return user;
            }
        }
        user = null;
        return user;
    }

    public int remove(long pid) {
        // A non-positive pid falls through and reports 0 without touching the data.
        if (pid > 0) {
            db.lockWrite();
            try {
                DevUser dev = findByIdNoLock(pid);
                if (dev == null) {
                    return 10239;
                }
                db.remove(dev);
                // The state is set after the record leaves the db, so holders of this object can
                // see that it was deleted.
                dev.setState(DevUser.STATE_DEL);
                if(dev == mainPos) {
                    mainPos = null;
                }
            } finally {
                db.unLockWrite();
            }
        }
        return 0;
    }

    public int changeState(long pid, int state) {
        // The state is checked before pid, so an out-of-range state returns 10008 even for a
        // non-positive pid.
        if (state < 1 || state > 3) {
            return 10008;
        }
        if (pid > 0) {
            db.lockWrite();
            try {
                DevUser dev = findByIdNoLock(pid);
                if (dev == null) {
                    return 10239;
                }
                dev.setState(state);
                db.save(dev);
            } finally {
                db.unLockWrite();
            }
        }
        return 0;
    }

    public DevUser[] list(ListArg listArg) {
        long startTime = listArg.getStartTime();
        long endTime = listArg.getEndTime();
        int start = listArg.getStart();
        int size = listArg.getSize();
        int type = listArg.getOption();

        // With no time window and no type option, paging goes straight to db.list.
        if (startTime <= 0 && endTime == Long.MAX_VALUE && type == 0) {
            return db.list(start, size);
        }
        List<DevUser> ret = new ArrayList<com.px.user.DevUser>();
        db.lockRead();
        try {
            List<DevUser> devs = db.getDatas();
            // start is compared with the total record count, not the matching count, so a start
            // past the matches still scans and returns an empty array.
            if ((start < devs.size()) && (size > 0)) {
                DevUser dev;
                int all = devs.size();
                int off = 0;
                for (int i = 0; i < all; i++) {
                    dev = devs.get(i);
                    if (dev.getTime() < startTime || dev.getTime() > endTime) {
                        continue;
                    }

                    if (type != 0 && type != dev.getType()) {
                        continue;
                    }
                    // off counts only matching records. For example, start=2 and size=3 skip
                    // matches 0 and 1 and return matches 2, 3 and 4.
                    if (off >= start) {
                        ret.add(dev);
                        if (ret.size() == size) {
                            break;
                        }
                    }
                    off++;

                }
            }
        } finally {
            db.unLockRead();
        }

        return ret.toArray(new DevUser[ret.size()]);
    }

    public int modifyDevName(long pid, String devName) {
        if (pid > 0) {
            db.lockWrite();
            try {
                DevUser dev = findByIdNoLock(pid);
                if (dev == null) {
                    return 10239;
                }
                // Saves only when the name actually changes.
                if (!StringTool.equals(devName, dev.getDevName())) {
                    dev.setDevName(devName);
                    db.save(dev);
                }
            } finally {
                db.unLockWrite();
            }
        }
        return 0;
    }

    public boolean isFull(int type, int maxNum) {
        if (maxNum > 0) {
            db.lockRead();
            try {
                List<DevUser> devs = db.getDatas();
                int size = devs.size();
                DevUser dev;
                int count = 0;
                for (int i = 0; i < size; i++) {
                    dev = devs.get(i);
                    if (dev != null && dev.getType() == type) {
                        count++;
                    }
                    // Full means at least maxNum devices of this type exist. With maxNum=2, it
                    // returns true as soon as the second match is counted; an empty list gives
                    // false.
                    if (count >= maxNum) {
                        return true;
                    }
                }
            } finally {
                db.unLockRead();
            }
            return false;
        }
        // a non-positive limit counts as full
        return true;
    }

}
