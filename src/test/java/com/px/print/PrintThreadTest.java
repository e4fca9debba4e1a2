package com.px.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.px.print.module.VirtualPrinter;
import com.px.print.tool.NetPrintTool;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/** A laid-out ticket goes to a network printer (here a loopback listener) and is cut after it. */
public class PrintThreadTest {
	@Test
	public void ticketReachesPrinterThenCut() throws Exception {
		ByteArrayOutputStream ticket = new ByteArrayOutputStream();
		new VirtualPrinter(ticket).print("Table 8").printN().print("Total 101.00").printN();
		try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Print print = new Print();
			print.setIp("127.0.0.1");
			print.setDataPort(printer.getLocalPort());
			print.setCmdPort(0);
			PrintThread.PAGE_SLEEP_TIME = 0;
			PrintThread thread = new PrintThread(print, null);
			PrintData pd = new PrintData();
			pd.setCount(1);
			pd.setData(ticket.toByteArray());
			PrintTask task = new PrintTask(pd);
			thread.addTask(task, false);

			assertEquals(1, thread.doPrint(thread, task, false));
			assertEquals(0, thread.getTaskSize());
			assertEquals(1, thread.getFinishSize());
			thread.close();
			byte[] got;
			try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
				got = in.readAllBytes();
			}
			byte[] sent = ticket.toByteArray();
			assertArrayEquals(sent, Arrays.copyOf(got, sent.length));
			assertArrayEquals(NetPrintTool.cutPage, Arrays.copyOfRange(got, sent.length, got.length));
		}
	}
}
