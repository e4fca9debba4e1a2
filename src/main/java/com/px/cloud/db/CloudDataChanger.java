/*
 * Converts cloud-side records (pay methods, service charges, foods with their specifications and
 * practices, combos, users, user groups, dictionaries, tables, discounts, system settings, member
 * charges, food activities, device counts and business hours) into the local model objects. Each
 * public toLocal overload builds a fresh local object, copies fields across and remaps cloud codes
 * to local codes, either through parallel lookup arrays or small switch tables. Discounts, combos
 * and activities also take a CodeGeter that turns cloud food ids into local food codes. The only
 * shared state is the static tables; dicMap is filled once in the static block and only read
 * afterwards, so calls need no particular order.
 */
package com.px.cloud.db;

import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.ArrayTool;
import com.chen.util.IntRef;
import com.chen.util.NumTool;
import com.chen.util.PinYin;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.DevSet;
import com.px.RSet;
import com.px.cloud.db.event.TypeNum;
import com.px.cloud.db.food.CloudComboFood;
import com.px.cloud.db.food.CloudComboItem;
import com.px.cloud.db.food.CloudComboSubItem;
import com.px.cloud.db.food.CloudFood;
import com.px.cloud.db.food.CloudFoodActivity;
import com.px.cloud.db.food.CloudFoodActivityDetail;
import com.px.cloud.db.food.CloudFoodPractice;
import com.px.cloud.db.food.CloudFoodSpecification;
import com.px.cloud.db.food.CloudFoodType;
import com.px.cloud.db.food.CloudFoodUnit;
import com.px.db.Commission;
import com.px.dic.Dic;
import com.px.duty.DutyTime;
import com.px.food.CodeGeter;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import com.px.table.Table;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.VipCharge;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Has no instance state; every member is static, so callers use the conversions directly.
 */
public class CloudDataChanger
{
    private static final String TAG = "CloudDataChanger";
    /**
     * Maps a cloud comment-type name to the local remark code, stored as a string;
     * toLocal(CloudDic) reads it to fill the memo.
     */
    private static final HashMap<String, String> dicMap = new HashMap<>();

    static
    {
        /*
         * 二、相关码表映射关系
         * (1)	备注类型
         * 1	bookremark	预订备注
         * 2	reservremark	预定金备注
         * 3	foodremark	菜品做法备注
         * 4	tasterremark	菜品口味备注
         * 5	backfoodremark	退菜备注
         * 6	giftfoodremark	赠菜备注
         * 7	resetorderemark	退单备注
         * 8	bookremark	免单备注
         * 9	discountremark	打折备注
         */
        dicMap.put("免单原因", String.valueOf(8));
        // Each entry uses the numbering from the table above: reverse-checkout reasons share code
        // 7 with order refunds, and discount reasons get 9.
        dicMap.put("反结账原因", String.valueOf(7));
        dicMap.put("赠菜原因", String.valueOf(6));
        dicMap.put("退菜原因", String.valueOf(5));
        dicMap.put("口味", String.valueOf(4));
        dicMap.put("折扣原因", String.valueOf(9));
    }

    /**
     * Returns null for any type other than 0 or 1, so callers store no commission for unknown
     * types; rate and value are cut to int by truncation, so 12.9 becomes 12.
     */
    private static Commission getCommission(int type, double rate, double value)
    {
        Commission commission = null;
        if (type == 0 || type == 1)
        {
            commission = new Commission();
            commission.setType(type);
            commission.setRate((int) rate);
            commission.setValue((int) value);
        }
        return commission;
    }

    /**
     * Parallel to localPremissions; both hold 55 entries. The position where a cloud module code
     * is found picks the local code at the same position, so 100001 at position 0 becomes 601.
     */
    private static final int[] cloudPremissions = {100001, 100002, 100003, 100004, 100005, 100007, 100008, 100009,
            100010, 100011, 100012, 100013, 100014, 100015, 100016, 100017, 100018, 100019, 100020, 100021, 100022,
            200002, 200003, 300001, 300004, 400001, 400002, 500001, 500002, 600001, 600002, 600010, 600003, 600004,
            600005, 600006, 700000, 800001, 800002, 900001, 900002, 900003, 900004, 100100, 100101, 100102, 100103,
            101000, 101001, 101002, 101003, 100023, 600007, 102000, 100104};// 云商权限

