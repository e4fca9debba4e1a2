/*
 * Does the same AES key exchange as Client, preceded by a time sync. It asks for the server time
 * with GET_TIME_CLOUD and stores the server-minus-local offset in TimeTool. It then encrypts the
 * crypt message with an embedded RSA public key and sends the ciphertext as raw bytes through
 * listWithData, and the reply is handled as in Client.
 */
package com.chen.message;

import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;

public class CloudRsaClient extends Client {
    private static final String TAG = "CloudRsaClient";

    public CloudRsaClient(String magic) {
        super(magic);
    }

    /**
     * Base64 text of gzip-compressed public key bytes, turned back into bytes in initCrypt by
     * BASE64.decode and then Gzip.decryptByte.
     */
    public static final String pub = "H4sIAAAAAAAAAAEBAf7+AMuSmUzHHqzorLgufjDB6aWpAyoq9jH3B4L7W5qeOepXnRBsEOySIfVzM8ZcyfRP6jddwA/512P3ZANSi/gx90lt6tQ6XNH3R9itw/4RQ0pc9EXJdhtUjaVZB+6dsu5Amq1QNaw3xajDHmjT14o1p5IRhYmHsyTcwjNiyflpYxzbr1IPmnlCWGjM9ocntgUwg2fnwJr4cYz1jTwj4a0djQQI8pA0CyOAIUSmcI+AOkW2rr1YVWZjbf1TMrlFtlwrHYrsIdlfsUjenc49qTJ47CepMacTF8wOAGcO6F4jauHoj4Id9fMF8GL2BViQA+lYu+3gCrVt4JtETBVtdkPWNo1JVAGQAQEAAA==";

    @Override
    public synchronized int initCrypt(String vmid) {
        this.message.setCrypt(null);
        // A failed or malformed time reply only skips the offset update; the key exchange still
        // runs.
        String[] arr = list(Communication.GET_TIME_CLOUD_OK, Communication.GET_TIME_CLOUD);
        if (arr.length == 1) {
            Log.i(TAG, "serverTime=%s time=%d", arr[0], System.currentTimeMillis());
            long time = NumTool.atol(arr[0]);
            long sTime = System.currentTimeMillis();
            // Example: server time 1000500 and local time 1000000 give a diff of 500.
            long diff = time - sTime;
            Log.d(TAG, "loginToCloud,serverTime=%d systemTime=%d diff=%d", time, sTime, diff);
            TimeTool.setTimeDiff(diff);
        }

        final byte key[] = Gzip.decryptByte(BASE64.decode(CloudRsaClient.pub));
        Crypt serveCrypt = new Crypt(Crypt.getPublicKey(key), null, "RSA/ECB/PKCS1Padding");
        byte[] aeskey = Crypt.genAesKey();
        String base64 = BASE64.encode(aeskey);
        AccessOut msg = Message.encodeCryptMessage(message.getWriteBuffer(),null, message.getMagic(), vmid, base64);
        // Leaves out the first four bytes of the buffer, as Client.initCrypt does before gzipping.
        byte[] b = serveCrypt.encrypt(msg.getBuf(), 4, msg.size() - 4);

        // The byte count goes in the message arguments, and the ciphertext itself follows through
        // writeData.
        arr = listWithData(b, b.length, Communication.GET_AES_PWD_OK, Communication.GET_AES_PWD, b.length);
        do {
            if (arr.length == 1) {
                Crypt cpt = new Crypt(aeskey, "AES/ECB/PKCS5Padding");
                byte[] k = BASE64.decode(arr[0]);
                if (k != null) {
                    aeskey = cpt.decrypt(k);
                    if (aeskey != null && aeskey.length == 16) {
                        message.setCrypt(new Crypt(aeskey, "AES/ECB/PKCS5Padding"));
                        return 0;
                    } else {
                        Log.i(TAG, "decode Aes key fail");
                    }
                }
            } else
                Log.i(TAG, "get AES Key fail state= %d", this.getState());
        } while (false);
        return 1;
    }
}
