/*
 * Client calls to list group take-meal records by offset, size, key and flag, and to add one.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.group.takemeal.GroupTakeMeal;

public interface GroupTakeMealClient extends BaseClient {

    GroupTakeMeal[] listAll(int offset, int size, String key, boolean flag);

    //添加团购
    int add(GroupTakeMeal meal);

}
