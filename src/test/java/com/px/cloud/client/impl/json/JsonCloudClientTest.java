package com.px.cloud.client.impl.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.px.cloud.db.CloudUser;
import com.chen.json.JsonObject;
import com.px.cloud.db.PrintCategory;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudUseVipMoneyArg;
import com.px.order.ComboOrder;
import com.chen.json.JsonArray;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;
import com.px.order.out.OutOrderStateChange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;

/** The JSON cloud clients against a loopback server that answers one canned body per request. */
public class JsonCloudClientTest {
    private ServerSocket server;
    private final List<String> paths = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private JSonClient connect(final String... bodies) throws Exception {
        server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(5000);
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                for (String body : bodies) {
                    String head = readHead(in);
                    paths.add(head.split(" ")[1]);
                    int len = Integer.parseInt(head.replaceAll("(?s).*Content-Length: (\\d+).*", "$1"));
                    requests.add(new String(new GZIPInputStream(new ByteArrayInputStream(in.readNBytes(len))).readAllBytes(), "UTF-8"));
                    if (body == null) {
                        return; // no answer: the connection closes
                    }
                    byte[] b = body.getBytes("UTF-8");
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + b.length + "\r\n\r\n").getBytes());
                    out.write(b);
                    out.flush();
                }
            } catch (Exception e) {
                // the test sees the missing answer
            }
        });
        t.setDaemon(true);
        t.start();
        JSonClient client = new JSonClient();
        client.setSessionId("session-1");
        client.setReadTimeOut(2000);
        assertTrue(client.conn("127.0.0.1", server.getLocalPort()));
        return client;
    }

    private static String readHead(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            b.write(c);
            if (b.toString().endsWith("\r\n\r\n")) {
                break;
            }
        }
        return b.toString();
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @Test
    public void waitersAnswerIsReadIntoCloudUsers() throws Exception {
        JSonClient client = connect("{\"success\":true,\"errorCode\":0,\"data\":[{\"id\":17,\"login\":\"007\","
                + "\"name\":\"Li\",\"sex\":\"男\",\"password\":\"pw\",\"groupId\":3,\"groupName\":\"front\","
                + "\"telephone\":\"123\",\"address\":\"\",\"remark\":\"\",\"identity\":\"\",\"status\":\"3\"}]}");
        CloudUser[] users = new JsonInfoClientImpl(client).listUsers();
        assertEquals("/irs-iface/om/inf/hotel/v1/getWaitersByHotelId", paths.get(0));
        assertNotNull(users);
        assertEquals(1, users.length);
        assertEquals(17L, users[0].getId());
        assertEquals("007", users[0].getLogin());
        assertEquals(3L, users[0].getGroupId());
        assertEquals("3", users[0].getStatus());
    }

    @Test
    public void outOrderStateAnswerCarriesTheCloudsRefusal() throws Exception {
        JSonClient client = connect("{\"success\":false,\"errorCode\":3,\"errorMsg\":\"closed\",\"resultId\":0}", null);
        JsonCloudOrderClientImpl orders = new JsonCloudOrderClientImpl(client);
        CloudOpRet refused = orders.changeOutOrderState(new OutOrderStateChange());
        assertEquals("/crius-pos/v1/order/status", paths.get(0));
        assertFalse(refused.isSuccess());
        assertEquals(3, refused.getErrorCode());
        CloudOpRet none = orders.changeOutOrderState(new OutOrderStateChange());
        assertFalse(none.isSuccess());
        assertEquals(10020, none.getErrorCode());
    }

    @Test
    public void unfinishedOrdersGoUpAsOneBatchAndTheCloudsIdsComeBack() throws Exception {
        JSonClient client = connect("{\"success\":true,\"errorCode\":0,\"data\":{\"ids\":\"B1,B2\"}}");
        ServerOrder[] orders = {new ServerOrder(), new ServerOrder()};
        orders[0].setBillId("B1");
        orders[1].setBillId("B2");
        String[] ids = new JsonCloudUpdateClientImpl(client).uploadData(9, null, orders, null, null, null, null, null, null);
        assertArrayEquals(new String[] {"B1", "B2"}, ids);
        assertEquals("/irs-iface/om/cashier/order/v1/uploadUnFinishOrder", paths.get(0));
        JsonObject sent = JsonObject.parse(requests.get(0));
        assertEquals(2, sent.getJSONArray("data").size());
        assertEquals("session-1", sent.getString("sessionId"));
    }

    private static SingleOrder detail(String detailId, int price) {
        SingleOrder so = new SingleOrder();
        so.setDetailId(detailId);
        so.getFoodInfo().setPrice(price);
        so.setNum(2);
        return so;
    }

    @Test
    public void comboOfTwoGoesUpWithItsUnitPrice() throws Exception {
        JSonClient client = connect("{\"success\":true,\"errorCode\":0,\"data\":[]}");
        ComboOrder combo = new ComboOrder();
        combo.setDetailId("1");
        combo.getComboInfo().setPrice(3000);
        combo.getComboInfo().setVipPrice(3000);
        combo.setNum(2);
        combo.setNeed(60);
        combo.setDetails(new SingleOrder[] {detail("1-1", 2000), detail("1-2", 1000)});
        ServerOrder order = new ServerOrder();
        order.setBillId("B1");
        order.setComboFoods(new ComboOrder[] {combo});
        new JsonCloudUpdateClientImpl(client).uploadData(1, null, new ServerOrder[] {order}, PayRealCalc.getDefault(), null,
                new PrintCategory[0], Collections.emptyList(), Collections.emptyList(), new PayMethod[0]);
        JsonObject sent = JsonObject.parse(requests.get(0)).getJSONArray("data").getDatas().get(0).asObject();
        JsonObject food = sent.getJSONObject("extend").getJSONArray("foods").getDatas().get(0).asObject();
        // 30.00 a combo, in the cloud's hundred-thousandths
        assertEquals(3000000, food.getIntValue("amtComboPrice"));
    }

    @Test
    public void aMembersSpendIsReadBackWithItsPays() throws Exception {
        JSonClient client = connect("{\"success\":true,\"errorCode\":0,\"data\":{}}");
        CloudUseVipMoneyArg arg = new CloudUseVipMoneyArg();
        arg.setTxNo("T1");
        arg.setPays(new Pay[] {new Pay(new PayMethod(), 30)});
        new JsonVipClientImpl(client).useVipMoney(arg);
        CloudUseVipMoneyArg read = new CloudUseVipMoneyArg();
        assertNotNull(read.read(JsonObject.parse(requests.get(0))));
        assertEquals(30, read.getPays()[0].getMoney(), 0.001);
    }

    @Test
    public void theChangeComesOffOneCashPayOnly() throws Exception {
        JSonClient client = connect("{\"success\":true,\"errorCode\":0,\"data\":[]}");
        // 93.00 due, paid 50 + 50 in cash: 7.00 change
        ServerOrder order = new ServerOrder();
        order.setBillId("B1");
        order.setDiscountMony(93);
        order.setRecieveMony(100);
        PayMethod cash = new PayMethod();
        order.setPays(new Pay[] {new Pay(cash, 50), new Pay(cash, 50)});
        new JsonCloudUpdateClientImpl(client).uploadData(1, null, new ServerOrder[] {order}, PayRealCalc.getDefault(), null, null, null, null, null);
        assertEquals("/irs-iface/om/inf/order/v1/uploadOrderinfo", paths.get(0));
        JsonObject sent = (JsonObject) JsonObject.parse(requests.get(0)).getJSONArray("data").getDatas().get(0);
        JsonArray pays = sent.getJSONArray("pays");
        assertEquals(43, ((JsonObject) pays.getDatas().get(0)).readDouble("money"), 0.001);
        assertEquals(50, ((JsonObject) pays.getDatas().get(1)).readDouble("money"), 0.001);
        pays = sent.getJSONObject("extend").getJSONArray("pays");
        assertEquals(4300000, ((JsonObject) pays.getDatas().get(0)).readInt("receiveValue"));
        assertEquals(5000000, ((JsonObject) pays.getDatas().get(1)).readInt("receiveValue"));
    }
}
