package com.px.cloud.hermes.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for hermes event data; the key is the one the server hands out in handshake 2.
 */
public class EncrpyUtil {
    private static final String AES = "AES/ECB/PKCS5Padding";

    public static byte[] aesDecryptByBytes(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
