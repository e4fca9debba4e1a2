package com.px.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CardResponseTest {

    @Test
    public void framedReplyGivesStateAndData() {
        byte[] frame = {(byte) 0xAA, (byte) 0xBB, 8, 0, 0, 0, 0, 0, 3, 0x11, 0x22, 0};
        CardResponse r = new CardResponse(frame, 12);
        assertEquals(3, r.getState());
        assertArrayEquals(new byte[]{0x11, 0x22}, r.getData());
    }

    @Test
    public void lengthThatDisagreesWithTheFrameIsRejected() {
        byte[] frame = {(byte) 0xAA, (byte) 0xBB, 9, 0, 0, 0, 0, 0, 3, 0x11, 0x22, 0};
        CardResponse r = new CardResponse(frame, 12);
        assertEquals(-1, r.getState());
        assertNull(r.getData());
    }
}
