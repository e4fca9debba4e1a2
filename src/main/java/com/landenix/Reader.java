package com.landenix;

/**
 * Java wrapper over native mw* entry points. Each wrapper calls one native method, treats a
 * negative return as failure and throws with getErrDescription text, otherwise returns a field the
 * native call is expected to have filled. Results live in instance fields, so one Reader must not
 * be shared by threads issuing calls at the same time.
 */
public class Reader {

	/**
	 * 设备错误代码定义
	 */
	// 操作成功，无错误
	public final static int MWERROR_OK = 0;
	// 初始化串口/网卡失败
	public final static int MWERROR_INIT = -1;
	// 关闭串口/网卡失败
	public final static int MWERROR_CLOSE = -2;
	// 设备没有初始化
	public final static int MWERROR_NOT_INIT = -3;
	// 物理端口不存在
	public final static int MWERROR_NOTEXIST = -4;
	// 串口/网卡通信失败
	public final static int MWERROR_PORT_COMMUNICATE = -5;
	// 无返回值
	public final static int MWERROR_NORESPONSE = -6;
	// 设置串口/网卡失败
	public final static int MWERROR_SET_PORT = -7;
	// 参数有误
	public final static int MWERROR_PARAM = -8;
	// 参数模式错误
	public final static int MWERROR_PARAM_MODE = -9;
	// 参数波特率有误
	public final static int MWERROR_PARAM_BAUD = -10;
	// 参数句柄有误
	public final static int MWERROR_PARAM_HANDLE = -11;
	// 参数长度错误
	public final static int MWERROR_PARAM_LENGTH = -12;
	// ED字段错误
	public final static int MWERROR_ED = -13;
	// 密钥类型错误
	public final static int MWERROR_KEYTYPE = -14;
	// 参数卡槽号错误
	public final static int MWERROR_PARAM_SLOT = -15;
	// 参数卡类型有误
	public final static int MWERROR_PARAM_CARDTYPE = -16;
	// 打开卡模式错误
	public final static int MWERROR_OPEN_MODE = -17;
	// 超过分块范围
	public final static int MWERROR_BLOCK_OVERFLOW = -18;
	// 超过分区范围
	public final static int MWERROR_SECTOR_OVERFLOW = -19;
	// 数值块格式错误
	public final static int MWERROR_VALUE_FORMAT = -20;
	// 超出块地址范围
	public final static int MWERROR_ADDRESS_OVERFLOW = -21;
	// 参数超出范围
	public final static int MWERROR_PARAM_OVERFLOW = -22;
	// 不支持该命令
	public final static int MWERROR_NOT_SUPPORT = -23;
	// 智能卡复位失败
	public final static int MWERROR_SC_RESET = -24;
	// 智能卡APDU错误
	public final static int MWERROR_SC_APDU = -25;
	// 无卡
	public final static int MWERROR_NOCARD = -26;
	// 卡未上电
	public final static int MWERROR_NOPOWER = -27;
	// 无标签
	public final static int MWERROR_NOTAG = -28;
	// MF1认证失败
	public final static int MWERROR_AUTH = -29;
	// MF1未认证
	public final static int MWERROR_NOT_AUTH = -30;
	// 数值溢出
	public final static int MWERROR_VALUE_OVERFLOW = -31;
	// 数值恢复失败
	public final static int MWERROR_RESTORE = -32;
	// 数值传送失败
	public final static int MWERROR_TRANSFER = -33;
	// 读取失败
	public final static int MWERROR_READ = -34;
	// 写入失败
	public final static int MWERROR_WRITE = -35;
	// 数值增加操作失败
	public final static int MWERROR_INCREMENT = -36;
	// 数值减少操作失败
	public final static int MWERROR_DECREMENT = -37;
	// 密钥装载失败
	public final static int MWERROR_LOADKEY = -38;
	// 防冲突错误
	public final static int MWERROR_ANTICOLL = -39;
	// 选卡错误
	public final static int MWERROR_SELECT = -40;
	// 存储卡计数为0
	public final static int MWERROR_MEMCOUNT_ZERO = -41;
	// 存储卡认证失败
	public final static int MWERROR_MEM_VERIFY = -42;
	// 存储卡读取失败
	public final static int MWERROR_MEM_READ = -43;
	// 存储卡写入失败
	public final static int MWERROR_MEM_WRITE = -44;
	// 存储卡地址错误
	public final static int MWERROR_MEM_ADDR = -45;
	// 字库不支持
	public final static int MWERROR_FONT_NOTSUPPORT = -46;
	// 语言不支持
	public final static int MWERROR_LOCALE_NOTSUPPORT = -47;
	// 字库溢出
	public final static int MWERROR_FONT_OVERFLOW = -48;
	// PinPad密码错误
	public final static int MWERROR_PINPAD_CC = -49;
	// PinPad密码超时
	public final static int MWERROR_PINPAD_TO = -50;
	// PinPad状态错误
	public final static int MWERROR_PINPAD_STAT = -51;
	// pinpad忙
	public final static int MWERROR_PINPAD_GOING = -52;
	// 写EEPROM错误
	public final static int MWERROR_WRITE_EEPROM = -53;
	// 未知错误
	public final static int MWERROR_UNKNOWN = -54;
	// 数据格式错误
	public final static int MWERROR_DATAFORMAT = -55;
	// 超时错误
	public final static int MWERROR_TIMEOUT = -56;
	// Mifare数值错误
	public final static int MWERROR_MIFARE_VALUE = -57;
	// 密钥为空
	public final static int MWERROR_NO_KEY = -58;
	// 无法读取磁卡数据
	public final static int MWERROR_MAGCARD_DATA = -59;
	// 协议错误
	public final static int MWERROR_PROTOCOL = -60;
	// 版本不支持
	public final static int MWERROR_VERSION = -61;
	// 字段错误
	public final static int MWERROR_FIELD = -62;

	/**
	 * 4442/4428卡相关数据
	 */
	private int iErrorCounter4442 = 0x00;// 4442卡错误次数
	/**
	 * The native read and password calls deposit their results here; the Java side never assigns
	 * these except through the public setters below. Every "" initial value is what a getter
	 * returns before any native call fills it.
	 */
	private String strData4442 = "";// 从4442请求的数据
	private String strPassword4442 = "";// 从4442读取的密码
	private String strPassword4428 = "";// 从4428读取的密码
	private String strData4428 = "";// 从4428请求的数据
	private int iErrorCounter4428 = 0x00;// 4428卡错误次数

	/**
	 * 102卡相关数据
	 */
	private String strData102 = "";// 从102请求的数据
	/**
	 * Shared by readEraseCount102 and readErrorCount102, so each read overwrites the other's
	 * result; take the value before the next 102 counter call.
	 */
	private int iCounter102 = 0x00;// 擦除/错误次数
	private String strPassword102 = "";// 密码

	/**
	 * S1608卡相关数据
	 */
	private String strData1608 = "";// 从1608请求的数据
	/**
	 * Holds fuse bits from readFuse1608 and access rights from readAccess1608, so the latest of
	 * those calls decides what it contains.
	 */
	private int iCounter1608 = 0x00;// PAC
	private String strPassword1608 = "";// 密码

	/**
	 * S153卡相关数据
	 */
	private String strData153 = "";// 从153请求的数据
	/**
	 * Shared by readFuse153, readPAC153 and readAccess153; the last of these calls wins.
	 */
	private int iCounter153 = 0x00;// PAC
	private String strPassword153 = "";// 密码

	/**
	 * 1604卡相关数据
	 */
	private String strData1604 = "";// 从1604请求的数据
	/**
	 * Set only through readCount1604 in this class.
	 */
	private int iCounter1604 = 0x00;// PAC
	private String strPassword1604 = "";// 密码

	/**
	 * 其他
	 */
	private String strHardwardVer = "";
	/**
	 * Filled by getSerialNumber through the native layer.
	 */
	private String strSerialNumber = "";
	private String strRemark = "";
	/**
	 * Filled by readConfig; holds only the most recent read, whatever offset and length were asked
	 * for.
	 */
	private String strConfigData = "";
	/**
	 * Shared by getPassword, both overloads, and getPass, so an async result and a sync result
	 * overwrite each other.
	 */
	private String strPassword = "";
	/**
	 * Only track one is returned by ReadMagCard; tracks two and three are read through their
	 * getters after that call.
	 */
	private String strMagCard1 = "";
	private String strMagCard2 = "";
	private String strMagCard3 = "";
	/**
	 * Written by both smartCardReset and rats, so it holds whichever ran last.
	 */
	private String strAtr = "";
	private String strApduResult = "";
	/**
	 * Written by both openCard and anticoll.
	 */
	private String strCardUid = "";
	private String strBlockData = "";
	private int iCardStatus = 0x00;
	private int iCardType = 0x00;
	private int iCardSak = 0x00;
	/**
	 * Holds the value from mifareReadVal; the native call's own return only signals success or
	 * failure.
	 */
	private long lMifareVal = 0;// S50卡读回的数值

