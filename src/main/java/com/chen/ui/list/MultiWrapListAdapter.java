/*
 * List adapter that lets an IMultiAdapter build and fill row views of several types. Each row's
 * type comes from its item. Recycled rows reuse the view item stored in the container view's tag,
 * data is bound to it, and the width and height from lp are applied before the row is returned.
 */
package com.chen.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.chen.iui.IView;
import com.chen.iui.list.IListAdapter;
import com.chen.iui.list.IMultiAdapter;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class MultiWrapListAdapter<V extends ViewItem<D>, D> extends	BaseListAdapter<D> {
	private static final String TAG = "MultiWrapListAdapter";
	public MultiWrapListAdapter(){
	}
	private IMultiAdapter<V,D> adapter;

	@Override
	public int getItemViewType(int position) {
		D item = getItem(position);
		// A null item is reported as type 0.
		return item != null ? adapter.getItemViewType(item) : 0;
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public View getView(int position, View conveView, ViewGroup parent) {
		try {
			IMultiAdapter<V,D> wrap=adapter;
			if(wrap!=null){
				D item=getItem(position);
				int itemViewType=adapter.getItemViewType(item);
				V view;
				// ListView offers a convertView only of the same view type, so the tag set below
				// holds a matching view item.
				if(conveView!=null)view=(V)conveView.getTag();
				else view=wrap.newView(itemViewType);
				if (item != null){
					try {
						// A binding failure is logged, and the row is still returned with whatever
						// it showed before.
						view.bindViewData(item);
					}catch (Throwable e) {
						Log.e(TAG,e);
					}
				}
				IView mv=view.getView();
				View ret=mv.getContainerView();
				ret.setTag(view);
				// Existing layout params are updated in place; new AbsListView params are created
				// only when none exist.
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
		// Null is returned when no adapter is set or any step fails.
		return null;
	}
	public void setAdapter (IMultiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void setAdapter(IListAdapter adapter) {
		// The argument must be an IMultiAdapter, or the cast throws.
		setAdapter ((IMultiAdapter) adapter);
	}
}
