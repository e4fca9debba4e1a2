/*
 * Turns a map of named database blobs into an UpdateData, parsing only the sections whose bit is
 * checked in the UpdateTypeSet. The table, food, hotel, user and dictionary blobs share one
 * layout: a header array of column keys followed by rows of UTF strings, which readData turns into
 * maps of key to value. Each readX method then copies known keys into the matching objects. Print,
 * print model and combo blobs carry no version, so their readers try versions from 24 downward
 * until the first parsed record passes a sanity check.
 */
package com.px.update;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.RSet;
import com.px.cloud.db.LocalHotelInfo;
import com.px.db.Commission;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.element.PrintElement;
import com.px.print.module.PrintModel;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateDataReader{
	private static final String TAG = "UpdateDataReader";
	/**
	 * Each position in this array is the blob name for the section constant of the same value,
	 * such as TABLE 0 for the table blob and COMBO_FOOD 10 for the combo blob.
	 */
	private static final String[] names={"hotel/dinnerTable.db","hotel/food.db","hotel/hotel.db"
										,"hotel/waiter.db" ,"hotel/printer.db" ,"hotel/comment.db"
										,"hotel/model.db","hotel/payMethod.db","hotel/disCount.db"
										,"hotel/s.db","hotel/cf.db"
	                                       };
	private static final int MAX=names.length;
	private static final int COMBO_FOOD=10;
    private static final int HOTEL=2;
    private static final int DISCOUNT=8;
    private static final int PAY=7;
    private static final int PRINT_MODEL=6;
    private static final int PRINT=4;
    private static final int USER=3;
    private static final int DIC=5;
    private static final int FOOD=1;
    private static final int SET=9;
    private static final int TABLE=0;
    //=============================================================
    private final PxModuleManager context;
    public UpdateDataReader(PxModuleManager context) {
    	this.context=context;
	}
    /**
     * Sections missing from the map, or whose bit is unchecked, are left unset on the result. The
     * bits are users 1, tables 2, food 4, combos 8, dictionary 16, hotel 32, set 64, printers 128,
     * print models 256, pay methods 512 and discounts 2048.
     */
    public UpdateData readMap(Map<String,byte[]> map,UpdateTypeSet updateSet) {
        UpdateData ret=new UpdateData(false);
        for(int i=0;i<MAX;++i) {
        	byte[] data=map.get(names[i]);
			if(data==null)
				continue;
			switch(i){
				case TABLE:
					if(updateSet.isChecked(2))
						ret.setAreas(readArea(data));
					break;
				case FOOD:
					if(updateSet.isChecked(4))
						ret.setFoods(readFood(data));
					break;
				case HOTEL:
					if(updateSet.isChecked(32))
						ret.setInfo(readHotelInfo(data));
					break;
				case USER:
					if(updateSet.isChecked(1))
						ret.setUsers(readUser(data));
					break;
				case PRINT:
					if(updateSet.isChecked(128))
						ret.setPrints(readPrint(data));
					break;
				case DIC:
					if(updateSet.isChecked(16))
						ret.setDics(readDic(data));
					break;
                case PRINT_MODEL:
                    if(updateSet.isChecked(256))
					    ret.setPrintModels(readPrintModel(data));
					break;
                case PAY:
                    if(updateSet.isChecked(512))
						ret.setPayMethods(readPayMethod(data));
					break;
				case DISCOUNT:
                    if(updateSet.isChecked(2048))
						ret.setDiscounts(readDiscount(data));
					break;
				case SET:
                    if(updateSet.isChecked(64))
					    ret.setSet(readRset(data));
					break;
                case COMBO_FOOD:
                    if(updateSet.isChecked(8)) {
                        ret.setCombos(readComboFood(data));
                    }
                    break;
			}
		}

        return ret;
    }
    /**
     * Returns null for data of 6 bytes or fewer, an empty key header, or any exception while
     * reading; rows read before an exception are dropped. Each row reads exactly one UTF string
     * per key, in header order, until no bytes remain.
     */
    private static List<Map<String,String>> readData(byte[] data){
        if(data!=null&&data.length>6){
            try{
                AccessOut din=new AccessOut(data);
                String[] keys=IOTool.readStringArray(din);
                if(keys!=null&&keys.length>0){
                    int size=keys.length;
                    List<Map<String,String>> list=new ArrayList<>(512);
                    while(din.available()>0){
                        Map<String,String> map=new HashMap<>();
                        for(int i=0;i<size;++i){
                            map.put(keys[i],din.readUTF());
                        }
                        list.add(map);
                    }
                    return list;
                }
            }catch(Throwable e){
                Log.e(TAG, e);
            }
        }
        return null;
    }
    /**
     * The output follows the map's iteration order, so for a HashMap it need not match the order
     * in which entries were added.
     */
    public static<T extends Saveable<T>> T[] mapToArray(Map<String,T> areaMap,T t){
	    int size=areaMap.size();
        T[] areas=t.newArray(size);
        Iterator<Map.Entry<String, T>> it=areaMap.entrySet().iterator();
        for(int i=0;i<size;++i){
            Map.Entry<String, T> entry=it.next();
            areas[i]=entry.getValue();
        }
        return areas;
    }
    /**
     * The area name also serves as the area id. The floor is taken only from the first table that
     * creates the area; floors on later tables of the same area are ignored.
     */
    private static Area getArea(HashMap<String,Area> areaMap,String areaName,String floor){
        Area area;
        if(areaName==null)
            area=null;
        else{
            area=areaMap.get(areaName);
            if(area==null){
                area=new Area();
                area.setFloor(floor);
                area.setName(areaName);
                area.setId(areaName);
                areaMap.put(areaName,area);
            }
        }
        return area;
    }
    /**
     * A commission is built only when the type parses to 0 or 1 and both rate and value are
     * present, e.g. "1","5","0" gives type 1, rate 5, value 0; a type of "2" or a missing rate
     * gives null.
     */
    private static Commission getCommission(String type,String rate,String value){
        int commisionType=NumTool.atoi(type);
        Commission commission;
        if(commisionType==0||commisionType==1){
            if(rate==null||value==null)
                commission=null;
            else{
                commission=new Commission();
                commission.setType(commisionType);
                commission.setRate(NumTool.atoi(rate));
                commission.setValue(NumTool.atoi(value));
            }
        }else
            commission=null;
        return commission;
    }
    public Area[] readArea(byte[] data) {
        List<Map<String,String>> tables=readData(data);
        if(tables!=null&&tables.size()>0){
            HashMap<String,Area> areaMap=new HashMap<>();
            int size=tables.size();
            for(int i=0;i<size;++i){
                Map<String,String> map=tables.get(i);
                Table table=new Table();
                // Every table row needs an area name; a single row without one makes the whole
                // table section null, even if earlier rows were fine.
                Area area=getArea(areaMap,map.get("AREA_KEY"),map.get("FLOOR_KEY"));
                if(area!=null){
                    table.setArea(area);
                    area.add(table);
                }else
                    return null;
                table.setName(map.get("TABLENUM_KEY"));//!< 桌号
                table.setNumber(NumTool.atoi(map.get("SEATINGNUM_KEY")));//!< 座位数
                table.setWaiter(map.get("WAITER_KEY"));//!< 服务员
                table.setDisplayName(map.get("TABLENAME_KEY"));//!< 桌名
                table.setType(NumTool.atoi(map.get("TYPE_KEY")));//!< 餐桌类型
                table.setSortId(map.get("ORDERNUM_KEY"));//!< 餐桌序列号
                table.setReal(NumTool.atoi(map.get("REALITY_KEY")));
                table.setCommission(getCommission(map.get("CT_KEY"),map.get("RATE_KEY"),map.get("VALUE_KEY")));
            }
            // Returns the areas, each holding its own tables, rather than a flat table list.
            return mapToArray(areaMap,Area.READER);
        }
        return null;
    }
    public Food[] readFood(byte[] data) {
        List<Map<String,String>> foodInfos=readData(data);
        Food[] foods;
        if(foodInfos!=null&&foodInfos.size()>0){
            int size=foodInfos.size();
            foods=new Food[size];
            for(int i=0;i<size;++i){
                Food food=new Food();
                Map<String,String> map=foodInfos.get(i);
                foods[i]=food;
                food.setId(map.get("CODE_KEY"));
                food.setName(map.get("NAME_KEY"));
                food.setEnName(map.get("ENNAME_KEY"));
                food.setFoodType(map.get("CATEGARY_KEY"));//!< 菜类
                food.setPrice(NumTool.floatStringToInt(map.get("PRICE_KEY")));//!< 价格
                food.setVipPrice(NumTool.floatStringToInt(map.get("VIPPRICE_KEY")));//!< vip会员价格
                food.setUnit(map.get("UNIT_KEY"));//!< 单位
                food.setCode(map.get("SPELL_KEY"));//!< 代码
                String style=map.get("STYLE_KEY");//!< 款式
                // An absent style leaves the Food's own default in place instead of overwriting it
                // with null.
                if(style!=null)
                    food.setFoodStyle(style);
                // Any value that parses above zero turns the flag on; a missing value or "0" turns
                // it off.
                food.setWeight(NumTool.atoi(map.get("WEIGHT_KEY"))>0);//!< 是否为称重菜
                food.setRealTime(NumTool.atoi(map.get("REALTIME_KEY"))>0);//!< 实时沽清
                food.setRecommend(NumTool.atoi(map.get("RECOMMAND_KEY")));//!< 推荐
                food.setSpicy(NumTool.atoi(map.get("SPICY_KEY")));//!< 辣度
                food.setCommission(getCommission(map.get("CT_KEY"),map.get("RATE_KEY"),map.get("VALUE_KEY")));
            }
        }else
            foods=null;
        return foods;
    }
    public LocalHotelInfo readHotelInfo(byte[] data) {
        List<Map<String,String>> infos=readData(data);
        LocalHotelInfo info;
        if(infos!=null&&infos.size()>0){
            // Only the first row is used; extra rows are ignored.
            Map<String,String> map=infos.get(0);
            info=new LocalHotelInfo();
            info.setName(map.get("SUBNAME_KEY"));
            info.setAddr(map.get("ADDRESS_KEY"));
            info.setPhone(map.get("TELPHONE_KEY"));
            info.setAd(map.get("SLOGAN_KEY"));
        }else
            info=null;
        return info;
    }
    public User[] readUser(byte[] data) {
        List<Map<String,String>> userInfos=readData(data);
        User[] users;
        if(userInfos!=null&&userInfos.size()>0){
            int size=userInfos.size();
            users=new User[size];
            for(int i=0;i<size;++i){
                User user=new User();
                Map<String,String> map=userInfos.get(i);
                users[i]=user;
                user.setName(map.get("LOGIN_KEY"));
                user.setDisplayName(map.get("NAME_KEY"));
                user.setNumberId(map.get("NUMBER_KEY"));
                // Only an exact match with "男" gives 0; any other value, including a missing one,
                // gives 1.
                user.setSex("男".equals(map.get("SEX_KEY"))?0:1);
                user.setPassword(map.get("PASSWORD_KEY"));
                user.setDevPassword(map.get("JOB_KEY"));
                user.setPhone(map.get("TELEPHONE_KEY"));
                user.setAddress(map.get("ADDRESS_KEY"));
                user.setMemo(map.get("REMARK_KEY"));
                user.setCardId(map.get("IDENTITY_KEY"));//!< 身份证号
                // The update time is the moment of reading, not a value from the data.
                user.setUpTime(TimeTool.currentTimeMillis());//!< 更新时间
            }
        }else
            users=null;
        return users;
    }
    public Dic[] readDic(byte[] data) {
        List<Map<String,String>> maps=readData(data);
        Dic[] dics;
        if(maps!=null&&maps.size()>0){
            int size=maps.size();
            dics=new Dic[size];
            for(int i=0;i<size;++i){
                Dic dic=new Dic();
                Map<String,String> map=maps.get(i);
                dics[i]=dic;
                dic.setCode(map.get("NUM_KEY"));
                dic.setContent(map.get("NAME_KEY"));
                dic.setMemo(map.get("TYPE_KEY"));
            }
        }else
            dics=null;
        return dics;
    }
    /**
     * Reads a count and then that many printers at the given version. Printers with the same ip
     * and data port are merged: the first one is kept and given its 0-based list index as id, and
     * later ones only add their print details to it.
     */
    private static boolean readPrint(ArrayList<Print> prints,AccessOut din,int version){
        HashMap<String,Print> map=new HashMap<>();
        try{
            int size=din.readInt();
            for(int i=0;i<size;++i){
                Print print=new Print();
                // When the stream is already used up, read is skipped and the new printer goes
                // through the steps below with its default fields.
                if(din.available()>0&&!print.read(din, version))
                    return false;
                // The field read as memo holds the place name in this format, so it is moved there
                // and memo is cleared.
                print.setPlaceName(print.getMemo());//!< 版本变更 本为remark 如今场地名称
                print.setMemo("");//!< 版本变更 本为remark 如今场地名称
                PrintDetail[] pds=print.getPrints();
                if(pds!=null)
                    for(int j=0;j<pds.length;++j){
                        PrintDetail pd=pds[j];
                        // Every print detail gets two fixed area ids merged into its own and
                        // inherits the printer's place name.
                        pd.setAreaIds(ArrayTool.mergeArray(pd.getAreaIds(),new String[]{"自动生成","外卖自动生成"}));
                        pd.setPlaceName(print.getPlaceName());
                    }
                String key=print.getIp()+"_"+print.getDataPort();
                Print old=map.get(key);
                if(old==null){
                    map.put(key,print);
                    print.setId(prints.size());
                    prints.add(print);
                }else
                    old.addPrintDetails(print.getPrints());
            }
        }catch(Throwable e){
           Log.e(TAG, e);
        }
        return true;
    }

    /**
	 * 检查一组的打印的数据是否正确。
	 * @param cfs 一组打印机。
	 * @return 是否正确。
	 */
	private static boolean checkPrint(List<Print> cfs){
        boolean result=false;
        // Only the first printer is checked: it must have a non-null details array with no null
        // entries; an empty list fails.
        if(cfs.size()>=1){
            Print cf=cfs.get(0);
            PrintDetail[] items=cf.getPrints();
            if(items!=null){
                for(int i=0;i<items.length;++i){
                    PrintDetail item=items[i];
                    if(item==null)
                        return result;
                }
                result=true;
            }
        }
        return result;
	}
	/**
	 * 读取打印数据。
	 * @param data 打印数据。
	 * @return 打印数据。
	 */
    public Print[] readPrint(byte[] data) {
        Print[] prints;
        ArrayList<Print> pms=new ArrayList<>(16);
        // Tries versions 24 down to 9, each from a fresh stream over the same bytes. A version is
        // accepted when the read succeeds and checkPrint passes; otherwise the list is cleared, so
        // if no version fits the result is an empty array.
        for(int i=24;i>8;--i){
            if(readPrint(pms, new AccessOut(data), i)){
                if(checkPrint(pms)){
                    break;
                }
            }
            pms.clear();
        }
        int size=pms.size();
        prints=new Print[size];
        pms.toArray(prints);
        return prints;
    }
    /**
     * Reads models until the reader returns null. Each id is set after the add, so ids are 1-based
     * positions, whereas printer ids in readPrint are 0-based.
     */
    private boolean readPrintModel(ArrayList<PrintModel> pms,byte[] data,int version) {
    	pms.clear();
        AccessOut din=new AccessOut(data);
        while(true) {
        	PrintModel pm=PrintModel.READER.readObject(din,version);
            if(pm==null)
                break;
            pms.add(pm);
            pm.setId(pms.size());
        }
        return true;
    }

    /**
     * 检查一组的打印的数据是否正确。
     * @param cfs 一组打印模板。
     * @return 是否正确。
     */
    private static boolean checkPrintModel(List<PrintModel> cfs){
        boolean result=false;
        // Only the first model is checked, and it must have at least one element; an empty list
        // fails.
        if(cfs.size()>=1){
            PrintModel cf =cfs.get(0);
            ArrayList<PrintElement> items=cf.getElements();
            if(items.size()<=0){
                return result;
            }
            result=true;
        }
        return result;
    }

    /**
     * 读取打印数据。
     * @param data 打印数据。
     * @return 打印数据。
     */
    public PrintModel[] readPrintModel(byte[] data) {
        ArrayList<PrintModel> pms=new ArrayList<>();
        // Unlike the printer loop, this one does not clear after a failed check, so if versions 24
        // to 9 all fail, the models read at version 9 are returned.
        for(int i=24;i>8;--i){
            if(readPrintModel(pms, data,i)){
                if(checkPrintModel(pms)){
                    break;
                }
            }
        }
        return pms.toArray(new PrintModel[pms.size()]);
    }

    public PayMethod[] readPayMethod(byte[] data) {
        return PayMethod.READER.readArray(new AccessOut(data));
    }

    public DisCount[] readDiscount(byte[] data) {
        return DisCount.READER.readArray(new AccessOut(data));
    }
    public RSet readRset(byte[] data){
        // The set is read into the object returned by copy() on the module's current set; a failed
        // read returns null rather than a partly read set.
        RSet rset=context.getSetModule().getSet().copy();
        if(!rset.read(new AccessOut(data)))
            rset=null;
        return rset;
    }
    public ComboFood[] readComboFood(byte[] data) {
    	
        ArrayList<ComboFood> cfs=new ArrayList<>(16);
        int i=24;
        // Tries only versions 24 down to 20. If none passes checkComboFood, the combos read at
        // version 20 are returned.
        for(;i>19;--i){
            readComboFood(cfs,data,i);
            if(checkComboFood(cfs))
                break;
        }
        return cfs.toArray(new ComboFood[cfs.size()]);
    }
	private void readComboFood(ArrayList<ComboFood> cfs,byte[] data,int version) {
        cfs.clear();
        AccessOut din=new AccessOut(data);
        while(true) {
            ComboFood cf=ComboFood.READER.readObject(din,version);
            if(cf==null)
                break;
            cfs.add(cf);
        }
    }
	/**
	 * 检查一组的套餐的数据是否正确。
	 * @param cfs 一组套餐。
	 * @return 是否正确。
	 */
	private static boolean checkComboFood(ArrayList<ComboFood> cfs){
		boolean result=false;
		// Only the first combo is checked: every item must be non-null and have a non-empty food
		// id. A null items array passes, and an empty list fails.
		if(cfs.size()>=1){
			ComboFood cf=cfs.get(0);
			ComboFoodItem[] items=cf.getItems();
			if(items!=null){
				for(int i=0;i<items.length;++i){
					ComboFoodItem item=items[i];
					if(item==null || !StringTool.isNotEmpty(item.getFoodInfo().getId()))
						return result;
				}
			}
			result=true;
		}
		return result;
	}
}
