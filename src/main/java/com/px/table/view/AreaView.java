/*
 * Area selector strip for the table screen. setAreas builds the list in this order: the "全部"
 * entry, then each area that has tables, then the "联台区" entry when join-table info exists. The
 * line view shows the items that fit and puts the rest behind the "更多" item, whose click opens
 * AreaMoreView. Selection lives in four fields: current, the underlined label; currentDic, the
 * selected data, which drives label colour and getCurrentArea; currentObjLabel, the last clicked
 * label; and currentMoreDic, a choice made from the overflow list. Each selection reaches
 * TablePageView.onAreaChanged through changeType.
 */
package com.px.table.view;

import com.chen.awt.Color;
import com.chen.iui.IFrame;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ILineView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.LineViewListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.table.Area;
import com.px.table.view.data.AreaData;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class AreaView
		implements ViewFactory<ObjLabel<AreaData>>,
		LineViewListener<ObjLabel<AreaData>, AreaData> {
	private static final String TAG = "AreaView";
	private final PxClientModuleManager context;
	private final ILineView<ObjLabel<AreaData>, AreaData> lineView;
	private final ILineLayout view;
	private final TablePageView areaPageView;
	private final TableTopView topView;
	/**
	 * The three built-in entries are compared by identity (==) in changeType, onClickLabel and the
	 * overflow check, not by content.
	 */
	private final AreaData allArea;
	private final AreaData moreArea;
	private final AreaData joinTableArea;

	/**
	 * getItemWidth returns this fixed scaled width for every label, whatever space is free.
	 */
	private final int addWidth;
	private ObjLabel<AreaData> current;
	private ObjLabel<AreaData> currentObjLabel;
	private ViewItem moreView;
	private AreaData currentDic;
	private AreaData currentMoreDic;
	private ObjLabel<AreaData> joinTableLabel;
	private final AreaMoreView areaMoreView;
	/**
	 * Holds the last list passed to the line view, so initCurrentLabel can check that the previous
	 * selection's id still exists.
	 */
	private ArrayList<AreaData> lineViewDatas = new ArrayList<>();

	public AreaView(PxClientModuleManager context, TablePageView foodPageView, TableTopView topView) {
		this.context = context;
		UiBuilder ui = context.getUiBuilder();
		view = ui.newLineLayout();
		areaPageView = foodPageView;
		this.topView = topView;

		allArea = new AreaData(new Area("全部", "全部"), this);
		moreArea = new AreaData(new Area("更多", "更多"), this);
		joinTableArea = new AreaData(new Area("联台区", "联台区"), this);

		lineView = ui.newLineView(this);
		view.add(lineView, new LayoutParams(-1, -1).setWeight(1).setMargins(0, 0, -ui.scaleWidth(25), 0));
		lineView.setyStart(5);
		lineView.setLineViewListener(this);
		areaMoreView = new AreaMoreView(context);
		addWidth = ui.scaleFont(50);
	}

	// 初始化分区信息
	public void setAreas(Area[] areas) {
		ArrayList<AreaData> areaList = new ArrayList<>();
		areaList.add(allArea);
		if (areas != null)
			for (int i = 0; i < areas.length; i++) {
				final Area area = areas[i];
				// Areas with an empty table list are left out of the strip; areas and each
				// getTables() result must be non-null.
				if (!area.getTables().isEmpty())
					areaList.add(new AreaData(area, this));
			}
		boolean hasJionTableArea = ArrayTool.arrayLength(context.getClientTableModule().listJoinTableInfo()) > 0;
		if (hasJionTableArea)
			areaList.add(joinTableArea);
		// current is cleared so that the next onRelayout underlines the first item, while
		// currentDic falls back to the "全部" entry.
		current = null;
		currentDic = allArea;
		lineView.setDatas(areaList, moreArea);
		lineViewDatas = areaList;
		if (areaPageView != null) {
			// Sends the same option 0 with an empty type that a click on "全部" produces.
			areaPageView.onAreaChanged(0, "");
			if (!hasJionTableArea)
				areaPageView.updateJoinTableEditButton(false);
		}
	}

	private void setCurrent(ObjLabel<AreaData> current) {
		this.current = current;
		if (current != null)
			this.currentDic = current.getObj();
	}

	// 点击一个分区时, 切换餐台信息
	public void changeType(AreaData dic) {
		if (areaPageView != null && dic != null) {
			String type = "";
			Log.d(TAG, "点击餐台分区 %s", dic.getContent());
			this.currentDic = dic;
			int option;
			// Option mapping: "全部" gives (0, ""), the join-table entry gives (4, its id), and any
			// other area gives (3, area id).
			if (dic == allArea)
				option = 0;
			else {
				if (dic == joinTableArea) {
					option = 4;
				} else {
					option = 3;
				}
				type = dic.getId();
			}
			areaPageView.onAreaChanged(option, type);
		}
	}

	public void hideMoreTypeView() {
		areaMoreView.hideView();
	}

	private void showMoreTypeView() {
		List<AreaData> moreTypes = lineView.getMores();
		List<SelectItemData> datas = new ArrayList<>();
		for (int i = 0; i < moreTypes.size(); i++) {
			final AreaData dic = moreTypes.get(i);
			datas.add(dic);
		}
		areaMoreView.updateData(datas);
		IFrame frame = context.getMainViewModule().getFrame();

		IView top = topView.getView();
		UiBuilder ui = context.getUiBuilder();
		areaMoreView.showView(frame.getX(top), frame.getY(top) + top.getHeight() + 4, view.getWidth(), ui
				.scaleFont(300));
	}

	public void loadAreaData() {
		setAreas(context.getClientTableModule().getAreas());
		// 更新区域选择
		initCurrentLabel();
	}

	@Override
	public int getItemWidth(int xSpace, int col) {
		return addWidth;
	}

	@Override
	public int getItemHeight(int xSpace, int ySpace) {
		return ySpace;
	}

	@Override
	public ObjLabel<AreaData> newView() {
		final ObjLabel<AreaData> iLabel = new ObjLabel<AreaData>(context.getUiBuilder()) {
			@Override
			public void bindViewData(final AreaData viewData) {
				super.bindViewData(viewData);
				// A label is drawn in the default colour only when its data is the same object as
				// currentDic; every other label is white.
				super.getLabel().setForeGround(currentDic != viewData ? Color.WHITE : context
						.getUiBuilder()
						.getDefaultLabelColor());
				if (StringTool.equals(viewData.toString(), "联台区"))
					joinTableLabel = this;
			}
		};
		iLabel.setyMargin(-5);
		ILabel label = iLabel.getView();
		label.setHorizontalAlignment(0);
		label.setFont(context.getUiBuilder().newScaleFont(1, 18));
		label.setOnClickListener(new ClickListener() {

			@Override
			public void onClick(IView view) {
				onClickLabel(iLabel);
			}
		});
		label.setCursor(12);
		return iLabel;
	}

	@Override
	public int getXMargin(int row) {
		return 0;
	}

	@Override
	public int getYMargin(int col) {
		return 0;
	}

	@Override
	public void onRelayout() {
		// After a relayout with no current label, the first item becomes current so the underline
		// always has a target.
		if (current == null && lineView != null) {
			ObjLabel<AreaData> firstLabel = lineView.getFirstItem();
			if (firstLabel != null)
				setCurrent(firstLabel);
		}
		updateLine();
	}

	private void updateLine() {
		ObjLabel<AreaData> mlabel = current;
		if (mlabel != null) {
			int mx = mlabel.getX();
			int mwidth = mlabel.getWidth();
			topView.show(mx, mwidth);
		}
	}

	public void updateMoreView() {
		if (moreView != null) {
			// moreView is the line view's overflow label, so this moves the underline onto the
			// "更多" item.
			setCurrent((ObjLabel<AreaData>) moreView);
			updateLine();
			view.doLayout();
		}
	}

	public Area getCurrentArea() {
		return (currentDic == null ? null : currentDic.getArea());
	}

	public IView getView() {
		return view;
	}

	public void onClickLabel(ObjLabel<AreaData> iLabel) {
		AreaData dic = iLabel.getObj();
		currentObjLabel = iLabel;
		// A click on a different real area selects it and clears currentMoreDic. A click on "更多"
		// opens the pop-up. A second click on the current label does nothing.
		if (iLabel != current && dic != moreArea) {
			currentMoreDic = null;
			setCurrent(iLabel);
			lineView.reLayout();
			topView.show(iLabel.getX(), iLabel.getWidth());
			changeType(dic);
		} else if (dic == moreArea) {
			Log.d(TAG, "点击餐台分区更多");
			showMoreTypeView();
		}
	}

	@Override
	public void onMoreViewChange(ObjLabel<AreaData> moreView,
			List<ObjLabel<AreaData>> views,
			List<AreaData> viewDatas) {
		this.moreView = moreView;
		if (moreView != null) {
			// If the selected data sits at or past the overflow label's position, it is hidden.
			// For example, with moreOff 3 and currentOff 5, the "更多" label becomes current.
			int currentOff = viewDatas.indexOf(currentDic);
			int moreOff = views.indexOf(moreView);
			if (currentOff >= moreOff)
				setCurrent(moreView);
		} else
			currentMoreDic = null;
		updateLine();
	}

	public ObjLabel<AreaData> getJoinTableLabel() {
		return joinTableLabel;
	}

	public TablePageView getAreaPageView() {
		return areaPageView;
	}

	public AreaData getJoinTableArea() {
		return joinTableArea;
	}

	public ObjLabel<AreaData> getCurrentObjLabel() {
		return currentObjLabel;
	}

	public void setCurrentMoreDic(AreaData moreDic) {
		this.currentMoreDic = moreDic;
	}

	public AreaData getCurrentMoreDic() {
		return currentMoreDic;
	}

	public void initCurrentLabel() {
		if (currentObjLabel != null) {
			boolean areaOk = false, inMoreView = false;
			if (lineViewDatas != null) {
				inMoreView = currentMoreDic != null;
				// When the selection came from the overflow list, its id is checked; otherwise the
				// id of the last clicked label is checked.
				final String areaId = inMoreView ? currentMoreDic.getId() : currentObjLabel
						.getObj()
						.getId();
				for (int i = 0; i < lineViewDatas.size(); i++) {
					final AreaData data = lineViewDatas.get(i);
					if (data != null && StringTool.equals(areaId, data.getId())) {
						areaOk = true;
						break;
					}
				}
			}
			// If that area id no longer appears, for example after an area is removed, the first
			// item is clicked instead.
			if (!areaOk)
				currentObjLabel = lineView.getFirstItem();
			// Animation time is set to zero before the automatic click, so the restored selection
			// is not animated.
			topView.setAnimationTime(0L);
			if (inMoreView)
				currentMoreDic.selected();
			else {
				Log.d(TAG, "自动点击区域%s", currentObjLabel.getViewData().getArea().getName());
				onClickLabel(currentObjLabel);
			}
		} else if (currentMoreDic != null)
			currentMoreDic.selected();
	}
}
