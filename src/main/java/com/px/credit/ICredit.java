/*
 * Read-only view of a credit account, covering identity, contact and company details, timestamps
 * held as longs, a state code and the money figures value, maxValue, total and remain.
 */
package com.px.credit;

public interface ICredit {
    String getId();

    String getName();

    long getPid();

    String getIdCard();

    int getType();

    long getBirthDay();

    String getPhone();

    String getSex();

    long getCompanyId();

    String getCompany();

    long getRegTime();

    long getFinishTime();

    long getLastTime();

    int getState();

    double getValue();

    double getMaxValue();

    double getTotal();

    double getRemain();

    String getPwd();
}
