/*
 * Module contract for device users. Device users can be added, found by device id, name or id,
 * renamed, have their state changed and be removed. The module also keeps device settings, lists
 * users through a ListArg or in full, tracks the main device user and its logins, and uploads
 * device information for a session.
 */
package com.px.module;

import com.chen.db.Manager;
import com.chen.util.StringArrayList;
import com.px.DevSet;
import com.px.Session;
import com.px.db.ListArg;
import com.px.user.DevUser;
import com.px.user.User;

import java.util.List;

public interface	DevUserModule extends com.chen.module.Module
{
    /**
     * The limit is supplied by the caller rather than held by the module.
     */
    boolean			isFull( int maxCount );

    int					size();

    int					changeState( long userId, int state );
    DevUser				findByDevId( String devId );
    int					add( DevUser user );

    DevUser				findByName( String name );

    DevUser findById(long id);

    /**
     * 修改设备名称
     */
    int					modifyDevName( long id, String name );

    int					remove( long devId );

    Manager<DevUser> getDevUserManager();

    void				modifyDevSet( DevSet devSet );
    DevSet				getDevSet();

    DevSet 				getDevNum();

    /**
     * The ListArg overload returns an array; the list() overload further down returns a List.
     */
    DevUser[]			list( ListArg arg );

    //设备用户登录
    //当选用为服务器的时候，我们首要，有可能也只能使用PC或POS连接Server。
    //服务器在不关心是PC还是Pos的时候，通过这个ID认识所有的分机
    DevUser				getMainDevUser();
    //当选用为主柜的时候,我们关心是PC或POS，
    // ID 为对应的登录设备：A1,A2,A3....代表POS机1,2,3。 B1,B2,B3...代表PC机1,2,3。
    void				onMainDevUserLogin( User user );

    StringArrayList				getMainLogins();

    void						uploadDeviceInfo( Session session, String photoPath, boolean isClose, String bestPhone );

    List<DevUser>				list();
}
