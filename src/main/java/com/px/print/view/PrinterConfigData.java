/*
 * Holds one printer's configuration for the print views: ids, areas, tickets, paper width, beep
 * settings, printer type, connection details and several food/ticket flags. Only ip and port are
 * serialized. write emits ip as UTF and then port as an int, and read takes them back in the same
 * order, so all other fields are lost on a save and load round trip. The static reader instance
 * together with newObject and newArray gives the Saveable base a way to create fresh objects and
 * arrays of this type.
 */
package com.px.print.view;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.cloud.db.PrintCategory;
import com.px.print.LogicPrint;

import java.util.ArrayList;

public class PrinterConfigData extends Saveable<PrinterConfigData> {

	private static final String TAG = PrinterConfigData.class
			.getSimpleName();
	/**
	 * Shared instance from which newObject and newArray can be reached without another
	 * PrinterConfigData.
	 */
	public static final PrinterConfigData reader = new PrinterConfigData();
	/**printer Id*/
	private int id;
	/** area Id of printer */
	private String areaIds[] = null;
	/** details of printer print ticket include printTicketId and number of print */
	private PrinterTicketInfo[] tickets;
	/** printer  private name*/
	private String printerName;
	/** print paper width*/
	private String printWidth;
	/** beep level  */
	private int beepLevel;
	/** beep count*/
	private int beepCount;
	/** 打印机支持的开钱箱，true or false*/
	private boolean openBox;
	/** 所支持的打印票据类型*/
	private PrintCategory[] printCategory;
	/** 前台或者后台 ,0,前台;1,后台*/
	private int printerType; 
	/** printer interface 0,tcp; 1,drv ;2,usb;3,lpt */
	private int interfaceType;
	/** ip */
	private String ip;
	/** port */
	private int port;
	/** tcp */
	private boolean net;
	/**位置显示名称*/
	private String placeName;
	private ArrayList typeStr = new ArrayList();
	private boolean foodNormal;
	private boolean foodMerge;
	private boolean foodSplit;
	private boolean fullSplit;

	/**
	 * Starts at -1 rather than 0 until setTempFoodNum is called.
	 */
	private int tempFoodNum = -1;
	private boolean BY = false;
	private boolean RD = false;
	private LogicPrint print;
	private String printDevId;

	public boolean isFoodMerge() {
		return foodMerge;
	}
	public void setFoodMerge(boolean foodMerge) {
		this.foodMerge = foodMerge;
	}
	public boolean isFoodNormal() {
		return foodNormal;
	}
	public void setFoodNormal(boolean foodNormal) {
		this.foodNormal = foodNormal;
	}
	public boolean isFoodSplit() {
		return foodSplit;
	}
	public void setFoodSplit(boolean foodSplit) {
		this.foodSplit = foodSplit;
	}
	public boolean isFullSplit() {
		return fullSplit;
	}
	public void setFullSplit(boolean fullSplit) {
		this.fullSplit = fullSplit;
	}
	public String getPrintDevId() {
		return printDevId;
	}
	public void setPrintDevId(String printDevId) {
		this.printDevId = printDevId;
	}
	public boolean isBY() {
		return BY;
	}
	public void setBY(boolean bY) {
		BY = bY;
	}
	public boolean isRD() {
		return RD;
	}
	public void setRD(boolean rD) {
		RD = rD;
	}
	public int getTempFoodNum() {
		return tempFoodNum;
	}
	public void setTempFoodNum(int tempFoodNum) {
		this.tempFoodNum = tempFoodNum;
	}
	public LogicPrint getPrint() {
		return print;
	}

	public void setPrint(LogicPrint print) {
		this.print = print;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String[] getAreaIds() {
		return areaIds;
	}
	public void setAreaIds(String[] areaIds) {
		this.areaIds = areaIds;
	}
	public PrinterTicketInfo[] getTickets() {
		return tickets;
	}
	public void setTickets(PrinterTicketInfo[] tickets) {
		this.tickets = tickets;
	}
	public String getPrinterName() {
		return printerName;
	}
	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
	public String getPrintWidth() {
		return printWidth;
	}
	public int getBeepLevel() {
		return beepLevel;
	}
	public void setBeepLevel(int beepLevel) {
		this.beepLevel = beepLevel;
	}
	public int getBeepCount() {
		return beepCount;
	}
	public void setBeepCount(int beepCount) {
		this.beepCount = beepCount;
	}
	public void setPrintWidth(String printWidth) {
		this.printWidth = printWidth;
	}
	public boolean isOpenBox() {
		return openBox;
	}
	public PrintCategory[] getPrintCategory() {
		return printCategory;
	}
	public void setPrintCategory(PrintCategory[] printCategory) {
		this.printCategory = printCategory;
	}
	public void setOpenBox(boolean openBox) {
		this.openBox = openBox;
	}
	public int getPrinterType() {
		return printerType;
	}
	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}
	public int getInterfaceType() {
		return interfaceType;
	}
	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public boolean isNet() {
		return net;
	}
	public void setNet(boolean net) {
		this.net = net;
	}

	@Override
	public boolean write(DataOutput dout) {
		// Any Throwable while writing is caught and reported as false; the field order ip then
		// port must match read.
		try {
			dout.writeUTF(ip);
			dout.writeInt(port);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		// If readInt fails after readUTF succeeded, ip is already replaced while port keeps its
		// old value, and false is returned.
		try {
			ip = din.readUTF();
			port = din.readInt();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public PrinterConfigData newObject() {
		return new PrinterConfigData();
	}

	@Override
	public PrinterConfigData[] newArray(int length) {
		return new PrinterConfigData[length];
	}
	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

}
