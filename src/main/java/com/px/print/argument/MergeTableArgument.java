/*
 * Builds the print job for merging one table's order into another. The constructor captures both
 * tables, both orders and the operating user. The overridden hooks then read them at build time to
 * produce a positional argument row, a PrintData record and model type 8.
 */
package com.px.print.argument;

import com.chen.util.TimeTool;
import com.px.order.ServerOrder;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.table.Table;
import com.px.user.User;

/**
 * 合并桌台的打印参数
 */
public class MergeTableArgument extends BaseArgument {

    private static final String TAG = "MergeTableArgument";

    private final Table src, dst;
    private final ServerOrder sot;
    private final ServerOrder dot;
    private final User user;

    public MergeTableArgument(PrintType printManager, Table src, Table dst, User user, ServerOrder sot, ServerOrder dot) {
        super(printManager);
        this.src = src;
        this.dst = dst;
        this.sot = sot;
        this.dot = dot;
        this.user = user;
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        // Values are positional: print time and user first. Then come name, display name, area,
        // people, bill ID and open time for the source, and the same six for the target. The
        // combined head count is last, e.g. 3 plus 4 people prints 7.
        return new ArrayPrintArgument(new Object[]{
                TimeTool.time2(TimeTool.currentTimeMillis()),
                user.getPrintName(),

                src.getName(),
                src.getDisplayName(),
                src.getArea().getName(),
                sot.getPeople(),
                sot.getBillId(),
                TimeTool.time2(sot.getOpenTime()),

                dst.getName(),
                dst.getDisplayName(),
                dst.getArea().getName(),
                dot.getPeople(),
                dot.getBillId(),
                TimeTool.time2(dot.getOpenTime()),
                sot.getPeople() + dot.getPeople()});
    }

    @Override
    protected PrintData buildData() {
        // Both this record and getModelType use 8. The label is built from each order's bill ID
        // and table name, and the target table's area is added.
        return new PrintData(0, 8,
                "并台 " + sot.getBillId() + "_" + sot.getTableName() + "->" + dot.getBillId() + "_" + dot.getTableName(),
                dst.getArea().getName());
    }

    @Override
    protected int getModelType() {
        return 8;
    }
}
