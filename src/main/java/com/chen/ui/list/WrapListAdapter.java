/*
 * List adapter with a single row type that lets an IListAdapter create row views. A recycled row
 * reuses the view item kept in its container view's tag, a fresh one comes from newView, and item
 * data is bound when present. The width and height from lp are then applied before the row is
 * returned, or null is returned if no adapter is set or a step fails.
 */
package com.chen.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.chen.iui.IView;
import com.chen.iui.list.IListAdapter;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class WrapListAdapter<V extends ViewItem<D>, D> extends	BaseListAdapter<D> {
	private static final String TAG = "WrapListAdapter";
	public WrapListAdapter(){
	}
	private IListAdapter<V> adapter;

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View conveView, ViewGroup parent) {
		try {
			IListAdapter<V> wrap=adapter;
			if(wrap!=null){
				D item=getItem(position);
				V view;
				// The tag set on every returned row holds its view item, so a recycled row is
				// rebound rather than rebuilt.
				if(conveView!=null)view=(V)conveView.getTag();
				else view=wrap.newView();
				if (item != null){
					try {
						view.bindViewData(item);
					}catch (Throwable e) {
						Log.e(TAG,e);
					}
				}
				IView mv=view.getView();
				View ret=mv.getContainerView();
				ret.setTag(view);
				// Existing params are resized in place; new AbsListView params are made only when
				// the row has none.
				ViewGroup.LayoutParams olp=ret.getLayoutParams();
				if(olp==null){
					olp=new AbsListView.LayoutParams(lp.width,lp.height);
				}else{
					olp.width=lp.width;
					olp.height=lp.height;
				}
				ret.setLayoutParams(olp);
				return ret;
			}
		} catch (Throwable e) {
			Log.e(TAG,e);
		}
		return null;
	}

	@Override
	public void setAdapter(IListAdapter adapter) {
		this.adapter = adapter;
	}
}
