/*
 * Holds the sender and package builder shared by Update implementations and turns packaging into a
 * call that does not throw. A missing builder, or any Throwable raised by it, is logged and
 * becomes a PackageResult carrying an error code instead of an exception.
 */
package com.chen.cloud;

import com.chen.cloud.async.AsyncEventSender;
import com.chen.util.Log;
import com.px.IPackageData;

public abstract class BaseUpdate implements Update {

    private static final String TAG = "BaseUpdate";

    private AsyncEventSender sender;
    private PackageBuilder packageBuilder;

    @Override
    public void setSender(AsyncEventSender sender) {
        this.sender = sender;
    }

    @Override
    public AsyncEventSender getSender() {
        return sender;
    }

    @Override
    public PackageBuilder getPackageBuilder() {
        return packageBuilder;
    }

    @Override
    public void setPackageBuilder(PackageBuilder packageBuilder) {
        this.packageBuilder = packageBuilder;
    }

    /**
     * On the normal path the builder's own result is returned as is, so callers read getErrCode
     * (BUILDER_EMPTY, BUILD_FAIL) before trusting getData.
     */
    public final PackageResult buildPkage(IPackageData data) {
        PackageResult pr;
        if (packageBuilder == null) {
            pr = new PackageResult(PackageResult.BUILDER_EMPTY);
            Log.e(TAG, "packageBuilder == null");
        } else {
            try {
                pr = packageBuilder.buildPkage(data);
            } catch (Throwable ex) {
                pr = new PackageResult(PackageResult.BUILD_FAIL, ex);
                Log.e(TAG, ex);
            }
        }
        return pr;
    }
}
