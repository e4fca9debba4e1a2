package com.px.print;

import com.px.client.ClientDriver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * A network printer on 127.0.0.1:9100 for the ticket tests: it answers each state query (ESC v)
 * with one byte and keeps every byte it is sent.
 */
public class TestPrinter implements AutoCloseable {
	private final ServerSocket socket;
	private final ByteArrayOutputStream got = new ByteArrayOutputStream();

	public TestPrinter() throws IOException {
		socket = new ServerSocket(9100, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				while (true) {
					Socket s = socket.accept();
					new Thread(() -> read(s)).start();
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
	}

	private void read(Socket s) {
		try (InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			int last = -1, b;
			while ((b = in.read()) >= 0) {
				synchronized (got) {
					got.write(b);
				}
				if (last == 0x1B && b == 'v') {
					out.write(0);
					out.flush();
				}
				last = b;
			}
		} catch (IOException e) {
			// the print thread closed it
		}
	}

	/** A printer here, in use, whose one detail prints the given ticket types for all areas and foods. */
	public static Print print(int... types) {
		Print p = new Print();
		p.setName("P1");
		p.setIp("127.0.0.1");
		p.setDataPort(9100);
		p.setCmdPort(4000); // as the 打印 tab sets it; with nothing there the state is asked on 9100
		p.setState(Print.STATE_ENABLE);
		PrintDetail d = new PrintDetail();
		d.setName("P1");
		d.setTypes(types);
		d.setOption(PrintDetail.OPTION_AREA_OPPOSE | PrintDetail.OPTION_TYPE_FOOD_TYPE_OPPOSE
				| PrintDetail.OPTION_TYPE_FOOD_OPPOSE);
		p.setPrints(new PrintDetail[] { d });
		return p;
	}

	/** What was printed so far, as the printer reads it (GBK). */
	public String text() {
		synchronized (got) {
			return new String(got.toByteArray(), Charset.forName("GBK"));
		}
	}

	/** Waits, running the client's looper, until the printed text holds the given one; returns it. */
	public String waitFor(String text) throws InterruptedException {
		ClientDriver.waitFor(60, () -> text().contains(text));
		return text();
	}

	public void clear() {
		synchronized (got) {
			got.reset();
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
