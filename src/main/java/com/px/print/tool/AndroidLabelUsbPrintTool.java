package com.px.print.tool;

import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

/**
 * USB label printer seen by Android, "alusb:&lt;vendorId&gt;_&lt;productId&gt;": the ticket is drawn
 * as a label bitmap first.
 */
public class AndroidLabelUsbPrintTool extends AndroidUsbPrintTool {

	public AndroidLabelUsbPrintTool(PrintThread pt) {
		super(pt);
	}

	@Override
	byte[] getData(PrintTask task) {
		return LabelUsbPrintTool.getLabelPrintData(task);
	}

	/** a label printer has no cash drawer */
	@Override
	public boolean openBox(Print print) {
		return true;
	}

	@Override
	public String getPrintType() {
		return "安卓USB标签打印";
	}
}
