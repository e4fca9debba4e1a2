/*
 * Binder interface through which the printer service reports the result of a command. Stub
 * receives a transaction and unpacks its fields into onRunResult, while Proxy packs the same
 * fields in the same order and sends them one-way. The shared descriptor and transaction code must
 * match those of the service for the two ends to talk.
 */
package com.px.print.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 回调，用于执行结果的返回。
 */
public interface ICallback extends IInterface {
    /**
     * 执行结果的反馈
     *
     * @param isSuccess 是否成功
     * @param msg 错误信息
     * @param code 错误码
     */
    void onRunResult(boolean isSuccess, int code, String msg) throws RemoteException;

    /**
     * 回调，用于执行结果的返回。
     */
    public static abstract class Stub extends Binder implements ICallback {
        /**
         * Interface token written by Proxy and checked by enforceInterface; it must match the
         * remote side's descriptor exactly.
         */
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";
        /**
         * Transaction code shared by Stub and Proxy for onRunResult.
         */
        static final int TRANSACTION_onRunResult = 1;

        public Stub() {
            // Registers this object so that queryLocalInterface finds it when caller and callback
            // share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an woyou.aidlservice.jiuiv5.ICallback interface,
         * generating a proxy if needed.
         */
        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the object is returned directly; otherwise calls go through a
            // Proxy over the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ICallback)) {
                return (ICallback) iin;
            }
            return new ICallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the binder's descriptor query.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onRunResult: {
                    // Rejects parcels whose interface token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    //参数
                    boolean isSuccess = (0 != data.readInt());
                    // Fields are read as int, int, string: the boolean arrives as an int where
                    // nonzero means true, in the same order Proxy writes them.
                    int code2 = data.readInt();
                    String msg = data.readString();
                    //调用
                    this.onRunResult(isSuccess, code2, msg);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 执行结果的反馈
             *
             * @param isSuccess 是否成功
             * @param msg 错误信息
             * @param code 错误码
             */
            public void onRunResult(boolean isSuccess, int code, String msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isSuccess ? 1 : 0);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    // One-way with a null reply: the call returns without waiting, and nothing is
                    // read back.
                    mRemote.transact(Stub.TRANSACTION_onRunResult, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the parcel to the pool even when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
