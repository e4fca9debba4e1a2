/*
 * Supplies an IView; PageViewData implements it to expose whichever widget it wraps.
 */
package com.chen.iui;

public interface IViewGetter {
	IView getIView();
}
