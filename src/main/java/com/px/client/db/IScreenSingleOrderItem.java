/*
 * Describes one single-item order line for the secondary screen: getters for quantity, methods,
 * names, gift flag and money text, with setId the only setter.
 */
package com.px.client.db;

/** 副屏单品的规格
 */
public interface IScreenSingleOrderItem {
    
    /**返回Id*/
    public String getId();

    public float getNum();
    public String getMethod();

    public String getSelectedMethods();
    public String getName();
    public boolean isRealItem();
    public boolean isGift();
    public String getMoney();
    public String getRealName();

    public void setId(String id);
}
