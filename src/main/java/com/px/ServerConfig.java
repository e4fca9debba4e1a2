package com.px;

/**
 * Protocol version of this server and the wipe (抹零) methods of the settings. A wipe setting
 * keeps the method in its low two bits and the accuracy above them (see BillService.calcWipe).
 */
public class ServerConfig {
	/** Highest data and protocol version this build reads and writes. */
	public static final int VERSION = 75;

	public static final String[] WIPE_METHOD_TYPE = {"不抹零", "四舍五入", "抹掉零头", "向上取整"};
	public static final int[] WIPE_METHOD_TYPE_INT = {0, 1, 2, 3};

	public static final String[] WIPE_METHOD_ACCURACY = {"到十元", "到元", "到角", "到分"};
	/** Accuracy bits: (value >> 2) * 0.01 yuan, i.e. 10 yuan, 1 yuan, 0.1 yuan and 0.01 yuan. */
	public static final int[] WIPE_METHOD_ACCURACY_INT = {4000, 400, 40, 4};
}
