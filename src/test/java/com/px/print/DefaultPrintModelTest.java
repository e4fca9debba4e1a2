package com.px.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

import org.junit.Test;

import java.nio.charset.Charset;

public class DefaultPrintModelTest {
	private static PrintArgument row(Object... vars) {
		return new ArrayPrintArgument(vars, 0, null, new boolean[] {false, false, true});
	}

	@Test
	public void shippedBillModelLaysOutTicket() {
		DefaultPrintModel models = new DefaultPrintModel("/model/print.model");
		PrintModel pm = models.getModel(PrintDetail.TYPE_BILL, PrintDetail.PAGE_SIZE_58, false);
		assertEquals(PrintDetail.TYPE_BILL, pm.getRtype());
		assertTrue(pm.is58());
		assertNull(models.getModel(PrintDetail.TYPE_BILL, PrintDetail.PAGE_SIZE_58, true));

		Object[] vars = new Object[60];
		vars[0] = "小馆";
		vars[2] = "A1";
		vars[18] = 56.5;
		vars[19] = 60.0;
		PrintArgument[][] subs = new PrintArgument[6][];
		subs[4] = new PrintArgument[] {row("红烧肉", "", 28.0, 0, "2", "份", 56.0)};
		subs[5] = new PrintArgument[] {row("现金", 60.0)};
		PrintArgument pa = new ArrayPrintArgument(vars, 14, subs, new boolean[60]);
		String text = new String(pm.getPrintdata(0, pa, false), Charset.forName("GBK"));
		assertTrue(text, text.contains("小馆"));
		assertTrue(text, text.contains("桌台:A1"));
		assertTrue(text, text.contains("红烧肉"));
		assertTrue(text, text.contains("28.00x2份  56.00"));
		assertTrue(text, text.contains("(赠送)"));
		assertTrue(text, text.contains("现金:60.00"));
		assertTrue(text, !text.contains("找零"));
	}
}
