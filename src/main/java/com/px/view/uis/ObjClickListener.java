/*
 * Callback that hands the clicked object itself to the listener, typed by T.
 */
package com.px.view.uis;

public interface ObjClickListener<T> {
	void onClick(T obj);
}
