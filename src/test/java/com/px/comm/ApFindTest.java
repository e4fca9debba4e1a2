package com.px.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.px.comm.tcp.TcpSerialManager;

import org.junit.Test;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class ApFindTest {

    /** A base station on loopback: answers every GET with reply and reports when the link closes. */
    private static ServerSocket station(final byte[] reply, final BlockingQueue<String> events) throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept()) {
                c.setSoTimeout(5000);
                InputStream in = c.getInputStream();
                byte[] buf = new byte[64];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (n >= 3 && buf[0] == 'G' && buf[1] == 'E' && buf[2] == 'T') {
                        c.getOutputStream().write(reply);
                    }
                }
                events.add("closed");
            } catch (Exception e) {
                events.add("error " + e);
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    @Test
    public void findsTheBaseStationThatAnswersGok() throws Exception {
        BlockingQueue<String> events = new ArrayBlockingQueue<>(4);
        ServerSocket server = station("GOK123456".getBytes("ISO-8859-1"), events);
        CommDev dev = new SerialManager(new TcpSerialManager("127.0.0.1", server.getLocalPort())).openAp();
        assertNotNull(dev);
        assertEquals("TCP:127.0.0.1:" + server.getLocalPort(), dev.getPortName());
        dev.close();
        assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void otherDeviceIsRejectedAndClosed() throws Exception {
        BlockingQueue<String> events = new ArrayBlockingQueue<>(4);
        ServerSocket server = station("ERR123456".getBytes("ISO-8859-1"), events);
        assertNull(new SerialManager(new TcpSerialManager("127.0.0.1", server.getLocalPort())).openAp());
        assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
    }
}
