/*
 * Parses a device reply frame. A frame is accepted only when at least 10 bytes were received, it
 * starts with 0xAA 0xBB, and its length byte plus 4 equals the received count. Otherwise state
 * stays -1 and data stays null.
 */
package com.px.comm;

import com.chen.util.NumTool;

public class CardResponse {
    private static final String TAG = "CardResponse";
    private int state = -1;
    private byte[] data = null;


    public CardResponse(byte[] response, int send) {
        if (response != null && send > 9 && response[0] == (byte) 0xAA && response[1] == (byte) 0xBB) {
            int datalen = response[2] & 0xff;
            // Example: 12 bytes received with length byte 8 gives state response[8] and data of 2
            // bytes, response[9] and response[10]; the last byte is left out.
            if (datalen + 4 == send){
                state = response[8];
                if(send>10){
                    data = new byte[send - 10];
                    System.arraycopy(response, 9, data, 0, send - 10);
                }
            }
        }
    }

    public int getState() {
        return state;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CardResponse{" +
                "state=" + state +
                ", data=" + NumTool.byteArrayToString(data) +
                '}';
    }
}
