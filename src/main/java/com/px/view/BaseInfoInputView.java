/*
 * An input panel that pairs a free-text entry item with a paged list of selectable items, backed
 * by a list of selected values of type T. initView must run before the other methods, because it
 * creates the factory, the page view and the input item. initData then places the input item at
 * position 0 of the item list. In single-input mode, typed text and a selection exclude each
 * other: updatePageView clears the text when something is selected, and onUpdate clears the
 * selection when text is typed. update resizes the page view's height to fit its rows whenever the
 * items-per-line count or the item count changes.
 */
package com.px.view;

import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IScrollPane;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.px.order.data.IDicEditView;
import com.px.ui.EditPaintSelectView;
import com.px.ui.IEditableSelect;
import com.px.ui.InfoEditListener;
import com.px.ui.InputSelectItemData;
import com.px.ui.PaintSelectView;
import com.px.ui.PaintSelectViewFactory;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoInputView<T> implements IDicEditView<T>,InfoEditListener,PageViewListener{

	private static final String TAG="BaseInfoInputView";
	
	private final boolean android;
	private final ArrayList<T> selectedMethods;//已选择的内容
	protected IPageView<PaintSelectView,SelectItemData> methodSelect;
	protected IEditableSelect methodInput;
	private final ILayout frame;
	private ILayout main;
	private boolean singleInput=false;
	private PaintSelectViewFactory factory;
	private final LayoutParams lp;
	
	public BaseInfoInputView(UiBuilder ui,List<T> oldSelecteds){
		this.android=ui.isAndroid();
		this.selectedMethods=new ArrayList<T>();
		if(oldSelecteds!=null){
			// The old selections are copied into a new list, so clear and onUpdate never change
			// the caller's list.
			selectedMethods.addAll(oldSelecteds);
		}
		this.frame=ui.newFrameLayout();
		// A single params object shared by main.add in initView and by update, which rewrites its
		// height. It starts at full width (-1) and a height of 50.
		this.lp=new LayoutParams(ui, -1, 50);
	}
	
	protected Font getTextFont(UiBuilder ui){
		return ui.newScaleFont(16);
	}
			
	public void initView(UiBuilder ui,String oldUserInput,String defaultValue,int maxWidth,int maxHeight,int xMargin,int yMargin,boolean forcePageView) {
		final Font font=getTextFont(ui);
		// The factory uses view type 1 only for the input item, matched by identity with
		// methodInput, and builds an editable view for it. All other items get the default view.
		factory=new PaintSelectViewFactory(ui, maxWidth, maxHeight, xMargin, yMargin) {
			
			@Override
			public PaintSelectView newView(int viewType) {
				if(viewType==0){
					return super.newView();
				}
				return new EditPaintSelectView(uiBuilder, font,defaultValue);
			}
			@Override
			public int getItemViewType(SelectItemData item) {
				return item==BaseInfoInputView.this.methodInput?1:0;
			}
		};
		methodSelect=ui.newPageView(factory);
		methodInput=new InputSelectItemData(ui,font, oldUserInput, defaultValue, this);
		
		main=ui.newFrameLayout();
		main.add(methodSelect, lp);
	
		// The page view sits inside a scroll pane so the content can grow past the frame when
		// update raises the height.
		IScrollPane sp=ui.newScrollPane();
		sp.setView(main,new LayoutParams(-1, -2));
		frame.add(sp, new LayoutParams(-1, -1));
		
		methodSelect.setPageViewListener(this);
	}
	
	public void setMethodInput(IEditableSelect methodInput) {
		this.methodInput = methodInput;
	}
	
	public ILayout getView(){
		return frame;
	}
	
	public String getMethod(){
		return methodInput.getContent();
	}
	
	
	public List<T> getSelectedMethods(){
		return selectedMethods;
	}
	
	public void clear(){
		methodInput.setText("");
		selectedMethods.clear();
		updatePageView();
	}
	
	public void updatePageView() {
		if(singleInput&&!selectedMethods.isEmpty()){
			methodInput.setText("");
		}
		methodSelect.doLayout();
		methodSelect.repaint();
	}
	
	public void repaint() {
		methodSelect.repaint();
	}
	
	public boolean singleSelect() {
		return singleInput;
	}
	
	public void initData(List<SelectItemData> datas) {
		// Changes the caller's list by inserting the input item at index 0 ahead of the other
		// items.
		datas.add(0,methodInput);
		methodSelect.setDatas(datas);
	}

	
	public final boolean isPageView(){
		return true;
	}

	public IPageView<PaintSelectView, SelectItemData> getPageView() {
		return this.methodSelect;
	}
	
	public void setSingleInput(boolean singleInput) {
		this.singleInput = singleInput;
	}
	
	public IEditableSelect getMethodInput() {
		return methodInput;
	}
	/**
	 * Returns the text of the first selected value, or the typed text when nothing is selected.
	 */
	public String getSingleValue(){
		T t=getSelectedValue();
		return t==null?getMethod():getStringValue(t);
	}
	
	public T getSelectedValue(){
		List<T> selecteds=getSelectedMethods();
		return selecteds==null||selecteds.isEmpty()?null:selecteds.get(0);
	}
	public void onUpdate(ITextField textField) {
		// In single-input mode, typing any text drops the current selection so that only one of
		// the two holds a value.
		if(singleInput&&!selectedMethods.isEmpty()&&!methodInput.getContent().isEmpty()){
			selectedMethods.clear();
			methodSelect.doLayout();
			methodSelect.repaint();
		}
	}
	
	public void setBtFont(Font btFont) {
		factory.setBtFont(btFont);
	}	
	
	public void setText(String value) {
		methodInput.setText(value);
	}
	public ITextField getInput() {
		return methodInput.getCurrentInput();
	}
	protected String getStringValue(T t){
		return t.toString();
	}
	
	public void onInputChange(ValidateInput input) {
		
	}
	@Override
	public void onInfoChange() {
		update();
	}
	@Override
	public void onItemWidthChange(int itemWidth) {
		update();
	}
	
	/**
	 * Per-line count and item count from the last resize. update skips the relayout when both are
	 * unchanged or either is not positive.
	 */
	private int itemPerLine=0;
	private int totalNum=0;
	private void update(){
		int p=methodSelect.getViewPerLine();
		int num=methodSelect.getItemCount();
		if(p<=0||num<=0||(p==itemPerLine&&totalNum==num)){
			return;
		}
		Log.d(TAG, "update num=%d viePerLine=%d w=%d h=%d",num,p,methodSelect.getWidth(),methodSelect.getHeight());
		itemPerLine=p;
		totalNum=num;
		// The row count is rounded up. For example, 7 items at 3 per line gives 2+1=3 rows. With a
		// default height of 50 and yMargin 10, the height becomes (50+10)*3-10=170, since no
		// margin follows the last row.
		int u=(num/itemPerLine)+(num%itemPerLine!=0?1:0);
		u=Math.max(1, u);
		int yMargin=factory.getYMargin(methodSelect.getHeight());
		lp.height=(factory.getDefaultHeight()+yMargin)*u-yMargin;
		frame.doLayout();
		main.doLayout();
	}

}
