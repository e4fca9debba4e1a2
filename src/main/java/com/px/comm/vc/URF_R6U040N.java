package com.px.comm.vc;

import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.io.File;
import java.io.InputStream;

/**
 * ---------------------------------R6U-040N---------------------------------
 */
public class URF_R6U040N {
	private static final String TAG = "URF_R6U040N";
	private static int opRntType = 0;
	private static String opRntValue = null;
	private static int opCurUSBIndex = -1;
	private static int opLastUSBIndex = -1;

	/**
	 * @功能 初始化dll环境
	 * @返回 true 成功 false失败
	 * @param无
	 */
	public static boolean init() {
		boolean result = false;
		try {
			File file = new File(new File("cjars").getAbsolutePath());
			if (!file.exists()) {
				if (!file.isDirectory()) {
					file.mkdir();
				}
			}

			// The +150 and +250 offsets keep these file names apart from each other and from the
			// other readers' files.
			File cardDllURF = new File(new File("cjars").getAbsolutePath(), "jni" + (TimeTool.currentTimeMillis() + 150) + ".apl");
			InputStream in = null;
			try {
				in = URF_R6U040N.class.getResourceAsStream("/r6u040n.dll");
				FileTool.writeFile(cardDllURF, in);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return result;
			}

			// Must come before init(path,false) so the native methods can bind.
			System.load(cardDllURF.getAbsolutePath());

			File cardDll = new File(new File("cjars").getAbsolutePath(), "jni" + (TimeTool.currentTimeMillis() + 250) + ".apl");
			try {
				in = URF_R6U040N.class.getResourceAsStream("/mwreader.dll");
				FileTool.writeFile(cardDll, in);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return result;
			}
			String path = cardDll.getAbsolutePath();
			Log.d(TAG, "-----------------------init path %s", path);
			int v = init(path, false);
			if (v != 0) {
				Log.e(TAG, "init URF_R6U040N fail %d %s", v, "");
			} else {
				Log.d(TAG, "init URF_R6U040N 成功");
				result = true;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		return result;
	}

	/**
	 * @功能 关闭dll使用环境并且释放内存
	 * @param无
	 */
	public static void close() {
		try {
			init(null, true);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * @功能 读取卡片
	 * @返回 卡片数据字符串, 失败返回null
	 * @param offset
	 *            页数
	 */
	public static String readCard(int offset) {
		try {
			byte data[] = readCardData(offset);
			if (data != null && data.length > 0) {
				for (int i = data.length - 1; i >= 0; --i) {
					// Only zero bytes count as padding here. For example, "1200" plus zero
					// bytes is returned as "1200".
					if (data[i] != 0) {
						String result = new String(data, 0, i + 1, "UTF-8");
						Log.d(TAG, "readCard  %s", result);
						return result;
					}
				}
				// Reached when every byte is 0. The full 16 bytes are decoded as they are.
				return new String(data, "UTF-8");
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	/**
	 * @功能 把数据写入卡
	 * @返回 写卡结果, 异常时返回-1
	 * @param cardNo
	 *            写入的数据
	 * @默认写入第4页
	 */
	public static int writeCard(String cardNo) {
		int v = -1;
		try {
			byte b[] = new byte[DATA_SIZE];
			byte bcard[] = cardNo.getBytes("UTF-8");
			// Zero-pads or cuts the input to 16 UTF-8 bytes, so longer data is lost without
			// notice.
			System.arraycopy(bcard, 0, b, 0, Math.min(bcard.length, b.length));
			v = writeCard(0x04, b, DATA_SIZE);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return v;
	}

	/**
	 * @功能 把数据写入卡
	 * @param offset
	 *            初始页地址
	 * @返回 写卡结果, 异常时返回-1
	 * @param cardNo
	 *            写入的数据
	 */
	public static int writeCard(int offset, String cardNo) {
		int v = -1;
		try {
			byte b[] = new byte[DATA_SIZE];
			byte bcard[] = cardNo.getBytes("UTF-8");
			System.arraycopy(bcard, 0, b, 0, Math.min(bcard.length, b.length));
			v = writeCard(offset, b, DATA_SIZE);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return v;
	}

	/**
	 * @功能 初始化动态库资源
	 * @返回 0 成功 非0失败
	 * @param path
	 *            资源路径 isClose 是否关闭
	 */
	private native static int init(String path, boolean isClose);

	/**
	 * @功能 把数据写入卡
	 * @返回 写卡结果
	 * @param offset
	 *            初始页地址 data 数据 len 大小
	 */
	private native static int writeCard(int offset, byte data[], int len);

	/**
	 * @功能 从卡读取数据
	 * @返回 读卡结果, 小于0失败
	 * @param data
	 *            读取的数据 offset 初始页地址 len 大小
	 */
	private native static int readCard(int offset, byte[] data, int len);

	/**
	 * @功能 读取卡片
	 * @返回 卡片数据, 失败返回null
	 * @param offset
	 *            初始页地址
	 */
	private static byte[] readCardData(int offset) {
		try {
			byte data[] = new byte[DATA_SIZE];
			int v = readCard(offset, data, data.length);
			// Any native result of zero or more counts as success, which differs from the other
			// readers' check for exactly 0.
			if (v >= 0) {
				return data;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	private static final int DATA_SIZE = 16;
}
