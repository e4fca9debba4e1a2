package com.px.print;

import static org.junit.Assert.assertTrue;

import com.px.Session;
import com.px.listener.StateChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** A print job handed to a printer on a cashier client. */
@RunWith(RobolectricTestRunner.class)
public class ClientPrintDevTest {
	private ClientPrintDev dev;

	@Test
	public void aClientThatReportsAtOnceCountsAsPrinted() {
		// the client prints and answers while the job is still being sent
		Object client = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{StateChangeListener.class}, (p, m, a) -> {
			if (m.getName().equals("dataChanged")) {
				dev.reportPrintResult((Integer) a[2], 0);
				Thread.currentThread().interrupt(); // as the report wakes the print thread
			}
			return null;
		});
		Object session = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Session.class},
				(p, m, a) -> m.getName().equals("getStateChangeListener") ? client : null);
		dev = new ClientPrintDev("cashier", (Session) session);
		Print print = new Print();
		print.setIp("127.0.0.1");
		PrintData pd = new PrintData();
		pd.setData(new byte[]{'A', '\n'});
		assertTrue(dev.doPrintTask(new ServerPrintThread(print, null, null, null, null, null), new PrintTask(pd), "1", print));
	}
}
