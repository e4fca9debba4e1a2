/*
 * Wraps two javax.crypto Cipher instances, one for encryption and one for decryption, built either
 * from raw AES key bytes or from separate keys. The byte methods lock on their own cipher and
 * return null on failure. The string methods add UTF-8 and Base64 conversion and hand back the
 * input string when a step fails. Static helpers generate RSA pairs and AES key bytes, rebuild RSA
 * keys from raw numbers, and run one-shot ciphers. main runs AES and RSA round trips through the
 * instance methods.
 */
package com.chen.util;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
	/**
	 * Transformation strings for Cipher.getInstance; METHOD_AES is the default of the byte-key
	 * constructor.
	 */
	public static final String METHOD_AES = "AES/ECB/PKCS5Padding";
	public static final String METHOD_RSA = "RSA/ECB/PKCS1Padding";

	private static String TAG = "Crypt";

	/**
	 * Each cipher also serves as the lock for its own doFinal, because a Cipher holds
	 * per-operation state. A null key leaves the field null, and a failed init can leave one
	 * created but not initialised.
	 */
	private Cipher enc;
	private Cipher dec;

	public Crypt(byte[] pwd) {
		this(pwd, METHOD_AES);
	}

	/**
	 * The bytes are always wrapped as an AES key whatever mode says, and AES accepts 16, 24 or 32
	 * bytes. dec is initialised first, so if dec.init throws, enc exists uninitialised and every
	 * call through it returns null.
	 */
	public Crypt(byte[] pwd, String mode) {
		SecretKeySpec key = new SecretKeySpec(pwd, "AES");
		try {
			enc = Cipher.getInstance(mode);
			dec = Cipher.getInstance(mode);
			dec.init(Cipher.DECRYPT_MODE, key);
			enc.init(Cipher.ENCRYPT_MODE, key);
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
	}

	/**
	 * A direction with a null key stays null; a call on it throws NullPointerException at
	 * synchronized and ends in the null return.
	 */
	public Crypt(Key encKey, Key decKey, String cipher) {
		try {
			if (encKey != null) {
				enc = Cipher.getInstance(cipher);
				enc.init(Cipher.ENCRYPT_MODE, encKey);
			}

			if (decKey != null) {
				dec = Cipher.getInstance(cipher);
				dec.init(Cipher.DECRYPT_MODE, decKey);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
	}

	/**
	 * 加密
	 * 
	 * @param data
	 *            源数据
	 * @return 加密后的数据
	 */
	public byte[] encrypt(byte[] data) {
		try {
			// Locking on enc makes doFinal calls from different threads run one after another;
			// doFinal also resets the cipher for the next call.
			synchronized (enc) {
				return enc.doFinal(data);
			}
		} catch (Exception e) {
			// Failures are logged and turned into null, so callers must check for null.
			Log.e(TAG, e);
		}
		return null;
	}

	/**
	 * 加密
	 * 
	 * @param data
	 *            源数据
	 * @param offset
	 *            偏移量
	 * @param len
	 *            长度
	 * @return 加密后的数据
	 */
	public byte[] encrypt(byte[] data, int offset, int len) {
		try {
			synchronized (enc) {
				return enc.doFinal(data, offset, len);
			}
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		return null;
	}

	/**
	 * 解密
	 * 
	 * @param data
	 *            源数据
	 * @return 解密后的数据
	 */
	public byte[] decrypt(byte[] data) {
		try {
			// Unlike encrypt, a failure such as bad padding is silent here and gives null.
			synchronized (dec) {
				return dec.doFinal(data);
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	/**
	 * 解密
	 * 
	 * @param data
	 *            源数据
	 * @param offset
	 *            偏移量
	 * @param len
	 *            长度
	 * @return 解密后的数据
	 */
	public byte[] decrypt(byte[] data, int offset, int len) {
		try {
			synchronized (dec) {
				return dec.doFinal(data, offset, len);
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	/**
	 * Base64 decode, decrypt, then UTF-8 decode; if any step gives null or throws, the caller gets
	 * the input string back.
	 */
	public String decrypt(String str) {
		if (str != null) {
			byte[] data = BASE64.decode(str);
			if (data != null) {
				data = decrypt(data);
				if (data != null) {
					try {
						str = new String(data, "UTF-8");
					} catch (Throwable ignored) {
					}
				}
			}
		}

		return str;
	}

	/**
	 * Encrypts the UTF-8 bytes and Base64-encodes them; anything thrown leaves str as it was
	 * passed in.
	 */
	public String encrypt(String str) {
		if (str != null) {
			try {
				byte[] data = str.getBytes("UTF-8");
				data = encrypt(data);
				str = BASE64.encode(data);
			} catch (Throwable ignored) {
			}
		}

		return str;
	}

	/**
	 * Each byte becomes a space and two lowercase hex digits, followed by the length: {0x0A, 0xFF}
	 * gives " 0a ff  len=2".
	 */
	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2 + 8);
		for (int i = 0, end = b.length; i < end; i++) {
			String s = Integer.toHexString(b[i] & 0xFF);
			sb.append(" ");
			// toHexString drops leading zeros, so a single digit is padded with '0'.
			if (s.length() < 2) {
				sb.append('0');
			}
			sb.append(s);
		}
		sb.append("  len=").append(b.length);
		return sb.toString();
	}

	/**
	 * Same format, starting at offset; len counts only the bytes shown, so offset 1 on 3 bytes
	 * reports len=2.
	 */
	public static String toHex(byte[] b, int offset) {
		StringBuilder sb = new StringBuilder(b.length * 2 + 8);
		for (int i = offset, end = b.length; i < end; i++) {
			String s = Integer.toHexString(b[i] & 0xFF);
			sb.append(" ");
			if (s.length() < 2) {
				sb.append('0');
			}
			sb.append(s);
		}
		sb.append("  len=").append(b.length - offset);
		return sb.toString();
	}

	/**
	 * Round-trips str and logs both stages; the decrypt time is measured from the same start t, so
	 * it includes the encryption time.
	 */
	private static void test(Crypt crypt, String str) {
		byte[] src = str.getBytes();
		Log.i(TAG, "加密前：" + str + " len=" + src.length);
		long t = System.currentTimeMillis();
		byte[] dest = crypt.encrypt(src, 0, src.length);
		Log.i(TAG, "加密数据：" + toHex(dest) + " len=" + dest.length + "  time=" + (System.currentTimeMillis() - t));
		byte[] decryptResult = crypt.decrypt(dest);
		if (decryptResult != null) {
			Log.i(TAG,
					"解密后：" + new String(decryptResult) + " len=" + decryptResult.length + "  time="
							+ (System.currentTimeMillis() - t));
		} else {
			Log.i(TAG, "解密失败");
		}
	}

	/**
	 * Same steps as test.
	 */
	private static void test2(Crypt crypt, String str) {
		byte[] src = str.getBytes();
		Log.i(TAG, "加密前：" + str + " len=" + src.length);
		long t = System.currentTimeMillis();
		byte[] dest = crypt.encrypt(src, 0, src.length);
		Log.i(TAG, "加密数据：" + toHex(dest) + " len=" + dest.length + "  time=" + (System.currentTimeMillis() - t));
		byte[] decryptResult = crypt.decrypt(dest);
		if (decryptResult != null) {
			Log.i(TAG,
					"解密后：" + new String(decryptResult) + " len=" + decryptResult.length + "  time="
							+ (System.currentTimeMillis() - t));
		} else {
			Log.i(TAG, "解密失败");
		}
	}

	/**
	 * Shared SecureRandom that supplies the seed for genRsaKey and the bytes for genAesKey.
	 */
	private static final Random random = new SecureRandom();

	/**
	 * Builds a 2048-bit RSA pair using a new SecureRandom seeded with 16 bytes from two nextLong
	 * calls on random; after logging any failure it returns null.
	 */
	public static KeyPair genRsaKey() {
		KeyPair key = null;
		try {
			KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA");
			SecureRandom sr = new SecureRandom();
			AccessOut dout = new AccessOut(16);
			dout.writeLong(random.nextLong());
			dout.writeLong(random.nextLong());
			sr.setSeed(dout.getBuf());
			dout.close();
			keygen.initialize(2048, sr);
			key = keygen.generateKeyPair();
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		return key;
	}

	/**
	 * Two nextLong values give 16 bytes, a 128-bit AES key. The pooled AccessOut is closed with
	 * IOTool.safeClose in finally, and the result is null if writing fails.
	 */
	public static byte[] genAesKey() {
		byte[] ret = null;
		AccessOut dout = AccessOut.getFromPool();
		try {
			dout.writeLong(random.nextLong());
			dout.writeLong(random.nextLong());
			ret = dout.toByteArray();
		} catch (Throwable ignored) {
		} finally {
			IOTool.safeClose(dout);
		}
		return ret;
	}

	/**
	 * new BigInteger(byte[]) reads big-endian two's complement, so a modulus whose first byte has
	 * its high bit set comes out negative unless a leading zero byte is present. The exponent is
	 * fixed at 65537.
	 */
	public static PublicKey getPublicKey(byte[] modulus2) {
		BigInteger m = new BigInteger(modulus2);
		BigInteger e = new BigInteger("65537");
		PublicKey key;
		try {
			key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(m, e));
		} catch (Exception ex) {
			Log.e(TAG, ex);
			key = null;
		}
		return key;
	}

	/**
	 * Both arrays are read the same way; failures return null without logging.
	 */
	public static PrivateKey getPrivateKey(byte[] modulus2, byte[] privateExponent2) {
		BigInteger m = new BigInteger(modulus2);
		BigInteger e = new BigInteger(privateExponent2);
		PrivateKey key = null;
		try {
			key = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(m, e));
		} catch (Exception ignored) {
		}
		return key;
	}

	/**
	 * One-shot helpers: each call makes its own Cipher, so nothing is shared or locked, and
	 * exceptions go to the caller.
	 */
	public static byte[] encode(String cipher, Key key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(cipher);
		c.init(Cipher.ENCRYPT_MODE, key);
		return c.doFinal(data);
	}

	public static byte[] decode(String cipher, Key key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(cipher);
		c.init(Cipher.DECRYPT_MODE, key);
		return c.doFinal(data);
	}

	public static void main(String[] args) {
		Log.initLog("...加密测试");
		byte[] password = "密码1234567891".getBytes();
		Crypt aes = new Crypt(password, "AES");
		test(aes, "11111111888888889999999933333333");
		test2(aes, "密码12345678912345");

		long t = System.currentTimeMillis();
		KeyPair pair = genRsaKey();
		Log.i(TAG, "genkeyTime=" + (System.currentTimeMillis() - t));
		PublicKey publicKey = pair.getPublic();
		PrivateKey privateKey = pair.getPrivate();

		// Copies two 256-byte ranges from fixed offsets of the encoded private key, and a range
		// grows to 257 bytes when its first byte is zero. The ranges are then used as the modulus
		// and the private exponent.
		byte[] pk = privateKey.getEncoded();
		int ml = 256, el = 256;
		if (pk[37] == 0) {
			ml = 257;
		}
		if (pk[303] == 0) {
			el = 257;
		}
		byte[] cm = new byte[ml];
		byte[] ce = new byte[el];
		System.arraycopy(pk, 37, cm, 0, ml);
		System.arraycopy(pk, 303, ce, 0, el);

		PublicKey uk = null;
		PrivateKey vk = null;
		Log.i(TAG, "cm=" + toHex(cm));
		Log.i(TAG, "ce=" + toHex(ce));
		try {
			uk = getPublicKey(cm);
			vk = getPrivateKey(cm, ce);
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}

		Log.i(TAG, "format=" + privateKey.getFormat());
		// Three pairings: rebuilt public key with original private key, original public key with
		// rebuilt private key, then both rebuilt keys.
		Crypt rsa = new Crypt(uk, privateKey, "RSA");
		try {
			test(rsa, "密码12345678912345-----1");
			test(rsa, "密码12345678912345-----2");
		} catch (Exception ignored) {
		}

		Crypt rsa1 = new Crypt(publicKey, vk, "RSA");
		try {
			test(rsa1, "密码12345678912345----3");
			test(rsa1, "密码12345678912345----4");
		} catch (Exception ignored) {
		}

		Crypt rsa2 = new Crypt(uk, vk, "RSA");
		try {
			test(rsa2, "密码12345678912345----5");
			test(rsa2, "密码12345678912345----6");
		} catch (Exception ignored) {
		}

		Log.closeLog();
	}
}
