package com.px.duty;

/**
 * Read-only view of a shift handover record, implemented by Duty, with its summary exposed through
 * IDutyInfo.
 */
public interface IDuty {

    String getId();

    String getUserId();

    String getName();

    String getToName();

    String getMemo();

    double getNeedMoney();

    double getRealMoney();

    double getImprestMoney();

    long getStartTime();

    long getEndTime();

    IDutyInfo getDutyInfo();
}
