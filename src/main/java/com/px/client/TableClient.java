package com.px.client;

import com.chen.message.BaseClient;
import com.px.table.Table;
import com.px.table.TableLock;

/**
 * Client contract for table management; each operation goes through the BaseClient message channel
 * and reports its outcome as an int code or a string array rather than throwing.
 */
public interface TableClient extends BaseClient {

    /**
     * 获取桌台数量
     * @return
     */
    int size();

    /**
     * 获取桌台数量
     * @param area
     * @return
     */
    int size(String area);

    /**
     * 添加桌台信息
     * @param table
     * @return
     */
    int add(String areaName,Table table);

    /**
     * 添加桌台信息
     * @param areaName
     * @param name
     * @param min
     * @param max
     * @param price
     * @param tags
     * @param serviceCode
     * @return
     */
    int add(String areaName, String name, String min, String max, int price, int tags, String serviceCode,String html,int reservable);


    /**
     * 修改桌台
     * @param id
     * @param areaName
     * @param arg
     * @return
     */
    int modify(String id, String areaName, Table arg);

    /**
     * 修改桌台
     * @param id
     * @param areaName
     * @param name
     * @param min
     * @param max
     * @param price
     * @param tags
     * @param serviceCode
     * @param version
     * @param reservable
     * @return
     */
    int modify(String id, String areaName, String name, String min, String max, int price, int tags, String serviceCode,String html, int reservable, long version);

    /**
     * 删除桌台
     * @param id
     * @param version
     * @return
     */
    int remove(String id, String version);

    /**
     * 锁定桌台
     * @param name
     * @return
     */
    TableLock lockTable(String name);

    /**
     * 解锁桌台
     * @param name
     * @return
     */
    TableLock unLockTable(String name, boolean isClient);

    /**
     * 获得桌台列表
     * @param index
     * @param count
     * @return
     */
    String[] list(int index, int count);

    /**
     * 获得桌台列表
     * @param index
     * @param count
     * @return
     */
    String[] list(String area,int index, int count);

    /**
     * 获得桌台列表
     * @param index
     * @param count
     * @param typeId 桌台类型
     * @param areaId 区域Id
     * @param status 桌台状态
     * @return
     */
    String[] list(int index, int count,int typeId,int areaId,int status);

    /**
     * Table name used for snack orders that have no real table.
     */
    String getSnackTableName();
}
