/*
 * Renders one row of a group meal-pickup list. The constructor builds a horizontal strip of cells
 * once, and bindViewData refills them each time the row is reused. The column index picks the cell
 * kind: 1 is a food list, 3 and 4 are a date label over a time label, and every other index is a
 * single label. On each bind the row is reset to default colors, then switched to error colors
 * when the record's state is 3 or 5, and then filled from the GroupTakeMeal. Binding styles the
 * food frame and both time labels, which exist only when labelSize is at least 5.
 */
package com.px.more.view.group.takemeal;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.group.takemeal.GroupTakeMealSingleOrder;

import java.util.List;

/**
 * Row item whose widgets are created once and then mutated on every bind, so any state left by one
 * record must be reset for the next.
 */
public class GroupTakeMealView implements ViewItem<GroupTakeMealData> {
	private static final String TAG = "GroupTakeMealView";
	private final ILineLayout view;
	private final Color fondForeground=new Color(70,69,88);
	private final Color errorFontColor=new Color(185,25,49);
	private final int defaultColor=0xddd7d7;
	private GroupTakeMealData data;
	private final ILabel[] labels;
	private final int errorBGroudColor=new Color(228, 173, 173).getRGB();
	private ILineLayout foodsview;
	private final IScrollPane scroll;
	/**
	 * Holds the last plain food list; it stays null until a bind with fewer than 15 orders.
	 */
	private ILineLayout foodview = null;
	private UiBuilder ui;
	private ILineLayout up;
	private IFrameLayout foodFrame;
	private Font labelFont;
	private PxClientModuleManager context;
	private GroupTakeMealMainView mainView;
	private ILabel orderSeconds = null;
	private ILabel takeMealSeconds = null;
	/**
	 * Reads columnInfos.get(i) for each i below labelSize, so columnInfos must have at least
	 * labelSize entries; cells are added to the strip in index order.
	 */
	public GroupTakeMealView(final UiBuilder ui,final Font labelFont,int labelSize,final List<ColumnInfo> columnInfos,GroupTakeMealMainView mainView){
		view = ui.newVerticalLineLayout();
		this.ui=ui;
		this.labelFont=labelFont;
		this.mainView=mainView;
        scroll= ui.newScrollPane();
		scroll.setVerticalUnitIncrement(20);
		up=ui.newLineLayout();
		context=mainView.getContext();
		labels=new ILabel[labelSize];  //标签
		int i=0;
		for(i=0;i<labelSize;i++){
			if(i==1){//菜品
				addFoodComp(i,columnInfos);
			}else if(i==3){//下单时间
				addOrderTimeComp(i,columnInfos);
			}else if(i==4){//取餐
				addTakeMealTimeComp(i,columnInfos);
			}else{
				addDefaultComp(i,columnInfos);
			}
		}

		view.add(up.toJPanel(), new LayoutParams(-1, -2));
		view.add(ui.newSplitLine(10,0,Color.LIGHT_GRAY),new LayoutParams(-1, 1));//水平分割线
		view.toJPanel();
	}

	/**
	 * The date text goes into labels[lblIndex] and the time of day into orderSeconds; timeView
	 * stacks the two into one cell.
	 */
	private void addOrderTimeComp(int lblIndex,final List<ColumnInfo> columnInfos){//下单时间
		ILabel date=labels[lblIndex]=ui.newLabel(3);
		date.setFont(labelFont);
		orderSeconds=ui.newLabel(3);
		orderSeconds.setFont(labelFont);
		timeView(ui, up, date, orderSeconds, columnInfos.get(lblIndex));

	}

	private void addTakeMealTimeComp(int lblIndex,final List<ColumnInfo> columnInfos){//取餐时间
		ILabel date=labels[lblIndex]=ui.newLabel(3);
		date.setFont(labelFont);
		takeMealSeconds=ui.newLabel(3);
		takeMealSeconds.setFont(labelFont);
		timeView(ui, up, date, takeMealSeconds, columnInfos.get(lblIndex));

	}

	/**
	 * Only foodFrame is placed in the strip; buildFood later fills it with the food list or the
	 * scroll pane.
	 */
	private void addFoodComp(int lblIndex,final List<ColumnInfo> columnInfos){//菜品
		ILabel date = labels[lblIndex] = ui.newLabel(3);
		date.setFont(labelFont);
		foodFrame = ui.newFrameLayout();
		foodFrame.toJPanel();
		up.add(foodFrame, columnInfos.get(lblIndex).newLayoutParams(-2).setGravity(16).setScaleMargins(ui,5,0,5,0));

	}

	private void addDefaultComp(int lblIndex,final List<ColumnInfo> columnInfos){
		ILabel date = labels[lblIndex] = ui.newLabel(3);
		date.setFont(labelFont);
		IFrameLayout frame=ui.newFrameLayout();
		frame.add(date,new LayoutParams(17));
		up.add(frame, columnInfos.get(lblIndex).newLayoutParams(-2).setGravity(16).setScaleMargins(ui,5,0,5,0));
	}
	
