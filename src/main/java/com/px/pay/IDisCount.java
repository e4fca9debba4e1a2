/*
 * Read-only accessors for a discount rule: identity, type, state, text, update and validity times,
 * permission, and its IDisCountDetail entries.
 */
package com.px.pay;

public interface IDisCount {
   public  String getId();
   public   int getType();
    
    public  IDisCountDetail[] getDetails();

    public  int getState();
      public String getName();
      public String getMemo();

    public  long getUpTime();
     
      public long getStartTime();
     public long getEndTime();
     public int getPermission();
}
