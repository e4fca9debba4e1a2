/*
 * Builds WaiterView objects that show the "/login/Waiter.ui" layout, read through the main view
 * module, with a normal and a selected color.
 */
package com.px.view.login;

import com.chen.awt.Color;
import com.chen.iui.IView;
import com.chen.ui.reader.UiReaderArg;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.SimpleViewFactory;

public class WaiterViewFactory extends SimpleViewFactory<WaiterView> {

	private static final String TAG = "WaiterViewFactory";
	private final Color normalColor = new Color(0xFF414259);
	private final Color selectedColor = new Color(0xFFF08914);
	private final PxClientModuleManager context;

	public WaiterViewFactory(PxClientModuleManager context) {
		super(context.getUiBuilder(), 88, 111, 0, 0);
		this.context = context;
	}

	@Override
	public WaiterView newView() {
		WaiterView waiterView = new WaiterView(normalColor, selectedColor);
		UiReaderArg uiReaderArg = new UiReaderArg();
		uiReaderArg.setUiContext(context.getMainViewModule());
		// The WaiterView is set as click listener before the layout is read, so clicks inside the
		// layout that is built reach it.
		uiReaderArg.setClickListener(waiterView);
		IView view = context.getMainViewModule().getView(uiReaderArg, "/login/Waiter.ui");
		waiterView.setView(view);
		return waiterView;
	}

}
