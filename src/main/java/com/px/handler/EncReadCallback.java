/*
 * Wraps another ReadCallback so that received data is decrypted, decompressed and checked before
 * it is passed on. The expected compressed length, plain length and CRC come from the constructor.
 * The ciphertext is decrypted with the sender's crypt object, must be exactly ziplen bytes, is
 * decompressed to datalen bytes, and is forwarded only when both length and CRC match.
 */
package com.px.handler;

import com.chen.message.MessageSender;
import com.chen.message.ReadCallback;
import com.chen.util.Gzip;
import com.chen.util.IOTool;

public class EncReadCallback implements ReadCallback {
    private static final String TAG = "EncReadCallback";
    private final ReadCallback rb;
    private final MessageSender ms;
    private final int ziplen;
    private final int datalen;
    private final int crc;

    public EncReadCallback(ReadCallback rb, MessageSender ms, int ziplen, int datalen, int crc) {
        this.rb = rb;
        this.ms = ms;
        this.ziplen = ziplen;
        this.datalen = datalen;
        this.crc = crc;
    }

    @Override
    public void onReadEnd(int err, byte[] enc) {
        // A nonzero read error produces no call to rb at all. Each failing stage reports its own
        // code to rb with null data: a failed or wrong-size decrypt, a failed unzip, or a length
        // or CRC mismatch.
        if(err == 0){
            byte[] zip = ms.getCrypt().decrypt(enc);
            if(zip != null && zip.length == ziplen){
                byte[] data = Gzip.decrypt2(zip, datalen);
                if(data != null){
                    int dataCrc = IOTool.getCrc(data);
                    if(datalen == data.length && dataCrc == crc){
                        rb.onReadEnd(0, data);
                    }else{
                        rb.onReadEnd(10149, null);
                    }
                }else{
                    rb.onReadEnd(10153, null);
                }
            }else{
                rb.onReadEnd(10010, null);
            }
        }
    }
}
