package com.chen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

import org.junit.Test;

import java.io.EOFException;

public class AccessOutTest {

    static class Item extends Saveable<Item> {
        String name = "";
        long time;

        Item() {
        }

        Item(String name, long time) {
            this.name = name;
            this.time = time;
        }

        @Override
        public Item newObject() {
            return new Item();
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }

        @Override
        public boolean write(DataOutput dout) {
            try {
                dout.writeUTF(name);
                dout.writeLong(time);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        public boolean read(DataInput din) {
            try {
                name = din.readUTF();
                time = din.readLong();
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    @Test
    public void saveablesRoundTripInBinaryAndBase64() throws Exception {
        Item[] items = { new Item("红烧肉", 1L << 40), null, new Item("", -1) };
        AccessOut ao = Saveable.saveableArrayToData(items);
        Item[] back = new Item().readArray(ao);
        assertEquals(2, back.length);
        assertEquals("红烧肉", back[0].name);
        assertEquals(1L << 40, back[0].time);
        assertEquals(-1, back[1].time);
        assertEquals(0, ao.available());

        String b64 = new Item("a", 7).toBase64WithVersion(3);
        assertEquals(7, new Item().readObjectWithVersion(b64).time);
        assertEquals("b", new Item("b", 1).copy().name);
    }

    @Test
    public void readingStopsAtTheEndOfTheData() {
        AccessOut ao = new AccessOut(8);
        new Item("x", 1).write(ao);
        new Item("y", 2).write(ao);
        ao.write(1);
        // The trailing byte is no whole item: reading past the end fails, ending the list.
        assertEquals(2, new Item().readArrayNoSize(ao).length);
        try {
            ao.readInt();
            fail();
        } catch (Exception e) {
            assertEquals(EOFException.class, e.getClass());
        }
    }

    @Test
    public void headerIsFilledInAtItsPositionAfterTheBody() throws Exception {
        AccessOut ao = new AccessOut(4);
        ao.writeSkip(4);
        ao.writeUTF("magic");
        ao.writeObjectArray(new Object[] { 12, null, 1.5f });
        ao.writeShort(ao.size() - 4, 0);
        ao.writeShort(0, 2);
        assertEquals(ao.size() - 4, ao.readUnsignedShort());
        assertEquals(0, ao.readUnsignedShort());
        assertEquals("magic", ao.readUTF());
        assertEquals("12", ao.readUTF());
        assertEquals("", ao.readUTF());
        assertEquals("1.5", ao.readUTF());

        int save = ao.getCount();
        ao.writeUTF("secret");
        ao.setCount(save);
        ao.write(new byte[] { 9 });
        assertEquals(9, ao.read());
        assertEquals(-1, ao.read());
        ao.resetInput();
        assertEquals(4, ao.skipBytes(4));
        assertEquals(4, ao.getPos());
    }

    @Test
    public void littleEndianLongTextAndGbkPairs() throws Exception {
        AccessOut ao = new AccessOut(8);
        ao.writeLInt(0x01020304);
        ao.writeLShort(0xfffe);
        ao.writeLongUTF("长文本");
        ao.writeGBK("中文");
        assertEquals(4, ao.getBuf()[0]);
        assertEquals(0x01020304, ao.readLInt());
        assertEquals(0xfffe, ao.readUnsignedLShort());
        assertEquals("长文本", ao.readLongUTF());
        assertEquals("中文", ao.readGbk());
        assertNull(ao.readLine());
        AccessOut http = new AccessOut("GET / HTTP/1.1\r\nHost: a\r\n\r\n".getBytes());
        assertEquals("GET / HTTP/1.1", http.readLine());
        assertEquals("Host: a", http.readLine());
        assertEquals("", http.readLine());
        AccessOut window = new AccessOut(new byte[] { 0, 'H', 0 }, 1, 1);
        assertEquals('H', window.read());
        assertEquals(-1, window.read());
    }

    @Test
    public void pooledBufferStaysReadableUntilTakenAgain() {
        AccessOut a = AccessOut.getFromPool();
        a.write(5);
        a.close();
        assertArrayEquals(new byte[] { 5 }, a.toByteArray());
        AccessOut b = AccessOut.getFromPool();
        assertEquals(0, b.size());
        AccessOut c = AccessOut.getFromPool();
        assertEquals(false, b == c);
    }
}
