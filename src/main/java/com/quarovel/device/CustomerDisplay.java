/*
 * Abstract character display contract with a row-and-column cursor, a grid size, backlight on/off
 * and timeout, text writing, reset and a readable error.
 */
package com.quarovel.device;

public abstract class CustomerDisplay {
	 public static CustomerDisplay newInstance() throws Throwable {
		 return null;
	 }
	 
	  public abstract void clear(); 
	  /**
	   * Positions are given as row then column, matching getCursorRow and getCursorCol; getNumRow
	   * and getNumCol give the grid size those positions fall in.
	   */
	  public abstract void setCursorPos(int r, int c); 
	  
	  public abstract int getCursorRow(); 
	 
	  public abstract int getCursorCol(); 
	  
	  public abstract void setBacklight(boolean paramBoolean); 
	  
	  public abstract boolean getBlacklight(); 
	  
	  public abstract void setBacklightTimeout(int paramInt); 
	  
	  public abstract int getBlacklightTimeout(); 
	  
	  public abstract int getNumRow();
	  
	  public abstract int getNumCol();
	  
	  public abstract int write(String paramString);
	  
	  public abstract void reset(); 
	  
	  public abstract String getError(); 
}
