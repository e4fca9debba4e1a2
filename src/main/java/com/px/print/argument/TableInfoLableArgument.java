/*
 * Builds the print arguments for a table QR-code label: the code, the area name, the table name
 * and a title taken from the print source. The job title is made from the area and table names,
 * the job carries the area id, and model type 53 is used.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.px.print.PrintData;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.table.Area;
import com.px.table.Table;

public class TableInfoLableArgument extends BaseArgument {
	private static final String TAG = "TableInfoLableArgument";

	private final Table table;
	private final String qrCode;
	/**
	 * Read from the PrintType once, in the constructor; buildArgument reads the table QR title
	 * from it.
	 */
	private PrintSource printSource;

	public TableInfoLableArgument(PrintType printType, Table table, String qrCode) {
		super(printType);

		this.printSource = printType.getPrintSource();
		this.table = table;
		this.qrCode = qrCode;
	}

	@Override
	protected PrintArgument buildArgument(int option) {
		Area area = table.getArea();
		String qtTitle = printSource.getTableQtTitle();
		// An empty or whitespace-only title falls back to the fixed default, so the title slot at
		// index 3 is never blank.
		if (StringTool.isEmptyOrBlank(qtTitle)) {
			qtTitle = "\u70b9\u9910+\u652f\u4ed8";
		}
		return new ArrayPrintArgument(new Object[] { qrCode, area.getName(),
				table.getName(), qtTitle }, 0, (PrintArgument[][]) null,
				new boolean[] {});
	}

	@Override
	protected PrintData buildData() {
		return new PrintData(0, 53,
				"\u684c\u53f0\u7801 " + table.getArea().getName() + "_" + table.getName(),
				table.getArea().getId());
	}

	@Override
	protected int getModelType() {
		return 53;
	}
}
