/*
 * Accessors for a service charge's id, type, integer value and discount.
 */
package com.px.pay;

public interface IServiceCharge {
   public  String getId();
    
	public   int getType();
	public   int getValue();
	public int getDiscount();
}
