/*
 * Creates DeviceItemView rows and gives each one the context, the UI builder, the owning device
 * manager view and three images. The images are loaded once here and shared by all rows. Each row
 * spans the full list width at a scaled height of 80, with no margins. Rows install this factory
 * as their border painter, and it draws a gray line along each item's bottom pixel row.
 */
package com.px.more.view.device;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.px.client.module.PxClientModuleManager;

public class DeviceItemViewFactory implements ViewFactory, Painter {
	private static final String TAG = "DeviceItemViewFactory";	
	
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	private final IDeviceManagerView pcCashierView;
	
	private final CImage iconMajor;
    private final CImage iconVice;
    private final CImage imageCurrent;
	
	public DeviceItemViewFactory(PxClientModuleManager context, IDeviceManagerView pcCashierView){
		this.context=context;
		this.ui=context.getUiBuilder();
		this.pcCashierView=pcCashierView;
		
		// Loaded once in the constructor, so every row reuses the same image instances.
		iconMajor=ui.loadCImage("/img/more/shebeiguanli/icon_major.png");
		iconVice=ui.loadCImage("/img/more/shebeiguanli/icon_vice.png");
		imageCurrent=ui.loadCImage("/img/more/shebeiguanli/current_cashier.png");
	}
	
	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	@Override
	public int getItemHeight(int width, int height) {
		// Item height scales with the UI builder's font scale, while the width follows the list
		// width.
		return ui.scaleFont(80);
	}

	@Override
	public int getXMargin(int width) {
		return 0;
	}

	@Override
	public int getYMargin(int height) {
		return 0;
	}

	@Override
	public ViewItem newView() {
		return new DeviceItemView(this);
	}

	public UiBuilder getUiBuilder() {
		return ui;
	}

	public PxClientModuleManager getContext() {
		return context;
	}
	public IDeviceManagerView getPcCashierView() {
		return pcCashierView;
	}
	public CImage getIconMajor() {
		return iconMajor;
	}
	
	public CImage getIconVice() {
		return iconVice;
	}
	public CImage getImageCurrent() {
		return imageCurrent;
	}
	

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		gl.setColor(Color.GRAY);
		gl.drawLine(0, height - 1, width, height - 1);
	}

}
