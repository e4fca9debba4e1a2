/*
 * Declares the user store: lookups by cloud id, display name, name and number, paged and full
 * listing, adding, modifying and deleting users, and password changes. Deletion is offered by
 * cloud id through del, which returns nothing, and by display name through deleteUser, which
 * returns an int. updateUsers takes a flag to ignore sync time.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.user.User;

import java.util.List;

public interface UserModule extends com.chen.module.Module {
    public void addOrModify(final User user);
    public Manager<User> getUserManager();
    public void updateUsers(final List<User> users, boolean ignoreSyncTime);
    public void bindPermission();

    public void del(long cloudid);

    public int deleteUser(String displayName);
    
    public User findById(long cloudId);
    
    public User findByDisplaName(String usrName);
    
    public String getDisplayName(String name);
    
    public User findByName(String usrName);
    public User findByNumberId(String number);
    
    public User[] list(int per_page, int page, int pageSize);
    
    public List<User> listUser();
    
    public void modifyDevPassword(User u, String pwd);
    /**
     * 更新用户信息
     */
    public int modifyUser(String oldUserName, User user);
    
    public int size();
    
    public int updatePwd(User u, String oldPwd, String renewPwd);
    /**
     * 添加用户
     */
    public int addUser(User user);
}
