/*
 * Arranges child Views and nested Layouts that all live in one shared LayoutPanel; a Layout itself
 * owns no view. Each child is kept as a LayoutItem in ctls. Adding a child first attaches its view
 * to the current container, or hands the container to a nested layout, and then inserts the item.
 * setContainer moves the whole subtree when the panel changes. setBounds stores this layout's
 * rectangle inside the panel and calls doLayout, which runs the syncDoLayout hook on the UI thread
 * and then tells the listener. toJPanel wraps the layout in a LayoutContainer, whose panel reports
 * resizes back through componentResized. Calls that change an attached container throw off the UI
 * thread.
 */
package com.chen.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.Painter;
import com.chen.iui.PreferredSizeGeter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.shape.RectPainter;
import com.chen.util.Log;

import java.util.ArrayList;

public class Layout implements LayoutChangeListener, ViewGeter {
    private static final String TAG = "Layout";
    /**
     * Scratch Dimension allocated once per layout.
     */
    protected final Dimension tmp;
    private final UiBuilder uiBuilder;
    private final Context context;

    public Layout(UiBuilder uiBuilder, Context context) {
        tmp = new Dimension();
        this.uiBuilder = uiBuilder;
        this.context = context;
        x = y = width = height = 0;
    }

    public UiBuilder getUiBuilder() {
        return uiBuilder;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Cleared whenever a child is inserted, marking the current arrangement as stale.
     */
    protected boolean valid;
    /**
     * Children in display order; the index returned by add refers to this list.
     */
    protected ArrayList<LayoutItem> ctls = new ArrayList();
    private String name = "";
    /**
     * x and y are this layout's origin inside the shared panel; child rectangles are given
     * relative to it and shifted by it.
     */
    protected int x;
    public int getX() {
        return x;
    }
    protected int y;
    public int getY() {
        return y;
    }

    protected int width;
    protected int height;

    /**
     * Panel that physically holds every descendant view; nested layouts share the same panel.
     */
    protected LayoutPanel container;
    /**
     * Enclosing Layout when nested, set by addLayoutItem and cleared on removal; layoutChanged
     * walks up through it.
     */
    private Object parent;

    public LayoutPanel getContainer() {
        return container;
    }

    /**
     * 修改容器
     *
     * @param container 新母体
     */
    public void setContainer(LayoutPanel container) {
        if (!uiBuilder.isUiThread()) {
            throw new RuntimeException("need run in ui Thread");
        }
        /*这是同一个容器，无需转移*/
        if (this.container != container) {
            // Nested layouts hold no views of their own, so the move recurses into them; plain
            // views are taken out of the old panel and added to the new one. Passing null detaches
            // every descendant view.
            for (int i = 0; i < ctls.size(); i++) {
                LayoutItem layoutItem = ctls.get(i);
                if (layoutItem.isLayout()) {
                    layoutItem.getLayout().setContainer(container);
                } else {
                    View mcontainer = layoutItem.getContainer();
                    if (this.container != null) {
                        this.container.removeView(mcontainer);
                    }
                    if (container != null) {
                        container.addView(mcontainer);
                    }
                }
            }
            this.container = container;
        }
    }

    /**
     * The overloads below all funnel into the three-argument add methods: without pos they append
     * at ctls.size(), and a null LayoutParams means getDefaultLayoutParams.
     */
    public int add(ViewGeter ctl) {
        return add(ctl, ctls.size(), null);
    }

    public int add(ViewGeter ctl, int pos) {
        return add(ctl, pos, null);
    }

    public int add(ViewGeter ctl, LayoutParams layoutParams) {
        return add(ctl, ctls.size(), layoutParams);
    }

    public int addView(ViewGeter ctl, LayoutParams layoutParams) {
        return add(ctl, ctls.size(), layoutParams);
    }

    public int add(Layout ctl) {
        return add(ctl, ctls.size(), null);
    }

    public int add(Layout ctl, int pos) {
        return add(ctl, pos, null);
    }

    public int add(Layout ctl, LayoutParams layoutParams) {
        return add(ctl, ctls.size(), layoutParams);
    }

    public int addView(Layout ctl, LayoutParams layoutParams) {
        return add(ctl, ctls.size(), layoutParams);
    }

    public int add(LayoutPanel ctl) {
        return add(ctl, ctls.size(), null);
    }

    public int add(LayoutPanel ctl, int pos) {
        return add(ctl, pos, null);
    }

    public int add(LayoutPanel ctl, LayoutParams layoutParams) {
        return add(ctl, ctls.size(), layoutParams);
    }

    public int addView(LayoutPanel ctl, LayoutParams layoutParams) {
        return add(ctl, ctls.size(), layoutParams);
    }

    /**
     * Attaches the child before it enters the list. A nested layout inherits this container and
     * parent, while a plain view is added to the panel only if one exists; otherwise setContainer
     * attaches it later.
     */
    private void addLayoutItem(LayoutItem item) {
        if (item.isLayout()) {
            Layout layout = item.getLayout();
            layout.setContainer(this.container);
            layout.parent = this;
        } else {
            if (this.container != null) {
                this.container.addView(item.getContainer());
            }
        }
    }

    private int addLayoutItem(LayoutItem item, int pos) {
        try {
            // Any out-of-range pos, such as -1, appends. Example: with 3 children, pos 7 lands at
            // index 3 and returns 3, while pos 1 inserts at 1 and shifts the rest.
            if (pos < 0 || pos > ctls.size()) {
                ctls.add(item);
                return ctls.size() - 1;
            }
            ctls.add(pos, item);
        } finally {
            // Placed in finally so valid is cleared on both the append and the insert path.
            valid = false;
        }
        return pos;
    }

    /**
     * Subclasses return the params used when a caller passes none; the base supplies null.
     */
    protected LayoutParams getDefaultLayoutParams() {
        return null;
    }

    public int add(Layout ctl, int pos, LayoutParams layoutParams) {
        // The UI thread is required only when the layout is attached to a panel, so a detached
        // tree can be built on any thread.
        if (container != null && !uiBuilder.isUiThread()) {
            throw new RuntimeException("need run in ui Thread");
        }
        int indx = -1;
        if (ctl != null) {
            if (layoutParams == null) {
                layoutParams = getDefaultLayoutParams();
            }
            LayoutItem item = new LayoutItem(ctl, layoutParams);
            addLayoutItem(item);
            indx = addLayoutItem(item, pos);
        }
        return indx;
    }


    public int add(View ctl, int pos, LayoutParams layoutParams) {
        if (container != null && !uiBuilder.isUiThread()) {
            throw new RuntimeException("need run in ui Thread");
        }
        int indx = -1;
        if (ctl != null) {
            if (layoutParams == null) {
                layoutParams = getDefaultLayoutParams();
            }
            LayoutItem item = new LayoutItem(ctl, layoutParams);
            addLayoutItem(item);
            indx = addLayoutItem(item, pos);
        }
        return indx;
    }

    /**
     * A ViewGeter wraps either a Layout or a View; this dispatches to the matching add, and null
     * returns -1.
     */
    public int add(ViewGeter ctl, int pos, LayoutParams layoutParams) {
        if (ctl != null) {
            if (ctl.isLayout()) {
                return add((Layout) ctl.getLayoutView(), pos, layoutParams);
            } else {
                return add(ctl.getContainerView(), pos, layoutParams);
            }
        }
        return -1;
    }

    /**
     * Detaches only when attached to a panel. A nested layout loses its parent and, through
     * setContainer(null), all its views; a failure removing a plain view is logged and swallowed.
     */
    private void removeItem(Object item) {
        if (item != null) {
            if (container != null) {
                if (item instanceof Layout) {
                    Layout layout = (Layout) item;
                    layout.parent = null;
                    layout.setContainer(null);
                } else {
                    try {
                        container.removeView((View) item);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        }
    }

    public boolean remove(Object item) {
        if (!uiBuilder.isUiThread()) {
            throw new RuntimeException("need run in ui Thread");
        }
        boolean f = false;
        for (int i = 0; i < ctls.size(); i++) {
            LayoutItem litem = ctls.get(i);
            // Matches by identity, and only the first matching entry is removed.
            if (litem.getView() == item) {
                ctls.remove(i);
                removeItem(item);
                f = true;
                break;
            }
        }
        return f;
    }

    /**
     * 删除指定位置的部件
     */
    public Object removeAt(int pos) {
        Object ctl = null;
        // A position at or past the end returns null and changes nothing.
        if (pos < ctls.size()) {
            LayoutItem litem = ctls.remove(pos);
            removeItem(litem.getView());
            ctl = litem.getView();
        }
        return ctl;
    }

    public ArrayList<LayoutItem> getCtls() {
        return ctls;
    }

    public void removeAll() {
        if (!uiBuilder.isUiThread()) {
            throw new RuntimeException("need run in ui Thread");
        }
        // Walks backwards so removing an entry never shifts the ones still to be visited.
        for (int i = ctls.size() - 1; i >= 0; i--) {
            removeAt(i);
        }
    }

    public int size() {
        return ctls.size();
    }

    public int getIndex(Object ctl) {
        return ctls.indexOf(ctl);
    }

    public LayoutItem get(int index) {
        return ctls.get(index);
    }

    public LayoutParams getLayout(int index) {
        return ctls.get(index).getLayoutParams();
    }

    /**
     * A PreferredSizeGeter, if set, takes precedence; otherwise getPreferredSizeSub fills a fresh
     * Dimension, which the base leaves at 0 x 0 for subclasses to override.
     */
    public final Dimension getPreferredSize() {
        if (sizeGeter != null) {
            return sizeGeter.getPreferredSize();
        }
        return getPreferredSizeSub(new Dimension());
    }

    public Dimension getPreferredSizeSub(Dimension tmp) {
        tmp.width = 0;
        tmp.height = 0;
        return tmp;
    }

    public final Dimension getPreferredSizeChen() {
        if (sizeGeter != null) {
            return sizeGeter.getPreferredSize();
        }
        return getPreferredSizeSub(new Dimension());
    }

    /**
     * Off the UI thread the layout pass is posted with invokeLater and runs later; on the UI
     * thread it runs at once.
     */
    public final void doLayout() {
        if (!uiBuilder.isUiThread()) {
            uiBuilder.invokeLater(new Runnable() {
                @Override
                public void run() {
                    safeLayout();
                }
            });
        } else {
            safeLayout();
        }
    }

    /**
     * Hook in which subclasses position their children; the base places nothing.
     */
    protected void syncDoLayout() {
        return;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The listener sees the old and new sizes before the fields change, and a relayout runs on
     * every call, even when nothing changed.
     */
    public void setBounds(int x, int y, int width, int height) {
        if (listener != null) {
            listener.onSizeChange(this.width, this.height, width, height);
        }
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        doLayout();
    }

    /**
     * A nested layout reports its stored x, which is measured in panel coordinates; a view reports
     * its x minus this layout's origin.
     */
    public int getX(ViewGeter ctl) {
        int pos = 0;
        if (ctl.isLayout()) {
            pos = ((Layout) ctl.getLayoutView()).getX();
        } else {
            pos = (int) (ctl.getContainerView().getX() - x);
        }
        return pos;
    }

    /**
     * Converts a child rectangle from this layout's coordinates to panel coordinates; nothing
     * happens while detached. Example: with the layout at (10,20), a child at (5,5) gets margins
     * 15 and 25. A LayoutPanel child is sized with setBounds, and any other view through
     * FrameLayout params, which are created when missing.
     */
    protected void setContainerBounds(View ctl, int x, int y, int width, int height) {
        if (container != null) {
            if (ctl instanceof LayoutPanel) {
                ((LayoutPanel) ctl).setBounds(this.x + x, this.y + y, width, height);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ctl.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(width, height);
                    ctl.setLayoutParams(params);
                } else {
                    params.width = width;
                    params.height = height;
                }
                params.leftMargin = this.x + x;
                params.topMargin = this.y + y;
            }
        }
    }

    /**
     * A nested layout gets its rectangle already shifted by this origin, because it stores
     * absolute panel coordinates; a view is shifted inside setContainerBounds.
     */
    protected void setViewGeterBounds(ViewGeter ctl, int x, int y, int width, int height) {
        if (ctl.isLayout()) {
            ((Layout) ctl.getLayoutView()).setBounds(this.x + x, this.y + y, width, height);
        } else {
            setContainerBounds(ctl.getContainerView(), x, y, width, height);
        }
    }

    public String toString() {
        return getClass().getSimpleName() + "@" + this.hashCode() + "." + name;
    }

    public static Dimension getPreferredSize(View ctl, Dimension dim) {
        return dim;
    }

    public void invalidate() {
        if (container != null) {
            container.invalidate();
        }
    }

    /**
     * Bubbles up through enclosing layouts, so only the root invalidates the shared panel.
     */
    public void layoutChanged() {
        if (parent != null) {
            if (parent instanceof Layout) {
                ((Layout) parent).layoutChanged();
            }
        } else {
            if (container != null) {
                Log.i(TAG, "%s invalidate", container);
                container.invalidate();
            }
        }
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    private CImage img;

    /**
     * Repaints only when a different image object is given; the same instance is ignored.
     */
    public void setBackGroundImage(CImage img) {
        if (img != this.img) {
            this.img = img;
            if (cp != null) {
                cp.repaint();
            }
        }
    }

    public void setBackGroundImage(String path) {
        setBackGroundImage(uiBuilder.loadCImage(path));
    }

    /**
     * Background colour as ARGB; the default is opaque white.
     */
    private int color = 0xFFFFFFFF;

    public void setBackGroundColor(int color) {
        if (this.color != color) {
            this.color = color;
            if (cp != null) {
                cp.setBackGroundColor(color);
                cp.repaint();
            }
        }
    }

    /**
     * Unlike the int overload, this always repaints, even when the colour is unchanged.
     */
    public void setBackGroundColor(Color color) {
        this.color = color.getRGB();
        if (cp != null) {
            cp.setBackGroundColor(color);
            cp.repaint();
        }
    }

    private LayoutContainer cp = null;

    /**
     * Created once on first call; the background colour is applied only if no background image is
     * set at that moment.
     */
    public LayoutContainer toJPanel() {
        if (cp == null) {
            LayoutContainer p = new LayoutContainer(this);
            if (img == null) {
                p.setBackGroundColor(color);
            }
            cp = p;
        }
        return cp;
    }

    /**
     * Snapshot of the child items in order, for resetState to rebuild the same children later.
     */
    public Object[] saveState() {
        return this.ctls.toArray();
    }

    /**
     * Clears every child, which requires the UI thread, and then re-attaches each saved item to
     * the current panel in its saved order.
     */
    public void resetState(Object[] objs) {
        this.removeAll();
        for (int i = 0; i < objs.length; i++) {
            LayoutItem item = (LayoutItem) objs[i];
            addLayoutItem(item);
            this.ctls.add(item);
        }
    }

    public void repaint() {
        LayoutPanel p = this.container;
        if (p != null) {
            // With a wrapper and a colour whose alpha byte is below 0xFF, the panel's parent is
            // invalidated so what lies behind is redrawn as well. Example: 0x80FFFFFF has alpha
            // 0x80 and takes this path, while 0xFFFFFFFF repaints only the panel.
            if (cp != null && (color & 0xFF000000) != 0xFF000000) {
                ViewParent parent = p.getParent();
                if (parent != null) {
                    ((View) parent).invalidate();
                }
            } else {
                p.repaint();
            }
        }
    }

    public void updateLayout(final ViewGeter ctl) {

    }

    @Override
    public boolean isLayout() {
        return true;
    }

    @Override
    public Layout getLayoutView() {
        return this;
    }

    @Override
    public LayoutPanel getContainerView() {
        return null;
    }

    public CImage getBackGroundImage() {
        return img;
    }

    private LayoutListener listener;

    public void setLayoutListener(LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getViewObject() {
        return this;
    }

    private int id;

    public final void setId(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public LayoutContainer getCp() {
        return cp;
    }

    public void setCp(LayoutContainer cp) {
        this.cp = cp;
    }

    private Painter border;

    /**
     * A null colour removes the border; otherwise a RectPainter is built from the colour and i.
     */
    public void addBorder(Color color, int i) {
        if (color != null) {
            setBorder(new RectPainter(color, i));
        } else {
            border = null;
        }
    }

    public Painter getBorder() {
        return border;
    }

    public void setBorder(Painter border) {
        this.border = border;
    }

    private PreferredSizeGeter sizeGeter;

    public void setPreferredSizeGeter(PreferredSizeGeter sizeGeter) {
        this.sizeGeter = sizeGeter;
    }


    private boolean backImageRepeat = true;

    /**
     * 获取是否背景图像重复显示
     */
    public boolean isBackImageRepeat() {
        return backImageRepeat;
    }

    /**
     * 设置是否背景图像重复显示
     */
    public void setBackImageRepeat(boolean isbackImageRepeat) {
        this.backImageRepeat = isbackImageRepeat;
    }

    /**
     * Errors from the layout hook or the listener are logged, not thrown, so one failing pass does
     * not escape into the posted runnable or its caller.
     */
    public final void safeLayout() {
        try {
            syncDoLayout();
            if (listener != null) {
                listener.onReLayout();
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void componentResized(LayoutPanel container, int width, int height) {
        // Called by the panel this layout was bound to; the root fills it from (0,0), and
        // unchanged sizes are ignored to avoid extra relayouts.
        if (width != this.width || height != this.height) {
            setBounds(0, 0, width, height);
        }
    }

    /**
     * ILayout paired with this layout; LayoutContainer routes id lookups and sub-view queries to
     * it.
     */
    private ILayout layout;

    public void setLayout(ILayout layout) {
        this.layout = layout;
    }

    public ILayout getLayout() {
        return layout;
    }

    /**
     * Null is ignored and keeps the previous name.
     */
    public void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    public String getName() {
        return this.name;
    }

    /**
     * Registers for resize notifications first, then moves all children into the panel;
     * LayoutContainer.setLayout calls this.
     */
    public void bindContianer(LayoutPanel container) {
        container.addComponentListener(this);
        setContainer(container);
    }
}
