/*
 * Adapts an Android BaseLayout to the ILayout interface by keeping its own list of wrapped child
 * IViews next to the Android children, plus each child's parent link. Adding a child detaches it
 * from its old ILayout parent, adds its container view to the Android layout, then records the
 * child and sets this as its parent. Background image, color and border share one LayoutBackground
 * drawable that is created on first use. Click, mouse and key handling share listener objects that
 * are installed on the layout on first use. Repaint and layout requests go through ViewTask so
 * that they run on the UI thread.
 */
package com.chen.ui.impl.android;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.Painter;
import com.chen.iui.PreferredSizeGeter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CKeyListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.iui.shape.RectPainter;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.android.layout.BaseLayout;
import com.chen.ui.impl.android.listener.ClickMouseListener;
import com.chen.ui.impl.android.listener.MKeyListener;
import com.chen.util.Log;
import com.chen.util.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply only getLayoutName. Most other methods delegate to the wrapped layout or to
 * the child list.
 */
public abstract class LayoutWrap implements ILayout {
    private static final String TAG = "LayoutWrap";
    protected final BaseLayout layout;
    protected final UiBuilder uiBuilder;
    protected ClickMouseListener mActionListener;
    protected MKeyListener mKeyListener;
    /**
     * Wrapped children in the same order as the layout's Android children. add, moveUp and
     * removeAll keep that order in step, and findViewByLocation and the ID searches walk it from
     * last to first.
     */
    private final List<IView> views;
    /**
     * Set by the containing layout through setParentView when this is added, and read by
     * detachFromOldParent on the new parent.
     */
    private IView parent;
    private Object tag;
    private LayoutParams layoutParams;
    /**
     * Stays null until a background, border, mode or toJPanel call creates it through
     * checkBackGround; the getters then return 0.
     */
    private LayoutBackground backGround;

