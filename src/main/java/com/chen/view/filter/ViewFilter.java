/*
 * Single-check contract that each view filter implements to accept or reject a view.
 */
package com.chen.view.filter;

import com.chen.iui.IView;

public interface ViewFilter {
     // true：满足搜索要求，否则false
    boolean check(IView view);
}
