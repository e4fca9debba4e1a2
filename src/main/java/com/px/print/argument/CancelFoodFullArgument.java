/*
 * Builds a bill-style receipt listing returned foods. Single foods and combos each become row
 * arguments through BillFoodArgument, and every combo row nests its own detail rows. The header
 * array takes table, staff, time and shop details from the order and the PrintSource, and most
 * money slots are fixed zeros. The row lists go into fixed positions of the sub-argument table,
 * with the food-type grouping at index 10 and combos at index 12.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.print.PrintData;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.user.User;

public class CancelFoodFullArgument extends BaseArgument {

    private static final String TAG = "CancelFoodFullArgument";//退菜

    private final ServerOrder order;
    private final SingleOrder[] foods;
    private final ComboOrder[] combos;

    public CancelFoodFullArgument(PrintType printManager, ServerOrder order, SingleOrder[] foods, ComboOrder[] combos) {
        super(printManager);
        this.order = order;
        this.foods = foods;
        this.combos = combos;
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0, 39, order.getBillId(), order.getAreaName());
    }

    /**
     * A null array gives no rows. A null entry leaves a null slot at the same index so positions
     * still match the input. A null discount array is passed, so returned rows never show discount
     * text.
     */
    private static PrintArgument[] getSingleFoodArgument(ServerOrder order, SingleOrder[] foods) {
        //退菜

        int size;
        if (foods == null) {
            size = 0;
        } else {
            size = foods.length;
        }
        PrintArgument[] foodArguments = new PrintArgument[size];
        for (int i = 0; i < size; i++) {
            PrintArgument pa;
            if (foods[i] != null) {
                pa = BillFoodArgument.getBillFoodArgument(order, foods[i], null);
                foodArguments[i] = pa;
            }
        }
        return foodArguments;
    }

    /**
     * Each combo row gets its details as a nested list with start 18, the same start the outer
     * argument uses for its lists.
     */
    public static PrintArgument[] getComboFoodArgument(ServerOrder order, ComboOrder[] combos) {
        //退菜
        int size;
        if (combos == null) {
            size = 0;
        } else {
            size = combos.length;
        }
        PrintArgument[] foodArguments = new PrintArgument[size];
        for (int i = 0; i < size; i++) {
            ComboOrder combo = combos[i];
            ArrayPrintArgument pa;
            if (combo != null) {
                // The combo row takes its pricing and slots from BillFoodArgument, then has the
                // nested list attached.
                ArrayPrintArgument pae = BillFoodArgument.getComboBillFoodArgument(order, combo);
                pa = pae;
                pa.setStart(18);
                pa.setPas(new PrintArgument[][]{getSingleFoodArgument(order, combo.getDetails())});
                foodArguments[i] = pa;
            }
        }
        return foodArguments;
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        // PrintType's print source supplies shop name, address, phone, ad, logo and settings.
        PrintSource printSource = printType.getPrintSource();
        return getArgument(printSource, order, foods, combos);
    }

    public static PrintArgument getArgument(PrintSource printSource, ServerOrder order, SingleOrder[] foods, ComboOrder[] combos) {
        PrintArgument[] foodArguments = getSingleFoodArgument(order, foods);
        PrintArgument[] comboArguments = getComboFoodArgument(order, combos);
        // No urger is ever set, so slot 38 always prints empty.
        User urger = null;
        String weiXing = printSource.getWeiXing();
        String outOption = order.getOutOption();
        float money = order.getMoney();
        TableInfo table = order.getTableInfo();
        String redUrl = order.getRedUrl();
        // The red-link block shows only when the order has a link, its base order holds exactly
        // one order, and either the guest-copy setting is on or bit 1 of the pay option is set.
        boolean haveRed = StringTool.isNotEmpty(redUrl) && order.getBaseOrder().getOrderCount() == 1
                && (printSource.getSet().isPrintFinishiFoodUrlOnGuest() || (order.getPayOption() & 1) > 0);
        boolean haveInvoiceTitle = StringTool.isNotEmpty(order.getInvoiceTitle());
        // Slots 16, 18 and 19 all print the order money. Slot 51 is the real money minus the
        // overflow groupon, or 0 for free orders.
        return new ArrayPrintArgument(new Object[]{
                printSource.getRestaurantName(),//0
                order.getOptionString(),//1$
                table.getName(),//2$
                table.getDisplayName(),//3$
                table.getAreaName(),//4$
                order.getPeople(),//5$
                order.getOpenerName(),//6$
                order.getWaiterName(),//7$
                "",//8$
                order.getBillId(),//9$
                TimeTool.time2(order.getBaseOrder().getStartTime()),//10
                "",//11$
                TimeTool.time2(order.getOrderTime()),//12
                0f,//13$
                0f,//14$
                0f,//15$
                money,//16$
                0f,//17$
                money,//18$
                money,//19$
                0f,//20$
                0f,//21$
                order.getMemo(),//22$
                printSource.getAd(),//23
                printSource.getAddress(),//24
                printSource.getPhone(),//25
                0,//26$
                0,//27$
                0,//28$
                0,//29$
                0,//30$
                0,//31$
                weiXing,//32$
                "",//33$
                order.getDayID(),//34$
                "",//35$
                order.getCardId(),//36$
                TimeTool.time2(TimeTool.currentTimeMillis()),//37
                urger == null ? "" : urger.getDisplayName(),//38$
                outOption,//39$
                "",//40$
                redUrl,//41
                NumTool.getID(order.getSerialId(), 4),//42$
                order.getDiscountMony(),//43$
                0,//44
                0,//45$
                null,//46$
                order.getPreordainName(),
                order.getPreordainPhone(),
                order.getPreordainName(),
                order.getPreordainPhone(),
                order.isFree() ? 0 : order.getRealMoney() - order.getOverFlowGroupon(),//51$
                order.getInvoiceTitle(),//52
                printSource.getLogo(),//53
                0,//54
                0,//55
                0,//56
                0,//57
                0,//58
                0,//59
                0,//60
                0,//61$
                TimeTool.time2(TimeTool.currentTimeMillis()),//62
        }, 18, new PrintArgument[][]{
                foodArguments,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                BillArgument.getFoodTypeArguments(foods, foodArguments),//10
                null,
                comboArguments,//12
        }, new boolean[]{
                order.isFree(),//0
                order.isCredit(),
                false,
                false,
                false,
                false,
                false,
                false,
                StringTool.isNotEmpty(order.getMemo()),
                false,
                false,
                false,
                false,
                StringTool.isNotEmpty(weiXing),//13
                false,
                false,
                false,
                false,
                StringTool.isNotEmpty(outOption),//18
                PrintArgumentTool.isSnackWithCard(printSource, order),//19
                PrintArgumentTool.isNotSnack(printSource, order),//20
                false,//21
                haveRed,//22
                haveRed && order.getPayOption() == 1,//23
                haveRed && order.getPayOption() == 2,//24
                haveRed && order.getPayOption() == 3,//25
                PrintArgumentTool.isSnackNoCard(printSource, order),//26
                order.getDepositMoney() > 0.001,
                false,
                false,//29$
                order.isPreOrdain(),//30
                order.isPreOrder(),//31
                haveInvoiceTitle//32
        });

    }

    /**
     * The layout model for this receipt. The PrintData above uses 39.
     */
    @Override
    protected int getModelType() {
        return 49;
    }
}
