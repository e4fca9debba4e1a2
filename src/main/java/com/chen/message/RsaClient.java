/*
 * Sets up an AES session key over RSA. It clears the message crypt, then uses list with 131 and
 * 130 to ask for a key length. It reads that many raw bytes as an RSA public key and generates an
 * AES key. The uuid and the BASE64 AES key go out as a plain message whose payload is
 * RSA-encrypted, sent through listWithData. The single reply field is decrypted with the generated
 * key and installed as the session crypt. Returns 0 on success and 1 on every failure.
 */
package com.chen.message;

import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Log;
import com.chen.util.NumTool;

public class RsaClient extends Client {

	private static final String TAG = "RsaClient";

	public RsaClient(String magic) {
		super(magic);
	}

	@Override
	public synchronized int initCrypt(String uuid) {
		// Clearing the crypt first keeps the exchange unencrypted and leaves no crypt installed if
		// the handshake fails.
		message.setCrypt(null);
		String[] ret = list(131, Integer.valueOf(130));
		if (ret != null && ret.length == 1) {
			int rsakeylen = NumTool.atoi(ret[0]);
			// Only a key of 256 or 257 bytes is accepted.
			if (rsakeylen > 255 && rsakeylen < 258) {
				byte[] modulus = new byte[rsakeylen];
				int err = message.readData(modulus, 0, modulus.length);
				if (err == 0) {
					Crypt serveCrypt = new Crypt(Crypt.getPublicKey(modulus), null, "RSA/ECB/PKCS1Padding");
					byte[] aeskey = Crypt.genAesKey();
					String aes = BASE64.encode(aeskey);
					// With a null Crypt, encodePackage writes the plain length and a 0 into the
					// header, leaving the payload unencrypted here.
					AccessOut msg = Message.encodeCryptMessage(message.getWriteBuffer(), null, message.getMagic(),uuid,aes);
					// Encryption starts at offset 4, so only the payload is RSA-encrypted, without
					// the 4-byte header.
					byte[] b = serveCrypt.encrypt(msg.getBuf(), 4, msg.size()-4);
					ret = listWithData(b, b.length, 133, 132, b.length);
					if (ret.length == 1) {
						Crypt cpt = new Crypt(aeskey, "AES/ECB/PKCS5Padding");
						byte[] k = BASE64.decode(ret[0]);
						if (k != null) {
							aeskey = cpt.decrypt(k);
							// The decrypted session key must be exactly 16 bytes; anything else
							// falls through to return 1.
							if (aeskey != null && aeskey.length == 16) {
								message.setCrypt(new Crypt(aeskey, "AES/ECB/PKCS5Padding"));
								return 0;
							}
							else{
								Log.i(TAG,"decode Aes key fail");
							}
						}
					}
					else{
						Log.i(TAG,"get AES Key fail");
					}
				}
			}
			else{
				Log.i(TAG,"invalid RSA keySize "+rsakeylen);
			}
		}
		else{
			Log.i(TAG,"get RSA publicKey fail err=%d",getState());
		}
		return 1;
	}
}
