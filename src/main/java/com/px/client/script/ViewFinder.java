/*
 * Collects every view in a tree that passes a filter, walking depth-first and checking each parent
 * before its children.
 */
package com.px.client.script;

import com.chen.iui.IView;
import com.chen.view.filter.ViewFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图查找器
 */
public class ViewFinder {

    private static final String TAG = "ViewFinder";

    /*
     * 符合条件的视图
     */
    private final List<IView> views;

    public ViewFinder() {
        views = new ArrayList<IView>();
    }

    /**
     * 查找视图
     * @param view 基准视图
     * @param filter 过滤器
     * @return 符合条件的视图
     */
    public List<IView> findViews(IView view, ViewFilter filter) {
        // The same list object is cleared and returned on every call, so a result kept from an
        // earlier search is replaced by the next one.
        views.clear();
        findView(view, filter);
        return views;
    }

    private void findView(IView view, ViewFilter filter) {
        // 基准视图不为空
        if (view != null) {
            // 视图判断
            if (filter.check(view)) {
                views.add(view);
            }

            // 判断子视图
            List<IView> subs = view.getSubViews();
            if (subs != null) {
                // Children are visited in list order; for a root A with children B (holding C) and
                // D, matches are gathered as A, B, C, D.
                for (int i = 0; i < subs.size(); i++) {
                    findView(subs.get(i), filter);
                }
            }
        }
    }
}
