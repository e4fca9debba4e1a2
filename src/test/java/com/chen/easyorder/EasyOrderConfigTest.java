package com.chen.easyorder;

import com.chen.json.JsonObject;
import org.junit.Test;

import static org.junit.Assert.*;

public class EasyOrderConfigTest {
    private static EasyOrderConfig config() {
        EasyOrderConfig c = new EasyOrderConfig();
        c.setName("店\"1");
        c.setPassword("p\\w");
        c.setServer("localhost");
        c.setEnable(true);
        return c;
    }

    private static void assertSame(EasyOrderConfig c) {
        assertEquals("店\"1", c.getName());
        assertEquals("p\\w", c.getPassword());
        assertEquals("localhost", c.getServer());
        assertTrue(c.isEnable());
    }

    @Test
    public void binaryRoundTrip() {
        assertSame(EasyOrderConfig.READER.readBase64(config().toBase64()));
    }

    @Test
    public void jsonRoundTrip() {
        String text = config().toString();
        assertSame(EasyOrderConfig.READER.readObject(JsonObject.parse(text)));
    }

    @Test
    public void jsonWithoutAKeyIsRejected() {
        JsonObject json = JsonObject.parse("{\"name\":\"a\",\"password\":\"b\",\"enable\":true}");
        assertNull(new EasyOrderConfig().read(json));
    }
}
