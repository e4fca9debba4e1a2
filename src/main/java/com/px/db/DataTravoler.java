/*
 * Callback with a per-item processOrder returning a boolean, plus an end method.
 */
package com.px.db;

public interface DataTravoler<T>
{
	public boolean processOrder(T t);
	
	public void end();
	
}
