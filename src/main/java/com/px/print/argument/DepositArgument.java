/*
 * Builds the print arguments for a deposit slip from a Deposit, its Table and a people count,
 * using 55 as model type and print code and the table's display name in the PrintData.
 */
package com.px.print.argument;

import com.chen.util.TimeTool;
import com.px.order.Deposit;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.table.Table;

public class DepositArgument extends BaseArgument{
    private static final String TAG="DepositArgument";
    private final Deposit deposit;
    private final Table table;
    private final int peopleNum;
    public DepositArgument(PrintType printType,Deposit deposit,Table table,int peopleNum) {
        super(printType);
        this.deposit=deposit;
        this.table=table;
        this.peopleNum=peopleNum;
    }

    @Override
    protected PrintArgument buildArgument(int model) {
        // The deposit amount has 1E-4 added before printing, e.g. 50 becomes 50.0001, and the flag
        // array is passed as null rather than empty.
        return new ArrayPrintArgument(new Object[]{
                TimeTool.time2(table.getStartTime()),//开台时间
                table.getDisplayName(),//台位
                peopleNum,//人数
                deposit.getMoney()+1E-4,//押金金额
                deposit.getMemo(),//备注
        },0,(PrintArgument[][])null,null);
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0, 55,table.getDisplayName(),"");
    }

    @Override
    protected int getModelType() {
        return 55;
    }
}
