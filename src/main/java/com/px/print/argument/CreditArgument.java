/*
 * Assembles the print arguments for a credit account slip from one CreditPrintData record.
 * buildArgument gathers the header values, taking the outgoing company and person when the record
 * is a transfer and the recipient's otherwise, then asks getOpMoney for the amount and
 * getCreditDetail for the detail rows. getModelType, getPrintType and getOpMoney each branch on
 * the same three record type codes, 10032, 10033 and 10035, so supporting another code means
 * extending all three switches.
 */
package com.px.print.argument;

import com.px.credit.CreditPrintData;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

public class CreditArgument extends BaseArgument {
    private static final String TAG="CreditArgument";
    private final CreditPrintData creditPrintData;
    public CreditArgument(PrintType printType, CreditPrintData data) {
        super(printType);
        this.creditPrintData = data;
    }

    @Override
    protected PrintArgument buildArgument(int model) {
        // Detail rows are built first because the one result feeds both the details argument and
        // the single flag, which is true only when rows exist.
        PrintArgument[][] details = getCreditDetail();
        // Values are passed by position in this array, so reordering or dropping one shifts every
        // later value into a different slot.
        return new ArrayPrintArgument(new Object[]{
                creditPrintData.getRestaurantName(),//餐厅名称
                creditPrintData.getSlogan(),//口号
                creditPrintData.getAddress(),//地址
                creditPrintData.getTelePhone(),//电话
                creditPrintData.isTransfer()?creditPrintData.getOutPutCompany():creditPrintData.getCompanyOrPerson(),//转出单位or被赠单位or增加账户单位
                creditPrintData.isTransfer()?creditPrintData.getOutPutPerson():creditPrintData.getPersonName(),//转出人姓名 or 被赠人姓名or增加账户姓名
                creditPrintData.getOperationTime(),//操作时间
                creditPrintData.getBalance(),//转出账户结余 or 被赠人账户结余 or 增加账户结余
                creditPrintData.getDebt(),//欠款
                getOpMoney(),//金额
                creditPrintData.getPayType(),//什么转帐
                creditPrintData.getReceiveMoney(),//转入金额 or 转入结余 or 大写
                creditPrintData.getInputCompany(),//实收单位
                creditPrintData.getInputPerson()//实收人
        },
                48,
                details,
                new boolean[]{details!=null});
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0,getPrintType(),"","");
    }

    @Override
    protected int getModelType() {
        // Any type code other than the three listed leaves -1 as the model type; for example type
        // 10032 gives model 46.
        int type=-1;
        switch (creditPrintData.getType()){
            case 10032:
                type=46;
                break;
            case 10033:
                type=47;
                break;
            case 10035:
                type=45;
                break;
        }
        return type;
    }

    protected int getPrintType(){
        // Maps the same three codes as getModelType to print type codes, e.g. 10035 gives 36;
        // buildData passes this value into PrintData, and an unknown code gives -1.
        int type=-1;
        switch (creditPrintData.getType()){
            case 10032:
                type=37;
                break;
            case 10033:
                type=38;
                break;
            case 10035:
                type=36;
                break;
        }
        return type;
    }

    private double getOpMoney(){
        // Picks which amount field counts as the operation amount for the record type; an unlisted
        // type prints 0.
        double money=0;
        switch (creditPrintData.getType()){
            case 10032:
                money=creditPrintData.getFreeMoney();
                break;
            case 10033:
                money=creditPrintData.getTransferMoney();
                break;
            case 10035:
                money=creditPrintData.getStrikeMoney();
                break;
        }
        return  money;
    }

    private PrintArgument[][] getCreditDetail(){
        String[][] detailsList=creditPrintData.getDataList();
        // Null and empty lists both return null, so the caller gets no detail group rather than an
        // empty one.
        if(detailsList!=null&&detailsList.length>0) {
            //每一行明细生成一个打印参数
            PrintArgument[] arguments = new PrintArgument[detailsList.length];
            for (int i = 0; i < detailsList.length; i++) {

                arguments[i] = new ArrayPrintArgument(detailsList[i]);
            }
            // All rows go into one group, the only element of the outer array.
            PrintArgument[][] all = new PrintArgument[1][];
            all[0] = arguments;
            return all;
        }else{
            return (PrintArgument[][]) null;
        }
    }
}