    public LayoutWrap(BaseLayout layout, UiBuilder uiBuilder) {
        this.layout = layout;
        this.uiBuilder = uiBuilder;
        views = new ArrayList<>();
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public final IView setId(int id) {
        layout.setId(id);
        return this;
    }

    public final View getView() {
        return layout;
    }

    @Override
    public void add(IView view, LayoutParams layoutParams) {
        addView(view, layoutParams);
    }

    /**
     * Runs after the Android add, so a child is recorded only once its container view has been
     * attached.
     */
    private void addSub(IView view) {
        view.setParentView(this);
        views.add(view);
    }

    @Override
    public void addView(IView view) {
        // Like addView with params, this detaches the view from an old parent first.
        detachFromOldParent(view);
        layout.addView(view.getContainerView());
        addSub(view);
    }

    @Override
    public void add(IView view) {
        addView(view);
    }

    @Override
    public int getId() {
        return layout.getId();
    }

    @Override
    public Dimension getExpectedSize() {
        View view = layout;
        // A measure spec of 0 means UNSPECIFIED with size 0, so the layout reports its natural
        // content size.
        view.measure(0,0);
        return new Dimension(view.getMeasuredWidth(),view.getMeasuredHeight());
    }

    @Override
    public void setBackGroundImage(String img) {
        setBackGroundImage(uiBuilder.loadCImage(img));
    }

    @Override
    public void setBackImageMode(byte mode) {
        checkBackGround();
        backGround.setBackImageMode(mode);
    }

    @Override
    public void doLayout() {
        ViewTask.runTask(uiBuilder, layout, ViewTask.ACTION_DO_LAYOUT);
    }

    @Override
    public void setFocusable(boolean focusable) {

    }

    @Override
    public void addFocusListener(FocusListener listener) {

    }

    @Override
    public boolean requestViewFocus() {
        return false;
    }

    @Override
    public void setBackGroundImage(CImage img) {
        // Setting an image, color or border redraws only the shared drawable, so invalidate is
        // enough and no new layout pass is requested.
        checkBackGround();
        backGround.setImg(img);
        layout.invalidate();
    }

    @Override
    public void setBackGroundColor(int color) {
        checkBackGround();
        backGround.setBkColor(color);
        layout.invalidate();
    }

    @Override
    public void repaint() {
        ViewTask.runTask(uiBuilder, layout, ViewTask.ACTION_REPAINT);
    }

    @Override
    public void removeAll() {
        // Clears every child's parent link before dropping the list, so a later add elsewhere does
        // not try to detach from this layout.
        for (int i = views.size() - 1; i >= 0; i--) {
            views.get(i).setParentView(null);
        }
        views.clear();
        layout.removeAllViews();
    }

    @Override
    public void addView(IView view, LayoutParams layoutParams) {
        ViewGroup.LayoutParams lp;
        // A null argument still produces wrapped default LayoutParams, so the Android child always
        // receives a LayoutParamsWrap.
        if (layoutParams != null) {
            lp = new LayoutParamsWrap(layoutParams);
        } else {
            lp = new LayoutParamsWrap(new LayoutParams());
        }
        detachFromOldParent(view);
        layout.addView(view.getContainerView(), lp);
        addSub(view);
    }

    /**
     * The old parent is cast to ILayout. Any failure, including a failed cast or an error inside
     * remove, is logged, and the add that follows still proceeds.
     */
    private void detachFromOldParent(IView view) {
        try {
            ILayout oldParent = (ILayout) view.getParentView();
            if (oldParent != null) {
                oldParent.remove(view);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Applies a layout update to one child's container view with null params. It runs at once on
     * the UI thread and is posted through invokeLater from any other thread.
     */
    public void updateLayout(final IView view) {
        if (uiBuilder.isUiThread()) {
            layout.updateViewLayout(view.getContainerView(), null);
        } else {
            uiBuilder.invokeLater(new Runnable() {
                @Override
                public void run() {
                    layout.updateViewLayout(view.getContainerView(), null);
                }
            });
        }
    }

    @Override
    public void setLayoutListener(LayoutListener listener) {
        layout.setLayoutListener(listener);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {

    }

    @Override
    public void setVisibility(int visibility) {
        layout.setVisibility(visibility);
    }

    @Override
    public boolean remove(IView view) {
        boolean remove = false;
        if (view != null) {
            // Removes the Android child and the wrapped entry, but returns only whether the
            // wrapped list held the view.
            layout.removeView(view.getContainerView());
            remove = views.remove(view);
        }
        return remove;
    }

    @Override
    public void measureSize() {
        layout.measure(0, 0);
    }

    @Override
    public void addBorder(Color color, int width) {
        // A null color clears the border, and any other color becomes a RectPainter of the given
        // width.
        if (color != null) {
            setBorder(new RectPainter(color, width));
        } else {
            setBorder(null);
        }
    }

    @Override
    public ILayout toJPanel() {
        checkBackGround();
        // Supplies opaque white only when no color was set before, so an earlier
        // setBackGroundColor is kept.
        if (!backGround.isColorSeted()) {
            backGround.setBkColor(0xFFFFFFFF);
        }
        return this;
    }

    /**
     * Sums getLeft of the view and each ancestor until it reaches this layout, which gives the
     * offset relative to this layout. For example, a view at left 10 inside a group at left 5 that
     * is a direct child of the layout gives 15. If the chain ends before reaching the layout, the
     * sum so far is returned.
     */
    private int getX(View view) {
        int ret = 0;
        View end = layout;
        while (view != null && view != end) {
            ret += view.getLeft();
            ViewParent vp = view.getParent();
            if (vp != null && vp instanceof View) {
                view = (View) vp;
            } else {
                break;
            }
        }
        return ret;
    }

    /**
     * Same walk as getX, but it sums getTop values.
     */
    private int getY(View view) {
        int ret = 0;
        View end = layout;
        while (view != null && view != end) {
            ret += view.getTop();
            ViewParent vp = view.getParent();
            if (vp != null && vp instanceof View) {
                view = (View) vp;
            } else {
                break;
            }
        }
        return ret;
    }

    @Override
    public int getX(IView view) {
        int x = 0;
        if (view != null) {
            View v = view.getContainerView();
            x = getX(v);
        }
        return x;
    }

    @Override
    public int getY(IView view) {
        int y = 0;
        if (view != null) {
            View v = view.getContainerView();
            y = getY(v);
        }
        return y;
    }

    @Override
    public void setOnClickListener(ClickListener listener) {
        // Click, mouse-move and mouse-click listeners share one ClickMouseListener. The first
        // non-null listener creates it and installs it as the touch listener, and later calls only
        // replace their own slot. A null passed before creation does nothing.
        if (mActionListener != null) {
            mActionListener.setClickListener(listener);
        } else if (listener != null) {
            mActionListener = new ClickMouseListener(this, listener);
            layout.setOnTouchListener(mActionListener);
        }
    }

    @Override
    public final void setMouseMoveListener(MouseMoveListener listener) {
        if (mActionListener != null) {
            mActionListener.setMoveListener(listener);
        } else if (listener != null) {
            mActionListener = new ClickMouseListener(this, listener);
            layout.setOnTouchListener(mActionListener);
        }
    }

    @Override
    public final void setMouseClickListener(MouseClickListener listener) {
        if (mActionListener != null) {
            mActionListener.setMouseListener(listener);
        } else if (listener != null) {
            mActionListener = new ClickMouseListener(this, listener);
            layout.setOnTouchListener(mActionListener);
        }
    }

    /**
     * Imitates a user click by calling the ClickListener first, then onPresed, onReleased and
     * onClick on the mouse listener with one shared synthetic event. Nothing happens if no
     * listener object was ever installed.
     */
    @Override
    public void doClick() {
        ClickMouseListener listener = mActionListener;
        if (listener != null) {
            ClickListener cl = listener.getClickListener();
            if (cl != null) {
                cl.onClick(this);
            }
            MouseClickListener ms = listener.getMouseListener();
            if (ms != null) {
                CMouseEvent event = new CMouseEvent(this, 1, 0, 0);
                ms.onPresed(event);
                ms.onReleased(event);
                ms.onClick(event);
            }
        }
    }

    @Override
    public final void setKeyListener(CKeyListener keyListener) {
        // Uses the same lazy pattern as the click listeners: one MKeyListener is installed on the
        // first non-null listener, and later calls swap its target.
        if (mKeyListener != null) {
            mKeyListener.setKeyListener(keyListener);
        } else if (keyListener != null) {
            mKeyListener = new MKeyListener(this, keyListener);
            layout.setOnKeyListener(mKeyListener);
        }
    }

    /**
     * Creates the drawable once and installs it as the layout background, so that the setters
     * after it can safely dereference backGround.
     */
    private void checkBackGround() {
        if (backGround == null) {
            backGround = new LayoutBackground();
            layout.setBackgroundDrawable(backGround);
        }
    }

    @Override
    public void setBorder(Painter border) {
        checkBackGround();
        backGround.setBorder(border);
        layout.invalidate();
    }

    @Override
    public void setName(String name) {
        layout.setName(name);
    }
    public String getName(){
        return layout.getName();
    }

    @Override
    public void setCursor(int cursor) {

    }

    @Override
    public void setPreferredSizeGeter(PreferredSizeGeter sizeGeter) {

    }

    /**
     * Matches this layout first, then searches children depth-first from last to first and returns
     * the first non-null child result. The result is null when nothing matches.
     */
    @Override
    public IView findViewByID(int id) {
        IView ret = this;
        if (getId() != id) {
            for (int i = views.size() - 1; i >= 0; i--) {
                IView view = views.get(i);
                ret = view.findViewByID(id);
                if (ret != null) {
                    return ret;
                }
            }
            ret = null;
        }
        return ret;
    }

    @Override
    public List<IView> getSubViews() {
        return views;
    }

    @Override
    public IView getParentView() {
        return parent;
    }

    @Override
    public void setParentView(IView parent) {
        this.parent = parent;
    }

    @Override
    public LayoutParams getLayoutParam() {
        return layoutParams;
    }

    @Override
    public void setLayoutParam(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public int getVisibility() {
        return layout.getVisibility();
    }

    @Override
    public int getMeasuredWidth() {
        return layout.getMeasuredWidth();
    }

    @Override
    public int getMeasuredHeight() {
        return layout.getMeasuredHeight();
    }

    @Override
    public int getMeasuredState() {
        return layout.getMeasuredState();
    }

    @Override
    public void removeAllRecursion() {

    }

    @Override
    public Dimension getExpectedSize(Dimension d) {
        // Fills the caller's Dimension in place when one is given, which avoids an allocation, and
        // otherwise returns a new one.
        View view = layout;
        view.measure(0,0);
        if(d==null){
            d = new Dimension(view.getMeasuredWidth(),view.getMeasuredHeight());
        }else{
            d.width = view.getMeasuredWidth();
            d.height = view.getMeasuredHeight();
        }
        return d;
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        layout.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public IView getIView() {
        return this;
    }

    @Override
    public void add(IViewGetter viewGetter, LayoutParams layoutParams) {
        add(viewGetter.getIView(), layoutParams);
    }

    @Override
    public final String toString() {
        String name = layout.getName();
        // The result is the layout name, with the view name in brackets when that name is
        // non-empty.
        return StringTool.isNotEmpty(name) ? getLayoutName() + "[" + layout.getName() + "]" : getLayoutName();
    }

    /**
     * Uses the same search order as findViewByID, but asks each child for a layout.
     */
    @Override
    public ILayout findLayoutByID(int id) {
        ILayout ret = this;
        if (getId() != id) {
            for (int i = views.size() - 1; i >= 0; i--) {
                IView view = views.get(i);
                ret = view.findLayoutByID(id);
                if (ret != null) {
                    return ret;
                }
            }
            ret = null;
        }
        return ret;
    }

    protected abstract String getLayoutName();

    @Override
    public Object getParent() {
        return parent;
    }

    @Override
    public int getLeft() {
        return layout.getLeft();
    }

    @Override
    public int getTop() {
        return layout.getTop();
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    public void startAnimation(Animation animation) {
        layout.startAnimation(animation);
    }

    @Override
    public boolean isLayout() {
        return true;
    }

    @Override
    public Object getLayoutView() {
        return layout;
    }

    @Override
    public View getContainerView() {
        return layout;
    }

    @Override
    public Object getViewObject() {
        return layout;
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener mouseWheelListener) {

    }

    @Override
    public void clearFocus() {
        getContainerView().clearFocus();
    }

    /**
     * Picks the last-added child whose bounds contain the point, with the edges counted as inside.
     * It then recurses with the point shifted into that child's coordinates, and returns this
     * layout when no child contains the point.
     */
    @Override
    public IView findViewByLocation(int x, int y) {
        IView view = this;
        for (int i = views.size() - 1; i >= 0; i--) {
            IView child = views.get(i);
            int left = child.getLeft();
            int top = child.getTop();
            if (left <= x && top <= y && child.getWidth() + left >= x && child.getHeight() + top >= y) {
                view = child.findViewByLocation(x - left, y - top);
                break;
            }
        }
        return view;
    }

    @Override
    public byte getBackImageMode() {
        return backGround == null ? 0 : backGround.getBackImageMode();
    }

    @Override
    public void setForeGround(Color color) {

    }

    @Override
    public void setBackGround(Color color) {
        if (color != null) {
            setBackGroundColor(color.getRGB());
        }
    }
    @Override
    public int getForeGround(){
        return 0;
    }
    @Override
    public int getBackGround(){
        return backGround==null?0:backGround.getBkColor();
    }
    @Override
    public int getCursor(){
        return 0;
    }

    @Override
    public boolean isLineLayout() {
        return false;
    }

    /**
     * Swaps the view with the entry before it in the wrapped list and calls layout.moveUp with the
     * same index, so both orders stay aligned. For example, [a,b,c] with c moved up gives [a,c,b]
     * and calls layout.moveUp(2). An index of 0 leaves everything unchanged.
     */
    @Override
    public void moveUp(IView view) {
        int off=views.indexOf(view);
        if(off>0){
            IView pre=views.get(off-1);
            views.set(off,pre);
            views.set(off-1,view);
            layout.moveUp(off);
        }
    }

    /**
     * Moves the view down by moving its successor up. For example, in [a,b,c] moving a down calls
     * moveUp(b), which gives [b,a,c].
     */
    @Override
    public void moveDown(IView view) {
        int off=views.indexOf(view);
        if(off<views.size()-1){
            moveUp(views.get(off+1));
        }
    }

    @Override
    public ILayout getRealLayout() {
        return this;
    }
}
