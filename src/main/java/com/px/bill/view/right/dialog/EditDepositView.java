/*
 * Shows a confirm dialog with a deposit amount field and a memo field, both prefilled from the
 * order, and on confirm queues itself as a client task. doTask then reads both fields and sends
 * the new deposit to the service under a table name derived from the order. It shows a toast for
 * any failure except a missing permission.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class EditDepositView implements ConfirmListener, PermissionClientTask
{
	private ValidateInput depositInput;
	private ValidateInput depositMemoInput;
	private final PxClientModuleManager context;
	private final ServerOrder order;
	
	public EditDepositView(PxClientModuleManager context, ServerOrder order)
	{
		this.context= context;
		this.order = order;
	}

	/**
	 * Creates a scaled label and raises the label params' width to at least the label's expected
	 * width. Because both rows pass the same params object, its width ends up at least as wide as
	 * the widest label created so far.
	 */
	private ILabel newJLabel(String value,LayoutParams labelParams)
	{
		ILabel ret= context.getUiBuilder().newScaleLabel( value, Color.DARK_GRAY, 18);

		labelParams.width= Math.max( labelParams.width, ret.getExpectedSize().width);

		return ret;
	}
	
	private void addDepositInput(ILineLayout inputs,LayoutParams labelParams)
	{
		UiBuilder ui= context.getUiBuilder();
		
		Font font= ui.newScaleFont( 18);
		
		// The input fields exist only after show() has run addDepositInput; doTask falls back to 0
		// and an empty memo if they are null.
		depositInput= new ValidateInput( ui,  font, 10, ValidateInput.newTextField( ui,  font, 8194));
		depositMemoInput= new ValidateInput( ui, font, 10, ValidateInput.newTextField( ui, font));

		depositInput.setText( NumTool.floatString( order.getDepositMoney()));
		
		String depositMemo = "";
		if (order.getDeposit() != null) {

			depositMemo = order.getDeposit().getMemo();
			// For joined tables the memo keeps only the text after the first full-width colon, so
			// "T1：cash" becomes "cash". A colon at the very end, or no colon at all, leaves the
			// memo unchanged.
			if (order.isJoinTable()){

				if (StringTool.isNotEmptyOrBlank(depositMemo)){
					//拼台的桌台备注,去除：前面的信息
					final int off = depositMemo.indexOf('：');
					if (off > -1 && off < (depositMemo.length() - 1)){

						depositMemo = depositMemo.substring(off + 1);
					}
				}

			}
		}

		depositMemoInput.setText(depositMemo);

		ILineLayout down= ui.newLineLayout();
		down.add( newJLabel( "押金", labelParams), labelParams);
		down.add( depositInput.getView(), new LayoutParams( ui, 0, 50).setScaleMargins( ui, 20, 0, 20, 0).setWeight( 1));
		
		inputs.add( down, new LayoutParams( -1, -2).setScaleMargins( ui, 0, 20, 0, 0));
		
		depositMemoInput.setEditFilter( new LengthEditFilter( 64));
		// The amount input is limited by a NumEditFilter built with 2, a minimum of 0.0 and
		// NumEditFilter.MAX_MONEY.
		depositInput.setEditFilter( new NumEditFilter( 2, 0.0,  NumEditFilter.MAX_MONEY));
		
		down= ui.newLineLayout();
		down.add( newJLabel( "备注", labelParams), labelParams);
		down.add( depositMemoInput.getView(), new LayoutParams( ui, 0, 50).setScaleMargins( ui, 20, 0, 20, 0).setWeight( 1));
		
		inputs.add( down, new LayoutParams( -1, -2).setScaleMargins( ui, 0, 20, 0, 0));
	}
	
	public void show()
	{
		int height= 340;
		UiBuilder ui= context.getUiBuilder();
		IFrameLayout view= ui.newFrameLayout();

		// Starts at width 10 and is widened by newJLabel as each label is created.
		LayoutParams labelParams= new LayoutParams( 10, -2).setGravity( 16).setScaleMargins( ui, 0, 0, 13, 0);

		ILineLayout inputs= ui.newVerticalLineLayout();
		
		addDepositInput( inputs, labelParams);
		
		int margin= 30;
		view.add( inputs, new LayoutParams( -1, -2).setGravity( 17)
										.setScaleMargins( ui, margin, 0, margin, 0));
		
		ConfirmDialogView ui1=new ConfirmDialogView( context.getMainViewModule(), "押  金", view).setScalexMargin(40);
		
		ui1.showScale( height, this);
	}

	@Override
	public boolean onClicked(boolean ok)
	{
		// Only queues the task here; the service call happens later in doTask, and the dialog
		// result is true either way.
		if( ok)
		{
			context.getClientTaskModule().addClientTask( this);
		}
		return true;
	}

	@Override
	public int doTask(PxClient pc, int action)
	{
		float deposit= depositInput == null ? 0 : NumTool.atof( depositInput.getText());
		String depositMemo= depositMemoInput == null ? "" : depositMemoInput.getText();
		
		// Chooses the table name: the join's main table when join info exists, otherwise the table
		// name with "-反结" appended for a reopened order, otherwise the plain table name.
		int err= pc.getServiceClient().modifyDeposit( (order.isJoinTable() && order.getJoinTableInfo() != null) ? order.getJoinTableInfo().getMianTableName() : 
			(order.isReopt() ? order.getTableName() + "-反结" : order.getTableName()), deposit, depositMemo);
		
		// A zero code means success. No-permission codes get no toast here, and every code,
		// including those, is returned unchanged.
		if( !pc.isNoPermission( err) && err != 0)
		{
			context.getMainViewModule().showToast( "修改押金失败," + ( ErrManager.getErrStr( err)));
		}
	
		return err;
	}

	@Override
	public void onCancelUpgradePermission(int action)
	{
	}
	
	
	private static final String TAG = "EditDepositView";
	
	
}