    /**
     * Order must stay aligned with cloudPremissions entry by entry. Some codes map to themselves,
     * such as 300004 at position 24.
     */
    private static final int[] localPremissions = {601, 607, 603, 602, 1006, 610, 611, 1010, 604, 612, 1013, 714, 702,
            713, 1017, 613, 1019, 711, 1021, 1022, 704, 2002, 2003, 3001, 300004, 400001, 400002, 500001, 709, 1003,
            715, 600010, 1002, 600004, 600005, 1001, 700000, 202, 800002, 900001, 900002, 801, 802, 100100, 100101, 507,
            501, 101000, 101001, 101002, 101003, 705, 600007, 301, 100104};// 本地权限
    /**
     * 新增加的权限
     */
    private static final int[] addPremissions = {900, 605, 712, 502, 503, 504, 505, 506, 608};

    /**
     * The position of a cloud pay type in this array becomes the local type after doubling, so the
     * order must not change.
     */
    private static final String[] payMethods = {"cash_pay", "backcard_pay", "coupon_pay", "groupbuy_pay",
            "membercard_pay", "account_pay", "微信", "支付宝", "third_pay", "红包"};

    public static PayMethod toLocal(CloudPayMethod cpm)
    {
        PayMethod pm = new PayMethod();
        pm.setId(String.valueOf(cpm.getPid()));
        pm.setName(cpm.getName());
        pm.setMemo(cpm.getMemo());
        // The lookup result is shifted left by one, so "coupon_pay" at position 2 gives local type
        // 4.
        pm.setType(ArrayTool.find(payMethods, cpm.getPayType()) << 1);
        pm.setState(cpm.getState());
        pm.setPrice(cpm.getPrice());
        pm.setValue(cpm.getValue());
        // The groupon info is copied only when the resulting type is the groupon type.
        if (pm.getRtype() == PayMethod.TYPE_GROUPON)
        {
            pm.setGrouponInfo(cpm.getGrouponInfo());
        }
        return pm;
    }

    /**
     * The position of the cloud discount type in this array becomes the local discount type.
     */
    private final static String[] discountTypes = {"full_discount", "schema_discount"};

    /**
     * The position of the cloud service type in this array becomes the local service charge type.
     */
    private final static String[] ServiceChargeTypes = {"servie_rate", "servie_fix_amt", "servie_mix_amt",
            "service_time_interval"};

    public static ClientServiceCharge toLocal(CloudServiceCharge csc)
    {
        ClientServiceCharge sc = new ClientServiceCharge();
        sc.setId(csc.getId());
        sc.setName(csc.getServiceName());
        sc.setNumber(csc.getServiceNo());
        sc.setMemo(csc.getRemark());
        sc.setMinMoney(csc.getServiceMixAmt());
        sc.setDiscount(csc.getServiceRate());
        sc.setValue(csc.getServiceMarkup());
        sc.setType(ArrayTool.find(ServiceChargeTypes, csc.getServiceType()));
        // Time-based charges replace the markup value with the price and store the interval
        // multiplied by 60000. An interval of 30 becomes 1,800,000, and the int cast drops any
        // fraction.
        if (sc.getType() == ServiceCharge.TYPE_TIME)
        {
            sc.setTime((int) (csc.getServiceTimeInterval() * 60000L));
            sc.setValue(csc.getPrice());
        }
        return sc;
    }

