/*
 * Client calls for dictionary entries, each scoped to one int flag: paged list, size, add, modify
 * and delete by id.
 */
package com.px.client;

import com.chen.message.BaseClient;

public interface DicClient extends BaseClient {

    String[] list(int flag, int offset, int size);

    int modify(int flag, String id, String code, String name, String remark, int index);

    int add(int flag, String code, String name, String remark, int index);

    int del(int flag, String id);

    int size(int flag);
}