	/**
	 * 设备句柄
	 */
	protected long devHandle;
	/**
	 * Default "USB" with empty parameters unless a constructor or openReader(port, paras) replaces
	 * them.
	 */
	protected String strPort;
	protected String strParas;

	/**
	 * 默认构造函数，采用USB端口通讯
	 */
	public Reader() {
		// No device is opened here; devHandle stays 0 until openReader succeeds.
		this.strPort = "USB";
		this.strParas = "";
	}

	/**
	 * 指定通讯端口和参数的构造函数
	 * 
	 * @param strPort
	 *            通讯方式标识
	 * @param strParas
	 *            通讯参数
	 */
	public Reader(String strPort, String strParas) {
		// Values are kept as given, including null; nothing is checked until mwDevOpen is called.
		this.strPort = strPort;
		this.strParas = strParas;
	}

	/**
	 * 指定通讯端口打开设备<br>
	 * 
	 * 例如(1)openReader("COM","1 9600");//打开Windows系统串口1，波特率为9600<br>
	 * 例如(2)openReader("COM","1 9600,None,8,One");//打开Windows系统串口1，波特率为
	 * 9600,无校验，8位，1停止位<br>
	 * 例如(3)openReader("COM","1 9600,Odd,8,One");//打开Windows系统串口1，波特率为
	 * 9600,奇校验，8位，1停止位<br>
	 * 例如(4)openReader("COM","1 9600,Even,8,One");//打开Windows系统串口1，波特率为
	 * 9600,偶校验，8位，1停止位<br>
	 * 例如(5)openReader("NET","192.168.0.168");//打开网络
	 * 192.168.0.168<br>
	 * 例如(6)openReader("NET","192.168.0.168 4660");//打开网络
	 * 192.168.0.168，端口为4660<br>
	 * 
	 * @param port
	 *            通讯方式标识，字符串类型。"COM"为windows系统串口，"STTYUSB"为Linux系统串口，"NET"为网口
	 * @param paras
	 *            与通讯方式标识有关，windows系统串口：端口号+波特率；linux系统串口：端口号-1 +
	 *            波特率；网口：IP地址
	 * @return 操作成功返回句柄
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int openReader(String port, String paras) throws Exception {
		// Stores the new port and parameters before opening, so they stay in effect even if the
		// open fails and throws.
		strPort = port;
		strParas = paras;
		return openReader();
	}

	/**
	 * 打开设备，返回句柄，操作错误时，抛出异常
	 */
	public int openReader() throws Exception {
		// A negative handle is an error code, and devHandle keeps that negative value after the
		// exception, so later calls pass it to the native layer unchanged.
		devHandle = mwDevOpen(strPort, strParas);
		if (devHandle < 0) {
			throw new Exception("(openReader)错误代码=" + devHandle + ",错误描述:"
					+ getErrDescription((int) devHandle, 0));
		} else {
			// The long handle is narrowed to int for the return value; devHandle keeps the full
			// long used by every other call.
			return (int) devHandle;
		}
	}

	/**
	 * 关闭设备
	 * 
	 * @return JNI层返回值
	 */
	public int closeReader() {
		int st;

		// Returns the native result as is; unlike the other wrappers a negative value is not
		// turned into an exception, and devHandle is not reset.
		st = mwDevClose(devHandle);
		return st;
	}