    public static Food toLocal(CloudFood map)
    {
        Food food = new Food();
        food.setId(map.getCode());
        food.setName(map.getName());
        food.setEnName(map.getEnname());
        food.setFoodType(map.getCategary());
        food.setPrice(NumTool.floatStringToInt(String.valueOf(map.getPrice())));
        food.setVipPrice(NumTool.floatStringToInt(String.valueOf(map.getVipprice())));
        food.setUnit(map.getUnit());
        food.setCode(map.getSpell());
        String style = "";
        food.setFoodStyle(style);
        food.setWeight(map.getWeigh() > 0 ? true : false);
        food.setRealTime(map.getSeason() <= 0 ? false : true);
        food.setRecommend(NumTool.atoi(map.getRecomtype()));
        food.setSpicy(NumTool.atoi(map.getSpicy()));
        // A commission is built only when getCommission() returns 0 and getType() is 0 or 1; every
        // other case leaves the food with a null commission.
        food.setCommission(map.getCommission() == 0 ? getCommission(map.getType(), map.getRate(), map.getComvalue()) : null);
        food.setUuid(map.getId());
        // The food state is copied straight from the outage value, so the codes in the note need
        // no mapping.
        food.setState(map.getOutage());// 设置菜品厨房 0：正常，1:厨打，2:打印，9，缺货
        food.setSpecifications(toLocal(map.getNormsList()));
        food.setPractices(toLocal(map.getMethodList()));
        // Runs after the prices, specifications and practices are set; the image URL is assigned
        // afterwards.
        food.check();
        food.setImgUrl(map.getIntroimg());
        return food;
    }

    /**
     * Returns null, not an empty array, when the input is null or empty. Otherwise it returns one
     * local specification per cloud entry, in the same order.
     */
    public static FoodSpecification[] toLocal(CloudFoodSpecification[] specifications)
    {
        FoodSpecification[] result = null;
        if (specifications != null && specifications.length > 0)
        {
            int size = specifications.length;
            result = new FoodSpecification[size];
            for (int i = 0; i < size; i++)
            {
                FoodSpecification sf = new FoodSpecification();
                result[i] = sf;
                CloudFoodSpecification csf = specifications[i];
                // Only an isdefault value of exactly 1 marks the default specification.
                sf.setDefault(csf.getIsdefault() == 1 ? true : false);
                sf.setName(csf.getNorms());
                sf.setPrice(NumTool.floatStringToInt(String.valueOf(csf.getPrice())));
                sf.setVipPrice(NumTool.floatStringToInt(String.valueOf(csf.getVipPrice())));
            }
        }
        return result;
    }

    /**
     * Same null-or-empty rule as the specification conversion; each practice keeps its position in
     * the array.
     */
    public static FoodPractice[] toLocal(CloudFoodPractice[] practices)
    {
        FoodPractice[] result = null;
        if (practices != null && practices.length > 0)
        {
            int size = practices.length;
            result = new FoodPractice[size];
            for (int i = 0; i < size; i++)
            {
                FoodPractice sf = new FoodPractice();
                result[i] = sf;
                CloudFoodPractice csf = practices[i];
                sf.setDefault(csf.getIsdefault() == 1 ? true : false);
                sf.setName(csf.getPractice());
                // 加价方式(0，无附加费；1，按百分比加价；2，按金额加价)
                int type = csf.getMarkupway();
                // The local numbering is the reverse of the cloud numbering for these two methods.
                // Cloud 1 (percentage) becomes 2 and cloud 2 (amount) becomes 1, while 0 and any
                // other value pass through unchanged.
                switch (type)
                {
                    case 1:
                        type = 2;
                        break;
                    case 2:
                        type = 1;
                        break;
                    default:
                        break;
                }
                sf.setAddMoneyType(type);
                sf.setAddMoneyValue(NumTool.floatStringToInt(String.valueOf(csf.getMarkupprice())));
            }
        }
        return result;
    }

    /**
     * A null cloud record yields null instead of an empty info object.
     */
    public static LocalHotelInfo toLocal(HotelInfo infos)
    {
        LocalHotelInfo info = null;
        if (infos != null)
        {
            info = new LocalHotelInfo();
            info.setName(infos.getSubName());
            info.setAddr(infos.getAddress());
            info.setPhone(infos.getTelPhone());
            info.setAd(infos.getSlogan());
        }
        return info;
    }

