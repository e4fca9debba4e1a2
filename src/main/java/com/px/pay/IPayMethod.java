/*
 * Accessors for a payment method's float value and price, identity, text and state.
 */
package com.px.pay;

public interface IPayMethod {
	public float getValue();
	public float getPrice();
   public  String getId();
	public   int getType();
     public String getName();
     public String getMemo();
   
   	public   int getState();
}
