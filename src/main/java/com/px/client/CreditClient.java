/*
 * Client calls for credit records: add, modify, delete by customer id, paged listing with a size
 * count, and a credit check over ids from a start date.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.credit.Credit;

public interface CreditClient extends BaseClient {

    int add(Credit credit);

    int del(long cusId);

    int modify(Credit credit);

    Credit[] list(int offset, int size);

    int size();

    String[] checkCredit(String ids, String startDate);
}
