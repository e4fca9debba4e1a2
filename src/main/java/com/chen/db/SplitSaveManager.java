/*
 * Persists objects in one random-access file that has an index region at the start and group data
 * after it. In memory the objects sit in an ordered list of SaveGroup entries, and each entry
 * carries a tag built by the subclass. add appends to the last group and opens a new group when
 * that one refuses the object. loadDB must run first, because add returns 1 while the group list
 * is null. saveDB has each group write its own data, then rewrites the length-prefixed, optionally
 * gzipped index at offset 0, which holds the version, the group count, and each group's record
 * followed by its tag.
 */
package com.chen.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据落地分割保存
 */
public abstract class SplitSaveManager<T extends Saveable<T>, M extends Saveable<M>> extends BaseManager<T> implements
        DataDB<T>{

    private static final String TAG = "SplitSaveManager";

    /**
     * Set by markSave when caching is on; save() flushes and resets it, so many marks between
     * saves cost one write.
     */
    private boolean needSave = false;
    //索引区最大字节数
    private int maxIndexSize = 50 * 1024;
    /**
     * Read in this class only by clearTimeOutData: pruning starts once the surplus over the kept
     * count exceeds this value.
     */
    private int maxGroupObjCount = 50;
    private float freeSize = 1.3f;

    /**
     * Version read from the index by the last loadDB; stays 0 if the file held no readable index.
     */
    private int oldVersion = 0;

    protected final String path;
    protected boolean gzip;
    /**
     * Null if opening failed in the constructor or after close; loadDB, saveDB and close check for
     * that.
     */
    protected RandomAccessFile file;
    /**
     * Null until loadDB runs, and loadDB always leaves it non-null. List order defines the running
     * object offsets that saveDB assigns and that list(start, count) pages through.
     */
    protected ArrayList<SaveGroup<T, M>> groups;
    /**
     * Prototype used to read objects and to build typed arrays; it is not assigned in this class,
     * so a subclass must set it before read, listAll or list are used.
     */
    protected T reader;

    /**
     * Builds the tag for a freshly opened group from the first object placed in it.
     */
    protected abstract M newTag(T t);

    /**
     * Called after an object is stored in a group so the subclass can fold it into that group's
     * tag. The very first group in an empty store gets only newTag.
     */
    protected abstract void addTag(M tag, T t);

    /**
     * Called by loadDB right after each group's own record, so it must consume exactly the tag
     * bytes written with that record.
     */
    public abstract M readTag(DataInput din);

    /**
     * Caller must already hold a lock; removeAll(String[]) calls it under the read lock.
     */
    protected abstract T findByIdNoLock(String id);

    public void setFreeSize(float freeSize) {
        this.freeSize = freeSize;
    }
    public int getMaxIndexSize() {
        return maxIndexSize;
    }
    public void setMaxIndexSize(int maxIndexSize) {
        this.maxIndexSize = maxIndexSize;
    }

    public float getFreeSize() {
        return freeSize;
    }

    public RandomAccessFile getFile() {
        return file;
    }

    /**
     * Failures are only logged and leave file null. The path is marked writable first so that an
     * existing read-only file can be opened in "rw" mode.
     */
    public SplitSaveManager(String _path, boolean gz, Crypt crypt) {
        path = _path;
        gzip = gz;
        try {
            new File(path).setWritable(true);
            file = new RandomAccessFile(path, "rw");
        } catch (Throwable ee) {
            Log.e(TAG, ee);
        }
    }

    public int getOldVersion() {
        return oldVersion;
    }

    public int getMaxGroupObjCount() {
        return maxGroupObjCount;
    }

    public void setMaxGroupObjCount(int maxGroupObjCount) {
        this.maxGroupObjCount = maxGroupObjCount;
    }

    public T read(DataInput din, int version) {
        return reader.readObject(din, version);
    }

    public final T read(DataInput din) {
        return reader.readObject(din);
    }

    @Override
    public void clearData() {
    }

    /**
     * Truncates the file and empties groups under the write lock, swallowing any error. saveDB
     * then writes an empty index, and with zero groups it pads the file back to maxIndexSize.
     */
    @Override
    public void clear() {
        lockWrite();
        try {
            file.seek(0);
            file.setLength(0);
            if (groups != null) {
                groups.clear();
            }
        } catch (Throwable tt) {
        } finally {
            unLockWrite();
        }
        // Runs after the write lock is released because saveDB takes the read lock itself.
        saveDB();
    }

    /**
     * Removes every object that isCheckTime accepts for the range and marks each touched group for
     * save. Groups left empty are dropped, while groups whose list comes back null are kept
     * unchanged.
     */
    @Override
    public void clearData(long start, long end) {
        lockWrite();
        try {
            ArrayList<SaveGroup<T, M>> cache = groups;
            int l = cache.size();
            ArrayList<SaveGroup<T, M>> tmps = new ArrayList<>();
            for (int i = 0; i < l; i++) {
                SaveGroup<T, M> sg = cache.get(i);
                ArrayList<T> list = sg.list(this);
                if (list == null) {
                    tmps.add(sg);
                    continue;
                }
                for (int j = list.size() - 1; j >= 0; j--) {
                    T t = list.get(j);
                    if (isCheckTime(t, start, end)) {
                        list.remove(j);
                        sg.markSave(this);
                    }
                }
                if (list.size() > 0) {
                    tmps.add(sg);
                }
            }
            groups = tmps;
            // Compacts the file if the first remaining group now starts far past the index region.
            checkRange();
            markSave();
        } finally {
            unLockWrite();
        }
    }

    @Override
    public void close() {
        if (file != null) {
            IOTool.safeClose(file);
            file = null;
        }
    }

    @Override
    public void remove(T t) {
    }

    /**
     * Writes nothing itself; it only flags the store so that the next save() or a NO_CACHE write
     * stores all groups.
     */
    @Override
    public void save(T t) {
        markSave();
    }

    @Override
    public T[] listAll() {
        // size() is read before the lock is taken, so it serves only as a capacity hint.
        int sz = size();
        ArrayList<T> rows = new ArrayList<>(sz + 32);
        lockRead();
        try {
            ArrayList<SaveGroup<T, M>> cache = groups;
            if (cache != null) {
                int l = cache.size();
                for (int i = 0; i < l; i++) {
                    SaveGroup<T, M> sg = cache.get(i);
                    ArrayList<T> tmps = sg.list(this);
                    if (tmps != null) {
                        rows.addAll(tmps);
                    }
                }
            }
        } finally {
            unLockRead();
        }
        return rows.toArray(reader.newArray(rows.size()));
    }

    /**
     * Pages across groups using a running offset: off counts the objects before group i and end
     * counts them through it. Example: with two groups of 50, start 70 and count 10, the first
     * group (end 50) is skipped, and the second (end 100) is read from index 20 until ten items
     * are collected.
     */
    @Override
    public T[] list(int start, int count) {
        ArrayList<T> ret = new ArrayList<>(128);
        lockRead();
        try {
            ArrayList<SaveGroup<T, M>> data = groups;
            int off = 0;
            for (int i = 0; i < data.size(); i++) {
                SaveGroup<T, M> sg = data.get(i);
                int end = off + sg.getObjCount();
                if (end >= start) {
                    ArrayList<T> list = sg.list(this);
                    if (list != null) {
                        // Starts at the requested position within this group; later groups start
                        // at 0 because start - off turns negative.
                        for (int j = Math.max(0, start - off); j < list.size(); j++) {
                            ret.add(list.get(j));
                            if (ret.size() == count) {
                                return ret.toArray(reader.newArray(count));
                            }
                        }
                    }
                }
                off = end;
            }
        } finally {
            unLockRead();
        }
        return ret.toArray(reader.newArray(ret.size()));
    }

    /**
     * Hook for a subclass header placed before the version field; it must read exactly what
     * preWrite wrote.
     */
    protected void preRead(DataInput din) {
    }

    /**
     * Writes anything that precedes the version in the index; loadDB hands the same bytes to
     * preRead.
     */
    protected void preWrite(DataOutput dout) {
    }

    /**
     * The file starts with a 4-byte length followed by that many index bytes. If the index is
     * missing or rejected, groups ends up as an empty list.
     */
    @Override
    public void loadDB() {
        if (file != null) {
            try {
                if (file.length() > 4) {
                    file.seek(0);
                    int size = file.readInt();
                    // The length must be positive, below maxIndexSize and within the file. With
                    // maxIndexSize 51200, a stored length of 60000 is ignored.
                    if (size > 0 && size < maxIndexSize && size <= file.length() - 4) {
                        AccessOut din = null;
                        try {
                            byte[] b = new byte[size];
                            file.readFully(b);
                            if (gzip)
                                din = Gzip.decrypt(b);
                            else
                                din = new AccessOut(b);
                            if (din != null) {
                                preRead(din);
                                int version = din.readInt();
                                int rsize = din.readInt();
                                Log.d(TAG, "%s version=%d size=%d", this, version, rsize);
                                oldVersion = version;
                                ArrayList<SaveGroup<T, M>> sgs = new ArrayList<>(rsize + 16);
                                groups = sgs;
                                // A group that fails to read ends the loop, and the groups read
                                // before it are kept.
                                for (int i = 0; i < rsize; i++) {
                                    SaveGroup<T, M> sg = null;
                                    try {
                                        sg = new SaveGroup<>();
                                        sg.read(din);
                                        M t = readTag(din);
                                        sg.setTag(t);
                                        sgs.add(sg);
                                    } catch (Throwable e) {
                                        Log.e(TAG, e);
                                        break;
                                    }
                                }
                            }
                        } finally {
                            IOTool.safeClose(din);
                        }
                    }
                }
            } catch (Throwable ex) {
                Log.e(TAG, ex);
            }
        }
        if (groups == null) {
            groups = new ArrayList<>();
        }
    }

    /**
     * With NO_CACHE each mark writes at once, without taking the read lock; otherwise the write
     * waits for save().
     */
    @Override
    public void markSave() {
        if (AllSaveManager.NO_CACHE) {
            saveDB(false);
            needSave = false;
        } else {
            needSave = true;
        }
    }

    public void addAndMarkSave(T t) {
        add(t);
        markSave();
    }

    /**
     * Returns 0 once the object is placed, and 1 if groups is null or t is null. Takes no lock
     * itself.
     */
    @Override
    public int add(T t) {
        if (groups != null && t != null) {
            if (groups.isEmpty()) {
                // The first group's data starts right after the index region, at file offset
                // maxIndexSize and object offset 0.
                SaveGroup<T, M> sg = new SaveGroup<>(getMaxIndexSize(), 0);
                M tag = newTag(t);
                sg.setTag(tag);
                groups.add(sg);
                if (!sg.add(t, this)) {
                    Log.e(TAG, "sg add fail");
                }
            } else {
                SaveGroup<T, M> sg = groups.get(groups.size() - 1);
                if (!sg.add(t, this)) {
                    // The new group starts past the larger of the old group's reserved and used
                    // size, so their bytes cannot overlap. Example: an old group at 51200 with
                    // maxSize 4096 and size 5000 gives a new group at 56200.
                    SaveGroup<T, M> newsg = new SaveGroup<>(sg.getFileOffset()
                            + Math.max(sg.getMaxSize(), sg.getSize()), sg.getOffset() + sg.getObjCount());
                    M tag = newTag(t);
                    newsg.setTag(tag);
                    groups.add(newsg);
                    if (!newsg.add(t, this)) {
                        Log.e(TAG, "newsg add fail");
                    } else {
                        addTag(newsg.getTag(), t);
                    }
                } else {
                    addTag(sg.getTag(), t);
                }
            }
            markSave();
            return 0;
        }
        return 1;
    }

    /**
     * Skips nulls and stops at the first failure, returning its code; objects added before that
     * stay added.
     */
    @Override
    public int add(T[] ts) {
        if (ts != null) {
            final int len = ts.length;
            int ret;
            for (int i = 0; i < len; i++) {
                T t = ts[i];
                if (t != null) {
                    ret = add(t);
                    if (ret != 0) {
                        return ret;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Keys are matched with remove, so by equals. Once a key is found in a group, the following
     * keys are tried in that same group until one misses, and the outer loop then resumes with
     * that key. Groups met empty or with a null list are dropped along the way.
     */
    @Override
    public void removeAll(Saveable<?>[] keys) {
        lockWrite();
        try {
            ArrayList<SaveGroup<T, M>> datas = groups;
            for (int j = 0; j < keys.length; j++) {
                Saveable<?> key = keys[j];
                for (int i = 0; i < datas.size(); i++) {
                    SaveGroup<T, M> sg = datas.get(i);
                    ArrayList<?> list = sg.list(this);
                    if (list != null && list.remove(key)) {
                        int jj;
                        for (jj = j + 1; jj < keys.length; jj++) {
                            key = keys[jj];
                            if (!list.remove(key)) {
                                break;
                            }
                        }
                        // The outer j++ then lands on the first key that this group did not
                        // contain.
                        j = jj - 1;
                        if (list.isEmpty()) {
                            datas.remove(sg);
                        }
                        break;
                    } else if (list == null || list.isEmpty()) {
                        datas.remove(sg);
                    }
                }
            }
            // With one group left, its list is fetched, its data is moved back to start at
            // maxIndexSize and the file is cut to that length, so the group is rewritten directly
            // after the index.
            if (datas.size() == 1) {
                SaveGroup<T, M> sg = datas.get(0);
                sg.list(this);
                sg.setFileOffset(maxIndexSize);
                try {
                    file.setLength(maxIndexSize);
                } catch (Throwable ee) {
                }
                sg.markSave(this);
            }
            markSave();
        } finally {
            unLockWrite();
        }
    }

    /**
     * Looks up ids under the read lock, then removes them after releasing it because the other
     * removeAll takes the write lock. Ids are walked from last to first, and nulls or unknown ids
     * are skipped.
     */
    @Override
    public void removeAll(String[] ids) {
        if (ids != null) {
            ArrayList<Saveable<?>> list = new ArrayList<>();
            lockRead();
            try {
                for (int i = ids.length - 1; i >= 0; i--) {
                    if (ids[i] != null) {
                        T s = findByIdNoLock(ids[i]);
                        if (s != null) {
                            list.add(s);
                        }
                    }
                }
            } finally {
                unLockRead();
            }
            if (list.size() > 0) {
                removeAll(list.toArray(new Saveable<?>[list.size()]));
            }
            markSave();
        }
    }

    /**
     * Returns true only if a deferred write was pending.
     */
    @Override
    public boolean save() {
        if (needSave) {
            saveDB();
            needSave = false;
            return true;
        }
        return false;
    }

    @Override
    public void saveDB() {
        saveDB(true);
    }

    /**
     * Builds the index under the read lock when lock is true, then writes to the file outside the
     * lock. For each group it sets the running object offset, lets the group save its data through
     * the shared bout buffer, and appends the group's record to the index.
     */
    protected void saveDB(boolean lock) {
        if (lock) {
            lockRead();
        }
        AccessOut initBout = null;
        int len = 0;
        try {
            if (file != null) {
                try {
                    if (groups != null) {
                        len = groups.size();
                        // Initial capacity guess: 1 KiB for the header plus 32 bytes per group.
                        initBout = new AccessOut(1024 + 32 * len);
                        AccessOut bout = new AccessOut(1024);
                        preWrite(initBout);
                        initBout.writeInt(getVersion());
                        initBout.writeInt(len);
                        int off = 0;
                        for (int i = 0; i < len; i++) {
                            SaveGroup<T, M> sg = groups.get(i);
                            sg.setOffset(off);
                            sg.save(this, bout);
                            off += sg.getObjCount();
                            sg.write(initBout);
                        }
                    }
                } catch (Throwable tt) {
                    Log.e(TAG, tt);
                }
            }
        } finally {
            if (lock) {
                unLockRead();
            }
        }
        if (file != null) {
            try {
                if (initBout != null) {
                    byte[] b = initBout.getBuf();
                    int blen = initBout.size();
                    if (gzip) {
                        initBout = Gzip.encrypt2(b, 0, blen);
                        b = initBout.getBuf();
                        blen = initBout.size();
                    }
                    // The 4-byte length prefix counts as well. An index that would reach the data
                    // at maxIndexSize is logged and not written, which leaves the previous index
                    // in place.
                    if (blen + 4 > maxIndexSize) {
                        Log.e(TAG, "%s dataLen>maxIndexSize", this);
                    } else {
                        file.seek(0);
                        file.writeInt(blen);
                        file.write(b, 0, blen);
                    }
                }
                // With no groups the file is sized to maxIndexSize, so it still spans the whole
                // index region.
                if (len == 0 && file != null) {
                    file.setLength(maxIndexSize);
                }
            } catch (Throwable ee) {
                Log.e(TAG, ee);
            }
            try {
                // Flushes to the device even when the index write was skipped.
                file.getFD().sync();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    @Override
    public List<T> getDatas() {
        return null;
    }

    /**
     * Sums the group counts without taking a lock and without fetching any group's list.
     */
    @Override
    public int size() {
        int ret = 0;
        ArrayList<SaveGroup<T, M>> datas = groups;
        if (datas != null) {
            int l = datas.size();
            for (int i = 0; i < l; i++) {
                SaveGroup<T, M> sg = datas.get(i);
                ret += sg.getObjCount();
            }
        }
        return ret;
    }


    @Override
    public long nextId() {
        return 0;
    }

    @Override
    public void initCurrentId() {

    }

    @Override
    public void setCurrentID(long curid) {
    }

    @Override
    public T[] list(long start, long end) {
        return null;
    }

    @Override
    public T findById(long id) {
        return null;
    }

    @Override
    public void beginTransaction() {

    }

    @Override
    public void commitTransaction() {
    }

    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void clearMemory() {
        // Asks each group to drop its in-memory state, then requests a garbage collection.
        ArrayList<SaveGroup<T, M>> datas = groups;
        for (int i = 0; i < datas.size(); i++) {
            SaveGroup<T, M> sg = datas.get(i);
            if (sg != null) {
                sg.clearMemory();
            }
        }
        System.gc();
    }

    /**
     * Drops whole groups from the front while the surplus over reserveSize covers them. Example:
     * 300 objects, reserveSize 100 and groups of 50 give del 200; four groups go, del reaches 0,
     * and the fifth group stops the loop. Nothing happens unless the surplus exceeds
     * maxGroupObjCount.
     */
    public final void clearTimeOutData(int reserveSize) {
        int del = size() - reserveSize;
        if (del > maxGroupObjCount) {
            Log.d(TAG, "clear %s data size = %d,del = %d", TAG, reserveSize, del);
            ArrayList<SaveGroup<T, M>> datas = groups;
            // i stays 0, so each pass looks at the current first group.
            for (int i = 0; datas.size() > 0; ) {
                SaveGroup<T, M> sg = datas.get(i);
                int len = sg.getObjCount();
                if (del < len) {
                    break;
                }
                del -= len;
                datas.remove(0);
                i--;
                i++;
            }
            checkRange();
        } else {
            return;
        }
        saveDB();
    }

    /**
     * Called after leading groups are removed, so the freed space at the front of the data region
     * can be reclaimed.
     */
    private void checkRange() {
        ArrayList<SaveGroup<T, M>> datas = groups;
        if (datas.size() > 0) {
            SaveGroup<T, M> first = datas.get(0);
            long off = first.getFileOffset();
            Log.d(TAG, "first fileOffset = %d", off);
            // Once the first group sits more than 1 MiB into the file, every offset is shifted
            // down by off - maxIndexSize. The tail of the file is then copied to maxIndexSize, and the file
            // length is left unchanged.
            if (off > 1024 * 1024) {
                for (int i = 0; i < datas.size(); i++) {
                    SaveGroup<T, M> sg = datas.get(i);
                    sg.setFileOffset(sg.getFileOffset() - off + getMaxIndexSize());
                }
                try {
                    // Reads everything from the old first offset to the end of the file into one
                    // array, so that tail must fit in memory and in an int.
                    byte[] b = new byte[(int) (file.length() - off)];
                    file.seek(off);
                    file.readFully(b);
                    file.seek(getMaxIndexSize());
                    file.write(b);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        }
    }
}