	/**
	 * 取设备硬件版本
	 * 
	 * @return 版本字符串
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String getHardwareVer() throws Exception {
		int st;
		try {
			// The native call is wrapped so any Java exception it throws is rethrown with the
			// method name as prefix; the original stack trace is not chained.
			st = mwDevGetHardwareVer(devHandle);
		} catch (Exception e) {
			throw new Exception("(getHardwareVer)" + e.getMessage());
		}

		// The string comes from strHardwardVer, filled by the native call, not from st.
		if (st < 0)
			throw new Exception("(getHardwareVer)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return strHardwardVer;
	}

	/**
	 * 取设备序列号
	 * 
	 * @return 序列号字符串
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String getSerialNumber() throws Exception {
		int st;
		try {
			st = mwDevGetSerialNumber(devHandle);
		} catch (Exception e) {
			throw new Exception("(getSerialNumber)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(getSerialNumber)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return strSerialNumber;
	}

	/**
	 * 取设备固件版本
	 * 
	 * @return 固件版本字符串
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String getRemark() throws Exception {
		int st;
		try {
			st = mwDevGetRemark(devHandle);
		} catch (Exception e) {
			throw new Exception("(getRemark)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(getRemark)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return strRemark;
	}

	/**
	 * 设备蜂鸣控制
	 * 
	 * @param beepTimes
	 *            蜂鸣的次数
	 * @param interval
	 *            蜂鸣的间隔
	 * @param time
	 *            蜂鸣的持续时间
	 * 
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int beep(int beepTimes, int interval, int time) throws Exception {
		int st;
		st = mwDevBeep(devHandle, beepTimes, interval, time);
		// This call and several others below have no try/catch, so native exceptions reach the
		// caller without a method-name prefix.
		if (st < 0)
			throw new Exception("(beep)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 设备指示灯控制
	 * 
	 * @param led1
	 *            Led灯1的状态
	 * @param led2
	 *            Led灯2的状态
	 * @param led3
	 *            Led灯3的状态
	 * @param led4
	 *            Led灯4的状态
	 * 
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int led(int led1, int led2, int led3, int led4) throws Exception {
		int st;

		st = mwDevLed(devHandle, led1, led2, led3, led4);
		if (st < 0)
			throw new Exception("(led)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 读设备配置
	 * 
	 * @param offset
	 *            读取配置数据的地址
	 * @param length
	 *            读取配置数据的长度
	 * @return 配置数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readConfig(long offset, long length) throws Exception {
		int st;
		try {
			// Only the status comes back; the data is read from strConfigData afterwards.
			st = mwDevReadConfig(devHandle, offset, length);
		} catch (Exception e) {
			throw new Exception("(readConfig)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("readConfig)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrConfigData();
	}

	/**
	 * 写设备配置
	 * 
	 * @param offset
	 *            写入配置数据的地址
	 * @param data
	 *            写入的数据
	 * 
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int writeConfig(long offset, String data) throws Exception {
		int st;
		try {
			st = mwDevWriteConfig(devHandle, offset, data);
		} catch (Exception e) {
			throw new Exception("(writeConfig)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("writeConfig)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 设置设备的波特率
	 * 
	 * @param baud
	 *            波特率，如：115200
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int setBaud(int baud) throws Exception {
		int st;
		try {
			st = mwDevSetBaud(devHandle, baud);
		} catch (Exception e) {
			throw new Exception("(setBaud)" + e.getMessage());
		}

		if (st < 0)
			throw new Exception("setBaud)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 用于设置设备的通讯模式
	 * 
	 * @param mode
	 *            通讯模式
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int setTransferMode(int mode) throws Exception {
		int st;
		try {
			st = mwDevSetTransferMode(devHandle, mode);
		} catch (Exception e) {
			throw new Exception("(setTransferMode)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("setTransferMode)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;

	}

	/**
	 * 控制设备射频接口的开关
	 * 
	 * @param mode
	 *            射频接口状态
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int controlRF(int mode) throws Exception {
		int st;
		try {
			st = mwDevRFControl(devHandle, mode);
		} catch (Exception e) {
			throw new Exception("(controlRF)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("controlRF)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 取卡片状态
	 * 
	 * @param slot
	 *            描述卡槽
	 * @return 卡片状态
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int getCardStatus(int slot) throws Exception {
		int st;
		try {
			// Failure messages here carry the "controlRF" prefix even though this is
			// getCardStatus.
			st = mwGetCardStatus(devHandle, slot);
		} catch (Exception e) {
			throw new Exception("(controlRF)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("controlRF)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCardStatus();
	}

	/**
	 * 对符合ISO 7816 标准的CPU 卡进行复位，返回ATR 值
	 * 
	 * @param slotNumber
	 *            智能卡卡槽号
	 * @param opFlag
	 *            卡的操作标志
	 * @return ATR
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String smartCardReset(int slotNumber, int opFlag) throws Exception {
		int st;
		try {
			// On success the ATR text is read from strAtr.
			st = mwSmartCardResetHex(devHandle, slotNumber, opFlag);
		} catch (Exception e) {
			throw new Exception("(smartCardReset)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("smartCardReset)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrAtr();
	}

	/**
	 * 对智能卡进行下电
	 * 
	 * @param slotNumber
	 *            智能卡卡槽号
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int smartCardPowerDown(int slotNumber) throws Exception {
		int st;

		st = mwSmartCardPowerDown(devHandle, slotNumber);
		if (st < 0)
			throw new Exception("(smartCardPowerDown)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 对智能卡发送APDU命令，命令中的空格会被去除
	 * 
	 * @param slotNumber
	 *            智能卡卡槽号
	 * @param strSrc
	 *            发送给智能卡的命令数据
	 * @return 智能卡响应结果
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public String smartCardCommand(int slotNumber, String strSrc)
			throws Exception {
		int st;
		// Removes runs of spaces, for example "00 A4  04 00" becomes "00A40400". Tabs and other
		// whitespace are kept. A null strSrc throws NullPointerException here, before any native
		// call.
		strSrc = strSrc.replaceAll(" +", "");
		try {
			st = mwSmartCardCommandHEX(devHandle, slotNumber, strSrc);
		} catch (Exception e) {
			throw new Exception("(smartCardCommand)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(smartCardCommand)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrApduResult();
	}

	/**
	 * 打开卡，寻卡成功后卡被激活并进入工作状态
	 * 
	 * @param openMode
	 *            打开模式
	 * @return 卡号UID
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public String openCard(int openMode) throws Exception {
		int st;
		try {
			// Exception messages use the prefix "(openMode)", not the method name.
			st = mwOpenCard(devHandle, openMode);
		} catch (Exception e) {
			throw new Exception("(openMode)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(openMode)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrCardUid();
	}

	/**
	 * 终止卡片的处理，系统进入IDLE(空闲）状态
	 * 
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int halt() throws Exception {
		int st;

		try {
			st = mwHalt(devHandle);
		} catch (Exception e) {
			throw new Exception("(halt)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(halt)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 寻卡，对天线下方所在卡进行唤醒
	 * 
	 * @param openMode
	 *            寻卡模式
	 * 
	 * @return 卡类别
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int request(int openMode) throws Exception {
		int st;
		try {
			// Success returns iCardType, not st.
			st = mwRequest(devHandle, openMode);
		} catch (Exception e) {
			throw new Exception("(request)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(request)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (getiCardType());
	}

	/**
	 * 防冲突，读卡的UID 号
	 * 
	 * @return 卡号
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String anticoll() throws Exception {
		int st;
		try {
			st = mwAnticoll(devHandle);
		} catch (Exception e) {
			throw new Exception("(anticoll)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(anticoll)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrCardUid();
	}

	/**
	 * 锁定之前防冲突操作后选中的卡
	 * 
	 * @param uid
	 *            卡号
	 * @return 返回卡的SAK
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int select(String uid) throws Exception {
		int st;
		try {
			// Success returns the SAK stored in iCardSak.
			st = mwSelect(devHandle, uid);
		} catch (Exception e) {
			throw new Exception("(select)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(select)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCardSak();
	}

	/**
	 * 取ATS，选中CPU 卡后，确认卡片是否能够支持ISO14443-4 协议
	 * 
	 * @return ATS
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public String rats() throws Exception {
		int st;
		try {
			st = mwRats(devHandle);
		} catch (Exception e) {
			throw new Exception("(rats)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(rats)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrAtr();
	}

	/**
	 * Mifare卡认证
	 * 
	 * @param mode
	 *            密码类型
	 * @param sectoNo
	 *            扇区/块号
	 * @param key
	 *            密钥
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int mifareAuth(int mode, int sectoNo, String key) throws Exception {
		int st;

		st = mwMifareAuth(devHandle, mode, sectoNo, key);
		if (st < 0)
			throw new Exception("(mifareAuth)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 根据分区号计算绝对块号
	 * 
	 * @param sectorNo
	 *            分区号
	 * @return 绝对块号
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int mifareBlockAbs(int sectorNo) throws Exception {
		int st;

		// A static-style calculation that takes no device handle, so it works without an open
		// reader.
		st = mwMifareBlockAbs(sectorNo);
		if (st < 0)
			throw new Exception("(mifareBlockAbs)" + getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * Mifare卡读块数据
	 * 
	 * @param blockNo
	 *            绝对块号
	 * @return 块数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String mifareRead(int blockNo) throws Exception {
		int st;
		try {
			st = mwMifareRead(devHandle, blockNo);
		} catch (Exception e) {
			throw new Exception("(mifareRead)" + e.getMessage());
		}

		if (st < 0)
			throw new Exception("(mifareRead)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrBlockData();
	}

	/**
	 * Mifare卡写块数据
	 * 
	 * @param blockNo
	 *            块号
	 * @param data
	 *            数据
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int mifareWrite(int blockNo, String data) throws Exception {
		int st;
		st = mwMifareWrite(devHandle, blockNo, data);
		if (st < 0)
			throw new Exception("(mwMifareWrite)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 初始化指定块为数值块
	 * 
	 * @param blockNo
	 *            绝对块号
	 * @param initValue
	 *            值
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int mifareInitVal(int blockNo, long initValue) throws Exception {
		int st;
		st = mwMifareInitVal(devHandle, blockNo, initValue);
		if (st < 0)
			throw new Exception("(miMifareInitVal)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 读数值块的值
	 * 
	 * @param blockNo
	 *            块号
	 * @return 数值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public long mifareReadVal(int blockNo) throws Exception {
		long st;
		try {
			// The native return is long here; a negative value is narrowed to int only to look up
			// its description.
			st = mwMifareReadVal(devHandle, blockNo);
		} catch (Exception e) {
			throw new Exception("(mifareRead)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("(mifareRead)错误代码=" + st + ",错误描述:"
					+ getErrDescription((int) st, 0));
		else
			return getlMifareVal();
	}

	/**
	 * 数值块增值
	 * 
	 * @param blockNo
	 *            块号
	 * @param value
	 *            要增加的数值
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int mifareIncrement(int blockNo, long value) throws Exception {
		int st;
		st = mwMifareIncrement(devHandle, blockNo, value);
		if (st < 0)
			throw new Exception("(mwMifareIncrement)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 数值块减值
	 * 
	 * @param blockNo
	 *            块号
	 * @param value
	 *            要减少的数值
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int mifareDecrement(int blockNo, long value) throws Exception {
		int st;
		st = mwMifareDecrement(devHandle, blockNo, value);
		if (st < 0)
			throw new Exception("(mwMifareDecrement)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 将数值块的值读入缓冲区
	 * 
	 * @param blockNo
	 *            块号
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int mifareRestore(int blockNo) throws Exception {
		int st;
		st = mwMifareRestore(devHandle, blockNo);
		if (st < 0)
			throw new Exception("(mwMifareRestore)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 缓冲区数值传送到指定块
	 * 
	 * @param blockNo
	 *            块号
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int mifareTransfer(int blockNo) throws Exception {
		int st;
		st = mwMifareTransfer(devHandle, blockNo);
		if (st < 0)
			throw new Exception("(mwMifareTransfer)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);
	}

	/**
	 * 选定存储卡类型
	 * 
	 * @param cardType
	 *            存储卡类型
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int selectMemoryCard(int cardType) throws Exception {
		int st;
		try {
			st = mwSelectMemoryCard(devHandle, cardType);
		} catch (Exception e) {
			throw new Exception("(selectMemoryCard)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("selectMemoryCard)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	public int keyPadDownLoadMasterKey(int MKeyNo, String key) throws Exception {
		int st;
		try {
			st = mwKeyPadDownLoadMasterKey(devHandle, MKeyNo, key);
		} catch (Exception e) {
			throw new Exception("(keyPadDownLoadMasterKey)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("keyPadDownLoadMasterKey)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	public int keyPadDownLoadWorkkey(int WKeyNo, String key) throws Exception {
		int st;
		try {
			st = mwKeyPadDownLoadWorkkey(devHandle, WKeyNo, key);
		} catch (Exception e) {
			throw new Exception("(keyPadDownLoadWorkkey)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("keyPadDownLoadWorkkey)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	public int keyPadActiveKey(int MKeyNo, int WKeyNo) throws Exception {
		int st;
		try {
			st = mwKeyPadActiveKey(devHandle, MKeyNo, WKeyNo);
		} catch (Exception e) {
			throw new Exception("(keyPadActiveKey)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("keyPadActiveKey)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读取密码键盘输入的密码
	 * 
	 * @param ctime
	 *            超时时间（秒）
	 * @param cmd
	 *            命令集合
	 * @param passwordLen
	 *            密码位数
	 * @param cardno
	 *            卡号
	 * @return 密码字符串
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public String getPassword(int ctime, int cmd, int passwordLen, String cardno)
			throws Exception {
		int st;

		try {
			// The card number overload; the password text is read from strPassword on success.
			st = mwPassGetInputExt(devHandle, ctime, cmd, passwordLen, cardno);
		} catch (Exception e) {
			throw new Exception("(getPassword)" + e.getMessage());
		}

		if (st < 0)
			throw new Exception("getPassword)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrPassword();

	}

	/**
	 * 读取密码键盘输入的密码
	 * 
	 * @param ctime
	 *            超时时间（秒）
	 * @param cmd
	 *            命令集合
	 * @param passwordLen
	 *            密码位数
	 * 
	 * @return 密码字符串
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public String getPassword(int ctime, int cmd, int passwordLen)
			throws Exception {
		int st;

		try {
			st = mwPassGetInputExt(devHandle, ctime, cmd, passwordLen);
		} catch (Exception e) {
			throw new Exception("(getPassword)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("getPassword)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrPassword();

	}

	/**
	 * 启动一个异步读密码操作
	 * 
	 * @param ctime
	 *            超时时间（秒）
	 * @param lineStar
	 *            未使用
	 * @param passwordLen
	 *            未使用
	 * @param cmd
	 *            命令集合
	 * @param cardno
	 *            卡号
	 * 
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int beginGetPass(int ctime, int lineStar, int passwordLen, int cmd,
			String cardno) throws Exception {
		int st;

		try {
			// lineStar and passwordLen are accepted but not passed on; only ctime, cmd and cardno
			// reach mwPassIn.
			st = mwPassIn(devHandle, ctime, cmd, cardno);
		} catch (Exception e) {
			throw new Exception("(beginGetPass)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("beginGetPass)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);

	}

	/**
	 * 获取异步读密码操作的结果
	 * 
	 * @return 密码字符串
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public String getPass() throws Exception {
		int st;

		try {
			// Collects the result of the operation started by beginGetPass into strPassword.
			st = mwPassGet(devHandle);
		} catch (Exception e) {
			throw new Exception("(getPass)" + e.getMessage());
		}

		if (st < 0)
			throw new Exception("getPass)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrPassword();

	}

	/**
	 * 取消一个异步读密码操作
	 * 
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int cancelGetPass() throws Exception {
		int st;

		try {
			st = mwPassCancel(devHandle);
		} catch (Exception e) {
			throw new Exception("(cancelGetPass)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("cancelGetPass)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);

	}

	/**
	 * 在LCD上显示字符串
	 * 
	 * @param line
	 *            开始显示的行
	 * @param offset
	 *            开始显示的列
	 * @param data
	 *            要显示的内容
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int lcdShow(int line, int offset, String data) throws Exception {
		int st;

		try {
			// Exception messages say mwLcdDispFixedInfo even for this free-text overload.
			st = mwLcdDispInfo(devHandle, line, offset, data);
		} catch (Exception e) {
			throw new Exception("(mwLcdDispFixedInfo)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("mwLcdDispFixedInfo)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);

	}

	/**
	 * 在LCD上显示编号为flag的固定信息
	 * 
	 * @param line
	 *            開始顯示的行
	 * @param offset
	 *            開始顯示的列
	 * @param flag
	 *            信息编号
	 * 
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int lcdShow(int line, int offset, int flag) throws Exception {
		int st;

		try {
			st = mwLcdDispFixedInfo(devHandle, line, offset, flag);
		} catch (Exception e) {
			throw new Exception("(mwLcdDispFixedInfo)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("mwLcdDispFixedInfo)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);

	}

	/**
	 * 清除LCD显示
	 * 
	 * @param line
	 *            要清空的行
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int lcdClear(int line) throws Exception {
		int st;

		try {
			st = mwLcdClear(devHandle, line);
		} catch (Exception e) {
			throw new Exception("(lcdClear)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("lcdClear)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);

	}

	/**
	 * LCD背景灯控制，即控制背景灯亮和灭
	 * 
	 * @param flag
	 *            1：亮
	 *            0：灭
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int lcdBackLight(int flag) throws Exception {
		int st;

		try {
			st = mwLcdCtlBackLight(devHandle, flag);
		} catch (Exception e) {
			throw new Exception("(lcdBackLight)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("lcdBackLight)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);

	}

	/**
	 * 语音控制
	 * 
	 * @param cmd
	 *            控制命令
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int voice(int cmd) throws Exception {
		int st;

		try {
			st = mwVoiceControl(devHandle, cmd);
		} catch (Exception e) {
			throw new Exception("(voice)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("voice)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return (st);

	}

	/**
	 * 读取磁卡数据
	 * 
	 * @param ctime
	 *            超时时间
	 * @return 第一磁道数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String ReadMagCard(int ctime) throws Exception {
		int st;

		try {
			// Reads all three tracks into fields but returns only track one.
			st = mwReadMagCard(devHandle, ctime);
		} catch (Exception e) {
			throw new Exception("(ReadMagCard)" + e.getMessage());
		}
		if (st < 0)
			throw new Exception("ReadMagCard)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrMagCard1();

	}

	/**
	 * 读4442卡数据
	 * 
	 * @param offset
	 *            读取的起始地址
	 * @param length
	 *            读取长度
	 * @return 读回的数据
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public String reader4442(int offset, int length) throws Exception {
		int st;
		// No null or range check on offset and length; all validation is left to the native side.
		st = mwRead4442(devHandle, offset, length);
		if (st < 0)
			throw new Exception("reader4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData4442();
	}

	/**
	 * 写4442卡数据
	 * 
	 * @param offset
	 *            写数据的起始地址
	 * @param data
	 *            写入的数据
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public void write4442(int offset, String data) throws Exception {
		int st;
		st = mwWrite4442(devHandle, offset, data);
		if (st < 0)
			throw new Exception("write4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
	}

	/**
	 * 读4442卡保护数据
	 * 
	 * @param offset
	 *            读取的起始地址
	 * @param length
	 *            读取长度
	 * @return 读回的数据
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public String pRead4442(int offset, int length) throws Exception {
		int st;
		// Reads into the same strData4442 field as reader4442, and failure messages also say
		// "reader4442".
		st = mwPRead4442(devHandle, offset, length);
		if (st < 0)
			throw new Exception("reader4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData4442();
	}

	/**
	 * 写4442卡保护数据
	 * 
	 * @param offset
	 *            写数据的起始地址
	 * @param data
	 *            写入的数据
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public void pWrite4442(int offset, String data) throws Exception {
		int st;
		st = mwPWrite4442(devHandle, offset, data);
		if (st < 0)
			throw new Exception("pWrite4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
	}

	/**
	 * 校验4442卡密码
	 * 
	 * @param key
	 *            密码
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public void verifyPassword4442(String key) throws Exception {
		int st;
		st = mwVerifyPassword4442(devHandle, key);
		if (st < 0)
			throw new Exception("verifyPassword4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
	}

	/**
	 * 读4442卡密码
	 * 
	 * @return 4442卡密码数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readPassword4442() throws Exception {
		int st;
		st = mwReadPassword4442(devHandle);
		if (st < 0)
			throw new Exception("readPassword4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrPassword4442();
	}

	/**
	 * 修改4442卡密码
	 * 
	 * @param key
	 *            设置的新密码
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public void changePassword4442(String key) throws Exception {
		int st;
		st = mwChangePassword4442(devHandle, key);
		if (st < 0)
			throw new Exception("changePassword4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
	}

	/**
	 * 读4442卡错误计数
	 * 
	 * @return 错误计数
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int getErrorCounter4442() throws Exception {
		int st;
		st = mwGetErrorCounter4442(devHandle);
		if (st < 0)
			throw new Exception("getErrorCounter4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiErrorCounter4442();
	}

	/**
	 * 读4428卡数据
	 * 
	 * @param offset
	 *            读取的起始地址
	 * @param length
	 *            读取长度
	 * @return 读回的数据
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public String reader4428(int offset, int length) throws Exception {
		int st;
		st = mwRead4428(devHandle, offset, length);
		if (st < 0)
			throw new Exception("reader4428)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData4428();
	}

	/**
	 * 写4428卡数据
	 * 
	 * @param offset
	 *            写数据的起始地址
	 * @param data
	 *            写入的数据
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public void write4428(int offset, String data) throws Exception {
		int st;
		st = mwWrite4428(devHandle, offset, data);
		if (st < 0)
			throw new Exception("write4428)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
	}

	/**
	 * 读4428卡保护数据
	 * 
	 * @param offset
	 *            读取的起始地址
	 * @param length
	 *            读取长度
	 * @return 读回的数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String pReadData4428(int offset, int length) throws Exception {
		int st;
		st = mwPReadData4428(devHandle, offset, length);
		if (st < 0)
			throw new Exception("pReadData4428)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData4428();
	}

	/**
	 * 写4428卡保护数据
	 * 
	 * @param offset
	 *            要写的位置
	 * @param data
	 *            要写的数据
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public void pWrite4428(int offset, String data) throws Exception {
		int st;
		st = mwPWrite4428(devHandle, offset, data);
		if (st < 0)
			throw new Exception("pWrite4428)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
	}

	/**
	 * 写4428卡数据并设置保护
	 * 
	 * @param offset
	 *            起始位置
	 * @param data
	 *            写入的数据
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public void pWriteData4428(int offset, String data) throws Exception {
		int st;
		st = mwPWriteData4428(devHandle, offset, data);
		if (st < 0)
			throw new Exception("pWriteData4428)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
	}

	/**
	 * 校验4428卡密码
	 * 
	 * @param key
	 *            要校验的密码
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public void verifyPassword4428(String key) throws Exception {
		int st;
		st = mwVerifyPassword4428(devHandle, key);
		if (st < 0)
			throw new Exception("verifyPassword4428)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
	}

	/**
	 * 读4428卡密码
	 * 
	 * @return 卡密码
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readPassword4428() throws Exception {
		
		int st;
		// Failure messages say readPassword4442 although this is the 4428 card.
		st = mwReadPassword4428(devHandle);
		if (st < 0)
			throw new Exception("readPassword4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
		{
			
			return getStrPassword4428();
		}
		
	}

	/**
	 * 修改4428卡密码
	 * 
	 * @param key
	 *            要修改的新密码
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public void changePassword4428(String key) throws Exception {
		int st;
		// Failure messages say changePassword4442.
		st = mwChangePassword4428(devHandle, key);
		if (st < 0)
			throw new Exception("changePassword4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
	}

	/**
	 * 读4428卡错误计数
	 * 
	 * @return 错误计数
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int getErrorCounter4428() throws Exception {
		int st;
		// Failure messages say getErrorCounter4442.
		st = mwGetErrorCounter4428(devHandle);
		if (st < 0)
			throw new Exception("getErrorCounter4442)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiErrorCounter4428();
	}

	/**
	 * 从102卡读取数据
	 * 
	 * @param offset
	 *            读取数据的起始地址
	 * @param length
	 *            读取数据的长度
	 * @return 读出的数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String read102(int offset, int length) throws Exception {
		int st;
		// Shares strData102 with readPartition102.
		st = mwRead102(devHandle, offset, length);
		if (st < 0)
			throw new Exception("read102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData102();
	}

	/**
	 * 向102卡写数据
	 * 
	 * @param offset
	 *            写入数据的起始地址
	 * @param data
	 *            写入的数据
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int write102(int offset, String data) throws Exception {
		int st;
		st = mwWrite102(devHandle, offset, data);
		if (st < 0)
			throw new Exception("write102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 擦除102卡数据
	 * 
	 * @param offset
	 *            擦除数据的起始地址
	 * @param length
	 *            擦除数据的长度
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int erase102(int offset, int length) throws Exception {
		int st;
		st = mwErase102(devHandle, offset, length);
		if (st < 0)
			throw new Exception("erase102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读卡内密码
	 * 
	 * @param type
	 *            密码类型
	 * @return 密码
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readPassword102(int type) throws Exception {
		int st;
		st = mwReadPassword102(devHandle, type);
		if (st < 0)
			throw new Exception("readPassword102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrPassword102();
	}

	/**
	 * 校验密码
	 * 
	 * @param type
	 *            密码类型
	 * @param key
	 *            密码值
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int verifyPassword102(int type, String key) throws Exception {
		int st;
		st = mwVerifyPassword102(devHandle, type, key);
		if (st < 0)
			throw new Exception("verifyPassword102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 修改密码
	 * 
	 * @param type
	 *            密码类型
	 * @param key
	 *            新密码值
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int changePassword102(int type, String key) throws Exception {
		int st;
		st = mwChangePassword102(devHandle, type, key);
		if (st < 0)
			throw new Exception("changePassword102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读擦除次数
	 * 
	 * @return 擦除次数
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int readEraseCount102() throws Exception {
		int st;
		st = mwReadEraseCount102(devHandle);
		if (st < 0)
			throw new Exception("readEraseCount102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCounter102();
	}

	/**
	 * 读错误次数
	 * 
	 * @return 错误次数
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int readErrorCount102() throws Exception {
		int st;
		st = mwReadErrorCount102(devHandle);
		if (st < 0)
			throw new Exception("readErrorCount102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCounter102();
	}

	/**
	 * 分区读102卡数据
	 * 
	 * @param sector
	 *            分区号
	 * @param offset
	 *            读取数据的起始地址
	 * @param length
	 *            读取数据的长度
	 * @return 读出的数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readPartition102(int sector, int offset, int length)
			throws Exception {
		int st;
		st = mwReadPartition102(devHandle, sector, offset, length);
		if (st < 0)
			throw new Exception("readPartition102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData102();
	}

	/**
	 * 分区向102写数据
	 * 
	 * @param sector
	 *            分区号
	 * @param offset
	 *            写入数据的起始地址
	 * @param data
	 *            写入的数据
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int writePartition102(int sector, int offset, String data)
			throws Exception {
		int st;
		st = mwWritePartition102(devHandle, sector, offset, data);
		if (st < 0)
			throw new Exception("writePartition102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 模拟个人化
	 * 
	 * @param flag
	 *            模拟个人化标志
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int simulationPersonalization102(int flag) throws Exception {
		int st;
		st = mwSimulationPersonalization102(devHandle, flag);
		if (st < 0)
			throw new Exception("simulationPersonalization102)错误代码=" + st
					+ ",错误描述:" + getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 卡内个人化处理
	 * 
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int personalization102() throws Exception {
		int st;
		st = mwPersonalization102(devHandle);
		if (st < 0)
			throw new Exception("personalization102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 设置读控制字
	 * 
	 * @param sector
	 *            该读保护字对应的分区号
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int initReadControl102(int sector) throws Exception {
		int st;
		st = mwInitReadControl102(devHandle, sector);
		if (st < 0)
			throw new Exception("initReadControl102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 设置写控制字
	 * 
	 * @param sector
	 *            该写保护字对应的分区号
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int initWriteControl102(int sector) throws Exception {
		int st;
		st = mwInitWriteControl102(devHandle, sector);
		if (st < 0)
			throw new Exception("initWriteControl102)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读用户分区的数据
	 * 
	 * @param ByteAddr
	 *            分区内地址
	 * @param Length
	 *            数据长度
	 * @return 返回读取的数据值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readUserZone1608(int ByteAddr, int Length) throws Exception {
		int st;
		st = mwReadUserZone1608(devHandle, ByteAddr, Length);
		if (st < 0)
			throw new Exception("readUserZone1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData1608();
	}

	/**
	 * 写用户分区的数据
	 * 
	 * @param ByteAddr
	 *            分区内地址
	 * @param data
	 *            要写入的数据
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int writeUserZone1608(int ByteAddr, String data) throws Exception {
		int st;
		st = mwWriteUserZone1608(devHandle, ByteAddr, data);
		if (st < 0)
			throw new Exception("writeUserZone1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读配置分区的数据
	 * 
	 * @param ByteAddr
	 *            分区内地址
	 * @param Length
	 *            数据长度
	 * @return 读取的数据值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readConfigZone1608(int ByteAddr, int Length) throws Exception {
		int st;
		st = mwReadConfigZone1608(devHandle, ByteAddr, Length);
		if (st < 0)
			throw new Exception("readConfigZone1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData1608();
	}

	/**
	 * 写配置分区的数据
	 * 
	 * @param ByteAddr
	 *            分区内地址
	 * @param data
	 *            要写的数据
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int writeConfigZone1608(int ByteAddr, String data) throws Exception {
		int st;
		st = mwWriteConfigZone1608(devHandle, ByteAddr, data);
		if (st < 0)
			throw new Exception("writeConfigZone1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读熔丝位
	 * 
	 * @return 读取的数据值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int readFuse1608() throws Exception {
		int st;
		// Success returns iCounter1608, which readAccess1608 also writes.
		st = mwReadFuse1608(devHandle);
		if (st < 0)
			throw new Exception("readFuse1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCounter1608();
	}

	/**
	 * 写熔丝位
	 * 
	 * @return JNI层返回值
	 * @exception Exception
	 *                操作失败时抛出异常
	 */
	public int writeFuse1608() throws Exception {
		int st;
		st = mwWriteFuse1608(devHandle);
		if (st < 0)
			throw new Exception("writeFuse1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 校验密码
	 * 
	 * @param Pwd_Number
	 *            密码编号
	 * @param Pwd_Flag
	 *            校验的类型
	 * @param key
	 *            密码
	 * @return 返回处理结果
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int checkPwd1608(int Pwd_Number, int Pwd_Flag, String key)
			throws Exception {
		int st;
		st = mwCheckPwd1608(devHandle, Pwd_Number, Pwd_Flag, key);
		if (st < 0)
			throw new Exception("checkPwd1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 选择分区
	 * 
	 * @param Zone_Num
	 *            分区号
	 * @return 返回处理结果
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int selectZone1608(int Zone_Num) throws Exception {
		int st;
		st = mwSelectZone1608(devHandle, Zone_Num);
		if (st < 0)
			throw new Exception("selectZone1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 复位处理
	 * 
	 * @return 返回处理结果
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String reset1608() throws Exception {
		int st;
		st = mwReset1608(devHandle);
		if (st < 0)
			throw new Exception("reset1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData1608();
	}

	/**
	 * 读密码计数
	 * 
	 * @param Pwd_Number
	 *            密码编号
	 * @param Pwd_Flag
	 *            密码标志
	 * @return 读取的数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readPAC1608(int Pwd_Number, int Pwd_Flag) throws Exception {
		int st;
		// Returns the PAC as a string from strPassword1608, while the 153 variant returns an int
		// counter.
		st = mwReadPAC1608(devHandle, Pwd_Number, Pwd_Flag);
		if (st < 0)
			throw new Exception("readPAC1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrPassword1608();
	}

	/**
	 * 设置数据区访问控制
	 * 
	 * @param ZoneNum
	 *            当前区号
	 * @param value
	 *            访问权限值
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int writeAccess1608(int ZoneNum, int value) throws Exception {
		int st;
		st = mwWriteAccess1608(devHandle, ZoneNum, value);
		if (st < 0)
			throw new Exception("writeAccess1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读分区访问权限
	 * 
	 * @param ZoneNum
	 *            要处理的分区号
	 * @return 读取的访问权限值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int readAccess1608(int ZoneNum) throws Exception {
		int st;
		st = mwReadAccess1608(devHandle, ZoneNum);
		if (st < 0)
			throw new Exception("readAccess1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCounter1608();
	}

	/**
	 * 修改密码
	 * 
	 * @param Pwd_Number
	 *            密码编号
	 * @param Pwd_Flag
	 *            密码标志
	 * @param key
	 *            新密码
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int modifyPwd1608(int Pwd_Number, int Pwd_Flag, String key)
			throws Exception {
		int st;
		st = mwModifyPwd1608(devHandle, Pwd_Number, Pwd_Flag, key);
		if (st < 0)
			throw new Exception("modifyPwd1608)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读S153卡数据
	 * 
	 * @param PageAddr
	 *            要读的页地址
	 * @param ByteAddr
	 *            要读的字节地址
	 * @param Length
	 *            要读的数据长度
	 * @return 读取的数据值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String read153(int PageAddr, int ByteAddr, int Length)
			throws Exception {
		int st;
		st = mwRead153(devHandle, PageAddr, ByteAddr, Length);
		if (st < 0)
			throw new Exception("read153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData153();
	}

	/**
	 * 写S153卡数据
	 * 
	 * @param PageAddr
	 *            要写的页地址
	 * @param ByteAddr
	 *            要写的字节地址
	 * @param data
	 *            要写入的数据
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int write153(int PageAddr, int ByteAddr, String data)
			throws Exception {
		int st;
		st = mwWrite153(devHandle, PageAddr, ByteAddr, data);
		if (st < 0)
			throw new Exception("write153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读熔丝位
	 * 
	 * @return 熔丝位的值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int readFuse153() throws Exception {
		int st;
		st = mwReadFuse153(devHandle);
		if (st < 0)
			throw new Exception("readFuse153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCounter153();
	}

	/**
	 * 写熔丝位
	 * 
	 * @param Fuse_Addr
	 *            熔丝地址
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int writeFuse153(int Fuse_Addr) throws Exception {
		int st;
		st = mwWriteFuse153(devHandle, Fuse_Addr);
		if (st < 0)
			throw new Exception("writeFuse153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 校验密码
	 * 
	 * @param Pwd_Number
	 *            密码编号
	 * @param Pwd_Flag
	 *            校验的类型
	 * @param key
	 *            密码
	 * @return 返回处理结果
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int checkPwd153(int Pwd_Number, int Pwd_Flag, String key)
			throws Exception {
		int st;
		st = mwCheckPwd153(devHandle, Pwd_Number, Pwd_Flag, key);
		if (st < 0)
			throw new Exception("checkPwd153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 复位处理
	 * 
	 * @return 返回处理结果
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String reset153() throws Exception {
		int st;
		st = mwReset153(devHandle);
		if (st < 0)
			throw new Exception("reset153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData153();
	}

	/**
	 * 读密码计数
	 * 
	 * @param PwdNum
	 *            密码编号
	 * @param PwdFlag
	 *            密码标志
	 * @return 计数值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int readPAC153(int PwdNum, int PwdFlag) throws Exception {
		int st;
		st = mwReadPAC153(devHandle, PwdNum, PwdFlag);
		if (st < 0)
			throw new Exception("readPAC153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCounter153();
	}

	/**
	 * 写数据区访问权限
	 * 
	 * @param ZoneNum
	 *            要写的区号
	 * @param value
	 *            访问权限值
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int writeAccess153(int ZoneNum, int value) throws Exception {
		int st;
		st = mwWriteAccess153(devHandle, ZoneNum, value);
		if (st < 0)
			throw new Exception("writeAccess153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读分区访问权限
	 * 
	 * @param ZoneNum
	 *            要读的区号
	 * @return 读取的访问权限值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int readAccess153(int ZoneNum) throws Exception {
		int st;
		st = mwReadAccess153(devHandle, ZoneNum);
		if (st < 0)
			throw new Exception("readAccess153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCounter153();
	}

	/**
	 * 修改密码
	 * 
	 * @param Pwd_Number
	 *            密码编号
	 * @param Pwd_Flag
	 *            密码标志
	 * @param key
	 *            新密码
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int modifyPwd153(int Pwd_Number, int Pwd_Flag, String key)
			throws Exception {
		int st;
		st = mwModifyPwd153(devHandle, Pwd_Number, Pwd_Flag, key);
		if (st < 0)
			throw new Exception("modifyPwd153)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 1604卡读取数据
	 * 
	 * @param offset
	 *            读取数据的起始地址
	 * @param length
	 *            读取数据的长度
	 * @return 读出的数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String read1604(int offset, int length) throws Exception {
		int st;
		st = mwRead1604(devHandle, offset, length);
		if (st < 0)
			throw new Exception("read1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData1604();
	}

	/**
	 * 1604卡写入数据
	 * 
	 * @param offset
	 *            写入数据的起始地址
	 * @param data
	 *            写入的数据
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int write1604(int offset, String data) throws Exception {
		int st;
		st = mwWrite1604(devHandle, offset, data);
		if (st < 0)
			throw new Exception("write1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 1604卡擦除
	 * 
	 * @param offset
	 *            起始地址
	 * @param length
	 *            要擦除的字节数
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int erase1604(int offset, int length) throws Exception {
		int st;
		st = mwErase1604(devHandle, offset, length);
		if (st < 0)
			throw new Exception("erase1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读密码
	 * 
	 * @param sector
	 *            分区号
	 * @param type
	 *            密码类型
	 * @return 密码
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readPassword1604(int sector, int type) throws Exception {
		int st;
		st = mwReadPassword1604(devHandle, sector, type);
		if (st < 0)
			throw new Exception("readPassword1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrPassword1604();
	}

	/**
	 * 校验密码
	 * 
	 * @param sector
	 *            分区号
	 * @param type
	 *            密码类型
	 * @param key
	 *            密码
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int verifyPassword1604(int sector, int type, String key)
			throws Exception {
		int st;
		st = mwVerifyPassword1604(devHandle, sector, type, key);
		if (st < 0)
			throw new Exception("verifyPassword1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 修改密码
	 * 
	 * @param sector
	 *            分区号
	 * @param type
	 *            密码类型
	 * @param key
	 *            新密码
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int changePassword1604(int sector, int type, String key)
			throws Exception {
		int st;
		st = mwChangePassword1604(devHandle, sector, type, key);
		if (st < 0)
			throw new Exception("changePassword1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 读计数器
	 * 
	 * @param sector
	 *            分区号
	 * @param type
	 *            计数器类型
	 * @return 计数值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int readCount1604(int sector, int type) throws Exception {
		int st;
		st = mwReadCount1604(devHandle, sector, type);
		if (st < 0)
			throw new Exception("readCount1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getiCounter1604();
	}

	/**
	 * 分区读数据
	 * 
	 * @param sector
	 *            分区号
	 * @param offset
	 *            读取数据的起始地址
	 * @param length
	 *            读取数据的长度
	 * @return 读出的数据
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public String readPartition1604(int sector, int offset, int length)
			throws Exception {
		int st;
		st = mwReadPartition1604(devHandle, sector, offset, length);
		if (st < 0)
			throw new Exception("readPartition1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return getStrData1604();
	}

	/**
	 * 分区写数据
	 * 
	 * @param sector
	 *            分区号
	 * @param offset
	 *            写入数据的起始地址
	 * @param data
	 *            写入的数据
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int writePartition1604(int sector, int offset, String data)
			throws Exception {
		int st;
		st = mwWritePartition1604(devHandle, sector, offset, data);
		if (st < 0)
			throw new Exception("writePartition1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 模拟个人化
	 * 
	 * @param flag
	 *            模拟个人化标志
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int simulationPersonalization1604(int flag) throws Exception {
		int st;
		st = mwSimulationPersonalization1604(devHandle, flag);
		if (st < 0)
			throw new Exception("simulationPersonalization1604)错误代码=" + st
					+ ",错误描述:" + getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 卡内个人化处理
	 * 
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int personalization1604() throws Exception {
		int st;
		st = mwPersonalization1604(devHandle);
		if (st < 0)
			throw new Exception("personalization1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 设置读控制字
	 * 
	 * @param sector
	 *            该读保护字对应的分区号
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int initReadControl1604(int sector) throws Exception {
		int st;
		st = mwInitReadControl1604(devHandle, sector);
		if (st < 0)
			throw new Exception("initReadControl1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 设置写控制字
	 * 
	 * @param sector
	 *            该写保护字对应的分区号
	 * @return JNI层返回值
	 * @exception
	 *                Exception 操作失败时抛出异常
	 */
	public int initWriteControl1604(int sector) throws Exception {
		int st;
		st = mwInitWriteControl1604(devHandle, sector);
		if (st < 0)
			throw new Exception("initWriteControl1604)错误代码=" + st + ",错误描述:"
					+ getErrDescription(st, 0));
		else
			return st;
	}

	/**
	 * 将字节数组转为大写16进制字符串
	 * 
	 * @param bArray
	 *            要转换的字节数组
	 * @return 转换后的字符串
	 */
	public static String byte2HexString(byte bArray[]) {
		// Capacity is a hint only; the result grows to two characters per byte. An empty array
		// returns "". A null array throws NullPointerException.
		StringBuilder sb = new StringBuilder(bArray.length);
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF turns a signed byte into 0..255, for example (byte)-1 becomes "ff"
			// instead of "ffffffff".
			String sTemp = Integer.toHexString(0xFF & bArray[i]);
			// Pads single digits with a leading zero, so 0x0A becomes "0A".
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 将16进制字符串转为字节数组
	 * 
	 * @param hex
	 *            16进制字符串（大写）
	 * @return 字节数组
	 */
	public static byte[] HexString2byte(String hex) {
		// An odd-length string drops its last character, for example "ABC" gives one byte 0xAB.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			// Each pair of characters makes one byte; "1F" gives (1 << 4) | 15 = 0x1F. Only
			// upper-case digits are known to toByte, so a lower-case or invalid character yields
			// -1, and OR-ing -1 sets all bits of the byte.
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	/**
	 * 将单个大写16进制字符转为数值
	 * 
	 * @param c
	 *            16进制字符
	 * @return 对应的数值，非法字符时为-1
	 */
	private static byte toByte(char c) {
		// indexOf returns -1 for any character not in the upper-case table, so "a" maps to -1
		// rather than 10.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	// 取错误代码的描述信息
	public native String getErrDescription(int errCode, int mode);

	// 打开设备/连接设备
	public native long mwDevOpen(String strPort, String strParas);

	// 关闭设备
	public native int mwDevClose(long devHandle);

	// 读取设备硬件版本
	public native int mwDevGetHardwareVer(long devHandle);

	// 读取设备序列号
	public native int mwDevGetSerialNumber(long devHandle);

	// 读取设备固件版本
	public native int mwDevGetRemark(long devHandle);

	/**
	 * 设备控制
	 */
	// 设备蜂鸣控制
	public native int mwDevBeep(long devHandle, int beepTimes, int interval,
			int time);

	// 设备指示灯控制
	public native int mwDevLed(long devHandle, int led1, int led2, int led3,
			int led4);

	/**
	 * 设备配置操作
	 */
	// 读设备配置
	public native int mwDevReadConfig(long devHandle, long offset, long length);

	// 写设备配置
	public native int mwDevWriteConfig(long devHandle, long offset, String data);

	// 设置波特率
	public native int mwDevSetBaud(long devHandle, int baud);

	// 设置传送模式
	public native int mwDevSetTransferMode(long devHandle, int mode);

	// 射频操作
	// 控制设备射频接口的开关
	public native int mwDevRFControl(long devHandle, int mode);

	// 取卡片状态
	public native int mwGetCardStatus(long devHandle, int slot);

	/**
	 * ISO14443 类型A 协议接口
	 */
	// 打开卡
	public native int mwOpenCard(long devHandle, int openMode);

	// 终止卡片的处理，系统进入IDLE（空闲）状态
	public native int mwHalt(long devHandle);

	// 寻卡，对天线下方所在卡进行唤醒
	public native int mwRequest(long devHandle, int openMode);

	// 防冲突，读卡的UID 号
	public native int mwAnticoll(long devHandle);

	// 锁定之前防冲突操作后选中的卡
	public native int mwSelect(long devHandle, String uid);

	// 选中CPU 卡后，确认卡片是否能够支持ISO14443-4 协议
	public native int mwRats(long devHandle);

	/**
	 * NXP MIFARE M1卡操作
	 */
	// Mifare卡认证
	public native int mwMifareAuth(long devHandle, int mode, int sectoNo,
			String key);

	// 根据分区号计算绝对块号
	public native int mwMifareBlockAbs(int sector);

	// 读块数据
	public native int mwMifareRead(long devHandle, int blockNo);

	// 写块数据
	public native int mwMifareWrite(long devHandle, int blockNo, String data);

	// 初始化指定块为数值块
	public native int mwMifareInitVal(long devHandle, int blockNo, long value);

	// 读指定数值块
	public native long mwMifareReadVal(long devHandle, int blockNo);

	// 增加指定数值块
	public native int mwMifareIncrement(long devHandle, int blockNo, long value);

	// 减少指定数值块
	public native int mwMifareDecrement(long devHandle, int blockNo, long value);

	// 将数值块读入缓冲区
	public native int mwMifareRestore(long devHandle, int blockNo);

	// 传送数值块
	public native int mwMifareTransfer(long devHandle, int blockNo);

	/**
	 * 存储卡操作
	 */
	// 选定存储卡类型
	public native int mwSelectMemoryCard(long devHandle, int memcardtype);

	// pin pad操作
	public native int mwKeyPadDownLoadMasterKey(long devHandle, int MKeyNo,
			String key);

	public native int mwKeyPadDownLoadWorkkey(long devHandle, int WKeyNo,
			String key);

	public native int mwKeyPadActiveKey(long devHandle, int MKeyNo, int WKeyNo);

	// LCD操作
	public native int mwLcdDispFixedInfo(long devHandle, int startLine,
			int startCol, int tip);

	public native int mwLcdDispInfo(long devHandle, int startLine, int startCol,
			String strDisp);

	public native int mwLcdClear(long devHandle, int startLine);

	public native int mwLcdCtlBackLight(long devHandle, int onOff);

	// 语音操作
	public native int mwVoiceControl(long devHandle, int tip);

	// 异步密码输入操作
	public native int mwPassIn(long devHandle, int outTime, int style,
			String cardNo);

	public native int mwPassGet(long devHandle);

	public native int mwPassCancel(long devHandle);

	// 磁卡操作
	public native int mwReadMagCard(long devHandle, int outTime);

	// 读取密码键盘输入
	public native int mwPassGetInputExt(long devHandle, int outTime,
			int style, int inputLen);

	public native int mwPassGetInputExt(long devHandle, int outTime,
			int style, int inputLen, String cardNo);

	// 4442 卡操作
	public native int mwRead4442(long devHandle, int offset, int length);

	public native int mwWrite4442(long devHandle, int offset, String Data);

	public native int mwPRead4442(long devHandle, int offset, int length);

	public native int mwPWrite4442(long devHandle, int offset, String Data);

	public native int mwVerifyPassword4442(long devHandle, String Data);

	public native int mwReadPassword4442(long devHandle);

	public native int mwChangePassword4442(long devHandle, String Data);

	public native int mwGetErrorCounter4442(long devHandle);

	// 4428 卡操作
	public native int mwRead4428(long devHandle, int offset, int length);

	public native int mwWrite4428(long devHandle, int offset, String Data);

	public native int mwPReadData4428(long devHandle, int offset, int length);

	public native int mwPWrite4428(long devHandle, int offset, String Data);

	public native int mwPWriteData4428(long devHandle, int offset, String Data);

	public native int mwVerifyPassword4428(long devHandle, String Data);

	public native int mwReadPassword4428(long devHandle);

	public native int mwChangePassword4428(long devHandle, String Data);

	public native int mwGetErrorCounter4428(long devHandle);

	// 102卡操作
	public native int mwRead102(long devHandle, int offset, int length);

	public native int mwWrite102(long devHandle, int offset, String data);

	public native int mwErase102(long devHandle, int offset, int length);

	public native int mwReadPassword102(long devHandle, int type);

	public native int mwVerifyPassword102(long devHandle, int type, String key);

	public native int mwChangePassword102(long devHandle, int type, String key);

	public native int mwReadEraseCount102(long devHandle);

	public native int mwReadErrorCount102(long devHandle);

	public native int mwReadPartition102(long devHandle, int npartition,
			int offset, int length);

	public native int mwWritePartition102(long devHandle, int npartition,
			int offset, String data);

	public native int mwSimulationPersonalization102(long devHandle,
			int simulateflag);

	public native int mwPersonalization102(long devHandle);

	public native int mwInitReadControl102(long devHandle, int size);

	public native int mwInitWriteControl102(long devHandle, int size);

	// S1608卡操作
	public native int mwReadUserZone1608(long devHandle, int addr, int size);

	public native int mwWriteUserZone1608(long devHandle, int addr, String data);

	public native int mwReadConfigZone1608(long devHandle, int addr, int size);

	public native int mwWriteConfigZone1608(long devHandle, int addr,
			String data);

	public native int mwReadFuse1608(long devHandle);

	public native int mwWriteFuse1608(long devHandle);

	public native int mwCheckPwd1608(long devHandle, int pwdhao, int pwdtype,
			String pwd);

	public native int mwSelectZone1608(long devHandle, int zonehao);

	public native int mwReset1608(long devHandle);

	public native int mwReadPAC1608(long devHandle, int pwdhao, int pwdtype);

	public native int mwWriteAccess1608(long devHandle, int zoneno,
			int accessword);

	public native int mwReadAccess1608(long devHandle, int zoneno);

	public native int mwModifyPwd1608(long devHandle, int pwdhao, int pwdtype,
			String pwd);

	// S153卡操作
	public native int mwRead153(long devHandle, int pageaddr, int byteaddr,
			int bytes);

	public native int mwWrite153(long devHandle, int pageaddr, int byteaddr,
			String pwd);

	public native int mwReadFuse153(long devHandle);

	public native int mwWriteFuse153(long devHandle, int byteaddr);

	public native int mwCheckPwd153(long devHandle, int pwdhao, int pwdtype,
			String pwd);

	public native int mwReset153(long devHandle);

	public native int mwReadPAC153(long devHandle, int pwdhao, int pwdtype);

	public native int mwWriteAccess153(long devHandle, int zoneno, int accessword);

	public native int mwReadAccess153(long devHandle, int zoneno);

	public native int mwModifyPwd153(long devHandle, int pwdhao, int pwdtype,
			String pwd);

	// 1604卡操作
	public native int mwRead1604(long devHandle, int addr, int size);

	public native int mwWrite1604(long devHandle, int addr, String data);

	public native int mwErase1604(long devHandle, int addr, int size);

	public native int mwReadPassword1604(long devHandle, int Partition,
			int nKeyType);

	public native int mwVerifyPassword1604(long devHandle, int Partition,
			int nKeyType, String data);

	public native int mwChangePassword1604(long devHandle, int Partition,
			int nKeyType, String data);

	public native int mwReadCount1604(long devHandle, int Partition, int nKeyType);

	public native int mwReadPartition1604(long devHandle, int Partition,
			int addr, int size);

	public native int mwWritePartition1604(long devHandle, int Partition,
			int addr, String data);

	public native int mwSimulationPersonalization1604(long devHandle,
			int SimulatePersonalizationFlag);

	public native int mwPersonalization1604(long devHandle);

	public native int mwInitReadControl1604(long devHandle, int controlVal);

	public native int mwInitWriteControl1604(long devHandle, int controlVal);

	public native int mwSmartCardResetHex(long devHandle, int slotNumber,
			int resetmode);

	public native int mwSmartCardPowerDown(long devHandle, int slotNumber);

	public native int mwSmartCardCommandHEX(long devHandle, int slotNumber,
			String strSrc);

	public String getStrHardwardVer() {
		return strHardwardVer;
	}

	public String getStrSerialNumber() {
		return strSerialNumber;
	}

	public String getStrRemark() {
		return strRemark;
	}

	public String getStrConfigData() {
		return strConfigData;
	}

	public String getStrPassword() {
		return strPassword;
	}

	public String getStrMagCard1() {
		return strMagCard1;
	}

	public String getStrMagCard2() {
		return strMagCard2;
	}

	public String getStrMagCard3() {
		return strMagCard3;
	}

	public String getStrAtr() {
		return strAtr;
	}

	public String getStrApduResult() {
		return strApduResult;
	}

	public String getStrCardUid() {
		return strCardUid;
	}

	public String getStrBlockData() {
		return strBlockData;
	}

	public int getiCardStatus() {
		return iCardStatus;
	}

	public int getiCardType() {
		return iCardType;
	}

	public int getiCardSak() {
		return iCardSak;
	}

	public long getlMifareVal() {
		return lMifareVal;
	}

	public int getiErrorCounter4442() {
		return iErrorCounter4442;
	}

	public void setiErrorCounter4442(int iErrorCounter4442) {
		this.iErrorCounter4442 = iErrorCounter4442;
	}

	public String getStrData4442() {
		return strData4442;
	}

	public void setStrData4442(String strData4442) {
		this.strData4442 = strData4442;
	}

	public String getStrPassword4442() {
		return strPassword4442;
	}

	public void setStrPassword4442(String strPassword4442) {
		this.strPassword4442 = strPassword4442;
	}

	public int getiErrorCounter4428() {
		return iErrorCounter4428;
	}

	public void setiErrorCounter4428(int iErrorCounter4428) {
		this.iErrorCounter4428 = iErrorCounter4428;
	}

	public String getStrData4428() {
		return strData4428;
	}

	public void setStrData4428(String strData4428) {
		this.strData4428 = strData4428;
	}

	public String getStrPassword4428() {
		return strPassword4428;
	}

	public void setStrPassword4428(String strPassword4428) {
		this.strPassword4428 = strPassword4428;
	}

	public String getStrData102() {
		return strData102;
	}

	public int getiCounter102() {
		return iCounter102;
	}

	public String getStrPassword102() {
		return strPassword102;
	}

	public String getStrData1608() {
		return strData1608;
	}

	public int getiCounter1608() {
		return iCounter1608;
	}

	public String getStrPassword1608() {
		return strPassword1608;
	}

	public String getStrData153() {
		return strData153;
	}

	public int getiCounter153() {
		return iCounter153;
	}

	public String getStrPassword153() {
		return strPassword153;
	}

	public String getStrData1604() {
		return strData1604;
	}

	public int getiCounter1604() {
		return iCounter1604;
	}

	public String getStrPassword1604() {
		return strPassword1604;
	}

	public long getDevHandle() {
		return devHandle;
	}

	public String getStrPort() {
		return strPort;
	}

	public String getStrParas() {
		return strParas;
	}
}