	/**
	 * Each label gets a scaled height of 20, and the centred stack becomes the next cell of the
	 * strip, so the cell's position follows call order.
	 */
	private void timeView(final UiBuilder ui,final ILineLayout up,final ILabel datelbl,final ILabel timelbl,final ColumnInfo columnInfo){
		final ILineLayout time=ui.newVerticalLineLayout();
		time.add(datelbl,new LayoutParams(-1,ui.scaleHeight(20)));
		time.add(timelbl,new LayoutParams(-1,ui.scaleHeight(20)));
		final IFrameLayout frame=ui.newFrameLayout();
		frame.add(time,new LayoutParams().setGravity(17));
		up.add(frame,columnInfo.newLayoutParams(-2).setGravity(16).setScaleMargins(ui,5,0,5,0));
	}
	
	/**
	 * Columns run up to the shorter of labels and datas. Columns 1, 3, 4 and the last take their
	 * content from the GroupTakeMeal rather than from datas. When there is no GroupTakeMeal, those
	 * columns keep whatever the previous record left there.
	 */
	@Override
	public void bindViewData(final GroupTakeMealData _viewData) {
		data=_viewData;
		final String[] datas=_viewData.loadDatas();
		if(datas!=null){
			// Example: 6 labels and 5 datas give end 5. Index 4 is then both the take-meal column
			// and end-1, and because the i==4 branch comes first, it shows the time instead of the
			// result.
			int end=Math.min(labels.length,datas.length);
			GroupTakeMeal groupTakeMeal=data.getGroupTakeMeal();
			boolean isGroupTakeMealEmpty=false;
			if(groupTakeMeal==null){
				isGroupTakeMealEmpty=true;
			}
			// Must run before isErrorRecord, otherwise a reused row that was red would stay red
			// for a normal record.
			defaultColor();
			boolean error=isErrorRecord(groupTakeMeal);
			for(int i=0;i<end;i++) {
                errorCloumnStyle(error, i);
                if (i == 1) {//菜点
					if (!isGroupTakeMealEmpty) {
						buildFood(ui, labelFont, error, groupTakeMeal);
					}
				} else if (i == 3) {//创建订单时间
					if (!isGroupTakeMealEmpty) {
						buildOrderTime(i, groupTakeMeal);
					}
				} else if(i==4){//取餐时间
					if(!isGroupTakeMealEmpty) {
						buildTakeMealTime(i, groupTakeMeal);
					}
				} else if(i==(end-1)){//录入结果
					if(!isGroupTakeMealEmpty) {
						buildResult(i, groupTakeMeal);
					}
				}else {
					labels[i].setText(datas[i]);
				}
			}
		}
		// Relayout is needed because the food content and label texts may have changed size.
		view.doLayout();
	}

	/**
	 * Besides returning the flag, this paints the row and the strip with the error background, so
	 * it relies on defaultColor having run first.
	 */
	private boolean isErrorRecord(GroupTakeMeal groupTakeMeal){
		boolean error = false;
		if(groupTakeMeal!=null){
			if(3 == groupTakeMeal.getState()||5 ==groupTakeMeal.getState()){
				view.setBackGroundColor(errorBGroudColor);
				up.setBackGroundColor(errorBGroudColor);
				error = true;
			}
		}
		return error;
	}

	private void defaultColor() {
		view.setBackGroundColor(defaultColor);
		up.setBackGroundColor(defaultColor);
		foodFrame.setBackGroundColor(defaultColor);
	}

	private void buildResult(int index, GroupTakeMeal groupTakeMeal) {
		labels[index].setText(groupTakeMeal.getStateInfo());
	}

	/**
	 * A meal time of 0 blanks both labels. Otherwise the date comes from formatting with time2 and
	 * then parsing with parseDate, and the time comes from time5.
	 */
	private void buildTakeMealTime(int index, GroupTakeMeal groupTakeMeal) {
		long mealtime = groupTakeMeal.getMealTime();
		if (mealtime == 0) {
			labels[index].setText("");
			takeMealSeconds.setText("");
		} else {
			String ordertimeStr = TimeTool.time2(mealtime);
			String date = TimeTool.parseDate(ordertimeStr);
			labels[index].setText(date);
			takeMealSeconds.setText(TimeTool.time5(mealtime));
		}
	}

	private void buildOrderTime(int index, GroupTakeMeal groupTakeMeal) {
		long ordertime= groupTakeMeal.getOrderTime();
		if(ordertime == 0){
			labels[index].setText("");
			orderSeconds.setText("");
		} else {
			String ordertimeStr = TimeTool.time2(ordertime);
			String date = TimeTool.parseDate(ordertimeStr);
			labels[index].setText(date);
			orderSeconds.setText(TimeTool.time5(ordertime));
		}
	}