    public static UserGroup toLocal(CloudUserGroup cpm)
    {
        UserGroup group = new UserGroup();
        group.setId(cpm.getId());
        group.setName(cpm.getGroupName());
        group.setDiscountLimit(cpm.getDiscountLimit());
        group.setEraseLimit(cpm.getEraseLimit());
        CloudPermission[] list = cpm.getModList();
        // Every group's permission array starts with the 9 entries of addPremissions. The cloud
        // modules fill the slots after them, so a group with 2 modules gets 11 entries.
        int poff = addPremissions.length;
        int[] permissions = Arrays.copyOf(addPremissions, poff + (list == null ? 0 : list.length));// 需要多添加异常权限
        if (list != null)
        {
            for (int j = 0; j < list.length; j++)
            {
                int cloudp = NumTool.atoi(list[j].getModuleCode());
                // A code found in cloudPremissions is swapped for the local code at the same
                // position. A code that is not found keeps its cloud value, and duplicates are
                // kept as they are.
                int off = ArrayTool.findInt(cloudPremissions, cloudp);
                if (off >= 0)
                {
                    cloudp = localPremissions[off];
                }
                permissions[poff++] = cloudp;
            }
        }
        group.setPermissions(permissions);
        return group;
    }

    public static User toLocal(CloudUser cuser)
    {
        User user = new User();
        user.setName(cuser.getLogin());
        user.setDisplayName(cuser.getName());
        user.setNumberId(cuser.getLogin());
        // The literal is the receiver of equals, so a null sex falls into the else case and gives
        // 1, like any value other than "男".
        user.setSex("男".equals(cuser.getSex()) ? 0 : 1);
        user.setPassword(cuser.getPassword());
        String group = cuser.getGroupName();
        // An empty group name is replaced by the fixed text "自动生成" in the dev password field.
        if (StringTool.isNotEmpty(group))
        {
            user.setDevPassword(group);
        } else
        {
            user.setDevPassword("自动生成");
        }
        user.setPhone(cuser.getTelephone());
        user.setAddress(cuser.getAddress());
        user.setMemo(cuser.getRemark());
        user.setCardId(cuser.getIdentity());
        // The upload time is the moment of conversion, not a value from the cloud record.
        user.setUpTime(System.currentTimeMillis());
        user.setId(cuser.getId());
        user.setState(NumTool.atoi(cuser.getStatus()));// 0正常, 1登陆失败, 2计时到期, 3冻结
        return user;
    }

    public static Dic toLocal(CloudFoodType map)
    {
        Dic dic = new Dic();
        dic.setCode(map.getCode());
        dic.setContent(map.getNamecn());
        // Food types are filed under memo code "3" and units under "1". In both, an enabled record
        // gets state 0 and a disabled one 1.
        dic.setMemo(String.valueOf(3));
        dic.setId(map.getId());
        dic.setState(map.isEnable() ? 0 : 1);
        return dic;
    }

    public static Dic toLocal(CloudFoodUnit map)
    {
        Dic dic = new Dic();
        dic.setCode(map.getCode());
        dic.setContent(map.getNamecn());
        dic.setMemo(String.valueOf(1));
        dic.setId(map.getId());
        dic.setState(map.isEnable() ? 0 : 1);
        return dic;
    }

    public static Dic toLocal(CloudDic map)
    {
        Dic dic = new Dic();
        dic.setCode(map.getNumber());
        dic.setContent(map.getName());
        // A comment type that is not a key in dicMap leaves the memo null, because HashMap.get
        // returns null for missing keys.
        dic.setMemo(dicMap.get(map.getCommenttype()));
        dic.setId(map.getId());
        return dic;
    }

    public static Table toLocal(CloudTable map)
    {
        Table table = new Table();
        table.setName(map.getCode());
        table.setNumber(map.getSeatingnum());
        // The waiter and the waiter id both come from getWaiterid. The sort id is the cloud id as
        // text.
        table.setWaiter(map.getWaiterid());
        table.setWaiterId(map.getWaiterid());
        table.setDisplayName(map.getName());
        table.setType(0);
        table.setSortId(String.valueOf(map.getId()));
        table.setReal(map.getReality());
        // Unlike foods, a table gets a commission only when getCommission() is positive, and the
        // type string is parsed to an int first.
        table.setCommission(map.getCommission() > 0
                ? getCommission(NumTool.atoi(map.getType()), map.getComRate(), map.getComvalue()) : null);
        table.setId(map.getId());
        // The cloud rate field is used as the id of the linked service charge. Every converted
        // table starts as free.
        table.setServiceChargeId(map.getRate());
        table.setState(Table.STATE_FREE);
        return table;
    }

