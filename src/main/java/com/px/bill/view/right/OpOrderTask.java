/*
 * Runs the bill (op 5), pre-settle (op 4) and pre-settle image (op 9) requests for an order and
 * presents the outcome. opOrder dispatches to one handler. Each handler calls the server through
 * the join-table client when the view is in join-table mode and through the service client
 * otherwise; the image request always uses the service client. If the client state then reports no
 * permission, upgradePermission raises permission and repeats the request through doAction. A
 * request still refused returns that error before the wait dialog is closed; any other outcome
 * closes the dialog, reports by toast, dialog or screen, and returns 0.
 */
package com.px.bill.view.right;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.qrcode.QrTool;
import com.chen.util.AndroidWrapTool;
import com.chen.util.BASE64;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.bill.view.right.dialog.ImageView;
import com.px.bill.view.right.input.InputItemView;
import com.px.client.BillArg;
import com.px.client.JoinTableClient;
import com.px.client.PxClient;
import com.px.client.ServiceClient;
import com.px.client.db.IDoubleScreen;
import com.px.client.module.PxClientModuleManager;
import com.px.print.VirtualPrint;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.UpgradePermissionInfo;

import java.io.ByteArrayInputStream;

/**
 * 结账 预结
 * 
 */
public class OpOrderTask {
	private static final String TAG = "OpOrderTask";
	private final PayInputView payInputView;
	private final PxClientModuleManager context;
	/**
	 * Copied from the view at construction, so later changes to the view's join-table flag do not
	 * affect this task.
	 */
	private final boolean isJoinTable;

	public OpOrderTask(PayInputView payInputView) {
		this.payInputView = payInputView;
		this.context = payInputView.getContext();
		this.isJoinTable = payInputView.isJoinTable;
	}