	/**
	 * Runs once per column, so the two time labels and the food frame are restyled repeatedly with
	 * the same colors; only labels[index] differs between calls.
	 */
	private void errorCloumnStyle(boolean error,int index){
		if(error){
			labels[index].setForeGround(errorFontColor);
			orderSeconds.setForeGround(errorFontColor);
			takeMealSeconds.setForeGround(errorFontColor);
			foodFrame.setBackGroundColor(errorBGroudColor);
		}else{
			labels[index].setForeGround(fondForeground);
			orderSeconds.setForeGround(fondForeground);
			takeMealSeconds.setForeGround(fondForeground);
			foodFrame.setBackGroundColor(defaultColor);
		}
	}

	/**
	 * A null detail list leaves the previous food content in place. Otherwise both old containers
	 * are emptied and detached before new content is built. Example: 14 orders give a plain list
	 * sized to its content, while 15 or more give the scroll pane at a scaled height of 150.
	 */
	public void buildFood(UiBuilder ui,Font labelFont,boolean error, GroupTakeMeal groupTakeMeal){
		GroupTakeMealSingleOrder[] orders=groupTakeMeal.getDetailList();
		if(orders!=null) {
			if(foodview!=null){
				foodview.removeAll();
				foodFrame.remove(foodview.toJPanel());
			}
			if(foodsview!=null){
				foodsview.removeAll();
				foodFrame.remove(scroll);
			}
			if(orders.length<15){
				foodview = ui.newVerticalLineLayout();
				foodview.setBackGroundColor(defaultColor);
				// The previous foodview was cleared and detached from foodFrame above.
				foodFrame.add(foodview.toJPanel(),new LayoutParams().setGravity(48));
				initFood(orders, error, orders.length);
			}else{
				foodsview = ui.newVerticalLineLayout();
				foodsview.setBackGroundColor(defaultColor);
				// The shared scroll pane is reused across binds; only its inner view is replaced.
				scroll.setView(foodsview.toJPanel(), new LayoutParams(-1, -1));
				foodFrame.add(scroll, new LayoutParams(-1, ui.scaleHeight(150)).setGravity(17));
				initFoods(orders, error);
			}
		}

	}

	/**
	 * Skips null orders and orders with empty names. A name longer than 10 characters is cut to 10
	 * plus "...". The quantity is cast to int, so a 12-character name with quantity 2.7 shows the
	 * first 10 characters, then "...×2". The size argument is the full array length, including
	 * skipped entries.
	 */
	private void  initFood(GroupTakeMealSingleOrder[] orders,boolean error,int size){
		for(GroupTakeMealSingleOrder order:orders){
			if(order!=null) {
				StringBuffer foodBuffer=new StringBuffer();
				String foodName=order.getFoodName();
				if(!StringTool.isEmpty(foodName)){
					foodBuffer.append(order.getFoodName());
				} else {
					continue;
				}
				StringBuffer food=new StringBuffer();
				if(foodBuffer.length()>10){
					food.append(foodBuffer.toString().substring(0,10)).append("...");
				}else{
					food.append(foodBuffer);
				}
				food.append("×").append((int)order.getQty());
				ILabel label=ui.newLabel(3);
				label.setFont(labelFont);
				label.setText(food.toString());
				IFrameLayout frame=ui.newFrameLayout();
				frame.setBackGroundColor(defaultColor);
				frame.add(label, new LayoutParams(-1, ui.scaleHeight(20)).setGravity(3));
				// The error colors override the default background set just above, including the
				// list's own background.
				if(error){
					label.setForeGround(errorFontColor);
					frame.setBackGroundColor(errorBGroudColor);
					foodview.setBackGroundColor(errorBGroudColor);
				}
				// The gravity differs only when the array holds exactly one element.
				if(size==1){
					foodview.add(frame.toJPanel(), new LayoutParams(-1,-2).setGravity(19));
				}else {
					foodview.add(frame.toJPanel(), new LayoutParams(-1, -2).setGravity(3));
				}

			}
		}
	}
	
	/**
	 * Uses the same text rules as initFood, but the labels go straight into the scrolled list at a
	 * fixed scaled height of 20, with no frame around each one.
	 */
	private void initFoods(GroupTakeMealSingleOrder[] orders,boolean error){
		for(GroupTakeMealSingleOrder order:orders){
			if(order!=null) {
				StringBuffer foodBuffer=new StringBuffer();
				String foodName=order.getFoodName();
				if(!StringTool.isEmpty(foodName)){
					foodBuffer.append(order.getFoodName());
				} else {
					continue;
				}
				StringBuffer food=new StringBuffer();
				if(foodBuffer.length()>10){
					food.append(foodBuffer.toString().substring(0,10)).append("...");
				}else{
					food.append(foodBuffer);
				}
				food.append("×").append((int)order.getQty());
				ILabel label=ui.newLabel(3);
				label.setFont(labelFont);
				label.setText(food.toString());
				if(error) {
					label.setForeGround(errorFontColor);
					foodsview.setBackGroundColor(errorBGroudColor);
				}
				foodsview.add(label, new LayoutParams(-1,ui.scaleHeight(20)));
			}
		}

	}

	@Override
	public IView getView() {
		// Returns the vertical row holding the cell strip and the divider line below it.
		return view.toJPanel();
	}
	
	@Override
	public GroupTakeMealData getViewData() {
		return data;
	}

}