    public static DisCount toLocal(CloudDiscount cd, CodeGeter fg)
    {
        DisCount discount = new DisCount();
        discount.setId(String.valueOf(cd.getDid()));
        discount.setName(cd.getName());
        discount.setMemo(cd.getMemo());
        discount.setType(ArrayTool.find(discountTypes, cd.getDiscountType()));
        discount.setState(cd.getState());
        discount.setStartTime(cd.getValidStartdate());
        discount.setEndTime(cd.getValidEnddate());
        discount.setPermission(cd.getPermission());
        // The update time is set to the validity end date as well.
        discount.setUpTime(cd.getValidEnddate());
        // A whole-order discount gets a single detail that carries the overall rate. Other types
        // copy the item list, and if that list is null the details are left unset.
        if (discount.getType() == DisCount.TYPE_ALL)
        {
            DisCountDetail dd = new DisCountDetail();
            dd.setDiscount(cd.getDiscountRate());
            discount.setDetails(new DisCountDetail[]{dd});
        } else
        {
            CloudDiscountItem[] cloudDiscountDetails = cd.getDdList();
            if (cloudDiscountDetails != null)
            {
                DisCountDetail[] mdds = new DisCountDetail[cloudDiscountDetails.length];
                for (int j = 0; j < cloudDiscountDetails.length; j++)
                {
                    CloudDiscountItem cloudDiscountDetail = cloudDiscountDetails[j];
                    DisCountDetail discountDetail = new DisCountDetail();
                    mdds[j] = discountDetail;
                    discountDetail.setType(cloudDiscountDetail.getType());// 1 厨房,2 分类,3 菜品,4 自定义
                    // Only food-level details translate their id through the CodeGeter. Kitchen,
                    // category and custom details keep the cloud id.
                    if (discountDetail.getType() == DisCountDetail.TYPE_FOOD_FOOD)
                    {// 菜品
                        discountDetail.setId(fg.getFoodCode(cloudDiscountDetail.getId()));
                    } else
                    {
                        discountDetail.setId(cloudDiscountDetail.getId());
                    }
                    discountDetail.setDiscount(cloudDiscountDetail.getDiscount());
                    discountDetail.setOption(cloudDiscountDetail.getOptionNum());
                }
                discount.setDetails(mdds);
            }
        }
        return discount;
    }

    public static RSet toLocal(RSet old, CloudSystemSet set)
    {
        // Starts from a copy of the old settings, so any field that is not assigned below,
        // including the finish-food group when getFinishfood() is null, keeps its old value.
        RSet rset = old.copy();
        rset.setAutoBill(set.getAutoBill() == 1 ? true : false);
        rset.setAutoClean(set.getAutoClean());
        rset.setAutoSwitch(set.getAutoSwitch() == 1 ? true : false);
        rset.setAutoOpen(set.getAutoOpen() == 1 ? true : false);
        rset.setMaxWipe((float) set.getMaxWipe());
        rset.setMultiDuty(set.getMultiDuty() == 1 ? true : false);
        rset.setWipe(set.getWipe());
        rset.setUseCard(set.getUseCard() == 1);
        // The driver model flag is forced on whatever the cloud sends.
        rset.setUseDrvModel(true);
        rset.setReadVipCard(set.getReadMemberCard() == 1 ? true : false);
        rset.setCancelReason(set.getResetFood() == 1 ? true : false);
        rset.setFreeReason(set.getResetOrder() == 1 ? true : false);
        rset.setGiftReason(set.getGiveFood() == 1 ? true : false);
        rset.setStartTime((int) set.getStartTime());
        rset.setChain(set.getChain() == 1);
        rset.setHotelId(set.getHotelinfoId());
        rset.setMoneyBoxPermission(set.getCashboxpassword());
        // 云端版本号转换为本地类型
        int type = set.getVersion();
        // Cloud versions map as 0→2, 1→3, 2→0 and 3→1, and any other value passes through
        // unchanged.
        switch (type)
        {
            case 0:
                type = 2;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 0;
                break;
            case 3:
                type = 1;
                break;
            default:
                break;
        }
        rset.setType(type);
        // The low bit marks snack mode, so local types 1 and 3 are snack. For example, cloud
        // version 1 becomes 3, and 3 & 1 = 1.
        boolean isSnack = (type & 1) == 1;// 判断是否快餐
        rset.setSnack(isSnack);
        // The person-count requirement applies only in snack mode and is cleared otherwise.
        if (isSnack)
        {
            rset.setFastFoodNeedPersonNum(set.getFastfoodneedpersonnum() == 1);
        } else
        {
            rset.setFastFoodNeedPersonNum(false);
        }
        rset.setDeposit(set.getDeposit() == 1 ? true : false);
        rset.setTempFood(set.getTempdishswitch() == 1 ? true : false);

        CloudFinishFoodSet finishSet = set.getFinishfood();
        if (finishSet != null)
        {
            rset.setAutoUrgeFood(finishSet.isAutoUrgeFood());
            rset.setTabelUrl(finishSet.getTabelUrl());
            rset.setFinishFoodTimeOut(finishSet.getFinishFoodTimeOut());
            rset.setShowQuickFinishCode(finishSet.isShowQuickFinishCode());
            rset.setShowQuickFinishId(finishSet.isShowQuickFinishId());
            rset.setPrintFinishiFoodUrlOnGuest(finishSet.isPrintFinishiFoodUrlOnGuest());
            rset.setCheckFinishFoods(finishSet.getCheckFinishFoods());
        }

        // Restores the old auto-bill flag, so the value assigned from the cloud at the start never
        // outlives this method.
        rset.setAutoBill(old.isAutoBill());
        return rset;
    }

