package com.px.duty;

/**
 * Read-only view of a shift summary: people and table counts, money totals for expected, gift,
 * free, discount, wipe, out, in, old, credit, unbilled and overflow amounts, a float use rate, and
 * per-method payment totals as IPayInfo entries.
 */
public interface IDutyInfo {

    String getDutyId();

    String getName();

    long getStartTime();

    long getEndTime();

    int getPeopleCount();

    int getTableCount();

    double getNeedMoney();

    double getGiftMoney();

    int getFreeCount();

    double getFreeMoney();

    int getDiscountCount();

    double getDiscountMoney();

    int getDiscountPeople();

    double getWipeMethodWipe();

    double getOutNeedMoney();

    double getOutRealMoney();

    double getInNeedMoney();

    double getInRealMoney();

    double getOldNeedMoney();

    int getCreditCount();

    double getCreditMoney();

    int getNotBillCount();

    double getNotBillMoney();

    double getOverFlowMoney();

    float getUseRate();

    IPayInfo[] getPays();
}
