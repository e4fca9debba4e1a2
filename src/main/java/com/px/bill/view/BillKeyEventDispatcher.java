/*
 * Routes key presses on the bill screen to BillOrderMainView. The constructor registers the
 * quick-key map that the client settings module returns for argument 5. onKeyEvent turns each
 * action number into one view call. Actions 1 to 6 go to order list operations, 7 to 18 to payment
 * input types, and 19 to 23 to printing, billing, cancel and confirm.
 */
package com.px.bill.view;

import com.chen.awt.event.KeyEvent;
import com.px.ui.BaseKeyEventDispatcher;

public class BillKeyEventDispatcher extends BaseKeyEventDispatcher {
	private static final String TAG = "BillKeyEventDispatcher";
	private final BillOrderMainView billOrderMainView;

	public BillKeyEventDispatcher(BillOrderMainView billOrderMainView) {
		super("Bill");
		this.billOrderMainView = billOrderMainView;
		// Reads the view's context, which is why BillOrderMainView builds this dispatcher last,
		// after its context field is set.
		super.addKeyMap(billOrderMainView.getContext().getClientSetModule().getQuickKeyManager().getQuickKeys(5));
	}

	@Override
	protected void onKeyEvent(int action,KeyEvent e) {
		// 只处理按键按下事件
		if (e.getID() == 401) {
			// The press is consumed even when the action number has no case below.
			e.consume();
			switch (action) {
				case 1:
					billOrderMainView.showOrderFoodView();
					break;
				case 2:
					billOrderMainView.urgeFood();
					break;
				case 3:
					billOrderMainView.cancelFood();
					break;
				case 4:
					billOrderMainView.modifyTable();
					break;
				case 5:
					billOrderMainView.mergeTable();
					break;
				case 6:
					billOrderMainView.switchTable();
					break;
				// Payment types do not follow the action order: action 16 opens type 15, 17 opens
				// 14 and 18 opens 5, and no action opens types 11 to 13.
				case 7:
					billOrderMainView.showPayInput(1);
					break;
				case 8:
					billOrderMainView.showPayInput(2);
					break;
				case 9:
					billOrderMainView.showPayInput(3);
					break;
				case 10:
					billOrderMainView.showPayInput(4);
					break;
				case 11:
					billOrderMainView.showPayInput(6);
					break;
				case 12:
					billOrderMainView.showPayInput(7);
					break;
				case 13:
					billOrderMainView.showPayInput(8);
					break;
				case 14:
					billOrderMainView.showPayInput(9);
					break;
				case 15:
					billOrderMainView.showPayInput(10);
					break;
				case 16:
					billOrderMainView.showPayInput(15);
					break;
				case 17:
					billOrderMainView.showPayInput(14);
					break;
				case 18:
					billOrderMainView.showPayInput(5);
					break;
				case 19:
					billOrderMainView.onPrePrint();
					break;
				case 20:
					billOrderMainView.onBill();
					break;
				case 21:
					billOrderMainView.onPrePrintImage();
					break;
				case 22:
					billOrderMainView.onCancel();
					break;
				case 23:
					billOrderMainView.onOk();
					break;
			}
		}
	}
}