    public static ComboFood toLocal(CloudComboFood cloudCombo, CodeGeter fg)
    {
        ComboFood comboFood = new ComboFood();
        comboFood.setUuid(cloudCombo.getId());
        comboFood.setFoodType(cloudCombo.getCategary());
        comboFood.setId(cloudCombo.getCode());
        // The combo code is the pinyin of its name and is not taken from the cloud record.
        comboFood.setCode(PinYin.getPinYin(cloudCombo.getName()));
        comboFood.setName(cloudCombo.getName());
        comboFood.setPrice(NumTool.floatStringToInt(String.valueOf(cloudCombo.getPrice())));
        comboFood.setVipPrice(NumTool.floatStringToInt(String.valueOf(cloudCombo.getVipprice())));
        boolean oldData = cloudCombo.isOldData();
        CloudComboItem[] citems = cloudCombo.getCombosList();
        // Starts at 1 (single). tranComboItem raises it to 2 when any item has a non-empty
        // sub-item list.
        IntRef select = new IntRef(CODE_SINGLE_COMBO);// 对应数据库，默认单个套餐
        if (citems != null)
        {
            ComboFoodItem[] items = new ComboFoodItem[citems.length];
            for (int j = 0; j < citems.length; j++)
            {
                items[j] = tranComboItem(citems[j], fg, select, oldData);
            }
            comboFood.setItems(items);
        }
        comboFood.setImgUrl(cloudCombo.getIntroimg());
        // Read back from the combo so that both branches below see the array stored by setItems.
        ComboFoodItem[] items = comboFood.getItems();
        // Old-format data takes its type from the sub-item check, uses price type 1, and has each
        // item compute its add price.
        if (oldData)
        {
            comboFood.setType(select.value);
            comboFood.setPriceType(1);
            if (items != null)
            {
                for (int i = 0; i < items.length; i++)
                {
                    items[i].calcAddPrice(null);
                }
            }
        } else
        {
//            pricingtype:固定价格的：0；按份加价 ：1
            comboFood.setPriceType(cloudCombo.getPricingType() == 1 ? 2 : 1);
            int foodType = NumTool.atoi(cloudCombo.getFoodproperty());
            // Food property 1 uses the sub-item result, and 3 or 4 depend on the item count: none
            // gives 1, one gives 3 and more gives 4. Any other property leaves the type unset.
            switch (foodType)
            {
                case 1:
                    comboFood.setType(select.value);// 存在嵌套关系默认为多品，不存在默认为单品
                    break;
                case 3:
                case 4:
                    if (items == null || items.length < 1)
                    {
                        comboFood.setType(CODE_SINGLE_COMBO);
                    } else
                    {
                        comboFood.setType(items.length == 1 ? 3 : 4);
                    }
                    break;
                default:
                    break;
            }
        }
        return comboFood;
    }

