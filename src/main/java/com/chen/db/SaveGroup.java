/*
 * Keeps a group of serialized objects as one block at a fixed position in a random-access db file,
 * with the objects held in a list that is loaded only when needed. list() loads that list on first
 * use, add and del change it and call markSave, and markSave either writes at once (when
 * AllSaveManager.NO_CACHE is set) or sets a flag that a later save() call acts on. saveDB writes
 * the manager version, the object count and each object, gzips the bytes when the manager asks,
 * and writes them at fileOffset. write and read handle the group's own header (position, sizes,
 * count), which the manager stores separately from the block.
 */
package com.chen.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class SaveGroup<T extends Saveable<T>, M extends Saveable<M>> extends Saveable< SaveGroup<T,M> > {
    private static final String TAG = "SaveGroup";
    /**
     * Position the group's block starts at; saveDB and both load methods seek here before writing
     * or reading.
     */
    private long fileOffset;//在db文件中的位置
    private int offset;
    /**
     * Byte length of the last block written, after gzip when enabled; the load methods allocate
     * and read exactly this many bytes.
     */
    private int size;
    /**
     * Number of objects in the block; list() reads the file only when this is non-zero.
     */
    private int objCount;
    private M tag;
    /**
     * Stays -1 until the first save with a full group fixes it, for example dataLen 1000 and free
     * size 1.5 give (1000+8)*1.5 = 1512. A later block larger than this is not written.
     */
    private int maxSize = -1; //byte[]的上限值
    /**
     * Dirty flag set by markSave and cleared by save.
     */
    private boolean needSave;
    private ArrayList<T> datas;
    public SaveGroup(){
        fileOffset = 0L;
        offset = 0 ;
        size = 0;
        objCount = 0;
        needSave = false;
        datas = null;
    }

    /**
     * size and objCount keep their default 0, maxSize stays -1 and the list stays null until
     * list() is called.
     */
    public SaveGroup(long fileOffset, int offset){
        this.fileOffset =fileOffset;
        this.offset = offset;
    }
    /**
     * Rebuilds a group from header values already known, so list() can load its block from the
     * file.
     */
    public SaveGroup(long fileOffset, int offset, int size, int maxSize, int objCount){
        this.fileOffset =fileOffset;
        this.offset = offset;
        this.size = size;
        this.maxSize = maxSize;
        this.objCount = objCount;
    }
    @Override
    public boolean write(DataOutput dout) {
        // Header layout is a long then four ints, followed by the tag; an unset tag throws inside
        // the try, so the method returns false.
        boolean isOk = false;
        try {
            dout.writeLong(fileOffset);
            dout.writeInt(offset);
            dout.writeInt(size);
            dout.writeInt(maxSize);
            dout.writeInt(objCount);
            tag.write(dout);
            isOk = true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return isOk;
    }
    /**
     * 向文件中保存。
     * @param mgr 所属的{@link SplitSaveManager}
     * @param cachedDout 外部传入的可重复使用的对象，如果不需要，传递null，会自动转化为实例。
     */
    public void saveDB(SplitSaveManager<T,M> mgr, AccessOut cachedDout) {
        final ArrayList<T> datas = this.datas;
        if( datas!= null && mgr != null && mgr.getFile() != null){
            try {
                int objCount = datas.size(); //需要序列化的对象数量。
                if( cachedDout == null) {
                    // Starts the buffer at the previous block size, but never below 1024 bytes.
                    cachedDout = new AccessOut(Math.max(this.size, 1024)); //如果为空，重新申明一个。
                } else {
                    cachedDout.reset(); //重置内部数据。
                }
                // The block begins with the version and the count; the load methods read these two
                // ints back first.
                cachedDout.writeInt(mgr.getVersion()); //组的版本号。
                cachedDout.writeInt(objCount);  //序列化对象数量。
                for(int i =0; i < objCount; i++){
                    T t = datas.get(i);
                    t.write(cachedDout);
                }
                int dataLen = cachedDout.size();
                // The buffer can be longer than the data written, so only dataLen bytes are passed
                // to the file.
                byte[] bs = cachedDout.getBuf();
                if( mgr.gzip ){
                    bs = cachedDout.toGzip();
                    dataLen = bs.length;
                }
                //超过分组上限，设置无效。
                if( this.maxSize > 0 && dataLen > this.maxSize) {
                    this.size = 0;
                    this.objCount = 0;
                } else {
                    RandomAccessFile f = mgr.getFile();
                    if( f != null) {
                        f.seek(this.fileOffset);
                        f.write(bs, 0, dataLen);
                    }
                    this.size = dataLen;
                    //分组满员时记录一次最大size值。
                    if (this.maxSize < 0 && datas.size() == mgr.getMaxGroupObjCount()) {
                        this.maxSize = (int) ((dataLen + 8) * mgr.getFreeSize());
                    }
                    this.objCount = datas.size();
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    /**
     * 列出本组下的所有数据。组内数据不可修改。通过add和del来进行对数据内容的修改。
     * @param mgr 所属的分组管理器
     * @return 返回对应的组列表。
     */
    public ArrayList<T> list(SplitSaveManager<T,M> mgr){
        // A zero count means there is nothing on disk, so an empty list sized to the group's
        // maximum count is made. loadDB sets the list to null when it fails, so this can return
        // null.
        if( this.datas == null) {
            if( this.objCount == 0){
                this.datas = new ArrayList<T>(mgr.getMaxGroupObjCount());
            } else {
                loadDB(mgr);
            }
        }
        return this.datas;
    }

    /**
     * Works like loadDB, except that when the block's version differs from the current one it
     * tries each version in turn, rewinding after the header each time. For example, stored
     * version 2 and current 4 try 2, then 3, then 4 until every object parses. On success it calls
     * markSave so the block is rewritten in the current format. A failure leaves a partial or
     * empty list rather than null.
     */
    public void loadDBForce(SplitSaveManager<T,M> mgr) {
        Log.d(TAG, "%s loadDBForce", this);
        ArrayList<T> datas = this.datas;
        if(datas != null) {
            datas.clear();
        } else {
            datas = new ArrayList<T>(this.objCount + 8);
            this.datas = datas; //成为本组数据对象。
        }
        AccessOut din = null;
        try {
            byte[] bs = new byte[this.size]; //分配缓存。
            RandomAccessFile f = mgr.getFile();
            f.seek(fileOffset);
            f.readFully(bs);
            if( mgr.gzip ){
                din = Gzip.decrypt(bs);
                if( din == null){
                    Log.d(TAG, "%s unzip fail", this);
                }
            } else {
                din = new AccessOut(bs);
            }
            if(din != null) {
                int oldVersion = din.readInt();
                int objCountTmp = din.readInt();
                if( objCountTmp != this.objCount ) { //检测是否和数量一致。
                    Log.e(TAG, "obj size missMatch objSize=%d objCount=%d", objCountTmp, this.objCount);
                }
                if (oldVersion == mgr.getVersion()) {
                    for (int i = 0; i < objCountTmp; i++) {
                        T t = mgr.read(din);
                        if( t == null) {
                            Log.e(TAG, "%s readObjectFail", mgr);
                            break;
                        }
                        datas.add(t);
                    }
                } else {
                    do {
                        for (int i = 0; i < objCountTmp; i++) {
                            T t = mgr.read(din, oldVersion);
                            if( t == null) {
                                break;
                            }
                            datas.add(t);
                        }
                        if( datas.size() == objCountTmp ) { //解析数量和当前保存的一致。
                            Log.d(TAG, "%s loadDBForce OK", this);
                            markSave(mgr); //强制更新数据块，
                            break;
                        }
                        datas.clear();
                        din.resetInput();
                        // The version and the count are two 4-byte ints, so one 8-byte read skips
                        // both.
                        din.readLong(); //跳过版本号和对象数量。
                    }while (++oldVersion <= mgr.getVersion());
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
            Log.e(TAG, "%s %s loadDB fail", mgr, this);
        } finally {
            IOTool.safeClose(din);
        }

        // The count follows what was actually parsed, so a short read lowers it.
        this.objCount = datas.size();
    }


    /**
     * Makes one attempt to read the block. A version mismatch reads with the stored version and
     * does not mark the group for saving, so the block keeps its old format until something else
     * changes it.
     */
    public void loadDB(SplitSaveManager<T,M> mgr) {
        ArrayList<T> datas = this.datas;
        if(datas != null) {
            datas.clear();
        } else {
            datas = new ArrayList<T>(this.objCount + 8);
            this.datas = datas; //成为本组数据对象。
        }
        AccessOut din = null;
        try {
            byte[] bs = new byte[this.size]; //分配缓存。
            RandomAccessFile f = mgr.getFile();
            f.seek(fileOffset);
            f.readFully(bs);
            if( mgr.gzip ){
                din = Gzip.decrypt(bs);
                if( din == null){
                    Log.d(TAG, "%s unzip fail", this);
                    // Throwing sends control to the catch below, which leaves the list null.
                    throw new IOException("unzip fail");
                }
            } else {
                din = new AccessOut(bs);
            }
            if(din != null) {
                int oldVersion = din.readInt();
                int objCountTmp = din.readInt();
                if( objCountTmp != this.objCount ) { //检测是否和数量一致。
                    Log.e(TAG, "obj size missMatch objSize=%d objCount=%d", objCountTmp, this.objCount);
                }
                if (oldVersion == mgr.getVersion()) {
                    for (int i = 0; i < objCountTmp; i++) {
                        T t = mgr.read(din);
                        if( t == null) {
                            Log.e(TAG, "%s readObjectFail", mgr);
                            break;
                        }
                        datas.add(t);
                    }
                } else {
                    for (int i = 0; i < objCountTmp; i++) {
                        T t = mgr.read(din, oldVersion);
                        if( t == null) {
                            break;
                        }
                        datas.add(t);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
            Log.e(TAG, "%s %s loadDB fail", mgr, this);
            // A null list makes the next list() call try the load again.
            this.datas = null;
            return;
        } finally {
            IOTool.safeClose(din);
        }

        this.objCount = datas.size();
    }

    /**
     * Drops the loaded objects so the next list() reloads them from the file. saveDB does nothing
     * while the list is null, so a pending save should run before this.
     */
    public void clearMemory() {
        if( this.datas != null) {
            this.datas.clear();
            this.datas = null;
        }
    }

    /**
     * With NO_CACHE the block is written at once; otherwise writing waits for save().
     */
    public final void markSave(SplitSaveManager<T, M> mgr) {
        if( AllSaveManager.NO_CACHE) {
            saveDB(mgr, null);
            needSave = false;
        } else {
            needSave = true;
        }
    }

    /**
     * 保存本分组数据。
     * @param mgr 分组管理器
     * @param cachedDout 共用的保存的临时对象
     * @return 如果执行了保存，返回true，否则false.
     */
    public final boolean save(SplitSaveManager<T, M> mgr, AccessOut cachedDout) {
        // Does nothing unless markSave ran since the last save, so callers can call it on every
        // group.
        boolean isOk = false;
        if( needSave ) {
            saveDB(mgr, cachedDout);
            needSave = false;
            isOk = true;
        }
        return isOk;
    }

    public long getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(long fileOffset) {
        this.fileOffset = fileOffset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getObjCount() {
        return objCount;
    }

    public void setObjCount(int objCount) {
        this.objCount = objCount;
    }

    public M getTag() {
        return tag;
    }

    public void setTag(M tag) {
        this.tag = tag;
    }

    /**
     * 向分组中添加某个对象。
     * @param t 分组数据对象。
     * @param mgr 数据管理器。
     * @return 如果添加成功，返回true，否则false，比如空间不够，需要分裂。
     */
    public boolean add(T t, SplitSaveManager<T,M> mgr) {
        // The list can be null after a failed load, and then nothing is added.
        ArrayList<T> datas = list(mgr);
        if( datas != null ) {
            if( datas.size() < mgr.getMaxGroupObjCount()) {
                datas.add(t);
                markSave(mgr);
                this.objCount = datas.size();
                return true;
            } else {
                // When the group is already full, the block is written now; this full-count save
                // is what first sets maxSize, before the caller handles the false result.
                saveDB(mgr,null); //分组已满，强制保存本分组数据。
            }
        }
        return false;
    }

    public void del(T t, SplitSaveManager<T,M> mgr) {
        ArrayList<T> datas = list(mgr);
        if( datas != null ) {
            // Removal uses equals; when the object is absent the count stays the same, but the
            // group is still marked for saving.
            datas.remove(t);
            this.objCount = datas.size();
            markSave(mgr);
        }
    }

    @Override
    public boolean read(DataInput din) {
        boolean isOk = false;
        try {
            this.fileOffset = din.readLong();
            this.offset = din.readInt();
            this.size = din.readInt();
            this.maxSize = din.readInt();
            this.objCount = din.readInt();
            isOk = true;
        } catch (Throwable e) {
        }
        return isOk;
    }

    @Override
    public SaveGroup<T,M> newObject() {
        return new SaveGroup<T, M>();
    }

    @Override
    public SaveGroup<T,M>[] newArray(int size) {
        // A generic array cannot be created directly, so a raw array is returned.
        return new SaveGroup[size];
    }

    @Override
    public String toString() {
        return "SaveGroup{" +
                "fileOffset=" + fileOffset +
                ", offset=" + offset +
                ", size=" + size +
                ", maxSize=" + maxSize +
                ", objCount=" + objCount +
                ", tag=" + tag +
                ", needSave=" + needSave +
                '}';
    }
}
