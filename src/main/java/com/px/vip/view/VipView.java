/*
 * Renders one member row: a label per data column, then a manage button in the last column, with a
 * one-pixel split line below. bindViewData fills the labels from the row's VipData and greys out
 * the button for states 2 and 4 or an expired card. Clicking the button opens a VipActionView
 * sized and placed relative to the row.
 */
package com.px.vip.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.util.List;

public class VipView implements ViewItem<VipData>, ClickListener{
	private static final String TAG = "VipView";
	private VipData data;
	private final Color enable = new Color(0xFF48465A);
	private final Color disable = new Color(0xFFB4B1C2);
	private final ILineLayout view;
	private final ILabel[] labels;
	private final ILabel manager;

	public VipView(UiBuilder ui, Font labelFont, int labelSize, List<ColumnInfo> columnInfos) {
		view = ui.newVerticalLineLayout();
		ILineLayout up = ui.newLineLayout();
		// labelSize is one less than the column count, so the loop leaves i pointing at the last
		// column for the manage button.
		labels = new ILabel[labelSize];
		ILabel label;
		IFrameLayout frame;
		int i = 0;
		for(; i < labelSize; i++) {
			label = ui.newLabel(3);
			labels[i] = label; 
			label.setFont(labelFont);
			frame = ui.newFrameLayout();
			frame.add(label, new LayoutParams(17));
			up.add(frame, columnInfos.get(i).newLayoutParams(-1).setGravity(16).setScaleMargins(ui, 5, 0, 5, 0));
		}
		manager = ui.newScaleLabel("管 理", Color.WHITE, 16);
		manager.setHorizontalAlignment(0);
		manager.setOnClickListener(this);
		up.add(manager, columnInfos.get(i).newLayoutParams(-1).setScaleMargins(ui, 5, 8, 5, 8));
		view.add(up, new LayoutParams(-1, 0).setWeight(1));
		view.add(ui.newSplitLine(10, 0, Color.GRAY), new LayoutParams(-1, 1));
		view.toJPanel();
	}
	
	@Override
	public void bindViewData(VipData viewData) {
		data = viewData;
		long time = TimeTool.getTimesMorning();
		String[] datas = viewData.loadDatas(time);
		if(datas != null) {
			// Extra strings or extra labels are ignored, so a short array leaves earlier text in
			// the remaining labels.
			int end = Math.min(labels.length, datas.length);
			for(int i = 0; i < end; i++) {
				labels[i].setText(datas[i]);
			}
		}
		// Expiry is checked against the start of today, the same cutoff the list filter uses.
		manager.setBackGround(data.getVip().getState() != 2 && 
				data.getVip().getState() != 4&& 
				data.getVip().getFinishTime() >= time?
				enable:disable);
		view.doLayout();
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public VipData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 管理 会员%s", data.getVip().getId());
		// Unlike the button colour, this check does not look at expiry, so an expired card still
		// opens the popup.
		if(data.getVip().getState() != 2 && 
				data.getVip().getState() != 4) {
			int width = data.getContext().getUiBuilder().scaleFont(425);
			IFrame frame = data.getContext().getMainViewModule().getFrame();
			// open above the row when it would run past the bottom edge
			if((frame.getY(this.view) + 1 + (this.view.getHeight() * 2 - 3)) > 768) {
				// A 50-pixel row at y 700 gives 700 + 1 + 97 = 798, which exceeds 768, so the
				// popup top moves up to 701 - 47 = 654. Its height of 97 and its 425-scaled width
				// stay the same, right-aligned to the row.
				new VipActionView(data).showView(
						frame.getX(this.view) + this.view.getWidth() -width - 1, 
						frame.getY(this.view) + 1 - (this.view.getHeight() - 3), 
						width, this.view.getHeight() * 2 - 3);
			}else {
				new VipActionView(data).showView(
						frame.getX(this.view) + this.view.getWidth() -width - 1, 
						frame.getY(this.view) + 1, 
						width, this.view.getHeight() * 2 - 3
						);
			}
		}
	}

}