    /**
     * A compile-time constant, so the uses above this declaration are legal. Adding 1 to it gives
     * the multi-choice value 2.
     */
    private final static int CODE_SINGLE_COMBO = 1;

    /**
     * Converts one combo item and its sub-items. Besides returning the item, it reports through
     * select whether any item offers alternatives.
     */
    private static ComboFoodItem tranComboItem(CloudComboItem citem, CodeGeter fg, IntRef select, boolean oldData)
    {
        ComboFoodItem item = new ComboFoodItem();

        item.setPrice(NumTool.floatStringToInt(String.valueOf(citem.getOriginalprice())));
        // The VIP price is also taken from the original price.
        item.setVipPrice(NumTool.floatStringToInt(String.valueOf(citem.getOriginalprice())));
        item.setNum(NumTool.floatStringToInt(String.valueOf(citem.getCount())));
        item.getFoodInfo().setId(fg.getFoodCode(String.valueOf(citem.getFoodid())));
        item.setSpecification(citem.getNorms());
        item.setPractices(citem.getPractices());
        item.setGroupName(citem.getGroupName());
        item.setItemid(citem.getItemId());
        if (!oldData)
        {
            // Only new-format data sets the option: 0 when the item is not repeatable and 4 when
            // it is.
            item.setOption(citem.getIsRepeatable() == 0 ? 0 : 4);
        }
        CloudComboSubItem[] cswitchs = citem.getCdatList();
        if (cswitchs != null)
        {
            // An empty but non-null list still gets an empty switch array, but it does not change
            // select.
            if (cswitchs.length > 0)
            {
                select.value = CODE_SINGLE_COMBO + 1;
            }
            ComboFoodItem[] switchs = new ComboFoodItem[cswitchs.length];
            for (int i = 0; i < cswitchs.length; i++)
            {
                switchs[i] = tranComboItem(cswitchs[i], fg, oldData);
            }
            item.setSwitchs(switchs);
        }
        // A zero count is replaced by 100, so the stored count is never 0.
        if (item.getNum() == 0)
        {
            item.setNum(100);
        }
        return item;
    }

    /**
     * Converts an alternative inside a combo item. It has no sub-items of its own, so it takes no
     * select reference.
     */
    private static ComboFoodItem tranComboItem(CloudComboSubItem citem, CodeGeter fg, boolean oldData)
    {
        ComboFoodItem item = new ComboFoodItem();

        item.setPrice(NumTool.floatStringToInt(String.valueOf(citem.getOriginalprice())));
        item.setVipPrice(NumTool.floatStringToInt(String.valueOf(citem.getOriginalprice())));
        item.setNum(NumTool.floatStringToInt(String.valueOf(citem.getCount())));
        item.getFoodInfo().setId(fg.getFoodCode(String.valueOf(citem.getChoosefoodid())));
        item.setSpecification(citem.getNorms());
        item.setPractices(citem.getPractices());
        item.setItemid(citem.getItemId());
        if (!oldData)
        {
            // Any value other than "0", null included, gives option 8. The price difference is
            // stored as the add price only for new-format data.
            item.setOption("0".equals(citem.getDefaultfood()) ? 0 : 8);
            item.setAddPrice(NumTool.floatStringToInt(String.valueOf(citem.getPriceDiff())));
        }

        // Same zero-count rule as the parent item.
        if (item.getNum() == 0)
        {
            item.setNum(100);
        }
        return item;
    }

    public static VipCharge toLocal(CloudVipCharge cv)
    {
        VipCharge vc = new VipCharge();
        vc.setId(cv.getId());
        vc.setUid(cv.getMemberCardId());
        vc.setTime(cv.getPayTime());
        vc.setMoney(cv.getPay());
        vc.setGiftMoney(cv.getPayFree());
        vc.setScore((long) cv.getMemberPoints());
        vc.setRemain(cv.getMemberBalance());
        vc.setChargeMethod(cv.getPayType());
        vc.setCard(cv.getCardNum());
        vc.setName(cv.getMemberName());
        vc.setPlaceNames(cv.getPlaceNames());
        return vc;
    }

