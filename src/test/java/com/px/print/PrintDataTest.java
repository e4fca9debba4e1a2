package com.px.print;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A pending print job as its table keeps it: the row is written and read at the table's version. */
public class PrintDataTest {
	@Test
	public void storedJobKeepsItsCategory() {
		PrintData pd = new PrintData(0, 6, "点菜分单 1001", "大厅", "热菜", "F01", "", "酒水");
		String row = pd.toBase64WithVersion(PrintData.VERSION);
		assertEquals("酒水", PrintData.READER.readObjectWithVersion(row).getPrintCategory());
	}
}
