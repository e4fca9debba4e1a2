/*
 * Finds and opens a USB printer on Android, then sends raw bytes to it. openPrint parses a
 * "vendor_product" id string, walks the system device list, and passes each matching device to
 * checkPrint. checkPrint builds an instance, lets checkPrintDev pick a printer-class interface
 * with a bulk OUT endpoint, and then calls open to claim that interface. The chosen interface and
 * endpoints live in shared fields, so checkPrintDev must run before open, and open must succeed
 * before write can send data. close releases the connection.
 */
package com.px.print.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.chen.util.Log;
import com.chen.util.NumTool;

import java.io.Closeable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class AndroidUsbPrint implements Closeable{
	private static final String TAG = "AndroidUsbPrint";
	private final UsbDevice myUsbDevice;
	private final UsbManager usbManager;
	private final String usbPermissionAction = "PrintUsbPermission";
	private final android.content.Context androidContext;
	private UsbInterface usbInterface;
	private UsbEndpoint epBulkOut;
	private UsbEndpoint epBulkIn;
	private UsbDeviceConnection myDeviceConnection;
	public AndroidUsbPrint(android.content.Context androidContext,UsbManager usbManager,UsbDevice myUsbDevice) {
		this.androidContext=androidContext;
		this.usbManager=usbManager;
		this.myUsbDevice=myUsbDevice;
	}

	/**
	 * Needs usbInterface set by checkPrintDev, since claimInterface uses it. Without permission it
	 * only asks the user through a broadcast with action usbPermissionAction and returns false, so
	 * the caller has to try again after permission is granted. If claimInterface fails, the opened
	 * connection is left in myDeviceConnection, which is why checkPrint calls close on failure.
	 */
	private boolean open() {
		boolean r=false;
		if(usbManager.hasPermission(myUsbDevice)) {
			myDeviceConnection = usbManager.openDevice(myUsbDevice);
			if(myDeviceConnection!=null) {
				Log.d(TAG, "serial=%s",myDeviceConnection.getSerial());
				r=myDeviceConnection.claimInterface(usbInterface, true);
				if(!r) {
					Log.d(TAG, "claimInterface fail");
				}
			}else {
				Log.d(TAG, "openDevice fail");
			}
		}else {
			PendingIntent localPendingIntent = PendingIntent.getBroadcast(androidContext, 0, new Intent(usbPermissionAction), 0);
			usbManager.requestPermission(myUsbDevice, localPendingIntent);
		}
		return r;
	}
	
	/**
	 * Sends the first len bytes of data on the bulk OUT endpoint, with a 3000 ms timeout for each
	 * transfer. After a partial transfer it copies the unsent tail into a new array and loops. For
	 * example, with len=100 and a first transfer of 60, len becomes 40 and data becomes bytes
	 * 60..99 of the old array. Returns false if the printer is not open or if any transfer returns
	 * zero or less.
	 */
	public boolean write(byte[] data,int len) {
		if(myDeviceConnection!=null&&epBulkOut!=null) {
			while(len>0) {
				int rl=myDeviceConnection.bulkTransfer(epBulkOut, data, len, 3000);
				if(rl>0) {
					len-=rl;
					if(len<=0) {
						break;
					}else {
						Log.d(TAG, "write data not full remain length=%d",len);
						data=Arrays.copyOfRange(data, rl,rl+len);
					}
				}else {
					return false;
				}
			} 
			return true;
		}else {
			return false;
		}
	}
	
	@Override
	public void close() {
		Log.d(TAG, "close print \n%s",this);
		if(myDeviceConnection!=null) {
			myDeviceConnection.close();
			myDeviceConnection=null;
		}
	}
	
	/**
	 * Accepts only a USB printer-class interface; when checkEndPointCount is true it must also
	 * have more than one endpoint. Among bulk endpoints, the last OUT and the last IN found are
	 * kept. Only a bulk OUT endpoint is needed for success; epBulkIn may stay null.
	 */
	private boolean checkPrintFace(UsbInterface usbIf,boolean checkEndPointCount) {
		if(usbIf!=null&&(usbIf.getInterfaceClass()==UsbConstants.USB_CLASS_PRINTER)&&((!checkEndPointCount)||usbIf.getEndpointCount()>1)) {
			int count=usbIf.getEndpointCount();
			for(int i=0;i<count;i++) {
				UsbEndpoint uep=usbIf.getEndpoint(i);
				if(uep!=null) {
					if(uep.getType()==UsbConstants.USB_ENDPOINT_XFER_BULK) {
						switch (uep.getDirection()) {
						case UsbConstants.USB_DIR_OUT:
							epBulkOut=uep;
							break;
						case UsbConstants.USB_DIR_IN:
							epBulkIn=uep;
							break;
						default:
							break;
						}
					}
				}
			}
		}
		// On failure all three fields are cleared, so a failed interface leaves no endpoints
		// behind for the next candidate.
		if(epBulkOut!=null) {
			usbInterface=usbIf;
			return true;
		}else {
			epBulkOut=epBulkIn=null;
			usbInterface=null;
			return false;
		}
	}
	
	/**
	 * Makes two passes over the interfaces. The first prefers printer interfaces with at least two
	 * endpoints, typically bulk OUT plus IN. The second accepts any printer interface, even one
	 * with a single endpoint. It stops at the first match, leaving that interface's fields set for
	 * open.
	 */
	public boolean checkPrintDev() {
		epBulkOut=epBulkIn=null;
		usbInterface=null;
		int ifc=myUsbDevice.getInterfaceCount();
		for(int i=0;i<ifc;i++) {
			UsbInterface usbIf=myUsbDevice.getInterface(i);
			if(checkPrintFace(usbIf, true)) {
				return true;
			}
		}
		for(int i=0;i<ifc;i++) {
			UsbInterface usbIf=myUsbDevice.getInterface(i);
			if(checkPrintFace(usbIf, false)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A vendorId or productId of 0 matches any value. The first match in the map's iteration order
	 * is returned, so with wildcards the chosen device is not fixed. Returns null for a null
	 * manager or when nothing matches.
	 */
	public static UsbDevice findDev(UsbManager usbManager,int vendorId,int productId) {
		if(usbManager==null) {
			return null;
		}
		HashMap<String, UsbDevice>  dl=usbManager.getDeviceList();
		if(dl!=null) {
			Set<Entry<String, UsbDevice>> ds=dl.entrySet();
			Iterator<Entry<String, UsbDevice>> it=ds.iterator();
			while(it.hasNext()) {
				Entry<String, UsbDevice> so=it.next();
				UsbDevice  usbDev=so.getValue();
				if(usbDev!=null&&(usbDev.getVendorId()==vendorId||vendorId==0)&&(usbDev.getProductId()==productId||productId==0)) {
					return  usbDev;
				}
			}
		}
		return  null;
	}
	
	/**
	 * ip is used only in log messages. On any failure the instance is dropped and null is
	 * returned.
	 */
	private static AndroidUsbPrint checkPrint(android.content.Context androidContext,UsbManager usbManager,String ip,UsbDevice usbDev) {
		Log.d(TAG, "checkPrint dev=%s",usbDev);
		if(usbDev!=null) {
			AndroidUsbPrint print=new AndroidUsbPrint(androidContext, usbManager, usbDev);
			if(print.checkPrintDev()) {
				if( print.open()) {
					Log.d(TAG, "open print %s ok,print=\n%s",ip,print);
					return print;
				}else {
					print.close();
					Log.d(TAG, "%s open fail",ip);
				}
			}else {
				Log.d(TAG, "%s check printDev fail",ip);
			}
		}
		return null;
	}
	
	/**
	 * ip must look like "vendor_product", e.g. "1155_22304" gives vendorId 1155 and productId
	 * 22304; parts after the second are ignored. Unlike findDev, it keeps trying every matching
	 * device until one passes checkPrint. A null context returns null without logging.
	 */
	public static AndroidUsbPrint openPrint(String ip,android.content.Context androidContext) {
		if(androidContext!=null) {
			String[] vpid=ip.split("_");
			if(vpid.length>1) {
				UsbManager usbManager=(UsbManager)androidContext.getSystemService(Context.USB_SERVICE);
				if(usbManager==null) {
					Log.d(TAG, "usbManager == null");
					return null;
				}
				int vendorId=NumTool.atoi(vpid[0]);
				int productId=NumTool.atoi(vpid[1]);
				Log.d(TAG, "%s vendorId=%d productId=%d",ip,vendorId,productId);
				HashMap<String, UsbDevice>  dl=usbManager.getDeviceList();
				if(dl!=null) {
					Set<Entry<String, UsbDevice>> ds=dl.entrySet();
					Iterator<Entry<String, UsbDevice>> it=ds.iterator();
					while(it.hasNext()) {
						Entry<String, UsbDevice> so=it.next();
						UsbDevice  usbDev=so.getValue();
						   Log.d(TAG, "process dev=%s",usbDev);
						if(usbDev!=null&&(usbDev.getVendorId()==vendorId||vendorId==0)&&(usbDev.getProductId()==productId||productId==0)) {
							AndroidUsbPrint print=checkPrint(androidContext, usbManager, ip, usbDev);
							if(print!=null) {
								return print;
							}
						}
					}
				}
				Log.d(TAG, "%s open fail",ip);
			}else {
				Log.d(TAG, "invalid print ip %s",ip);
			}
		}
		return null;
	}

	/**
	 * Used by the log calls in close and checkPrint to dump the device, interface, endpoints and
	 * connection.
	 */
	@Override
	public String toString() {
		return "AndroidUsbPrint{myUsbDevice=" + myUsbDevice + ", usbInterface=" + usbInterface + ", epBulkOut="
				+ epBulkOut + ", epBulkIn=" + epBulkIn + ", myDeviceConnection=" + myDeviceConnection + "}";
	}

}
