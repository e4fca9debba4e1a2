/*
 * Keeps the user groups in a DataDB created by FileUserGroupManager. Lookups scan under a read
 * lock and changes are made under a write lock. Serialized groups start with an int version.
 * Records older than 43 that are named "管理组" get the manager permission list on load. getRoleId
 * creates a missing built-in role on demand from the parallel ROLE_NAMES and permissions tables.
 * The add and modify methods return 10061 when another group already has the name. The id-based
 * operations return 10063 when no group has that id. findNoLock and findByIdNoLock take no lock,
 * leaving locking to the caller.
 */
package com.px.user;

import com.chen.db.DataDB;
import com.chen.io.DataInput;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.usergroup.UserGroup;

import java.io.IOException;
import java.util.List;

/**
 * 用户组管理
 */
public class UserGroupManager extends DataManager<UserGroup> {

    private static final String TAG = "UserGroupManager";
    
    /**
     * Index-aligned with the permissions table. Index 3 also gets special limits in getRoleId.
     */
    public static final String[] ROLE_NAMES = new String[] {
        "经理", "收银员", "服务员", "管理组"
    };

    /**
     * Used for both the 经理 row and the 管理组 row of permissions, and in readObjectWithVersion. All
     * three places share this one array instance.
     */
    private static final int[] managerPermissions = new int[] {
        702, 704, 1017, 711, 400002, 709, 900, 601, 602, 603, 604, 605,
        1019, 607, 608, 610, 611, 612, 613, 1021, 401, 402, 301, 100, 101, 102, 103, 104, 105, 106, 107, 108, 802,
        801, 202, 1001, 711, 712, 713, 714, 715, 501, 502, 503, 504, 505, 506, 507, 100101, 100100, 800002, 600004,
        600005, 500001, 900002, 1021, 700000, 101000, 101001, 1003, 1002, 2001, 2002, 2003, 900001, 1010, 1006,
        1022, 1013, 101003, 300004, 705, 3001, 801, 101002, 600007, 600010, 600008, 600009, 709, 1200001001,
        1200001002, 1200001003, 1200001004, 1200001005, 1200002001, 1200002002, 1200003001, 1200003002, 1200003003,
        1200003004, 1300001001, 1300001002, 1300002001, 1300002002, 800003002, 800003004, 800003003, 800003006,
        800003008, 800003007, 800003010, 800003012, 800003011, 800003013, 800003015, 800003016, 800003018,
        800003019, 800003023, 800003021, 800003022, 800003024, 800005, 1200004001, 100104,
    };
    
    // 与 ROLE_NAMES 一一对应的默认权限
    static final int[][] permissions = new int[][] {
        // 经理
        managerPermissions,
        
        // 收银员
        new int[] {
            702, 704, 1017, 711, 400002, 709, 900, 601, 602, 603, 604, 605, 1019, 607, 608, 610, 611, 612, 613, 1021,
            501, 502, 503, 504, 505, 506, 507, 500001, 700000, 900002, 1021, 700000, 101000, 101001, 1003, 1002, 2001,
            2002, 2003, 1010, 1006, 1013, 300004, 705, 100104,
        },
        
        // 服务员
        new int[] {
            601, 602, 603, 604, 605, 1019, 607, 608, 610, 611, 612, 613, 1021, 900, 1013,
        },
        
        // 管理组
        managerPermissions,
    };
    
    public UserGroupManager(final PxModuleManager context, final String dbfile, final String tableName) {
        // UserGroup.READER is passed as the reader object for the data store.
        super.init(context, dbfile, tableName, UserGroup.READER);
    }

    @Override
    protected DataDB<UserGroup> newFileDB(PxModuleManager context, String dbfile, UserGroup b) {
        // Passes this manager to the file store so the store can work with it.
        return new FileUserGroupManager(context, b, dbfile, this);
    }

    @Override
    public long getId(final UserGroup t) {
        // A null group maps to id -1.
        return t == null ? -1 : t.getId();
    }

