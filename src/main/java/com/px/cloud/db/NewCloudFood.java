/*
 * Holds one ordered dish or combo row in a flat, serializable form and builds it from order
 * objects. The two constructors copy a ComboOrder or a SingleOrder, resolving user and category
 * IDs through NewCloudServerOrder helpers, prices through getPrice, calcPrice and
 * computeComboPrice, and discounts through readDiscounts. The combo constructor builds one child
 * row per detail with the single-item constructor and sums the children's prices into itself. A
 * finished row travels through the binary write/read pair, whose field order must match exactly,
 * or through the JSON pair, whose keys equal the field names. Nested combo rows are serialized
 * recursively, with READER as the factory for new rows.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.LongCalc;
import com.chen.util.Saveable;
import com.px.client.SingleDiscount;
import com.px.db.Commodity;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewCloudFood extends Saveable<NewCloudFood> {
    /**
     * Shared prototype instance: readArray and readSaveableArray are called on it to create rows
     * and arrays through newObject and newArray, so it is the factory for nested comboDetail
     * lists.
     */
    public static final NewCloudFood READER = new NewCloudFood();
    /**
     * Option bits copied from the source item; both constructors clear the bit with value 4 when
     * the whole order is free, e.g. 7 becomes 3.
     */
    private int optionNum;//操作项
    private int detailId;
    private int comboFlag;//套餐标志
    private int printState; // 厨打类型
    /**
     * Quantity kept as text via String.valueOf of the source quantity; the combo commission
     * formula parses it back with Float.parseFloat.
     */
    private String num;//数量
    private long foodCategoryId;//菜品分类ID
    private String foodCategoryName;//菜品分类名
    /**
     * Comma-separated practice IDs built by the single-item constructor; it starts as an empty
     * string so the += loop begins cleanly, and the combo constructor leaves it empty.
     */
    private String foodMethodId = "";
    private String foodMethodName;//做法(例如：多辣)
    private long foodNormsId;//规格ID
    private String foodNormsName;//规格名称(例如：小)
    private String foodUnit;//单位名
    private long cutId;//员工id
    private String cutName;//员工名
    private int cutType;//提成类型
    private long opId;//操作人ID
    private String opName;//操作人
    private long tsOp;//操作时间
    private long waiterId;//服务员Id
    private String waiterName;//服务员名
    private int amtVip;//会员价
    private long foodId;//菜品ID
    private String foodCode;
    private String foodName;//菜品名
    private int amtPrice;//单价

    private int amtPriceTotal;//总价

    private int amtNeed;//流水单价
    private int amtCut;  //提成
    private long tsStart; //起菜时间
    private long tsFinish; //上菜时间
    /**
     * Child rows of a combo, one per SingleOrder detail; null when there are no details, but
     * write(DataOutput) replaces null with an empty list and read(JsonObject) always builds a
     * list.
     */
    private ArrayList<NewCloudFood> comboDetail;
    /**
     * Bit field: bit 0 is set when a food activity detail is present, and the commodity option is
     * ORed in shifted left by one, so option 3 with an activity gives 0b111 = 7.
     */
    private int priceType = 0; //bit字段
    private long printCategoryId;
    private String printCategoryName;
    private int amtComboPrice;
    private String groupName;
    private int amtDiscount;
    /**
     * Starts as an empty detail so read(DataInput) can fill it in place; readDiscounts replaces it
     * only when the source has discounts.
     */
    private NewCloudDiscountDetail discountDetail = new NewCloudDiscountDetail();
    private String singleDiscountReason;
    private long opPrivilegeId;
    private String opPrivilegeName;
    private String giftReason;
    private String memo;

    /**
     * Writes every field in a fixed order that read(DataInput) replays exactly; adding, removing
     * or reordering a field here without the same change in read shifts every later value. Any
     * Throwable is caught and reported only as a false return, so part of the record may already
     * be in the stream.
     */
    @Override
    public boolean write( DataOutput dout )
    {
        boolean rslt = false;
        try
        {
            dout.writeInt( optionNum );
            dout.writeInt( detailId );
            dout.writeInt( comboFlag );
            dout.writeInt( printState );
            dout.writeUTF( num );
            dout.writeLong( foodId );
            dout.writeUTF( foodName );
            dout.writeLong( foodCategoryId );
            dout.writeUTF( foodCategoryName );
            dout.writeUTF( foodMethodId );
            dout.writeUTF( foodMethodName );
            dout.writeLong( foodNormsId );
            dout.writeUTF( foodNormsName );
            dout.writeUTF( foodUnit );
            dout.writeLong( cutId );
            dout.writeUTF( cutName );
            dout.writeInt( cutType );
            dout.writeLong( opPrivilegeId );
            dout.writeUTF( opPrivilegeName );
            dout.writeLong( opId );
            dout.writeUTF( opName );
            dout.writeLong( waiterId );
            dout.writeUTF( waiterName );
            dout.writeUTF( singleDiscountReason );
            dout.writeUTF( giftReason );
            dout.writeUTF( memo );
            dout.writeInt( amtPrice );
            dout.writeInt( amtPriceTotal );
            dout.writeInt( amtNeed );
            dout.writeInt( amtDiscount );
            dout.writeInt( amtCut );
            dout.writeInt( amtVip );
            dout.writeLong( tsStart );
            dout.writeLong( tsOp );
            dout.writeLong( tsFinish );

            ( discountDetail != null ? discountDetail : NewCloudDiscountDetail.READER ).write( dout );
            // A null discount detail is written as the shared READER's detail so the slot is still
            // filled; a null combo list is replaced by an empty one, which also changes this
            // object's state, so the array slot is written on every successful call.
            if(comboDetail==null){
                comboDetail = new ArrayList<>();
            }
            writeSaveableArray( dout,comboDetail.toArray( new NewCloudFood[ comboDetail.size() ] ) );
            dout.writeLong( printCategoryId );
            dout.writeUTF( printCategoryName );
            dout.writeUTF( foodCode );
            dout.writeUTF( groupName );
            dout.writeInt( amtComboPrice );
            dout.writeInt(priceType);
            rslt = true;
        }
        catch( Throwable t )
        {
        }
        return rslt;
    }

    /**
     * Reads fields back in exactly the order write(DataOutput) emits them; on any Throwable it
     * stops and returns false, leaving fields read so far overwritten and the rest as they were.
     */
    @Override
    public boolean read( DataInput din )
    {
        boolean rslt = false;
        try
        {
            optionNum = din.readInt();
            detailId = din.readInt();
            comboFlag = din.readInt();
            printState =din.readInt();
            num = din.readUTF();
            foodId = din.readLong();
            foodName = din.readUTF();
            foodCategoryId = din.readLong();
            foodCategoryName = din.readUTF();
            foodMethodId = din.readUTF();
            foodMethodName = din.readUTF();
            foodNormsId = din.readLong();
            foodNormsName = din.readUTF();
            foodUnit = din.readUTF();
            cutId = din.readLong();
            cutName = din.readUTF();
            cutType = din.readInt();
            opPrivilegeId = din.readLong();
            opPrivilegeName = din.readUTF();
            opId = din.readLong();
            opName = din.readUTF();
            waiterId = din.readLong();
            waiterName = din.readUTF();
            singleDiscountReason = din.readUTF();
            giftReason = din.readUTF();
            memo = din.readUTF();
            amtPrice = din.readInt();
            amtPriceTotal = din.readInt();
            amtNeed = din.readInt();
            amtDiscount = din.readInt();
            amtCut = din.readInt();
            amtVip = din.readInt();
            tsStart = din.readLong();
            tsOp = din.readLong();
            tsFinish = din.readLong();

            // Fills the existing discount detail in place rather than creating one, then uses
            // READER as the factory for the nested row array; a null array leaves comboDetail
            // null.
            discountDetail.read(din);
            NewCloudFood[] items = READER.readArray( din );
            comboDetail = items != null ? new ArrayList<>( Arrays.asList( items ) ) : null;
            printCategoryId = din.readLong();
            printCategoryName = din.readUTF();
            foodCode = din.readUTF();
            groupName = din.readUTF();
            amtComboPrice = din.readInt();
            priceType = din.readInt();
            rslt = true;
        }
        catch( Throwable t )
        {
        }
        return rslt;
    }

    /**
     * Fills fields from a JSON object under keys identical to those written by write(JsonObject);
     * unlike the binary read it replaces discountDetail with the object returned from the map and
     * always wraps the combo rows in a new ArrayList.
     */
    @Override
    public JsonObject read(JsonObject map) {
        optionNum = map.readInt("optionNum");
        detailId = map.readInt("detailId");
        comboFlag =map.readInt("comboFlag");
        printState =map.readInt("printState");
        num = map.readUTF("num");
        foodId = map.readLong("foodId");
        foodName = map.readUTF("foodName");
        foodCategoryId = map.readLong("foodCategoryId");
        foodCategoryName = map.readUTF("foodCategoryName");
        foodMethodId = map.readUTF("foodMethodId");
        foodMethodName = map.readUTF("foodMethodName");
        foodNormsId = map.readLong("foodNormsId");
        foodNormsName = map.readUTF("foodNormsName");
        foodUnit = map.readUTF("foodUnit");
        cutId = map.readLong("cutId");
        cutName = map.readUTF("cutName");
        cutType = map.readInt("cutType");
        opPrivilegeId = map.readLong("opPrivilegeId");
        opPrivilegeName = map.readUTF("opPrivilegeName");
        opId =map.readLong("opId");
        opName = map.readUTF("opName");
        waiterId =map.readLong("waiterId");
        waiterName = map.readUTF("waiterName");
        singleDiscountReason = map.readUTF("singleDiscountReason");
        giftReason = map.readUTF("giftReason");
        memo = map.readUTF("memo");
        amtPrice = map.readInt("amtPrice");
        amtPriceTotal = map.readInt("amtPriceTotal");
        amtNeed = map.readInt("amtNeed");
        amtDiscount = map.readInt("amtDiscount");
        amtCut = map.readInt("amtCut");
        amtVip = map.readInt("amtVip");
        tsStart = map.readLong("tsStart");
        tsOp = map.readLong("tsOp");
        tsFinish = map.readLong("tsFinish");
        discountDetail = map.readSaveable("discountDetail",NewCloudDiscountDetail.READER);
        comboDetail = new ArrayList<>( Arrays.asList( map.readSaveableArray("comboDetail",READER)) );
        printCategoryId = map.readLong("printCategoryId");
        printCategoryName = map.readUTF("printCategoryName");
        foodCode = map.readUTF("foodCode");
        groupName = map.readUTF("groupName");
        amtComboPrice = map.readInt("amtComboPrice");
        priceType =map.readInt("priceType");
        return map;
    }

    /**
     * Puts every field under its own name; discountDetail and comboDetail go in as objects, and
     * read(JsonObject) takes them back under the same keys through readSaveable and
     * readSaveableArray.
     */
    @Override
    public JsonObject write(JsonObject map) {
        map.put("optionNum",optionNum);
        map.put("detailId",detailId);
        map.put("comboFlag",comboFlag);
        map.put("printState",printState);
        map.put("num",num);
        map.put("foodId",foodId);
        map.put("foodName",foodName);

        map.put("foodCategoryId",foodCategoryId);
        map.put("foodCategoryName",foodCategoryName);
        map.put("foodMethodId",foodMethodId);
        map.put("foodMethodName",foodMethodName);
        map.put("foodNormsId",foodNormsId);
        map.put("foodNormsName",foodNormsName);

        map.put("foodUnit",foodUnit);
        map.put("cutId",cutId);
        map.put("cutName",cutName);
        map.put("cutType",cutType);
        map.put("opPrivilegeId",opPrivilegeId);
        map.put("opPrivilegeName",opPrivilegeName);

        map.put("opId",opId);
        map.put("opName",opName);
        map.put("waiterId",waiterId);
        map.put("waiterName",waiterName);
        map.put("singleDiscountReason",singleDiscountReason);
        map.put("giftReason",giftReason);

        map.put("memo",memo);
        map.put("amtPrice",amtPrice);
        map.put("amtPriceTotal",amtPriceTotal);
        map.put("amtNeed",amtNeed);
        map.put("amtDiscount",amtDiscount);
        map.put("amtCut",amtCut);

        map.put("amtVip",amtVip);
        map.put("tsStart",tsStart);
        map.put("tsOp",tsOp);
        map.put("tsFinish",tsFinish);
        map.put("discountDetail",discountDetail);
        map.put("comboDetail",comboDetail);

        map.put("printCategoryId",printCategoryId);
        map.put("printCategoryName",printCategoryName);
        map.put("foodCode",foodCode);
        map.put("groupName",groupName);
        map.put("amtComboPrice",amtComboPrice);
        map.put("priceType",priceType);
        return map;
    }

    /**
     * Factory hooks used by the Saveable array helpers when READER builds rows and arrays during
     * reads.
     */
    @Override
    public NewCloudFood newObject()
    {
        return new NewCloudFood();
    }

    @Override
    public NewCloudFood[] newArray(int size) {
        return new NewCloudFood[size];
    }

    public NewCloudFood(){
    }
    /**
     * Builds a combo row: identity, option, operator and waiter data come from the combo, unit
     * prices come from computeComboPrice, and each detail becomes a child row whose price and
     * total are summed into this row.
     */
    public NewCloudFood(ComboOrder food, List<User> userList, List<Dic> foodTypes, ServerOrder order,
            NewCloudServerOrder norder,PrintCategory[] printCategorys,SingleDiscount[] singleDiscounts){
        this.optionNum = food.getOption();
        // A free order drops the bit with value 4 from the option; the same test later suppresses
        // commission.
        if (order.isFree()) {
            this.optionNum =this.optionNum & ~4;
        }
        // The detail ID string is turned into a long by strToLong and then narrowed to int.
        this.detailId = (int)NewCloudServerOrder.strToLong(food.getDetailId());
        this.comboFlag = food.getComboInfo().getType();
        this.printState = food.getPrintState();
        this.num= String.valueOf(food.getNum());
        this.foodName = food.getName();

        this.foodMethodName = food.getPracticeValue();
        FoodSpecification foodSpecification = food.getSpecification();
        if (foodSpecification!=null) {
            this.foodNormsId = foodSpecification.getId();
            this.foodNormsName = foodSpecification.getName();
        }
        this.foodUnit = food.getUnit();

        FoodOpInfo opInfo = food.getOpInfo();
        if (opInfo!=null) {
            // Operator, privilege and waiter IDs are mapped through getUserId against userList
            // rather than copied directly.
            this.opId =NewCloudServerOrder.getUserId(opInfo.getOpId(),userList);
            this.opName = opInfo.getOpName();
            this.opPrivilegeId = NewCloudServerOrder.getUserId(opInfo.getPrivilegeId(),userList);
            this.opPrivilegeName = opInfo.getPrivilegeName();
            this.giftReason = opInfo.getReason();
            this.tsOp = opInfo.getOpTime();
        }
        this.waiterId = NewCloudServerOrder.getUserId(food.getWaiterId(),userList);
        this.waiterName = food.getWaiterName();
        this.memo = food.getMemo();

        ComboFood foodInfo = food.getComboInfo();
        FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
        // Bit 0 marks an active food activity; the option bits are ORed in only inside the combo
        // branch below.
        if (foodActivityDetail!=null) this.priceType |= 0b1;
        if (foodInfo!=null) {
            //套餐计价
            float[] prices = computeComboPrice(order,food);
            // computeComboPrice returns per-unit amounts in currency units. Passing them through
            // INT_100 gives per-unit integers.
            this.amtComboPrice = NewCloudServerOrder.INT_100(prices[0]);
            this.amtVip = NewCloudServerOrder.INT_100(prices[1]);
            // Option bits come from the item's getFoodInfo, not from the combo info, so that
            // object must also be present whenever combo info is.
            this.priceType |= (food.getFoodInfo().getOption()<<1);
            this.foodId = foodInfo.getUuid();
            this.foodCode = foodInfo.getId();
            this.foodCategoryName = foodInfo.getFoodType();
            // Category ID is filled by setFoodTypeId from this row and foodTypes, after the
            // category name has been set on the line above.
            NewCloudServerOrder.setFoodTypeId(this,foodTypes);
            FoodCommission commission = food.getCommission();
            if (commission!=null&&!order.isFree()) {
                this.cutId = NewCloudServerOrder.getUserId(commission.getNumberId(),userList);
                this.cutName = commission.getName();
                this.cutType = commission.getType();
                // Rate-based commission: combo price times the parsed quantity times the rate,
                // divided by 10, computed in float and truncated; e.g. price 2000, quantity "2.0",
                // rate 5 gives 2000*2*5/10 = 2000. Any other type takes the fixed value times
                // 1000.
                if (cutType==0)
                    this.amtCut = (int)((float)this.amtComboPrice * Float.parseFloat(this.num)* (float)commission.getRate()/10f);
                else
                    this.amtCut = commission.getValue()*1000;
            }
        }
        // Per-unit amount: the total need divided by the quantity, then converted by INT_100.
        this.amtNeed = NewCloudServerOrder.INT_100(food.getNeed()/food.getNum());
        this.tsStart = food.getStartTime();
        this.tsFinish = food.getFinishTime();
        // Discount detail and amtDiscount change only when the combo carries discounts.
        readDiscounts(food.getDiscounts());

        SingleOrder[] details = food.getDetails();
        if(details!=null&&details.length>0){
            this.comboDetail = new ArrayList<>();
            for(SingleOrder item :details){
                // Clears the real-time flag on each detail's food info, or otherwise the weight
                // flag, so at most one flag is cleared per item; this changes the caller's
                // SingleOrder data before the child constructor prices it, steering getPrice into
                // its commodity branch.
                if(item.getFoodInfo()!=null){
                    if(item.getFoodInfo().isRealTime())
                        item.getFoodInfo().setRealTime(false);
                    else if(item.getFoodInfo().isWeight()){
                        item.getFoodInfo().setWeight(false);
                    }
                }
                // Each child is built with the single-item constructor, sharing this order's
                // users, categories and single discounts.
                NewCloudFood copy = new NewCloudFood(item,userList,foodTypes,order,singleDiscounts);
                // Group name is looked up in the combo's item groups only when combo info exists.
                if(foodInfo!=null) copy.setGroupName(getItemGroupName(item.getItemid(),foodInfo.getItems()));
                // The combo's own amtPrice and amtPriceTotal start at zero and accumulate the
                // children's, e.g. children of 1000 and 1500 give 2500.
                this.amtPrice += copy.getAmtPrice();
                this.amtPriceTotal += copy.getAmtPriceTotal();
                comboDetail.add(copy);
                // Print category is assigned to each child through the caller's order converter;
                // the combo row itself gets none here.
                norder.setPrintCategory(copy,printCategorys);
            }
        }
        // Takes the reason from the first non-null single discount whose detail ID equals this
        // item's; later matches are ignored.
        if (singleDiscounts!=null){
            for(int i=0;i<singleDiscounts.length;i++){
                SingleDiscount sd = singleDiscounts[i];
                if(sd!=null&&sd.getDetailId().equals(food.getDetailId())){
                    this.singleDiscountReason = sd.getDiscountReason();
                    break;
                }
            }
        }
    }

    /**
     * Builds a row for a single dish: copies identity and operator data, joins practice IDs,
     * prices the dish through getPrice for normal and member price, and derives commission from
     * the resulting total.
     */
    public NewCloudFood(SingleOrder food, List<User> userList, List<Dic> foodTypes, ServerOrder order,SingleDiscount[] singleDiscounts) {
        this.optionNum = food.getOption();
        if (order.isFree()) {
            this.optionNum &=~4;
        }
        this.detailId = (int)NewCloudServerOrder.strToLong(food.getDetailId());
        this.comboFlag = 0;
        this.printState = food.getPrintState();
        this.num= String.valueOf(food.getNum());
        this.foodName = food.getName();
        this.foodCategoryName = food.getFoodType();
        NewCloudServerOrder.setFoodTypeId(this,foodTypes);
        FoodPractice[] practices = food.getPractices();
        // Each practice ID is appended with a trailing comma, e.g. IDs 3 and 5 give "3,5," which
        // the substring below trims to "3,5"; the length check keeps an empty array from trimming
        // an empty string.
        if(practices!=null&&practices.length>0) {
            for (FoodPractice practice : practices) {
                foodMethodId += practice.getId()+",";
            }
            // drop the trailing comma
            foodMethodId = foodMethodId.substring(0,foodMethodId.length()-1);
        }
        this.foodMethodName = food.getPracticeValue();
        FoodSpecification foodSpecification = food.getSpecification();
        if (foodSpecification!=null) {
            this.foodNormsId = foodSpecification.getId();
            this.foodNormsName = foodSpecification.getName();
        }
        this.foodUnit = food.getUnit();
        FoodOpInfo opInfo = food.getOpInfo();
        if (opInfo!=null) {
            this.opId =NewCloudServerOrder.getUserId(opInfo.getOpId(),userList);
            this.opName = opInfo.getOpName();
            this.opPrivilegeId = NewCloudServerOrder.getUserId(opInfo.getPrivilegeId(),userList);
            this.opPrivilegeName = opInfo.getPrivilegeName();
            this.giftReason = opInfo.getReason();
            this.tsOp = opInfo.getOpTime();
        }
        this.waiterId = NewCloudServerOrder.getUserId(food.getWaiterId(),userList);
        this.waiterName = food.getWaiterName();
        // The memo here comes from getMethod, whereas the combo constructor uses getMemo.
        this.memo = food.getMethod();

        Commodity foodInfo = food.getFoodInfo();
        FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
        if(foodActivityDetail!=null) this.priceType |= 0b1;
        // Computed before the price block because weighed items reuse it as their unit price.
        this.amtNeed = NewCloudServerOrder.INT_100(food.getNeed()/food.getNum());
        if (foodInfo!=null) {
            this.amtPrice = getPrice(order,food,false);
            // Total is unit price times quantity, truncated to int; a quantity of 1.5 at price
            // 2000 gives 3000.
            this.amtPriceTotal = (int)(this.amtPrice *food.getNum());
            this.amtVip = getPrice(order,food,true);
            this.priceType |= (food.getFoodInfo().getOption()<<1);
            this.foodId = foodInfo.getUuid();
            this.foodCode = foodInfo.getId();
            // Weighed items that are not real-time replace both values with need-based ones: the
            // unit price becomes amtNeed and the total becomes INT_100 of the whole need.
            if(foodInfo.isWeight()&&!foodInfo.isRealTime()){
                this.amtPrice =amtNeed;
                this.amtPriceTotal =NewCloudServerOrder.INT_100(food.getNeed());
            }
            FoodCommission commission = food.getCommission();
            if (commission!=null&&!order.isFree()) {
                this.cutId = NewCloudServerOrder.getUserId(commission.getNumberId(),userList);
                this.cutName = commission.getName();
                this.cutType = commission.getType();
                // Rate-based commission divides the total by 10000 in integer arithmetic before
                // multiplying by the rate, so the quotient is truncated first: total 25999 and
                // rate 5 give 2*5 = 10. The other type divides the fixed value by the quantity,
                // truncates and multiplies by 1000.
                if (cutType==0)
                    this.amtCut = this.amtPriceTotal/10000*commission.getRate();
                else
                    this.amtCut = (int)(commission.getValue()/food.getNum()) * 1000;
            }
        }
        this.tsStart = food.getStartTime();
        this.tsFinish = food.getFinishTime();
        // Same reason lookup as in the combo constructor: the first non-null entry with a matching
        // detail ID wins.
        if (singleDiscounts!=null){
            for(int i=0;i<singleDiscounts.length;i++){
                SingleDiscount sd = singleDiscounts[i];
                if(sd!=null&&sd.getDetailId().equals(food.getDetailId())){
                    this.singleDiscountReason = sd.getDiscountReason();
                    break;
                }
            }
        }
        readDiscounts(food.getDiscounts());
    }

    /**
     * Turns a total need and a quantity into a per-unit integer: a small offset is added to need,
     * the result is scaled by 100, both it and the quantity go through LongCalc.doubleToLong, and
     * the long quotient is narrowed to int. A zero quantity returns 0 instead of dividing; e.g.
     * need 12.5 becomes 1250.005 before conversion.
     */
    public static int calcPrice(float need,float num){
        return num==0?0:(int)(LongCalc.doubleToLong(((double)need+0.00005d)*100d)/LongCalc.doubleToLong(num));
    }

    /**
     * Returns the per-unit normal or member price, as isVip selects. A recorded price change wins
     * and gives both prices; a known, non-real-time commodity takes the activity or front-end
     * price; otherwise the price comes from need and quantity through calcPrice. The middle case
     * may change the item's quantity for a while and restores it before returning.
     */
    public static int getPrice(ServerOrder order,SingleOrder food,boolean isVip) {
        int sp_dis;
        int tableNum =0;
        int sp_vip_dis;
        Commodity commodity = food.getFoodInfo();
        FoodOpInfo priceChangeInfo = food.getPriceChangeInfo();
        if (priceChangeInfo!=null) {
            // Price-change case: the change info's op time, narrowed to int and multiplied by
            // 1000, becomes both prices.
            sp_dis = ((int)priceChangeInfo.getOpTime())*1000;
            sp_vip_dis = sp_dis;
        } else {
            if(commodity!=null&&!commodity.isRealTime()){
                // For joined tables, weighed items have their quantity divided by the number of
                // joined tables, so the price calls below see the per-table quantity; the original
                // is kept in num and restored afterwards.
                if(order.isJoinTable()) tableNum = order.getJoinTableInfo().getTableNames().length;
                float num = food.getNum();
                if(order.isJoinTable()&&food.getFoodInfo().isWeight()) food.setNum(num/tableNum);
                if(food.getFoodActivityDetail()!=null){
                    // Activity price starts from INT_100 of the item price, and each practice adds
                    // a surcharge: weighed items with add type 1 spread the add value over the
                    // original quantity, skipped when it is 0; other practices use calcAddPrice on
                    // the price divided by 1000. The += on the int total truncates each float
                    // share.
                    sp_dis = NewCloudServerOrder.INT_100(food.getPrice());
                    FoodPractice[] practices =food.getPractices();
                    if(practices!=null){
                        int add = 0;
                        for(int i=0;i<practices.length;i++){
                            FoodPractice practice = practices[i];
                            if (food.getFoodInfo().isWeight()&&practice.getAddMoneyType()==1) {
                                if(num!=0) add += practice.getAddMoneyValue()/num;
                            } else
                                add += practice.calcAddPrice(sp_dis/1000);
                        }
                        // The summed surcharge is scaled by 1000 before it is added.
                        sp_dis += add*1000;
                    }
                }else
                    sp_dis = food.getRealPrice(commodity)*1000; //取前端价格
                // Member price always comes from getRealVipPrice, even when the normal price came
                // from the activity branch.
                sp_vip_dis = food.getRealVipPrice(commodity)*1000;
                food.setNum(num);
            } else {
                // Real-time or unknown commodities derive the price from need and quantity; a zero
                // quantity gives 0, and the member price equals the normal price.
                if(food.getNum()==0)
                    sp_dis = 0;
                else
                    sp_dis = calcPrice(food.getNeed(),food.getNum())*1000;
                sp_vip_dis = sp_dis;
            }

        }
        return isVip?sp_vip_dis:sp_dis;
    }

    /**
     * Returns how far this item's price lies above the commodity's base price. Real-time items use
     * real price minus base; otherwise the activity price replaces the base when there is no
     * specification or it is the default, else the specification price does, and the chosen price
     * is also the base for percentage surcharges.
     */
    private int getAddPrice(SingleOrder food){
        int addPrice = 0;

        FoodSpecification spe;

        int price;

        Commodity food1 = food.getFoodInfo();

        FoodActivityDetail detail = food.getFoodActivityDetail();

        if (food1.isRealTime())
            addPrice = food.getRealPrice()-food1.getPrice();

        else {
            spe = food.getSpecification();

            FoodPractice[] practices = food.getPractices();

            price = food1.getPrice();

            if (detail!=null&&(spe==null||spe.isDefault())) {

                addPrice += detail.getPrice()-food1.getPrice();

                price = detail.getPrice();

            }

            else if (spe!=null) {

                addPrice += spe.getPrice()-food1.getPrice();

                price = spe.getPrice();

            }

            if (practices!=null&&practices.length>0){

                for (FoodPractice practice : practices) {

                    // Add type 1 is a fixed amount; type 2 is value*price/10000, e.g. value 1000
                    // on price 2000 adds 200; other types add nothing.
                    switch (practice.getAddMoneyType()){

                        case 1:

                            addPrice += practice.getAddMoneyValue();

                            break;

                        case 2:

                            addPrice += practice.getAddMoneyValue()*price/10000L;

                            break;

                    }

                }

            }

        }

        return addPrice;

    }

    /**
     * Same computation as getAddPrice using the member prices of the commodity, activity and
     * specification; for real-time items the real price is compared against the member base price.
     */
    private int getAddVipPrice(SingleOrder food){

        int addPrice = 0;

        FoodSpecification spe;

        int price;

        Commodity food1 = food.getFoodInfo();

        if (food1.isRealTime())
            addPrice = food.getRealPrice()-food1.getVipPrice();

        else {
            FoodActivityDetail detail = food.getFoodActivityDetail();

            spe = food.getSpecification();

            FoodPractice[] practices = food.getPractices();

            price = food1.getVipPrice();

            if (detail!=null&&(spe==null||spe.isDefault())) {

                addPrice += detail.getVipPrice()-food1.getVipPrice();

                price = detail.getVipPrice();

            } else if (spe!=null) {

                addPrice += spe.getVipPrice()-food1.getVipPrice();

                price = spe.getVipPrice();

            }

            if (practices!=null&&practices.length>0){

                for (FoodPractice practice : practices) {

                    switch (practice.getAddMoneyType()){

                        case 1:

                            addPrice += practice.getAddMoneyValue();

                            break;

                        case 2:

                            addPrice += practice.getAddMoneyValue()*price/10000L;

                            break;

                    }

                }

            }

        }

        return addPrice;
    }

    //计算套餐价格
    private float[] computeComboPrice(ServerOrder order,ComboOrder food){
        float need = food.getNeed();
        int sp =  calcPrice(need,food.getNum());
        int vipsp;
        ComboFood combo =  food.getComboInfo();
        // Price type 1: member price is sp minus the normal price plus the member price, of the
        // activity when present, else of the combo; e.g. sp 2800, combo 3000, member 2600 give
        // 2400. Other types subtract the member price and add the normal price instead.
        if(food.getComboInfo().getPriceType()==1){
            FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
            if(foodActivityDetail!=null){
                vipsp = ((sp-foodActivityDetail.getPrice())+foodActivityDetail.getVipPrice());
            }else{
                vipsp	=	(sp-combo.getPrice())+combo.getVipPrice();
            }
        } else {
            vipsp		=	(sp-combo.getVipPrice())+combo.getPrice();
        }

        // Pre-orders skip the derivation and use the combo member price directly; the result is
        // then floored at 0.
        if(order.isPreOrdain()){
            vipsp = combo.getVipPrice();
        }
        vipsp = Math.max(0,vipsp);
        float vipPrice = (float)vipsp/100f;
        float price = (float)sp/100f;

        float viewPrice = price;
        float viewVipPrice = vipPrice;

        FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
        // With an activity, the shown prices are shifted by the combo-minus-activity difference,
        // negated for price type 2; e.g. combo 3000, activity 2500, sp 2500 give (2500+500)/100 =
        // 30.0.
        if(foodActivityDetail!=null){
            int diff = combo.getPrice()-foodActivityDetail.getPrice();
            if(combo.getPriceType()==2) diff = -diff;
            viewPrice = ((float)(sp+diff)/100f);

            diff = combo.getVipPrice()-foodActivityDetail.getVipPrice();
            if(combo.getPriceType()==2) diff = -diff;
            viewVipPrice = ((float)(vipsp+diff)/100f);

        }
        return new float[]{viewPrice,viewVipPrice};
    }

    /**
     * Finds the group whose switch list contains an item with the given ID and returns its group
     * name. A null group or one without a switch list ends the search at once with an empty
     * string, even if a later group would match; no match or no groups also give an empty string.
     */
    private String getItemGroupName(int itemId,ComboFoodItem[] items){
        if(items!=null&&items.length>0){
            for (ComboFoodItem item:items) {
                if(item==null||item.getSwitchs()==null)
                    return "";
                else{
                    ComboFoodItem[] itemFoods = item.getSwitchs();
                    for (ComboFoodItem switchFood:itemFoods) {
                        if(switchFood.getItemid()==(itemId))
                            return item.getGroupName();

                    }
                }

            }
        }else
            return "";
        return "";
    }

  /**
   * With no discounts it leaves discountDetail and amtDiscount as they are; otherwise it builds a
   * new detail and takes its total as amtDiscount.
   */
  private void readDiscounts(FoodDiscount discounts) {
      if (discounts!=null) {
            this.discountDetail = new NewCloudDiscountDetail(discounts);
            this.amtDiscount = discountDetail.getAllDiscount();
      }
  }


    public int getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getComboFlag() {
        return comboFlag;
    }

    public void setComboFlag(int comboFlag) {
        this.comboFlag = comboFlag;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPrintState() {
        return printState;
    }

    public void setPrintState(int printState) {
        this.printState = printState;
    }

    /**
     * Returned as text; callers needing a number parse it, as the combo commission does.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public long getFoodId() {
        return foodId;
    }

    public void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public long getFoodCategoryId() {
        return foodCategoryId;
    }

    public void setFoodCategoryId(long foodCategoryId) {
        this.foodCategoryId = foodCategoryId;
    }

    public String getFoodCategoryName() {
        return foodCategoryName;
    }

    public void setFoodCategoryName(String foodCategoryName) {
        this.foodCategoryName = foodCategoryName;
    }

    public String getFoodMethodId() {
        return foodMethodId;
    }

    public void setFoodMethodId(String foodMethodId) {
        this.foodMethodId = foodMethodId;
    }

    public String getFoodMethodName() {
        return foodMethodName;
    }

    public void setFoodMethodName(String foodMethodName) {
        this.foodMethodName = foodMethodName;
    }

    public long getFoodNormsId() {
        return foodNormsId;
    }

    public void setFoodNormsId(long foodNormsId) {
        this.foodNormsId = foodNormsId;
    }

    public String getFoodNormsName() {
        return foodNormsName;
    }

    public void setFoodNormsName(String foodNormsName) {
        this.foodNormsName = foodNormsName;
    }

    public String getFoodUnit() {
        return foodUnit;
    }

    public void setFoodUnit(String foodUnit) {
        this.foodUnit = foodUnit;
    }

    public long getCutId() {
        return cutId;
    }

    public void setCutId(long cutId) {
        this.cutId = cutId;
    }

    public String getCutName() {
        return cutName;
    }

    public void setCutName(String cutName) {
        this.cutName = cutName;
    }

    public int getCutType() {
        return cutType;
    }

    public void setCutType(int cutType) {
        this.cutType = cutType;
    }

    public long getOpPrivilegeId() {
        return opPrivilegeId;
    }

    public void setOpPrivilegeId(long opPrivilegeId) {
        this.opPrivilegeId = opPrivilegeId;
    }

    public String getOpPrivilegeName() {
        return opPrivilegeName;
    }

    public void setOpPrivilegeName(String opPrivilegeName) {
        this.opPrivilegeName = opPrivilegeName;
    }

    public long getOpId() {
        return opId;
    }

    public void setOpId(long opId) {
        this.opId = opId;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public long getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(long waiterId) {
        this.waiterId = waiterId;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public String getSingleDiscountReason() {
        return singleDiscountReason;
    }

    public void setSingleDiscountReason(String singleDiscountReason) {
        this.singleDiscountReason = singleDiscountReason;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * For combo rows this is the sum of the child rows' prices, not the combo's own price, which
     * lives in amtComboPrice.
     */
    public int getAmtPrice() {
        return amtPrice;
    }

    public void setAmtPrice(int amtPrice) {
        this.amtPrice = amtPrice;
    }

    public int getAmtPriceTotal() {
        return amtPriceTotal;
    }

    public void setAmtPriceTotal(int amtPriceTotal) {
        this.amtPriceTotal = amtPriceTotal;
    }

    public int getAmtNeed() {
        return amtNeed;
    }

    public void setAmtNeed(int amtNeed) {
        this.amtNeed = amtNeed;
    }

    public int getAmtDiscount() {
        return amtDiscount;
    }

    public void setAmtDiscount(int amtDiscount) {
        this.amtDiscount = amtDiscount;
    }

    public int getAmtCut() {
        return amtCut;
    }

    public void setAmtCut(int amtCut) {
        this.amtCut = amtCut;
    }

    public int getAmtVip() {
        return amtVip;
    }

    public void setAmtVip(int amtVip) {
        this.amtVip = amtVip;
    }

    public long getTsStart() {
        return tsStart;
    }

    public void setTsStart(long tsStart) {
        this.tsStart = tsStart;
    }

    public long getTsOp() {
        return tsOp;
    }

    public void setTsOp(long tsOp) {
        this.tsOp = tsOp;
    }

    public long getTsFinish() {
        return tsFinish;
    }

    public void setTsFinish(long tsFinish) {
        this.tsFinish = tsFinish;
    }

    public NewCloudDiscountDetail getDiscountDetail() {
        return discountDetail;
    }

    public void setDiscountDetail(NewCloudDiscountDetail discountDetail) {
        this.discountDetail = discountDetail;
    }

    /**
     * May return null for rows built without details or read from a stream holding a null array;
     * rows that have passed through write(DataOutput) hold at least an empty list.
     */
    public ArrayList<NewCloudFood> getComboDetail() {
        return comboDetail;
    }

    public void setComboDetail(ArrayList<NewCloudFood> comboDetail) {
        this.comboDetail = comboDetail;
    }

    public long getPrintCategoryId() {
        return printCategoryId;
    }

    public void setPrintCategoryId(long printCategoryId) {
        this.printCategoryId = printCategoryId;
    }

    public String getPrintCategoryName() {
        return printCategoryName;
    }

    public void setPrintCategoryName(String printCategoryName) {
        this.printCategoryName = printCategoryName;
    }

    public String getFoodCode() {
        return foodCode;
    }

    public void setFoodCode(String foodCode) {
        this.foodCode = foodCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Combo unit price from computeComboPrice converted by INT_100; it stays 0 for rows built by
     * the single-item constructor.
     */
    public int getAmtComboPrice() {
        return amtComboPrice;
    }

    public void setAmtComboPrice(int amtComboPrice) {
        this.amtComboPrice = amtComboPrice;
    }
}
