/*
 * Maps quick keys from group 1 of the quick-key manager to actions. Actions 1 to 8 switch the main
 * view to the tab with the same number, and 9 opens a QuickFinishFoodView. Only key-pressed events
 * are acted on, and handled events are consumed. reMap clears the map and reloads it from the same
 * source.
 */
package com.px.view;

import com.chen.awt.event.KeyEvent;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.BaseKeyEventDispatcher;

public class CommanKeyEventDispatcher extends BaseKeyEventDispatcher{
	
	private static final String TAG="CommanKeyEventDispatcher";
	private final PxClientModuleManager context;
	
	public CommanKeyEventDispatcher(PxClientModuleManager context){
		super("Comman");
		this.context=context;
		this.addKeyMap(context.getClientSetModule().getQuickKeyManager().getQuickKeys(1));
	}
	
	public void reMap(){
		super.clearMap();
		this.addKeyMap(context.getClientSetModule().getQuickKeyManager().getQuickKeys(1));
	}
	
	protected void onKeyEvent(int action,KeyEvent e){
		// 401: key pressed
		if(e.getID()==401){
			// type stays -1 for any unmapped action, so no tab is shown and the event is not
			// consumed. Action 9 also leaves type at -1, which is why it consumes the event
			// itself.
			int type=-1;
			switch (action) {
			case 1:
				type=1;
				break;
			case 2:
				type=2;
				break;
			case 3:
				type=3;
				break;
			case 4:
				type=4;
				break;
			case 5:
				type=5;
				break;
			case 6:
				type=6;
				break;
			case 7:
				type=7;
				break;
			case 8:
				type=8;
				break;
			case 9:
				e.consume();
				new QuickFinishFoodView(context).show();
				break;
			default:
				break;
			}
			if(type>0){
				e.consume();
				context.getMainViewModule().onShowTab(type);
			}
		}
	}
	
}