    @Override
    public UserGroup readObject(final UserGroup reader, final String base64) {
        UserGroup b = null;
        try {
            // The stream is closed in the finally block even if parsing fails. Any throwable is
            // logged, and null is returned.
            AccessOut in = IOTool.base64ToInput(base64);
            try {
                b = this.readObjectWithVersion(in);
            }
            finally {
                IOTool.safeClose(in);
            }
        }
        catch (Throwable thr) {
            Log.e(TAG, thr);
        }
        return b;
    }

    public UserGroup readObjectWithVersion(final DataInput in) {
        if (in != null) {
            int ver;
            try {
                // The first int of every serialized group is its format version. If that int
                // cannot be read, the result is null.
                ver = in.readInt();
            } 
            catch (IOException ex) {
                return null;
            }

            UserGroup b = new UserGroup();
            if (b.read(in, ver)) {
                // For example, a version 42 record named "管理组" has its stored permissions replaced
                // by managerPermissions, while a version 43 record keeps what it stored.
                if (ver < 43) {
                    if ("管理组".equals(b.getName())) {
                        b.setPermissions(managerPermissions);
                    }
                }
                return b;
            }
        }
        return null;
    }

    @Override
    public int getVersion() {
        // Matches the 43 threshold used in readObjectWithVersion.
        return 43;
    }
    
    /**
     * A null or empty role returns 0. An existing group returns its id. Otherwise a new group is
     * created and then looked up again by name to get the id the store assigned.
     */
    public long getRoleId(final String role) {
        if (!StringTool.isNotEmpty(role)) {
            return 0;
        }
        UserGroup b = this.find(role);
        
        if (b != null) {
            return b.getId();
        }
        int index = ArrayTool.findObj(ROLE_NAMES, role);
        // A negative index, meaning a name not in ROLE_NAMES, gives the new group no permissions.
        int[] pers = index >= 0 ? permissions[index] : new int[0];
        double dikou = 80;
        double donglimit = 100;
        // "管理组" gets discount limit 0 and erase limit -1. Every other new role gets 80 and 100.
        if (role.equals(ROLE_NAMES[3])) {
            dikou = 0;
            donglimit = -1;
        }
        this.add(role, pers, dikou, donglimit);
        b = this.find(role);
        return b.getId();
    }

    public static int[] getManagerPermission() {
        // Returns the shared static array itself, not a copy.
        return UserGroupManager.permissions[0];
    }

    /**
     * 查找用户组
     * @param userGroup
     */
    public final UserGroup find(final String userGroup) {
        // An empty or null name returns null without taking the lock. Matching is exact, and the
        // first group with that name is returned.
        if (StringTool.isNotEmpty(userGroup)) {
            this.db.lockRead();
            try {
                List<UserGroup> array = this.db.getDatas();
                for(int i = 0, size = array.size(); i < size; i++) {
                    UserGroup b = array.get(i);
                    if (userGroup.equals(b.getName())) {
                        return b;
                    }
                }
            }
            finally {
                this.db.unLockRead();
            }
        }
        return null;
    }

    /**
     * 查找用户组
     * @param userGroupId
     */
    public UserGroup find(final long userGroupId) {
        // Read-locked scan; the first group with this id wins.
        this.db.lockRead();
        try {
            List<UserGroup> array = this.db.getDatas();
            for(int i = 0, size = array.size(); i < size; i++) {
                UserGroup b = array.get(i);
                if (b.getId() == userGroupId) {
                    return b;
                }
            }
            return null;
        }
        finally {
            this.db.unLockRead();
        }
    }

    /**
     * 添加用户组
     * @param newb
     * @param permissions
     */
    public int add(final String newb, final int[] permissions, final double dikou, final double donglimit) {
        // The duplicate check runs before the write lock is taken. Only the id assignment and the
        // insert happen under the lock.
        Log.d(TAG, "add(%s)", newb);

        int ret = 0;
        UserGroup b = this.find(newb);
        if (b != null) {
            ret = 10061;
        }
        else {// 添加
            b = new UserGroup();
            // donglimit becomes the erase limit and dikou becomes the discount limit.
            b.setEraseLimit(donglimit);
            b.setDiscountLimit(dikou);
            b.setName(newb);
            b.setPermissions(permissions);

            this.db.lockWrite();
            try {
                // The id comes from the store's nextId, inside the same write lock as the insert.
                b.setId(this.db.nextId());
                this.db.add(b);
            }
            finally {
                this.db.unLockWrite();
            }
        }
        return ret;
    }

