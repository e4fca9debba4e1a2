/*
 * Declares user-account calls on a BaseClient: add, modify and remove by account, password update,
 * lookup, paged listing, and counts.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.user.User;

public interface UserClient extends BaseClient {

    double getMaxDiscount();

    double getMaxWipe();

    /**
     * Discount and wipe limits are passed as ints here, while getMaxDiscount and getMaxWipe return
     * doubles.
     */
    int addUser(String _id_account, String account, String name, int maxDiscount, String phone,
                String dutyLevel, int maxWipe, String remark,
                String billRemark, String userTags, String canSessionTypes, String canPaymentWays);

    int updatePwd(String account, String password);

    String[] info(String account);

    int modifyUser(String _id_account, String account, String name, String md5Pwd, int discount, String tel, String dutyLevel, int wipe, String memo, String billMemo, String type, String permits, String payments);

    int removeUser(String account);

    User[] listUser(int index, int count);

    /**
     * Filters by the same isNormal flag that userSize counts by.
     */
    String[] listUser(int index, int count, int isNormal);

    int userSize(int isNormal);

}
