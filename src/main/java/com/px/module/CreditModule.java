/*
 * Module contract for credit accounts, which are found by phone or id, added, modified, deleted
 * and cleared. updateCreditInfo takes a sync time with a batch of credits, which pairs with
 * getCreditSyncTime.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.credit.Credit;

public interface CreditModule extends com.chen.module.Module
{
    Manager<Credit> getCreditManager();
    void	addOrModifyCredit( Credit credit );
    int  addCredit( Credit credit );
    int  modifyCredit( Credit credit );

    Credit	findByPhone( String phone );
    Credit	findById( String  id );

    //获取可以使用API的金额，
    Credit	getRealCredit( Credit c );

    void	delCredit( Credit c );
    /**
     * The String-id overload reports an int result, while the Credit overload returns nothing.
     */
    int	    delCredit( String cId );
    void	updateCreditInfo( long webSyncTime, Credit[] credits );
    long	getCreditSyncTime();
    void	clearCredit();
    //使用金额
    void	UseMoney( Credit credit, float coupon );
}
