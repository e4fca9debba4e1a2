/*
 * Dialog for adding (data is null) or editing a pairing of a source printer with a spare printer.
 * The constructor fixes the printer list. show builds two combo boxes whose indices match that
 * list. onClicked checks the choice, stores it in mSrcPrint and mSparePrint, and queues this
 * object as a client task. doTask later reads those fields to call add or modify on the print
 * client, then passes the result to the parent view. onClicked must therefore run before doTask.
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import com.px.print.PrintSet;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.ObjLabel;

import java.util.ArrayList;
import java.util.List;

public class OpSparePrintView  implements ConfirmListener,PermissionClientTask{
	private static final String TAG="OpSparePrintView";
	private final SparePrintSetView sparePrintSetView;
	private final SparePrintData data;
	private final boolean add;
	private ConfirmDialogView dialog;
	private final Print[] prints;
	private CComboBox<ObjLabel<String>, String> srcPrint;
	private CComboBox<ObjLabel<String>, String> sparePrint;
	private Print mSrcPrint;
	private Print mSparePrint;
	public OpSparePrintView(SparePrintSetView sparePrintSetView,SparePrintData data) {
		this.sparePrintSetView=sparePrintSetView;
		this.data=data;
		this.add=data==null;
		// In net-only mode, null entries and driver printers are dropped. Otherwise null entries
		// stay, and newPrintInput shows an empty item for them so combo indices still match
		// prints.
		Print[] pl=sparePrintSetView.getContext().getClientPrintModule().listPrint();
		if(pl!=null&&sparePrintSetView.isNetOnly()) {
			List<Print> array=new ArrayList<Print>();
			for(int i=0;i<pl.length;i++) {
				Print p=pl[i];
				if(p!=null&&(!p.isSetDrv())) {
					array.add(p);
				}
			}
			pl= array.toArray(new Print[array.size()]);
		}
		this.prints=pl;
	}
	
	/**
	 * labelParms is shared by both rows, and newJLabel widens it to the wider label, so both input
	 * boxes start at the same x.
	 */
	private void addPrintInput(UiBuilder ui,ILayout inputs,LayoutParams labelParms,int inputHeight) {
		Font font=ui.newScaleFont(18);
		srcPrint=newPrintInput(ui,font,add?-1:data.getSrcId());
		ILineLayout down= ui.newLineLayout();
		down.add(newJLabel(ui,"　原打印机IP：",labelParms), labelParms);
		down.add(srcPrint.getView(), new LayoutParams( 0,inputHeight).setMargins(12, 0 , 20, 0 ).setWeight(1));
		inputs.add(down, new LayoutParams( -1, -2).setMargins(0, 20 , 0, 0 ));
		sparePrint=newPrintInput(ui,font,add?-1:data.getSpareId());
		down= ui.newLineLayout();
		down.add(newJLabel(ui,"备用打印机IP：",labelParms), labelParms);
		down.add(sparePrint.getView(), new LayoutParams( 0,inputHeight).setMargins(12, 0 , 20, 0 ).setWeight(1));
		inputs.add(down, new LayoutParams( -1, -2).setMargins(0, 20 , 0, 0 ));
	}
	/**
	 * Grows the shared label width to this label's expected width and never shrinks it.
	 */
	private ILabel newJLabel(UiBuilder ui,String label,LayoutParams labelParms) {
		ILabel jl=ui.newScaleLabel(label, Color.DARK_GRAY, 18);
		labelParms.width=Math.max(labelParms.width, jl.getExpectedSize().width);
		return jl;
	}
	
	public void show() {
		PxClientModuleManager context=sparePrintSetView.getContext();
		UiBuilder ui = context.getUiBuilder() ;
		int inputHeight=ui.scaleFont(50);
		ILayout inputs=ui.newVerticalLineLayout();
		LayoutParams labelParms=new LayoutParams(10,-2).setGravity(16).setMargins(0, 0, 13	, 0);
		addPrintInput(ui,inputs, labelParms, inputHeight);
		IFrameLayout view = ui.newFrameLayout();
		view.add(inputs,  new LayoutParams(  -1 ,  -2 ).setScaleMargins(ui,  30,  0, 30,  0 ).setGravity(17)); 
		dialog=new ConfirmDialogView(sparePrintSetView.getContext().getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40);
		showDialog();
	}

	private void showDialog() {
		dialog.showScale(400, this); 
	}
	public String getTitle() {
		return (add?"添加":"编辑")+"备用打印机";
	}

	/**
	 * On confirm, returns false after showing a message when the choice is rejected: the same
	 * printer picked twice, nothing changed while editing, a driver printer mixed with a network
	 * one, or, when adding, two printers with the same IP. Otherwise the change is queued and true
	 * is returned.
	 */
	@Override
	public boolean onClicked(boolean actionId) {
		if(actionId) {
			PxClientModuleManager context=sparePrintSetView.getContext();
			int srcSo=srcPrint.getSelectedIndex();
			int spareSo=sparePrint.getSelectedIndex();
			if(srcSo==spareSo) {
				context.getMainViewModule().showMessage("原打印机不能和备用打印机相同！");
				return false;
			}
			mSrcPrint=prints[srcSo];
			mSparePrint=prints[spareSo];
			if(add||data.getSrcId()!=mSrcPrint.getId()||data.getSpareId()!=mSparePrint.getId()){
				if(mSrcPrint.isSetDrv()==mSparePrint.isSetDrv()) {
					
					// The same-IP check runs only when adding; edits skip it.
					if(!add|| !StringTool.equals(mSrcPrint.getIp(), mSparePrint.getIp())) {
						context.getClientTaskModule().addClientTask(this);
					}else {
						context.getMainViewModule().showMessage("原打印机和备用打印机为同一物理设备！");
						return false;
					}
				}else {
					context.getMainViewModule().showMessage("原打印机和备用打印机需都为网络打印机或都为驱动打印机！");
					return false;
				}
				
			}else {
				context.getMainViewModule().showMessage("配置无更改！");
				return false;
			}
		}
		return true;
	}

	/**
	 * Item text is "ip ( name )", built in prints order so a selected index maps back to prints.
	 * defId is -1 when adding, so no existing pairing is looked for.
	 */
	private CComboBox<ObjLabel<String> ,String> newPrintInput(UiBuilder ui,Font  labelFont,long defId){
		PxClientModuleManager context=sparePrintSetView.getContext();
		ILabel idInput = ui.newLabel("", labelFont);
		final CComboBox<ObjLabel<String>, String> ret=new CComboBox<ObjLabel<String>, String>(context.getMainViewModule(),
				new StringComboViewFactory(ui, labelFont),idInput,6);
		idInput.setOnClickListener(ret);
		idInput.setCursor(12);
		int printIdx=-1;
		if(prints!=null) {
			for(int i=0;i<prints.length;i++) {
				Print p=prints[i];
				if(p!=null) {
					ret.add(p.getIp()+" ( "+p.getName()+" ) " );
					if(p.getId()==defId) {
						printIdx=i;
					}
				}else {
					ret.add("");
				}
			}
		}
		if(printIdx>0) {
			ret.setSelectedIndex(printIdx);
		}
		return ret;
	}
	
	/**
	 * Does nothing; when permission upgrade is cancelled, no state is reset.
	 */
	@Override
	public void onCancelUpgradePermission(int action) {
		
	}

	/**
	 * Editing passes the old source and spare ids as well as the new ones. If no PrintSet is
	 * returned, a no-permission state code is returned to the task caller; any other error shows a
	 * message, and 0 is returned.
	 */
	@Override
	public int doTask(PxClient pc, int action) {
		PrintSet re;
		if(add) {
			re=pc.getPrintClient().addSparePrint(mSrcPrint.getId(), mSparePrint.getId());
		}else {
			re=pc.getPrintClient().modifySparePrint(data.getSrcId(),data.getSpareId(), mSrcPrint.getId(), mSparePrint.getId());
		}
		if(re!=null) {
			sparePrintSetView.updateSet(re);
			
		}else {
			int code = pc.getState() ;
			if (pc.isNoPermission(code)) {
				return code;
			}
			sparePrintSetView.getContext().getMainViewModule().showMessage(getTitle()+"失败，"+ErrManager.getErrStr(code));
		}
		return 0;
	}
}
