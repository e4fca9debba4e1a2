/*
 * Builds a combo box from a row holding a text view and a drop-down button, plus a ComboPopUp that
 * lists one row per data item made by a ComboViewFactory. datas and views grow together, so an
 * index is valid in both, and current and currentItem track the selection. Clicking the button or
 * its frame shows the popup, sized and placed against the frame. Clicking a row goes through
 * selectItemChanged, which recolours rows, notifies the factory, writes the item's text into the
 * field, hides the popup and calls the change listener.
 */
package com.px.ui;

import com.chen.awt.Color;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.shape.RectCenterPainter;
import com.chen.ui.ComboViewFactory;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.ui.context.BaseUiContext;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CComboBox <V extends ViewItem<D>,D> implements ClickListener, IViewGetter {
    private static final String TAG = CComboBox.class.getSimpleName();
    private SelectItemChangeListener selectItemChangeListener;

    /**
     * Index of the selected item in views, or -1 when nothing is selected; currentItem holds the
     * same item.
     */
    private int current = -1;
    private ComboItem<V> currentItem = null;
    /**
     * When true, the popup lines up with the text field and is as wide as the field plus the
     * button; otherwise it matches the whole box.
     */
    private boolean popUpStartWithTextField = false;
    private Color normalColor = Color.WHITE;
    private Color selectColor = new Color(0xFFED8D03);

    private final ComboPopUp popup;
    private ComboViewFactory<V, D> factory;
    private final Painter backGround;
    private final UiBuilder ui;
    /**
     * Upper bound on the popup height in pixels, scaled from the font size unless setMaxHeight
     * replaces it.
     */
    private int maxHeight;
    private final ILayout view;
    private final ITextView textField;
    private final List<D> datas;
    private final List<ComboItem<V>> views;
    private final IImageButton listButton;
    /**
     * One params object is reused for every showing of the popup, so its size and position are
     * rewritten each time.
     */
    private final LayoutParams popupLayoutParams;

    public CComboBox(BaseUiContext context, ComboViewFactory<V, D> factory,ITextView textField,int textLeftMargin,Painter backGround,int btnWidth) {
        popup = new ComboPopUp(context);
        this.factory = factory;
        this.backGround = backGround ;
        ui = context.getUiBuilder();
        maxHeight = ui.scaleFont(204);

        int boder = ui.scaleBorder(2);
        view = ui.newLineLayout();
        LayoutParams layoutParams = textField.getLayoutParam();
        // A layout already set on the text field is kept. Otherwise the field takes the remaining
        // width by weight, with a scaled left margin and the border as top and bottom margins.
        if(layoutParams == null) {
            layoutParams = new LayoutParams(0, -1).setWeight(1).setMargins(ui.scaleFont(textLeftMargin), boder, 0, boder);
        }
        view.add(textField,layoutParams);
        this.textField = textField;

        datas = new ArrayList<D>();
        views = new ArrayList<ComboItem<V>>();
        int width = ui.scaleFont(btnWidth);
        ILayout btnLayout = ui.newFrameLayout();
        listButton = ui.newImageButton("/img/login/combobox_down.png", null, null);
        btnLayout.setBackGroundColor(0);
        listButton.setOnClickListener(this);
        listButton.setPressAction(true);

        int marginRight = ui.scaleFont(12);
        LayoutParams btnParam = new LayoutParams(width, width).setGravity(16).setMargins(0, 0, marginRight, 0);
        listButton.getView().setLayoutParam(btnParam);
        btnLayout.add(listButton.getView(),btnParam);
        // The button's cell is the button width plus the right margin, so the icon keeps its
        // margin inside the cell.
        view.add(btnLayout.toJPanel(), new LayoutParams(marginRight + width, -1));
        popupLayoutParams = new LayoutParams();
        view.setBorder(backGround);
        // Both the frame and the button open the popup, so a click anywhere in the button cell
        // works.
        btnLayout.setOnClickListener(this);
        btnLayout.setCursor(12);
    }

    /**
     * Convenience form with a light grey border two scaled units thick and a 20-unit button.
     */
    public CComboBox(BaseUiContext context, ComboViewFactory<V, D> factory,ITextView textField,int textLeftMargin) {
        this(context, factory,textField,textLeftMargin,new RectCenterPainter(Color.WHITE, Color.LIGHT_GRAY,context.getUiBuilder().scaleBorder(2)),20);
    }

    public CComboBox(BaseUiContext context, ComboViewFactory<V, D> factory,ITextView textField,int textLeftMargin,Color border,int btnWidth) {
        this(context, factory,textField,textLeftMargin,new RectCenterPainter(Color.WHITE, border, context.getUiBuilder().scaleBorder(1)),btnWidth);
    }

    /**
     * Same as the Color-and-width form, but the button is fixed at 20; the boolean is not read.
     */
    public CComboBox(BaseUiContext context, ComboViewFactory<V, D> factory,ITextView textField,int textLeftMargin,Color border,boolean dump) {
        this(context, factory,textField,textLeftMargin,new RectCenterPainter(Color.WHITE, border, context.getUiBuilder().scaleBorder(1)),20);
    }

    public void add(D[] data) {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                add(data[i]);
            }
        }
    }

    public void add(List<D> data) {
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                add(data.get(i));
            }
        }
    }

    /**
     * Null items are ignored. Each item gets a fresh view from the factory, wrapped in a frame
     * that carries the selection colour, and both the frame and the inner view select the item on
     * click.
     */
    public void add(D d) {
        if(d != null) {
            datas.add(d);
            V itemV = factory.newView();
            itemV.bindViewData(d);
            ILineLayout lv = popup.getLineView();
            // datas already contains the new item at this point, so a split line is drawn above
            // every row but the first.
            if(datas.size() > 1) {
                lv.add(ui.newSplitLine(8, 0, Color.GRAY), new LayoutParams(-1,1));
            }

            IFrameLayout iFrameLayout = ui.newFrameLayout() ;
            ComboItem item = new ComboItem(itemV,iFrameLayout);
            views.add(item);

            IView itemView = itemV.getView();
            LayoutParams layoutParams = itemView.getLayoutParam();
            if(layoutParams == null) {
                layoutParams = new LayoutParams(-1, -2).setMargins(5, 10, 0, 10);
            }

            iFrameLayout.add(itemView,layoutParams);
            lv.add(iFrameLayout.toJPanel(),new LayoutParams(-1,-2));

            ClickListener l = new ClickListener() {
                @Override
                public void onClick(IView src) {
                    selectItemChanged(item);
                }
            };
            iFrameLayout.setOnClickListener(l);
            itemView.setOnClickListener(l);

            // The first item added to an empty box, or the first added after clear, becomes the
            // selection at once, which also sets the field text and fires the listener.
            if(currentItem == null) {
                selectItemChanged(item);
            }
        }

    }



    /**
     * Reselecting the current item skips the recolouring and factory calls but still rewrites the
     * text, hides the popup and fires the listener. Failures while unselecting the old item or
     * inside the listener are logged and swallowed, so the new selection still takes effect; the
     * colour and itemSelected call for the new item are not guarded.
     */
    private void selectItemChanged(ComboItem<V> item) {
        ComboItem<V> oldItem = currentItem;
        currentItem = item;
        if(oldItem != item) {
            if(oldItem != null) {
                try {
                    oldItem.getView().setBackGroundColor(normalColor.getRGB());
                    factory.itemUnSelected(oldItem.getViewItem());
                } catch(Throwable en) {
                    Log.e(TAG,en);
                }
            }
            item.getView().setBackGroundColor(selectColor.getRGB());
            factory.itemSelected(item.getViewItem());
        }
        D data = item.getViewItem().getViewData();
        actionPerformed(factory.getText(data));
        // The index is looked up from views, so setSelectedIndex and row clicks leave the same
        // value.
        current = views.indexOf(item);
        try {
            if(selectItemChangeListener != null) {
                selectItemChangeListener.onSelectItemChanged(this);
            }
        }catch(Throwable t) {
            Log.e(TAG,t);
        }
    }

    private void actionPerformed(String text) {
        textField.setText(text);
        popup.hideView();
    }

    public ILineLayout getLineView() {
        return popup.getLineView();
    }

    public void updateView() {
        popup.updateView();
    }

    @Override
    public void onClick(IView src) {
        showPopUp();
    }

    /**
     * With a background painter the panel form of the layout is returned, otherwise the layout
     * itself; getIView follows the same rule.
     */
    public IView getView() {
        return backGround == null ? view : view.toJPanel();
    }

    private int getPopUpWidth() {
        return popUpStartWithTextField ? textField.getWidth() + listButton.getView().getWidth() : view.getWidth();
    }


    /**
     * Nothing opens while the box is empty. The height is the rows' expected height plus 5, capped
     * at maxHeight: rows of 150 give 155, and rows of 400 give maxHeight.
     */
    private void showPopUp() {
        if(!views.isEmpty()) {
            // Drops the listener from a previous showing before a new one may be attached.
            view.setLayoutListener(null);
            BaseUiContext uiContext = popup.getContext();
            int height = Math.min(maxHeight,getLineView().getExpectedSize().getHeight() + 5);
            IFrame frame = uiContext.getFrame();
            final LayoutParams layoutParams = popupLayoutParams;
            layoutParams.height = height ;
            updatePopupLayoutParams(frame, layoutParams);
            popup.showView(layoutParams,false);
            updateView();
            // Off Android, the popup is repositioned on every re-layout of the box, so it follows
            // the box when the window changes.
            if(!uiContext.getUiBuilder().isAndroid()) {
                view.setLayoutListener(new LayoutListener() {
                    @Override
                    public void onReLayout() {
                        updatePopupLayoutParams(frame, layoutParams);
                    }

                    @Override
                    public void onSizeChange(int x, int y, int width, int height) {

                    }
                });
            }
        }
    }

    /**
     * Places the popup directly under the box, at the x of the box or of the text field. Example:
     * with a frame 600 high and a box at y 500 that is 30 high, a popup 155 high gets top 530;
     * since 530 + 155 > 600, the top becomes 500 - 155 = 345 and the popup opens above.
     */
    private void updatePopupLayoutParams(IFrame frame ,LayoutParams layoutParams) {
        IView comboBoxView = view;
        layoutParams.width = getPopUpWidth();
        layoutParams.leftMargin = frame.getX(popUpStartWithTextField ? textField : view);
        int py = frame.getY(comboBoxView);
        layoutParams.topMargin = comboBoxView.getHeight() + py;
        // open above the box when there is no room below
        if(layoutParams.topMargin + layoutParams.height > frame.getHeight()) {
            layoutParams.topMargin = py - layoutParams.height;
        }
    }


    /**
     * Returns the live list; changing it directly would break the index match with views.
     */
    public List<D> getDatas() {
        return datas;
    }

    public void setSelectedIndex(int index) {
        // An index outside the list is ignored.
        if(index >= 0 && index < datas.size()) {
            current = index;
            // selectItemChanged sets current again from views, so the value here is only
            // provisional.
            selectItemChanged(views.get(index));
        }
    }

    public int getSelectedIndex() {
        return current;
    }

    /**
     * Returns null while nothing is selected, since current is then -1.
     */
    public D getSelected() {
        int length = datas.size();
        return current >= 0 && current < length ? datas.get(current) : null;
    }

    public boolean isPopUpStartWithTextField() {
        return popUpStartWithTextField;
    }

    public void setPopUpStartWithTextField(boolean popUpStartWithTextField) {
        this.popUpStartWithTextField = popUpStartWithTextField;
    }

    public Color getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(Color normalColor) {
        this.normalColor = normalColor;
    }

    public Color getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(Color selectColor) {
        this.selectColor = selectColor;
    }

    public void setMaxHeight(int height) {
        maxHeight =  height;
    }

    public SelectItemChangeListener getSelectItemChangeListener() {
        return selectItemChangeListener;
    }

    public void setSelectItemChangeListener(SelectItemChangeListener selectItemChangeListener) {
        this.selectItemChangeListener = selectItemChangeListener;
    }

    @Override
    public IView getIView() {
        return backGround == null ? view : view.toJPanel();
    }

    public void setFactory(ComboViewFactory<V, D> factory) {
        this.factory = factory;
    }

    /**
     * Resizes the drop-down icon to a scaled square and lays out the row again so the change
     * shows.
     */
    public void setIconSize(int sizeDp) {
        listButton.getView().getLayoutParam().setScaleSize(ui,sizeDp,sizeDp);
        view.doLayout();
    }

    /**
     * Clears the data, the selection and the popup rows; the field text stays as it is.
     */
    public void clear() {
        datas.clear();
        views.clear();
        popup.getLineView().removeAll();
        // Resetting currentItem makes the next add select its item automatically.
        currentItem = null;
        current = -1;
    }
}
