/*
 * Base for one kind of print job. Subclasses supply a model number, a PrintData and a
 * PrintArgument, and the print methods queue them on the shared PrintType through addPrintTask,
 * passing this object as the argument builder. The argument is built lazily and cached per
 * instance. Any Throwable from building or queueing is logged and not rethrown, so callers never
 * see a print failure.
 */
package com.px.print.argument;

import com.chen.util.Log;
import com.px.order.ServerOrder;
import com.px.print.PrintArgumentBuilder;
import com.px.print.PrintData;
import com.px.print.PrintSession;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

public abstract class BaseArgument implements PrintArgumentBuilder {

    public static final float MMIN = 0.005f;
    private static final String TAG = "BaseArgument";
    protected PrintType printType;
    private PrintArgument arg;

    public BaseArgument(PrintType printType) {
        this.printType = printType;
    }

    @Override
    public PrintArgument getPrintArgument(int option) {
        // Only the first call builds the argument. Later calls return the cached one even if they
        // pass a different option.
        if (arg == null)
            arg = buildArgument(option);
        return arg;
    }

    /**
     * Called at most once per instance, from getPrintArgument. It must not depend on state that
     * changes between prints.
     */
    protected abstract PrintArgument buildArgument(int option);

    protected abstract PrintData buildData();

    protected abstract int getModelType();

    public void print(PrintSession printSession) {
        try {
            printType.addPrintTask(getModelType(), this, buildData(), printSession, getOrder());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }


    /**
     * Queues count identical tasks. A count of zero or less queues nothing.
     */
    public void print(int count, PrintSession printSession) {
        try {
            // The model is read once, but buildData runs on every pass so each task gets its own
            // PrintData.
            int model = getModelType();
            for (int i = 0; i < count; i++)
                printType.addPrintTask(model, this, buildData(), printSession, getOrder());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * The default is no order. Order-bound subclasses override this so the task carries its
     * ServerOrder.
     */
    protected ServerOrder getOrder() {
        return null;
    }


    /**
     * Same as the single print, but with cookid appended to the addPrintTask call.
     */
    public void print(PrintSession printSession, int cookid) {
        try {
            printType.addPrintTask(getModelType(), this, buildData(), printSession, getOrder(), cookid);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

}
