package com.chen.json;

import org.junit.Test;

import static org.junit.Assert.*;

public class JsonObjectTest {
    @Test
    public void parsesAndPrintsNestedValuesWithEscapes() {
        String src = " {\"name\":\"a\\\"b\\\\c\\n\\u4e2d\", \"n\":12, \"big\":12345678901, \"d\":-1.5e2,"
                + " \"ok\":true, \"none\":null, \"list\":[1,{\"x\":[]},\"s\"], \"o\":{}} ";
        JsonObject o = JsonObject.parse(src);
        assertEquals("a\"b\\c\n中", o.readUTF("name"));
        assertEquals(12, o.readInt("n"));
        assertEquals(12345678901L, o.readLong("big"));
        assertEquals(-150.0, o.readDouble("d"), 0);
        assertTrue(o.readBoolean("ok"));
        assertNull(o.readUTF("none"));
        JsonArray list = o.getJSONArray("list");
        assertEquals(3, list.size());
        assertEquals(JsonValue.TYPE_OBJECT, list.getDatas().get(1).getType());
        assertEquals(0, list.getDatas().get(1).asObject().getJSONArray("x").size());

        String out = o.toString();
        assertEquals("{\"name\":\"a\\\"b\\\\c\\n中\",\"n\":12,\"big\":12345678901,\"d\":-150,\"ok\":true,"
                + "\"none\":null,\"list\":[1,{\"x\":[]},\"s\"],\"o\":{}}", out);
        assertEquals(out, JsonObject.parse(o.toBlankString(' ', 0, 4)).toString());
        assertTrue(o.toString(true).contains("\\u4e2d"));
    }

    @Test
    public void badTextGivesAnEmptyObject() {
        assertTrue(JsonObject.parse("{\"a\":1").isEmpty());
        assertTrue(JsonObject.parse("{\"a\":1} x").isEmpty());
        assertTrue(JsonObject.parse("[1,2]").isEmpty());
        assertTrue(JsonObject.parse("ErrMsg").isEmpty());
        assertNull(JsonObject.parse(null));
        assertNull(JsonObject.parseValue("tru"));
    }

    @Test
    public void readOfMissingKeyThrowsWhereGetGivesDefault() {
        JsonObject o = JsonObject.parse("{\"s\":\"7\"}");
        assertEquals(7, o.readInt("s"));
        assertNull(o.getString("x"));
        assertEquals(0, o.getIntValue("x"));
        try {
            o.readInt("x");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