    /**
     * Returns null for a null activity. Cloud state 1 becomes local state 0 and every other value
     * 1.
     */
    public static FoodActivity toLocal(CloudFoodActivity cloudFoodActivity, CodeGeter foodCodeGeter,
                                       CodeGeter comboCodeGeter)
    {
        FoodActivity activity = null;
        if (cloudFoodActivity != null)
        {
            activity = new FoodActivity();
            activity.setId(cloudFoodActivity.getId());
            activity.setName(cloudFoodActivity.getName());
            activity.setMemo(cloudFoodActivity.getDescription());
            activity.setState(cloudFoodActivity.getState() == 1 ? 0 : 1);
            activity.setStartTime(cloudFoodActivity.getStartTime());
            activity.setEndTime(cloudFoodActivity.getEndTime());
            CloudFoodActivityDetail[] cdetails = cloudFoodActivity.getConfigDetail();
            if (cdetails != null && cdetails.length > 0)
            {
                FoodActivityDetail[] details = new FoodActivityDetail[cdetails.length];
                for (int i = 0; i < cdetails.length; i++)
                {
                    CloudFoodActivityDetail cdetail = cdetails[i];
                    FoodActivityDetail detail = new FoodActivityDetail();
                    detail.setPrice(NumTool.floatStringToInt(String.valueOf(cdetail.getPrice())));
                    detail.setVipPrice(NumTool.floatStringToInt(String.valueOf(cdetail.getVipPrice())));
                    detail.setStartTime(cdetail.getStartPeriod());
                    detail.setEndTime(cdetail.getEndPeriod());
                    // The date type is always 0, and the activity term is copied as the date.
                    detail.setDateType(0);
                    // A positive food property marks a combo, which picks the combo CodeGeter
                    // instead of the food one to translate the id.
                    detail.setCombo(cdetail.getFoodProperty() > 0);
                    detail.setDate(cdetail.getActivityTerm());
                    detail.setFoodId((detail.isCombo() ? comboCodeGeter : foodCodeGeter)
                            .getFoodCode(cdetail.getFoodId()));
                    details[i] = detail;
                }
                activity.setDetails(details);
            }
        }
        return activity;
    }

    /**
     * Returns null for a null array. Types outside 1 to 4 are ignored, and a type that appears
     * twice keeps the last count.
     */
    public static DevSet toLocal(TypeNum[] devSets)
    {
        DevSet set = null;
        if (devSets != null)
        {
            set = new DevSet();
            for (int i = 0; i < devSets.length; i++)
            {
                TypeNum typeNum = devSets[i];
                int count = typeNum.getCount();
                switch (typeNum.getType())
                {
                    case 1:
                        // A PC count of 2 is stored as 3.
                        set.setPcPosNum(count + 1);// 本机算一台
                        break;
                    case 2:
                        set.setFoodPosNum(count);
                        break;
                    case 3:
                        set.setPhonePosNum(count);
                        break;
                    case 4:
                        set.setHandPosNum(count);
                        break;
                    default:
                        break;
                }
            }
        }
        return set;
    }

    /**
     * Returns null when the text is empty, fails to parse or holds no entries. Null entries in the
     * parsed array leave null slots at the same positions in the result.
     */
    public static DutyTime[] getDutyTimes(String businessTime)
    {
        DutyTime[] ret = null;
        if (!StringTool.isEmpty(businessTime))
        {
            JsonValue value = JsonObject.parseValue(businessTime);
            if (value != null)
            {
                BusinessTime[] businessTimes = BusinessTime.READER.readArray(value.asArray());
                if (businessTimes != null && businessTimes.length > 0)
                {
                    ret = new DutyTime[businessTimes.length];
                    for (int i = 0; i < ret.length; i++)
                    {
                        BusinessTime bt = businessTimes[i];
                        if (bt != null)
                        {
                            DutyTime dt = new DutyTime();
                            ret[i] = dt;
                            dt.setName(bt.getName());
                            // Start and end are converted from text by TimeTool.parseTime before
                            // they are stored on the duty time.
                            dt.setStartTime(TimeTool.parseTime(bt.getStart()));
                            dt.setEndTime(TimeTool.parseTime(bt.getEnd()));
                        }
                    }
                }
            }
        }
        return ret;
    }
}
