/*
 * Gives JavaScript helpers for driving the client's UI: it finds labels and text fields by
 * searching the view tree under the stored layout, writes text into fields, clicks views, sleeps
 * and logs. Searches go through one ViewFinder and three reusable filters that are reconfigured on
 * every call, so each call's criteria replace the previous ones. Clicks are queued on the UI
 * builder from the module manager instead of running on the calling thread. setContext must come
 * before any click of a non-null view, and setLayout before clickView(int); with no layout the
 * searches just return null.
 */
package com.px.client.script;

import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.view.filter.LabelFilter;
import com.chen.view.filter.TextFieldFilter;
import com.chen.view.filter.TypeLabelFilter;
import com.chen.view.filter.ViewFilter;
import com.px.client.module.PxClientModuleManager;

import java.util.List;

public class Script implements IScript {

    private static final String TAG = "Script";

    /*
     * 模块管理器
     */
    private PxClientModuleManager context;

    /*
     * 布局
     */
    private ILayout layout;
    
    /*
     * 视图查找器
     */
    private final ViewFinder viewFinder = new ViewFinder();
    
    /*
     * 文本框过滤器
     */
    private final TextFieldFilter textFieldFilter = new TextFieldFilter("");
    
    /*
     * 标签过滤器
     */
    private final LabelFilter labelFilter = new LabelFilter("");
    
    /*
     * 类型标签过滤器
     */
    private final TypeLabelFilter typeLabelFilter = new TypeLabelFilter("");

    /**
     * 获取模块管理器 
     * @return 模块管理器
     */
    public final PxClientModuleManager getContext() {
        return context;
    }

    /**
     * 设置模块管理器 
     * @param context 模块管理器
     */
    public final void setContext(PxClientModuleManager context) {
        this.context = context;
    }

    /**
     * 获取布局
     * @return 布局
     */
    public final ILayout getLayout() {
        return layout;
    }

    /**
     * 设置布局
     * @param layout 布局
     */
    public final void setLayout(ILayout layout) {
        this.layout = layout;
    }

    @Override
    public final void setLineTextFieldValue(String labelName, String value) {
        // The label is found by its value anywhere under the layout; only the label's parent
        // subtree is then searched, so the text field has to sit under that same parent.
        ILabel label = findLabel(labelName);
        if (label != null) {
            // 找到标签的父容器
            setTextFieldValue(findTextField(label.getParentView(), ""), value);
        }
    }

    @Override
    public final void setTextFieldValue(String textFieldDefaultValue, String value) {
        setTextFieldValue(findTextField(textFieldDefaultValue), value);
    }

    @Override
    public final void setTextFieldValue(ITextField input, String value) {
        // A null field, as returned when a search finds nothing, is ignored instead of raising an
        // error.
        if (input != null) {
            input.setText(value);
        }
    }

    private IView findView(ViewFilter filter) {
        List<IView> views = viewFinder.findViews(layout, filter);
        // Matches come in depth-first order with parents before children, so a matching container
        // is returned ahead of a matching view inside it.
        return views.isEmpty() ? null : views.get(0);
    }

    private IView findView(IView view, ViewFilter filter) {
        List<IView> views = viewFinder.findViews(view, filter);
        return views.isEmpty() ? null : views.get(0);
    }

    private List<IView> findViews(ViewFilter filter) {
        return viewFinder.findViews(layout, filter);
    }

    @Override
    public final ITextField findTextField(String defaultValue) {
        // The shared filter is changed before searching and a later call overwrites it, so two
        // searches must not overlap on different threads.
        textFieldFilter.setDefaultValue(defaultValue);
        return (ITextField) findView(textFieldFilter);
    }

    @Override
    public final ITextField findTextField(Object view, String defaultValue) {
        textFieldFilter.setDefaultValue(defaultValue);
        // The start view must be an IView, or the cast fails; a null start view gives null.
        return (ITextField) findView((IView) view, textFieldFilter);
    }

    @Override
    public final ILabel findLabel(String value) {
        labelFilter.setValue(value);
        return (ILabel) findView(labelFilter);
    }

    @Override
    public final boolean clickView(int id) {
        // Unlike the searches, this dereferences layout directly, so it must be set; if
        // findViewByID gives null, false is returned and nothing is clicked.
        return clickView(layout.findViewByID(id));
    }

    @Override
    public final boolean clickView(final Object view) {
        if (view != null) {
            // The click is queued and true is returned at once, so true means scheduled, not done;
            // a non-IView argument fails its cast only when the queued task runs.
            context.getUiBuilder().invokeLater(new Runnable() {
                
                @Override
                public void run() {
                    ((IView)view).doClick();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public final boolean clickParentView(Object view) {
        // Clicks only the immediate parent; a null view, or a parent reported as null, gives
        // false.
        return clickView(getParentView(view));
    }

    @Override
    public final IView getParentView(Object view) {
        // Declared with the narrower IView return type; a non-null argument that is not an IView
        // fails the cast.
        return view == null ? null : ((IView) view).getParentView();
    }

    @Override
    public final void d(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public final void d(String TAG, String msg, String... args) {
        // The cast hands the strings to Log as its argument array.
        Log.d(TAG, msg, (Object[]) args);
    }

    @Override
    public final void e(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    @Override
    public final void e(String TAG, String msg, String... args) {
        Log.e(TAG, msg, (Object[]) args);
    }

    @Override
    public final void sleep(long waitTime) {
        IOTool.safeSleep(waitTime);
    }

    @Override
    public ILabel findLabel(String value, int parentType) {
        typeLabelFilter.setValue(value);
        // Value and parent type are both set on the shared filter before the search, and both stay
        // in effect until the next call of this method.
        typeLabelFilter.setType(parentType);
        return (ILabel) findView(typeLabelFilter);
    }
}
