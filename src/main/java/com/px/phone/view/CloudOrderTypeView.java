/*
 * Holds one clickable tab: a label and a round count badge in its top-right corner, which forwards
 * clicks to CloudOrderMainView.onClick. The tab id is set on the label, the frame and the view,
 * and getId reads it back. setNum changes the badge on the UI thread, directly or through
 * invokeLater.
 */
package com.px.phone.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.CirclePainter;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

public class CloudOrderTypeView implements ClickListener, Runnable{
	private static final String TAG = "CloudOrderTypeView";
	private final IView view;
	private final ILabel label;
	private final CloudOrderMainView listener;
	
	private final ILabel numLabel;
	private final IView numPanel;
	private int num = 0;
	private final UiBuilder ui;

	public CloudOrderTypeView(UiBuilder ui, Font font, String name, int id, CloudOrderMainView listener) {
		this.ui = ui;
		this.listener = listener;
		IFrameLayout frameLayout = ui.newFrameLayout();
		frameLayout.setBackGroundColor(0);
		label = ui.newLabel(name, font);
		label.setForeGround(Color.WHITE);
		label.setId(id);
		frameLayout.add(label, new LayoutParams(-2, -1).setGravity(1));
		view = frameLayout.toJPanel();
		view.setId(id);
		frameLayout.setId(id);
		view.setCursor(12);
		frameLayout.setOnClickListener(this);
		
		// 右上角的数量角标
		IFrameLayout filedLayout = ui.newFrameLayout();
		numLabel = ui.newScaleLabel("0", Color.WHITE, 12);
		numLabel.setHorizontalAlignment(0);
		filedLayout.add(numLabel, new LayoutParams(-1, -2).setGravity(16));
		filedLayout.setBorder(new CirclePainter(ui, new Color(0xffc8152d)));
		filedLayout.setBackGroundColor(0);
		numPanel = filedLayout.toJPanel();
		// The badge starts hidden and is shown by run only when the count is above zero.
		numPanel.setVisibility(4);
		frameLayout.add(numPanel, new LayoutParams(ui, 20, 20).setScaleMargins(ui, 0, 5, 2, 0).setGravity(53));
	}

	public IView getView() {
		return view;
	}
	
	public ILabel getLabel(){
		return label;
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 %s", label.getText());
		listener.onClick(this);
	}

	public void setForeground(Color color) {
		label.setForeGround(color);
	}
	
	public int getId(){
		return view.getId();
	}

	public void setNum(int num) {
		// Equal counts are skipped; because the field starts at 0, a first count of 0 never runs
		// and the hidden badge stays hidden.
		if(this.num != num){
			this.num = num;
			if(ui.isUiThread()){
				run();
			}else{
				ui.invokeLater(this);
			}
		}
	}

	@Override
	public void run() {
		// Reads the latest num, so a queued run shows the newest value rather than the one at
		// queue time.
		numLabel.setText(String.valueOf(num));
		numPanel.setVisibility(num > 0?0:4);
	}
}
