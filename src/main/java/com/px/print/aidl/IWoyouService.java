package com.px.print.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The terminal's print service ("woyou.aidlservice.jiuiv5"), as far as this program uses it.
 * Only the client side is here: Stub.asInterface wraps the bound service in a Proxy.
 */
public interface IWoyouService extends IInterface {
    void printerInit(ICallback callback) throws RemoteException;

    String getPrinterSerialNo() throws RemoteException;

    String getPrinterVersion() throws RemoteException;

    String getPrinterModal() throws RemoteException;

    String getServiceVersion() throws RemoteException;

    int getPrintedLength() throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    void cutPaper(ICallback callback) throws RemoteException;

    int getCutPaperTimes() throws RemoteException;

    void openDrawer(ICallback callback) throws RemoteException;

    int getOpenDrawerTimes() throws RemoteException;

    public static abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";
        /**
         * Transaction codes, one per method in the order declared above; they must match the
         * service's numbering.
         */
        static final int TRANSACTION_printerInit = 1, TRANSACTION_getPrinterSerialNo = 2,
                TRANSACTION_getPrinterVersion = 3, TRANSACTION_getPrinterModal = 4,
                TRANSACTION_getServiceVersion = 5, TRANSACTION_getPrintedLength = 6,
                TRANSACTION_sendRAWData = 7, TRANSACTION_cutPaper = 8,
                TRANSACTION_getCutPaperTimes = 9, TRANSACTION_openDrawer = 10,
                TRANSACTION_getOpenDrawerTimes = 11;

        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWoyouService) {
                return (IWoyouService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IWoyouService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one call: the interface token, then the byte array (when given) and the
             * callback binder (when the method takes one); the caller reads the reply.
             */
            private Parcel call(int code, byte[] data, boolean withCallback, ICallback callback, Parcel reply) throws RemoteException {
                Parcel p = Parcel.obtain();
                try {
                    p.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        p.writeByteArray(data);
                    }
                    if (withCallback) {
                        p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    mRemote.transact(code, p, reply, withCallback ? IBinder.FLAG_ONEWAY : 0);
                    if (!withCallback) {
                        reply.readException();
                    }
                    return reply;
                } finally {
                    p.recycle();
                }
            }

            private String callString(int code) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(code, null, false, null, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            private int callInt(int code) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(code, null, false, null, reply).readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void printerInit(ICallback callback) throws RemoteException {
                call(TRANSACTION_printerInit, null, true, callback, null);
            }

            @Override
            public String getPrinterSerialNo() throws RemoteException {
                return callString(TRANSACTION_getPrinterSerialNo);
            }

            @Override
            public String getPrinterVersion() throws RemoteException {
                return callString(TRANSACTION_getPrinterVersion);
            }

            @Override
            public String getPrinterModal() throws RemoteException {
                return callString(TRANSACTION_getPrinterModal);
            }

            @Override
            public String getServiceVersion() throws RemoteException {
                return callString(TRANSACTION_getServiceVersion);
            }

            @Override
            public int getPrintedLength() throws RemoteException {
                return callInt(TRANSACTION_getPrintedLength);
            }

            @Override
            public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
                call(TRANSACTION_sendRAWData, data, true, callback, null);
            }

            @Override
            public void cutPaper(ICallback callback) throws RemoteException {
                call(TRANSACTION_cutPaper, null, true, callback, null);
            }

            @Override
            public int getCutPaperTimes() throws RemoteException {
                return callInt(TRANSACTION_getCutPaperTimes);
            }

            @Override
            public void openDrawer(ICallback callback) throws RemoteException {
                call(TRANSACTION_openDrawer, null, true, callback, null);
            }

            @Override
            public int getOpenDrawerTimes() throws RemoteException {
                return callInt(TRANSACTION_getOpenDrawerTimes);
            }
        }
    }
}
