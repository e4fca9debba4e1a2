/*
 * Accessors for one discount entry's id, type, option and discount amount.
 */
package com.px.pay;

public interface IDisCountDetail {
  public  String getId();
   public   int getType();
   public   int getOption();
   public   int getDiscount();
}
