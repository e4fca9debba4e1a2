package com.chen.excel;

import static org.junit.Assert.assertEquals;

import com.chen.util.AccessOut;

import org.junit.Test;

import java.io.ByteArrayInputStream;

import jxl.Sheet;
import jxl.Workbook;

public class ExcelTest {
	private static Workbook readBack(AccessOut ao) throws Exception {
		return Workbook.getWorkbook(new ByteArrayInputStream(ao.getBuf(), 0, ao.size()));
	}

	@Test
	public void sheetReadsBackWithColumnsFromStart() throws Exception {
		String[] head = { "编号", "项目", "金额" };
		String[][] data = { { "001", "赠送", "0.00" }, { "002", "一二三四", "5.50" } };
		Sheet sheet = readBack(Excel.createExcel("日报表", head, data, 1)).getSheet(0);
		assertEquals("日报表", sheet.getName());
		assertEquals(3, sheet.getRows());
		assertEquals(2, sheet.getColumns());
		assertEquals("项目", sheet.getCell(0, 0).getContents());
		assertEquals("5.50", sheet.getCell(1, 2).getContents());
		// widest value in the column: 4 wide chars count 2 each, plus 2
		assertEquals(10, sheet.getColumnView(0).getSize() / 256);
	}

	@Test
	public void rowsPast60000GoToANumberedSheet() throws Exception {
		String[][] data = new String[60001][];
		for (int i = 0; i < data.length; i++) {
			data[i] = new String[] { String.valueOf(i) };
		}
		Workbook book = readBack(Excel.createExcel("明细", new String[] { "行" }, data, 0));
		assertEquals(2, book.getNumberOfSheets());
		assertEquals(60001, book.getSheet(0).getRows());
		Sheet second = book.getSheet(1);
		assertEquals("明细1", second.getName());
		assertEquals("行", second.getCell(0, 0).getContents());
		assertEquals("60000", second.getCell(0, 1).getContents());
	}
}
