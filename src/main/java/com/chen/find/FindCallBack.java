package com.chen.find;

/**
 * onChecked decides whether a reply is taken; onFind gets each server taken and returns false to
 * end the search.
 */
public interface FindCallBack<T> {
	boolean onFind(T server);

	boolean onChecked(T server);
}
