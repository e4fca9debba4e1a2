/*
 * Stand-in for the vendor's cloud (a sign-in and billing service that can't be had here).
 * It listens on loopback and answers the JSON cloud protocol of com.px.cloud.client.impl.json:
 * the server time is given, every sign-in, payment and data request is refused as unpaid.
 * Run: java stubs/cloud/CloudStandIn.java [port]   (default 8089), then set the cloud account's
 * server to 127.0.0.1 and its port to that port.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class CloudStandIn {
    static final String UNPAID = "{\"success\":false,\"errorCode\":10020,\"errorMsg\":\"unpaid: no cloud service\"}";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("cloud stand-in on 127.0.0.1:" + server.getLocalPort());
            while (true) {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s));
                t.setDaemon(true);
                t.start();
            }
        }
    }

    static void serve(Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String head;
            while ((head = readHead(in)) != null) {
                String path = head.split(" ", 3)[1];
                int len = 0;
                for (String line : head.split("\r\n")) {
                    if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                        len = Integer.parseInt(line.substring(15).trim());
                    }
                }
                in.readNBytes(len);
                String body = path.endsWith("/hotel/v1/getCurrentTime")
                        ? "{\"success\":true,\"errorCode\":0,\"data\":{\"systemCurrentTime\":" + System.currentTimeMillis() + "}}"
                        : UNPAID;
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + b.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(b);
                out.flush();
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    static String readHead(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            b.write(c);
            if (b.size() >= 4 && b.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
                return b.toString(StandardCharsets.US_ASCII);
            }
        }
        return null;
    }
}
