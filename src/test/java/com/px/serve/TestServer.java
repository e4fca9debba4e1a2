package com.px.serve;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.px.PxCommunication;
import com.px.module.PxModuleManager;
import com.px.session.Managers;
import com.px.user.User;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the server as Main does, in a work folder, and waits for its running state; the tests
 * that log in through the client's code share it.
 */
public class TestServer {

	public static Thread start(File work) throws InterruptedException {
		portFree();
		final CountDownLatch running = new CountDownLatch(1);
		final Comparator<Object> ui = (action, value) -> {
			if ("1".equals(action) && "运行中".equals(value)) {
				running.countDown();
			}
			return 0;
		};
		Thread server = new Thread(() -> Main.doRunServer(ui, false, false,
				new File(work, "runLog").getPath(), new File(work, "db").getPath(), true));
		server.start();
		assertTrue(running.await(120, TimeUnit.SECONDS));
		return server;
	}

	public static void stop(Thread server) throws InterruptedException {
		assertTrue(Main.endServer());
		server.join(60000);
		assertFalse(server.isAlive());
		portFree();
	}

	/** root as the running server's UserManager made it. */
	public static User root() throws ReflectiveOperationException {
		return context().getUserModule().findByName("root");
	}

	/** The running server's modules. */
	public static PxModuleManager context() throws ReflectiveOperationException {
		Field f = Managers.orderService.getClass().getDeclaredField("context");
		f.setAccessible(true);
		return (PxModuleManager) f.get(Managers.orderService);
	}

	/** The server exits the JVM when it can't bind its port, so no other run may still hold it. */
	static void portFree() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT), 200);
			} catch (Exception e) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("port 6404 still in use");
	}
}
