/*
 * Opens a hidden payment QR dialog when the watched view is clicked four times within three
 * seconds. A click counter and the first click's time persist between calls, and the fourth click
 * decides whether the window was met. If it was, and a bill order exists and the current input
 * item has type 11 or 12 with a positive amount, a client task requests a cloud pay URL for that
 * bill. The task then shows the URL as a 256-pixel QR image, or shows an error message.
 */
package com.px.bill.view.right;

import com.chen.iui.CImage;
import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.qrcode.QrTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.bill.view.right.dialog.ImageView;
import com.px.bill.view.right.input.InputItemView;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.pay.GetPayUrlResult;

public class ShowPayUrlListener implements ClickListener {

	private static final String TAG = "ShowPayUrlListener";

	private final PayInputView payInputView;
	private int clickCount = 0;
	private long firstClickTime = 0;

	public ShowPayUrlListener(PayInputView payInputView) {
		this.payInputView=payInputView;
	}

	@Override
	public void onClick(IView view) {
		clickCount++;
		// The fourth click always resets both counter and timestamp, so a slow sequence of four
		// simply starts over.
		if (clickCount >= 4) {
			clickCount = 0;
			long diff = TimeTool.localTime() - firstClickTime;
			firstClickTime = 0;
			if (diff < 3000) {// 点击4次要在3秒钟内
				showClient();
			}
		} else if (clickCount == 1) {
			// Only the first click of a sequence is timed; clicks two and three just count.
			firstClickTime = TimeTool.localTime();
		}
	}

	private void showClient() {
		ServerOrder order = payInputView.getServerOrder();
		if (order != null) {
			InputItemView current = payInputView.getCurrentInputItem();
			int type = current.getType();
			if (type == 12 || type == 11) {
				int money = NumTool.floatStringToInt(NumTool.floatString(current.getPayMoney() + 0.001)); // 加0.001避免浮点误差
				Log.d(TAG, "type=%d payMoney=%d", type, money);
				if (money > 0) {
					// Item type 12 is sent as pay type 7 and type 11 as pay type 6.
					int payType = type == 12 ? 7 : 6;
					PxClientModuleManager context = payInputView.getContext();
					// The lookup runs as a client task on a PxClient; order, payType and money are
					// effectively final locals captured by the anonymous task.
					context.getClientTaskModule().addClientTask(new ClientTask() {
						@Override
						public void doTask(PxClient pc) {
							GetPayUrlResult getPayUrlRet = pc.getPayMethodClient().getCloudPayUrl(order.getBillId(),
									payType, money);
							Log.d(TAG, "err=%d getPayUrlRet=%s", pc.getState(), getPayUrlRet);
							// A null result means the call itself failed, so the message uses the
							// client's state code instead of the result's own text.
							if (getPayUrlRet != null) {
								if (getPayUrlRet.isSuccess() && StringTool.isNotEmpty(getPayUrlRet.getUrl())) {
									new ImageView(context, "支付二维码",
											new CImage("", QrTool.genQRCodeImage(getPayUrlRet.getUrl(), 256)))
											.show();
								} else {
									context.getMainViewModule().showMessage("获取支付二维码失败，" + getPayUrlRet.getMsg());
								}
							} else {
								context.getMainViewModule().showMessage("获取支付二维码失败，" + ErrManager.getErrStr(pc.getState()));
							}
						}
					});
				}
			}
		}
	}

}
