/*
 * Speaks the client side of SMTP over one socket. It connects either plainly or through TLS, logs
 * in with AUTH LOGIN, names the sender and recipient, streams a MIME message with one base64
 * attachment, and then quits. Each command goes out with a CRLF and is answered by one reply line,
 * judged by its first digit: 2 means success and 3 means continue. The static sendEmail methods
 * run this sequence and, like login, return null on success or an error message otherwise.
 */
package com.chen.email;

import com.chen.util.BASE64;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * @类名: SMTP协议工具类
 * @描述: SMTP协议工具类
 */
public class Smtp {
    /**
     * A scratch buffer shared by every reply read in cmd and login.
     */
    private byte[] bbuf = new byte[1024];
    private OutputStream out;
    protected Socket socket = null;
    private InputStream in;

    /*构造*/
    public Smtp(InputStream in, OutputStream out) {
        this.out = out;
        this.in = in;
    }

    public Smtp(String address, int port, boolean ssl) {
        try {
            if (ssl) {
                SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                SSLSocket sslSocket = (SSLSocket) factory.createSocket(address, port);
                //校验服务器证书中的主机名
                SSLParameters params = sslSocket.getSSLParameters();
                // Setting the HTTPS algorithm makes the TLS handshake check that the server
                // certificate matches address.
                params.setEndpointIdentificationAlgorithm("HTTPS");
                sslSocket.setSSLParameters(params);
                socket = sslSocket;
            } else {
                socket = new Socket(address, port);
            }
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (Exception e) {
            // On failure the streams stay null, and callers detect the dead connection by checking
            // in, as login and sendEmail do.
            Log.e("Smtp", e);
        }
    }

    public OutputStream getOut() {
        return out;
    }

    public void close() {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {

            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {

            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {

            }
        }
    }

    /*登录SMTP服务器*/
    public String login(String user, String pass, String helo, String from) throws IOException {
        String ret = "";
        // A null in means the constructor could not connect. Otherwise the server greeting is read
        // first and must be 2xx, and then HELO must also get a 2xx reply.
        if (in == null) {
            ret = "连接服务器失败";
        } else if (!ok(IOTool.readLine(in, bbuf)) ||
                !ok(cmd("HELO " + helo))) {
            ret = "服务器错误";
        } else {
            // The reply to AUTH LOGIN itself is not checked. The base64 user name must draw a 3xx
            // prompt and the base64 password a 2xx acceptance before MAIL FROM is sent.
            cmd("AUTH LOGIN");
            if (!wait(cmd64(user))) {
                ret = "用户名不存在";
            } else if (!ok(cmd64(pass))) {
                ret = "密码错误";
            } else if (!ok(cmd("MAIL FROM: <" + from + ">"))) {
                ret = "初始化发信失败";
            } else {
                ret = null;
            }
        }
        return ret;
    }

    /*添加收件人*/
    public boolean addTo(String to) throws IOException {
        return ok(cmd("RCPT TO: <" + to + ">"));
    }

    /*开始写入数据*/
    public boolean startData() throws IOException {
        // DATA succeeds when the server answers 3xx, inviting the message body.
        return wait(cmd("DATA"));
    }

    /*添加数据*/
    public void addData(String data) throws IOException {
        out.write((data + "\r\n").getBytes("UTF-8"));
    }

    /*写入长数据*/
    public void addlongData(final byte[] data, int off, int len)
            throws IOException {
        // Splits the data into 54-byte chunks and writes each one as a base64 line ended by CRLF,
        // then writes the shorter remainder. With off 0 and len 120, two full chunks cover bytes 0
        // to 107 and a 12-byte line follows. The loop measures what is left as len minus off.
        byte[] temp = new byte[54];
        while (len - off >= 54) {
            System.arraycopy(data, off, temp, 0, 54);
            out.write((BASE64.encode(temp) + "\r\n").getBytes());
            off += 54;
        }
        if (len - off > 0) {
            temp = new byte[len - off];
            System.arraycopy(data, off, temp, 0, temp.length);
            out.write((BASE64.encode(temp) + "\r\n").getBytes());
        }
    }

    /*写入长数据*/
    public void addlongData(final byte[] data) throws IOException {
        addlongData(data, 0, data.length);
    }

    /*结束数据写入*/
    public boolean endData() throws IOException {
        // cmd appends CRLF, so the server receives CRLF, a dot and CRLF, which ends the DATA body;
        // the reply must be 2xx.
        return ok(cmd("\r\n."));
    }

    /*发送命令*/
    public synchronized String cmd(final String cmd) throws IOException {
        String temp = cmd + "\r\n";
        // Encodes with the platform default charset, while addData uses UTF-8.
        out.write(temp.getBytes());
        return IOTool.readLine(in, bbuf);
    }

    /*发送BASE64编码的命令*/
    public synchronized String cmd64(final String cmd) throws IOException {
        return cmd(BASE64.encode(cmd.getBytes()));
    }

    /*命令是否执行正常*/
    boolean ok(final String result) {
        return result.startsWith("2");
    }

    /*是否等待*/
    boolean wait(final String result) {
        return result.startsWith("3");
    }

    /*退出*/
    public void quit() throws IOException {
        cmd("QUIT");
        // The streams are closed and set to null after QUIT, so a later close has only the socket
        // left to close.
        in.close();
        in = null;
        out.close();
        out = null;
    }

    /*按UTF-8编码邮件头文本*/
    public static String encodeUTF(String str) {
        try {
            // Wraps the text as a MIME encoded-word so that non-ASCII subjects and file names
            // survive in headers. If encoding throws, the original text is returned unchanged.
            str = "=?UTF-8?B?" + BASE64.encode(str.getBytes("UTF-8")) + "?=";
        } catch (Exception e) {

        }
        return str;
    }

    /*发送邮件*/
    public static String sendEmail(String address, String host, boolean ssl, int port, Email email) {
        String ret;
        byte[] data = email.getData();
        // Empty or missing data fails before any connection is opened.
        if (data == null || data.length <= 0) {
            ret = "数据为空";
        } else {
            Smtp smp = new Smtp(address, port, ssl);
            if (smp.in == null) {
                ret = "连接邮箱服务器失败";
            } else {
                try {
                    ret = smp.login(email.getUser(), email.getPassword(), host, email.getRealfrom());
                    if (ret == null) {
                        // A refused RCPT or DATA ends the send with an error.
                        if (!smp.addTo(email.getTo()) || !smp.startData()) {
                            throw new IOException("服务器拒绝收件人或数据");
                        }
                        smp.addData("From: " + email.getFrom());
                        smp.addData("To: <" + email.getTo() + ">");
                        smp.addData("Subject: " + encodeUTF(email.getSubject()));
                        smp.addData("Mime-Version: 1.0");
                        smp.addData("Content-Type: multipart/mixed;");//MIME类型
                        // The declared boundary is the text between the quotes. Each part
                        // delimiter below adds two leading dashes, and the closing delimiter also
                        // adds two trailing dashes.
                        smp.addData("         boundary=\"----AAA_BBB_CCC_DDD\";");//分割符
                        smp.addData("");//空行
                        smp.addData("------AAA_BBB_CCC_DDD");
                        smp.addData("Content-Type: application/octet-stream; name=" + encodeUTF(email.getName()));
                        smp.addData("Content-Transfer-Encoding: base64");
                        smp.addData("");//空行
                        smp.addlongData(data);//文件数据
                        smp.addData("------AAA_BBB_CCC_DDD--");
                        smp.addData("");
                        if (!smp.endData()) {
                            throw new IOException("服务器拒绝邮件");
                        }
                        smp.quit();
                        smp.close();
                        ret = null;
                    }
                } catch (Exception e) {
                    // Any failure after connecting closes the connection and returns a message
                    // built from the exception.
                    smp.close();
                    ret = "发送失败 " + e.toString();
                }
            }
        }
        return ret;
    }

    /*发送邮件*/
    public static String sendEmail(String address, String host, boolean ssl, int port, Email email, String path) {
        String ret = "读取文件失败";
        byte[] data;
        try {
            // An unreadable file ends here with an error message and no connection attempt.
            // Otherwise the bytes are stored on email, replacing its data, before the call passes
            // on to the other sendEmail.
            data = FileTool.readFile(path);
        } catch (IOException e) {
            return ret;
        }
        email.setData(data);
        ret = sendEmail(address, host, ssl, port, email);
        return ret;
    }
}