    /**
     * 删除用户组
     * @param group
     */
    public int del(final long group) {
        // Returns 10063 when no group has the id, and 0 after removal.
        int ret = 0;
        UserGroup b = this.find(group);
        if (b == null) {
            ret = 10063;
        }
        else {
            this.db.lockWrite();
            try {
                this.db.remove(b);
            }
            finally {
                this.db.unLockWrite();
            }
        }
        return ret;
    }

    /**
     * 修改用户组
     * @param groupId
     */
    public int modify(final long groupId, final String newName, final int[] permissions) {
        int ret = 0;
        UserGroup b = this.find(groupId);
        if (b == null) {
            ret = 10063;
        }
        else {
            // The name clash check runs only when the name changes, so keeping the same name does
            // not collide with the group itself.
            if (!newName.equals(b.getName())) {
                UserGroup group = this.find(newName);
                if (group != null) {
                    return 10061;
                }
            }

            this.db.lockWrite();
            try {
                b.setName(newName);
                b.setPermissions(permissions);
                // Changes the stored instance in place, then persists it with save.
                this.db.save(b);
            }
            finally {
                this.db.unLockWrite();
            }
        }
        return ret;
    }

    public void update(final List<UserGroup> ubs) {
        // Empties the store, then adds each given group with the id it already carries; nextId is
        // not used.
        this.db.clear();
        this.db.lockWrite();
        try {
            for(int i = 0; i < ubs.size(); i++) {
                UserGroup ni = ubs.get(i);
                this.db.add(ni);
            }
        }
        finally {
            this.db.unLockWrite();
        }
    }

    public void addOrModify(final UserGroup ni) {
        // Removes any group with the same id (a missing id returns 10063, which is ignored), then
        // adds ni with the id it already carries.
        this.del(ni.getId());
        this.db.lockWrite();
        try {
            this.db.add(ni);
        }
        finally {
            this.db.unLockWrite();
        }
    }

    public UserGroup findNoLock(final long groupId) {
        // Same scan as find(long) but without locking.
        List<UserGroup> array = this.db.getDatas();
        for(int i = 0, size = array.size(); i < size; i++) {
            UserGroup b = array.get(i);
            if (b.getId() == groupId) {
                return b;
            }
        }
        return null;
    }

    public int add(final UserGroup bar) {
        Log.d(TAG, "add(%s)", bar.getName());
        int ret = 0;
        UserGroup old = this.find(bar.getName());
        if (old != null) {
            ret = 10061;
        }
        else {// 添加
            this.db.lockWrite();
            try {
                // Any id already set on bar is overwritten with the store's next id.
                bar.setId(this.db.nextId());
                this.db.add(bar);
            }
            finally {
                this.db.unLockWrite();
            }
        }
        return ret;
    }

    public int modify(final UserGroup ni) {
        int ret = -1;
        UserGroup old = this.find(ni.getId());
        if (old == null) {
            ret = 10063;
        }
        else {
            if (!ni.getName().equals(old.getName())) {
                UserGroup b = this.find(ni.getName());
                if (b != null) {
                    return 10061;
                }
            }

            this.db.lockWrite();
            try {
                // Copies name, permissions and both limits onto the stored instance, so existing
                // references to it see the change.
                old.setName(ni.getName());
                old.setPermissions(ni.getPermissions());
                old.setEraseLimit(ni.getEraseLimit());
                old.setDiscountLimit(ni.getDiscountLimit());
                
                this.db.save(old);
            }
            finally {
                this.db.unLockWrite();
            }
            // Success is 0. ret stays -1 only until one of the two branches sets it.
            ret = 0;
        }
        return ret;
    }    

    @Override
    public UserGroup findByIdNoLock(final String id) {
        // The text id is parsed with NumTool.atol before the unlocked scan.
        long pid = NumTool.atol(id);
        List<UserGroup> users = this.db.getDatas();
        for(int i = 0, size = users.size(); i < size; i++) {
            UserGroup user = users.get(i);
            if (user.getId() == pid) {
                return user;
            }
        }
        return null;
    }

}
