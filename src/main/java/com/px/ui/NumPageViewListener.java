/*
 * Page-view listener that writes the item count between a prefix and a suffix into a text view and
 * then relays the parent. For example, pre "Total ", a count of 5 and end " items" give "Total 5
 * items".
 */
package com.px.ui;

import com.chen.iui.ILayout;
import com.chen.iui.ITextView;
import com.chen.iui.PageViewData;
import com.chen.ui.PageViewListener;

public class NumPageViewListener implements PageViewListener {
    private static final String TAG = "NumPageViewListener";
    private final PageViewData<?, ?> pageView;
    private final String pre, end;
    private final ILayout parent;
    private final ITextView textView;
    public NumPageViewListener(PageViewData<?, ?> pageView, String pre, String end, ILayout parent, ITextView textView) {
        this.pageView = pageView;
        this.pre = pre;
        this.end = end;
        this.parent = parent;
        this.textView = textView;
    }
    @Override
    public void onInfoChange() {
        textView.setText(pre + pageView.getItemCount() + end);
        // The parent may be null, in which case only the text changes.
        if(parent != null) {
            parent.doLayout();
        }
    }

    @Override
    public void onItemWidthChange(int w) {
    }
}
