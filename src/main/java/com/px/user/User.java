/*
 * Holds one user account and writes it to, or reads it from, a binary stream in a fixed field
 * order, using the Saveable contract. The unversioned read and write pair always use a long id and
 * a long group array. The versioned pair switch to an int id and an int group array when version
 * is below 28, and widen them back to long on read. The three-argument write can blank both
 * password strings. The permissions and tag fields are never written or read here, so they exist
 * only in memory.
 */
package com.px.user;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class User extends Saveable<User> {

    /**
     * Format version constant for this record. The versioned methods here branch only at 28, so
     * any version of 28 or higher gives the long id and long group layout.
     */
    public static final int VERSION = 38;
    
    /**
     * Bit flag tested with option & OPTION_NO_PWD in the three-argument write. When set, both
     * password fields are written as empty strings.
     */
    public static final int OPTION_NO_PWD = 1;

    /**
     * 数据表的主键ID
     */
    private long id = 0;

    /**
     * 状态 0: 正常, 其他: 停用
     */
    private int state = 0; 

    /**
     * 性别 0: 男 1: 女
     */
    private int sex = 0;

    /** 用户头像 */
    private int photho = 0;

    /**
     * 员工工号
     */
    private String numberId = "";

    /**
     * 登录账号,帐号 
     */
    private String name = "";

    /**
     * 员工姓名
     */
    private String displayName = "";

    /**
     * 身份证
     */
    private String cardId = "";

    /**
     * 手机号码
     */
    private String phone = "";

    /**
     * 地址
     */
    private String address = "";

    /**
     * 备注
     */
    private String memo = "";

    /**
     * 密码
     */
    private String password = "";

    /**
     * 开发密码
     */
    private String devPassword = "";

    /**
     * 上次修改时间
     */
    private long upTime = 0;

    /**
     * 创建时间
     */
    private long createTime = 0;

    /**
     * 最后登录时间
     */
    private long lastLoginTime = 0;

    /**
     * 用户所属的组id
     * VERSION 28 前使用int , 之后使用 long
     */
    private long[] groups;

    /**
     * Shared blank instance. newObject and newArray never read its fields, so it can serve as a
     * factory without holding a real record.
     */
    public static final User READER = new User();

    /**
     * 用户所属的权限列表
     */
    private int[] permissions;

    /**
     * 附加对象
     */
    private Object tag;

    public User() {
    }

    /**
     * Every field not passed here keeps its default: id 0, state 0, sex 0, and empty strings. The
     * groups array is stored by reference.
     */
    public User(String displayName, String name, String pwd, long[] groups) {
        this.displayName = displayName;
        this.name = name;
        this.password = pwd;
        this.groups = groups;
    }

    @Override
    public User newObject() {
        // Returns a fresh default instance that is independent of this one's fields.
        return new User();
    }

    @Override
    public User[] newArray(int size) {
        return new User[size];
    }

    /**
     * 获取用户所属组的权限列表
     */
    public int[] getPermissions() {
        // Never filled by read, so after deserialization this stays null until setPermissions is
        // called.
        return this.permissions;
    }

    /**
     * 设置用户所属组的权限列表
     * @param permissions
     */
    public void setPermissions(final int[] permissions) {
        this.permissions = permissions;
    }

    @Override
    public boolean write(DataOutput dout) {
        // Field order must match read(DataInput) exactly: long id, three ints, nine UTF strings,
        // three longs, then the long group array. Any exception gives false, and the stream may
        // then hold a partial record.
        boolean ret = false;
        try {
            dout.writeLong(this.id);
            dout.writeInt(this.state);
            dout.writeInt(this.sex);
            dout.writeInt(this.photho);
            dout.writeUTF(this.numberId);
            dout.writeUTF(this.name);
            dout.writeUTF(this.displayName);
            dout.writeUTF(this.cardId);
            dout.writeUTF(this.phone);
            dout.writeUTF(this.address);
            dout.writeUTF(this.memo);
            dout.writeUTF(this.password);
            dout.writeUTF(this.devPassword);
            dout.writeLong(this.upTime);
            dout.writeLong(this.createTime);
            dout.writeLong(this.lastLoginTime);

            IOTool.writeLongArray(dout, this.groups);
            ret = true;
        }
        catch (Throwable ex) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        // Assigns fields in place as it reads. On failure, the fields read before the error are
        // already overwritten and false is returned.
        boolean ret = false;
        try {
            this.id = din.readLong();
            this.state = din.readInt();
            this.sex = din.readInt();
            this.photho = din.readInt();
            this.numberId = din.readUTF();
            this.name = din.readUTF();
            this.displayName = din.readUTF();
            this.cardId = din.readUTF();
            this.phone = din.readUTF();
            this.address = din.readUTF();
            this.memo = din.readUTF();
            this.password = din.readUTF();
            this.devPassword = din.readUTF();

            this.upTime = din.readLong();
            this.createTime = din.readLong();
            this.lastLoginTime = din.readLong();

            this.groups = IOTool.readLongArray(din);
            ret = true;
        }
        catch (Throwable ex) {
        }
        return ret;
    }

    @Override
    public boolean write(final DataOutput dout, int version) {
        boolean ret = false;
        try {
            // Formats below 28 store the id as an int, so the cast keeps only the low 32 bits. For
            // example, id 4294967297 (2^32+1) is written as 1.
            if (version < 28) {
                dout.writeInt((int)this.id);
            }
            else {
                dout.writeLong(this.id);
            }
            dout.writeInt(this.state);
            dout.writeInt(this.sex);
            dout.writeInt(this.photho);
            dout.writeUTF(this.numberId);
            dout.writeUTF(this.name);
            dout.writeUTF(this.displayName);
            dout.writeUTF(this.cardId);
            dout.writeUTF(this.phone);
            dout.writeUTF(this.address);
            dout.writeUTF(this.memo);
            dout.writeUTF(this.password);
            dout.writeUTF(this.devPassword);

            dout.writeLong(this.upTime);
            dout.writeLong(this.createTime);
            dout.writeLong(this.lastLoginTime);

            if (version < 28) {
                // Old formats store group ids as ints. read(DataInput, int) reads them back with
                // readIntArrayAsLong.
                IOTool.writeIntArray(dout, this.groups);
            }
            else {
                IOTool.writeLongArray(dout, this.groups);
            }
            ret = true;
        }
        catch (Throwable ex) {
        }
        return ret;
    }
    
    @Override
    public boolean write(final DataOutput dout, final int version, final int option) {
        boolean ret = false;
        try {
            // Same layout as write(DataOutput, int), so either output can be read back with
            // read(DataInput, int).
            if (version < 28) {
                dout.writeInt((int)this.id);
            }
            else {
                dout.writeLong(this.id);
            }
            dout.writeInt(this.state);
            dout.writeInt(this.sex);
            dout.writeInt(this.photho);
            dout.writeUTF(this.numberId);
            dout.writeUTF(this.name);
            dout.writeUTF(this.displayName);
            dout.writeUTF(this.cardId);
            dout.writeUTF(this.phone);
            dout.writeUTF(this.address);
            dout.writeUTF(this.memo);
            // With option 1, (1 & 1) > 0 and an empty string is written in place of each password.
            // With option 2, (2 & 1) is 0 and the real values are written.
            dout.writeUTF((option & OPTION_NO_PWD) > 0 ? "" : this.password);
            dout.writeUTF((option & OPTION_NO_PWD) > 0 ? "" : this.devPassword);

            dout.writeLong(this.upTime);
            dout.writeLong(this.createTime);
            dout.writeLong(this.lastLoginTime);

            if (version < 28) {
                IOTool.writeIntArray(dout, this.groups);
            }
            else {
                IOTool.writeLongArray(dout, this.groups);
            }
            
            ret = true;
        }
        catch (Throwable ex) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din, int version) {
        boolean ret = false;
        try {
            // The int id from old formats is widened to long, so in memory the id is always a
            // long.
            if (version < 28) {
                this.id = din.readInt();
            }
            else {
                this.id = din.readLong();
            }
            this.state = din.readInt();
            this.sex = din.readInt();
            this.photho = din.readInt();
            this.numberId = din.readUTF();
            this.name = din.readUTF();
            this.displayName = din.readUTF();
            this.cardId = din.readUTF();
            this.phone = din.readUTF();
            this.address = din.readUTF();
            this.memo = din.readUTF();
            this.password = din.readUTF();
            this.devPassword = din.readUTF();

            this.upTime = din.readLong();
            this.createTime = din.readLong();
            this.lastLoginTime = din.readLong();

            if (version < 28) {
                // Old int group ids are loaded as a long array, so groups is always a long[] in
                // memory whatever the version.
                this.groups = IOTool.readIntArrayAsLong(din);
            }
            else {
                this.groups = IOTool.readLongArray(din);
            }
            ret = true;
        }
        catch (Throwable ex) {
        }
        return ret;
    }

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getSex() {
        return sex;
    }

    public int getPhotho() {
        return photho;
    }

    public String getNumberId() {
        return numberId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getMemo() {
        return memo;
    }

    public String getPassword() {
        return password;
    }

    public long getUpTime() {
        return upTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public long[] getGroups() {
        return groups;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPhotho(int photho) {
        this.photho = photho;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setGroups(long[] groups) {
        this.groups = groups;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    /**
     * Linear scan; the int argument is widened to long for each comparison. A null groups array
     * gives false.
     */
    public boolean isGroup(int group) {
        if (this.groups != null) {
            for(int i = 0; i < this.groups.length; i++) {
                if (group == this.groups[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getStateString() {
        // Any nonzero state maps to "停用", not only 1.
        return this.state == 0 ? "正常" : "停用";
    }

    public String getSexString() {
        // Any nonzero sex maps to "女".
        return this.sex == 0 ? "男" : "女";
    }

    public String getPrintName() {
        // Returns displayName only, even when it is empty.
        return this.displayName;
    }

    @Override
    public String toString() {
        // Leaves out groups, permissions and tag.
        return "User{" + "id=" + id + ", state=" + state + ", sex=" + sex + ", photho=" + photho + ", numberId=" + numberId + ", name=" + name + ", displayName=" + displayName + ", cardId=" + cardId + ", phone=" + phone + ", address=" + address + ", memo=" + memo + ", password=" + password + ", devPassword=" + devPassword + ", upTime=" + upTime + ", createTime=" + createTime + ", lastLoginTime=" + lastLoginTime + '}';
    }

    public Object getTag() {
        // Not serialized by any read or write here.
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