	/**
	 * Repeats one request for the retry path; op types other than 4, 5 and 9 yield null.
	 */
	private Object doAction(PxClient client, final String mrchId, final BillArg arg, int opType)
	{
		ServiceClient sc = client.getServiceClient();
		JoinTableClient jtc = client.getJoinTableClient();
		Object ret = null;
		switch (opType)
		{
			case 4: // 预结
				ret = isJoinTable ? jtc.prePrint(mrchId, arg) : sc.prePrint(mrchId, arg);
				break;
			case 5: // 结账
				ret = isJoinTable ? jtc.bill(mrchId, arg) : sc.bill(mrchId, arg);
				break;
			case 9: // 预结图片
				ret = sc.prePrintImg(mrchId, arg);
				break;
			default:
				break;
		}
		return ret;
	}
	private Object upgradePermission(PxClient client, ServiceClient sc, final String mrchId, final BillArg param, int opType)
	{
		int  berr = 0;
		boolean tried = false;
		InputItemView[] inputItemViews = this.payInputView.getInputItemViews();
		Object ret = null;
		// Tries each input item that has a task: the task upgrades the client's permission and the
		// request is retried, stopping at the first retry not refused for permission. If no item
		// had a task, or the last retry was still refused, the order view's single-discount
		// permission is used for one more retry when present. Returns the last result, or null
		// when nothing was retried; callers read the outcome from client.getState().
		for(int i=0;i<inputItemViews.length;i++)
		{
			InputItemView iiv = inputItemViews[i];
			if(iiv != null && iiv.getTask() != null)
			{
				iiv.getTask().upgradePermission(client);
				tried = true;
				ret = doAction(client, mrchId, param, opType);
				berr = client.getState();
				if(!client.isNoPermission(berr))
					break;
			}
		}
		if(!tried || client.isNoPermission(berr))
		{
			UpgradePermissionInfo upi = payInputView.getBillOrderView().getSingleDiscountPermission();
			if(upi != null)
			{
				context.getClientTaskModule().upgradePermission(upi, client);
				ret = doAction(client, mrchId, param, opType);
			}
		}
		return ret;
	}
	private int billOrder(PxClient client, ServiceClient sc, final String mrchId, final BillArg param, int opType) {
		String[] billRet;
		if(isJoinTable)
			billRet = client.getJoinTableClient().bill(mrchId, param);
		else
			billRet = sc.bill(mrchId, param);
		DebugTool.printStringArray("billRet", billRet);
		int err = client.getState();
		if(client.isNoPermission(err))
		{
			// The cast relies on doAction returning the bill result for op 5.
			billRet = (String[])upgradePermission(client, sc, mrchId, param, opType);
			err = client.getState();
			if(client.isNoPermission(err))
				return err;
		}
		payInputView.closeWaitDialog();

		// On 0 the table view is shown. Codes 10094 and 10235 are handled on the UI thread and
		// still return 0: 10235 calls showUseVipNoCloudConfirm, and 10094 asks whether to open a
		// shift, switching to tab 5 on confirm.
		switch (err) {
		case 0:
			context.getMainViewModule().onShowTable();
			break;
		case 10094:
		case 10235:
			final int merr = err;
			context.getUiBuilder().invokeLater(new Runnable() {
				public void run() {
					if(merr == 10235)
						payInputView.showUseVipNoCloudConfirm();
					else
						context.getMainViewModule().showConfirmDialog("提示", "结账失败，未开班，是否去开班？", 600, 300, new ConfirmListener() {
							
							@Override
							public boolean onClicked(boolean b) {
								if (b) {
									context.getMainViewModule().onShowTab(5);
										
								}
								return true;
							}
						}, "取消", "去开班");
				}
			});
			return 0;
		default:
			// Other errors toast the error text; the server's first string is appended only for
			// codes 10204 and 10216, and only when it is non-empty.
			context.getMainViewModule().showToast(
					"结账失败," + ErrManager.getErrStr(err) 
					+ ((billRet != null && billRet.length > 0 && StringTool.isNotEmpty(billRet[0]) && (err == 10204 || err == 10216)) ? ","
							+ billRet[0] : "") + "！");
		}

		return 0;
	}
	private int prePrint(PxClient client, ServiceClient sc, final String mrchId, final BillArg param, int opType) {
		JoinTableClient jtc = client.getJoinTableClient();
		String[] urls;
		if(isJoinTable)
			urls = jtc.prePrint(mrchId, param);
		else
			urls = sc.prePrint(mrchId, param);
		int err;
		// The first state is read from whichever client served the request, while after an upgrade
		// it is read from the top-level client.
		if(isJoinTable)
			err = jtc.getState();
		else
			err = sc.getState();
		if(client.isNoPermission(err))
		{
			urls = (String[])upgradePermission(client, sc, mrchId, param, opType);
			err = client.getState();
			if(client.isNoPermission(err))
				return err;
		}

		payInputView.closeWaitDialog();
		if (err == 0) {
			context.getMainViewModule().showToast("预结成功！");
			IDoubleScreen ds = context.getMainViewModule().getDoubleScreen();
			if (ds != null) {
				// With two or more strings, the second is Base64 image data shown as the QR code;
				// with only one, it is a URL drawn into a QR image with size argument 256. A
				// failed image read is logged and nothing is shown.
				if (urls.length > 1) {
					byte[] img = BASE64.decode(urls[1]);
					if (img != null) {
						try {
							BufferedImage image = AndroidWrapTool.read(new ByteArrayInputStream(img));
							ds.showQrCode(image);
						} catch (Throwable t) {
							Log.e(TAG, t);
						}
					}
				} else if (urls.length > 0) {
					ds.showQrCode(QrTool.genQRCodeImage(urls[0], 256));
				}
			}
		}else if(err == 10258){
			context.getUiBuilder().invokeLater(new Runnable() {
				public void run() {
					payInputView.showNotGetUrlConfirm(mrchId, param);
				}
			});
		} else {
			context.getMainViewModule().showToast("预结失败," + ErrManager.getErrStr(err) + "！");
		}
		return 0;
	}

	private int prePrintImage(PxClient client, ServiceClient sc, final String mrchId,final  BillArg param, int opType) {
		byte[] img;
		img = sc.prePrintImg(mrchId, param);
		int err = client.getState();

		if(client.isNoPermission(err))
		{
			img = (byte[])upgradePermission(client, sc, mrchId, param, opType);
			err = client.getState();
			if(client.isNoPermission(err))
				return err;
		}

		payInputView.closeWaitDialog();
		if (err == 0) {
			try {
				// The returned bytes are rendered by VirtualPrint into an image shown in an
				// ImageView; a render failure is logged and toasted.
				BufferedImage image = VirtualPrint.print(img);
				new ImageView(context, "",new CImage("", image)).show();
			} catch (Throwable t) {
				Log.e(TAG, t);
				context.getMainViewModule().showToast("预结失败,生成图片错误！");
			}
		} else {
			context.getMainViewModule().showToast("预结失败," + ErrManager.getErrStr(err) + "！");
		}
		return 0;
	}

	public int opOrder(PxClient client, final String mrchId, final BillArg param, int opType) {
		// 预结 结账
		int err = 0;
		ServiceClient sc = client.getServiceClient();
		// An unrecognised op type does nothing and returns 0.
		switch (opType) {
		case 5:
			err = billOrder(client, sc, mrchId, param, opType);
			break;
		case 9:
			err = prePrintImage(client, sc, mrchId, param, opType);
			break;
		case 4:
			err = prePrint(client, sc, mrchId, param, opType);
			break;
		}
		return err;
	}
}
