/*
 * Driver for a scale queried with a single 'Q' byte, whose replies are scanned for a 16-byte
 * frame. open finds a port through VcSerialManager or, on Android, AndroidUsbSerialManager, and
 * checkOk probes candidates. readNum, open and close are synchronized and share dev, buf and bout.
 * A read gathers up to 256 bytes and stops after 100 ms of silence; readNum then turns the newest
 * frame's weight field into text ending in kg.
 */
package com.px.client.data;

import android.content.Context;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.set.IElectronicScales;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.android.AndroidUsbSerialManager;
import com.px.comm.vc.VcSerialManager;

public class ElectronicScalesACSPBXos2x implements IElectronicScales, CommChecker {
    private static final String TAG=ElectronicScalesACSPBXos2x.class.getSimpleName();
    private static final int TIME_OUT=100;
    private CommDev dev;
    private final Context androidContext;
    private final byte[] get=new byte[]{'Q'};
    private final byte[] buf=new byte[64];
    private final AccessOut bout=new AccessOut(32, false);

    public ElectronicScalesACSPBXos2x(Context androidContext) {
        this.androidContext = androidContext;
    }

    @Override
    public synchronized boolean readNum(StringBuilder numStr) {
        try {
            if(open()) {
                boolean ok=false;
                if(dev.write(get, 1)) {
                    // The read ends at 256 bytes or after 100 ms without data, so several frames
                    // may be collected.
                    AccessOut ao=readResponse(dev, TIME_OUT, buf, 256);
                    if(ao.size()>=16) {
                        final byte[] rbuf = ao.getBuf();
                        // Scans backward for a candidate end byte (0, space, 0x80 or 0x81) so the
                        // newest frame is taken. The frame is the 16 bytes ending there: 1 and 2
                        // at the start, then a status byte containing all bits of 'S', 'U' or 'F',
                        // a sign at i-13, eight weight characters from i-12, and 3 and 4 just
                        // before the end byte.
                        for(int i=ao.size(); i>0; i--) {
                            if( ao.getBuf()[i-1] == 0||ao.getBuf()[i-1] == 32 || ao.getBuf()[i-1] == (byte)128||ao.getBuf()[i-1] == (byte)129) {
                                // A candidate fewer than 16 bytes from the start indexes below
                                // zero; the exception is swallowed and the scan moves on.
                                try{
                                    if( ao.getBuf()[i-16]==1 && ao.getBuf()[i-15]==2 &&
                                            ((ao.getBuf()[i-14]&'S')=='S' || (ao.getBuf()[i-14]&'U')=='U'||(ao.getBuf()[i-14]&'F')=='F') &&
                                            ao.getBuf()[i-3]==3 && ao.getBuf()[i-2]==4) {
                                        final String s;
                                        // A '-' sign is reported as zero weight rather than a
                                        // negative value.
                                        if(ao.getBuf()[i-13]=='-') {
                                            s="00.000kg";
                                        } else{
                                            s=new String(rbuf, i-12, 8);
                                        }
                                        String instr=s;
                                        // Without a decimal point, the last two characters are
                                        // dropped and the rest is scaled by 0.001. For example,
                                        // "012345kg" gives roughly 12.345, printed with
                                        // Double.toString and followed by kg.
                                        if (!instr.contains(".")) {
                                            double d = Double.valueOf(s.substring(0, s.length() - 2)) * 0.001;
                                            instr = Double.toString(d) + "kg";
                                        }
                                        Log.d(TAG, "len=%d %s",ao.size(), instr);
                                        numStr.append(instr);
                                        ok=true;
                                        break;
                                    }}catch(Exception e){}

                            }
                        }
                    }
                }
                return ok;
            }
        } catch(Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    @Override
    public synchronized boolean open() {
        if(dev==null || !dev.isOpened()) {
            if(androidContext!=null) {
                dev=new VcSerialManager(true).findComm(this);
                if(dev==null) {
                    dev=new AndroidUsbSerialManager(androidContext).findComm(this);
                }
            } else {
                dev=new VcSerialManager().findComm(this);
            }
            return dev!=null && dev.isOpened();
        }
        return true;
    }

    @Override
    public boolean checkOk(String deviceName) {
        return true;
    }

    @Override
    public boolean checkOk(CommDev dev, String deviceName) {
        boolean ok = false;
        // Accepts the port if a byte pair 1, 2 followed by a status byte containing all bits of
        // 'F', 'S' or 'U' appears in either of two reads taken 200 ms apart. The rest of the frame
        // is not checked here.
        dev.setConfig(9600, 8, 1, 0, 0);
        if (dev.write(get, 1)) {
            final int num = 2;
            for (int i = 0; i < num; i++) {
                AccessOut ao = readResponse(dev, TIME_OUT, buf, 256);
                if (ao.size() > 0) {
                    for(int j=0;j<ao.size();j++) {
                         if(ao.getBuf()[j]==1 && ao.getBuf()[j+1]==2 && ((ao.getBuf()[j+2]&'F')=='F' || (ao.getBuf()[j+2]&'S')=='S' || (ao.getBuf()[j+2]&'U')=='U') ) {
                            ok=true;
                            break;
                         }
                    }
                }
                if (ok || i == num - 1) {
                    break;
                } else {
                    IOTool.safeSleep(200);
                }
            }
        }
        return ok;
    }
    /**
     * Keeps reading while data flows and stops at recvLen bytes or after more than timeOut ms
     * since the last chunk. It does not check whether the device is open. Idle polls sleep 5 ms.
     */
    private AccessOut readResponse(CommDev dev, int timeOut, byte[] buf, int recvLen) {
        bout.reset();
        long btime=TimeTool.localTime();
        int len;
        do{
            len=dev.read(buf);
            if(len>0) {
                bout.write(buf, 0, len);
                if(bout.size()>=recvLen) {
                    break;
                }
                btime=TimeTool.localTime();
            }else{
                IOTool.safeSleep(5);
            }
        } while( len>0 || TimeTool.localTime()-btime<=timeOut);
        return bout;
    }

    @Override
    public String getName() {
        return "顶尖PBX-OS2CX";
    }

    @Override
    public synchronized void close() {
        if(dev!=null) {
            dev.close();
            dev=null;
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getDevTypeName() {
        return "顶尖OS2CX";
    }
}
