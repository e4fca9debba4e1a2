package com.px.wx.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chen.util.FileTool;
import com.px.txt.argument.food.OrderFoodPlusArgument;
import com.px.txt.argument.food.SingleOrderPlusArgument;
import com.px.txt.argument.op.OpResponseArgument;
import com.px.txt.element.NormalStringElement;
import com.px.txt.element.TxtElement;
import com.px.txt.element.VarStringElement;
import com.px.txt.model.TxtModel;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;

/**
 * A hand-held "ZQDC" order file (fixed-width GBK fields, one food a line) read by TxtReader with
 * the plus models, as WxRun does when no model file ships.
 */
public class TxtOrderTest {
	// TxtReader keeps a copy of each request under this folder, relative to the working directory
	private final File dump = new File("E:\\txt");
	private final boolean dumpWasThere = dump.exists();

	@After
	public void dropDump() {
		if (!dumpWasThere) FileTool.deleteDir(dump);
	}

	private static String pad(String s, int len) throws Exception {
		StringBuilder sb = new StringBuilder(s);
		for (int n = s.getBytes("GBK").length; n < len; n++) sb.append(' ');
		return sb.toString();
	}

	private static String food(String id, String num, String combo, String wait) throws Exception {
		return pad("A01", 7) + " " + pad(id, 6) + " " + pad(num, 4) + " " + pad("001", 18) + " " + pad("", 24) + " "
				+ pad(combo, 6) + " " + pad(wait, 2) + " " + pad("", 8) + " " + pad("1", 4) + " " + pad("", 2) + " "
				+ pad("0", 2) + " " + pad("", 6) + " " + pad("大份", 4) + " " + pad("12.50", 7) + "\r\n";
	}

	@Test
	public void orderFileIsReadIntoAnOrder() throws Exception {
		OrderFoodPlusArgument[] got = new OrderFoodPlusArgument[1];
		TxtArgumentProcessor process = (TxtArgumentProcessor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { TxtArgumentProcessor.class }, (p, m, a) -> {
					if (m.getName().equals("orderFoodPlus")) got[0] = (OrderFoodPlusArgument) a[0];
					return null;
				});
		TxtReader reader = new TxtReader(process, null);
		reader.setManager(TxtModelReader.loadModel("/model/bl60plus.model"));
		assertTrue(reader.setCheckPlus(true));

		String msg = "ZQDC 007\r\n" + pad("A01", 7) + " " + pad("05", 5) + pad("", 7) + pad("", 18) + " " + pad("少辣", 24)
				+ " " + pad("4", 6) + " " + pad("", 8) + " " + pad("", 20) + "\r\n"
				+ food("1001", "2", "", "2") + "\r\n" + food("2001", "1", "900", "0");
		byte[] reply = reader.responseData(0, msg.getBytes("GBK"), msg);

		OrderFoodPlusArgument order = got[0];
		assertEquals("007", order.getDevID());
		assertEquals("A01", order.getTableName());
		assertEquals("05", order.getTeUserNo());
		assertEquals("少辣", order.getMemoText());
		assertEquals("4", order.getPeopleCount());
		assertEquals(2, order.getSingleOrderPluss().size());
		SingleOrderPlusArgument first = order.getSingleOrderPluss().get(0);
		assertEquals("1001", first.getFoodID());
		assertEquals("2", first.getFoodNum());
		assertEquals(2, first.getWaitState());
		assertEquals("大份", first.getFoodUnitName());
		assertEquals("12.50", first.getFoodUnitPrice());
		assertEquals("900", order.getSingleOrderPluss().get(1).getComboID());
		// the processor gave no answer, so the request's first line comes back as unsupported
		String text = new String(reply, "GBK");
		assertTrue(text.startsWith("ZQDC 007") && text.endsWith("暂不支持该操作\r\n"));
	}

	@Test
	public void soldOutReplyKeepsItsLines() throws Exception {
		TxtArgumentProcessor process = (TxtArgumentProcessor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { TxtArgumentProcessor.class }, (p, m, a) -> {
					if (!m.getName().equals("listAllFoodGQ")) return null;
					OpResponseArgument r = new OpResponseArgument();
					r.setKey("GQ");
					r.setDevID("007");
					r.setMessage("1001,");
					return r;
				});
		TxtReader reader = new TxtReader(process, null);
		reader.setManager(TxtModelReader.loadModel("/model/bl60plus.model"));
		assertTrue(reader.setCheckPlus(true));
		// the reply model: key, device and message, one a line; the sold-out reply starts at line 2
		reader.getManager().addModel(new TxtModel(22, new TxtElement[] { new VarStringElement(0, 4), new NormalStringElement("\r\n"),
				new VarStringElement(1, 3), new NormalStringElement("\r\n"), new VarStringElement(2, 5), new NormalStringElement("\r\n") }));

		String msg = "GQ   007\r\n";
		assertEquals("007\r\n1001,\r\n", new String(reader.responseData(0, msg.getBytes("GBK"), msg), "GBK"));
	}
}
