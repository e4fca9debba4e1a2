/*
 * Builds fixed sample users, one discount, foods, a combo food and table areas for tests by
 * splitting space-separated strings and feeding the tokens through one reused StringArrayReader.
 * Each public getter loops over its string table, calls reset on the reader with one row's tokens
 * and hands it to a private parse method, which reads fields in a fixed order. For combos and
 * areas, the parse method reads the head row and then resets the same reader for each child row,
 * so the head fields must be read first.
 */
package com.px.client.test;

import com.chen.util.PinYin;
import com.chen.util.StringArrayReader;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;

public class TestData{
	private static final String TAG="TestData";
	/**
	 * Each row yields the login name, password, display name, number id, device password and
	 * groups, read in that order by parseUser.
	 */
	public ArrayList<User> getUsers(){
		ArrayList<User> users=new ArrayList<User>();
		String[] userStrs={"root 599926 鹤顶红 001 999888 1"
				,"lm 123456 李明 002 123456 1"
				,"sq 123456 孙琴 003 123456 1"};
		StringArrayReader din=new StringArrayReader();
		for(int i=0;i<userStrs.length;i++){
			String[] strs=userStrs[i].split(" ");
			// Rows with three or fewer tokens are skipped rather than parsed, so a short row is
			// dropped silently.
			if(strs.length>3){
				din.reset(strs);
				users.add(this.parseUser(din));
			}
		}
		return users;
	}
	public DisCount[] getDisCounts(){
		DisCount[] ret=new DisCount[1];
		DisCount dis=new DisCount();
		ret[0]=dis;
		dis.setStartTime(0);
		// The 30L forces long arithmetic, because 30*24*3600*1000 = 2,592,000,000 exceeds the int
		// range and would overflow as int; the discount runs from time 0 until thirty days after
		// now.
		dis.setEndTime(System.currentTimeMillis()+30L*24*3600*1000);
		dis.setName("全单八折");
		dis.setType(DisCount.TYPE_ALL);
		dis.setId("001");
		
		DisCountDetail dd=new DisCountDetail();
		dd.setDiscount(80);
		dd.setType(DisCountDetail.TYPE_ALL);
		dis.setDetails(new DisCountDetail[]{dd});
		return ret;
	}
	public ArrayList<Food> getFoods(){
		ArrayList<Food> foods=new ArrayList<Food>();
		String[] foodStrs={"00001 大盘鸡 热菜 份 false false 100 90"
				,"00002 小盘鸡 热菜 份 false false 80 72"
				,"00003 疙瘩汤 汤 份 false false 10 9"
				,"00004 鱼香肉丝 热菜 份 false false 16 15"
				,"00004 可口可乐 饮料 瓶 false false 3 3"};
		StringArrayReader din=new StringArrayReader();
		for(int i=0;i<foodStrs.length;i++){
			String[] strs=foodStrs[i].split(" ");
			if(strs.length>3){
				din.reset(strs);
				foods.add(this.parseFood(din));
			}
		}
		return foods;
	}
	public ArrayList<ComboFood> getComboFoods(){
		ArrayList<ComboFood> foods=new ArrayList<ComboFood>();
		String[] foodStrs={"00001 鸡疙瘩"};
		// Row i of items holds the member rows for combo i of foodStrs, so both arrays must keep
		// the same length and order.
		String[][] items={{"00001 1 98 88","00002 1 78 70","00003 1 9 8"}};
		StringArrayReader din=new StringArrayReader();
		for(int i=0;i<foodStrs.length;i++){
			String[] strs=foodStrs[i].split(" ");
			if(strs.length>1){
				din.reset(strs);
				foods.add(this.parseComboFood(din,items[i]));
			}
		}
		return foods;
	}
	/**
	 * Reads the combo's id and name from the head tokens before the loop resets din for each
	 * member row; price and vipPrice are then summed from the members rather than read.
	 */
	private ComboFood parseComboFood(StringArrayReader din,String[] items){
		ComboFood f=new ComboFood();
		f.setType(1);
		f.setId(din.readUTF());
		f.setName(din.readUTF());
		f.setCode(PinYin.getPinYin(f.getName()));;
		int price=0;
		int vipPrice=0;
		ComboFoodItem[] mitems=new ComboFoodItem[items.length];
		for(int i=0;i<mitems.length;i++){
			din.reset(items[i].split(" "));
			ComboFoodItem ci=this.parseComboFoodItem(din);
			mitems[i]=ci;
			// Integer division happens per item, so any remainder of num*price below 100 is
			// dropped before it is added to the total.
			price+=ci.getNum()*ci.getPrice()/100;
			vipPrice+=ci.getNum()*ci.getVipPrice()/100;
		}
		f.setPrice(price);
		f.setVipPrice(vipPrice);
		f.setItems(mitems);
		return f;
	}
	/**
	 * The token order is id, name, type, unit, two booleans (the real-time and weight flags),
	 * price and vip price; the code comes from the pinyin of the name.
	 */
	private Food parseFood(StringArrayReader din){
		Food food=new Food();
		Commodity c=food.getCommodity();
		c.setId(din.readUTF());
		c.setName(din.readUTF());
		food.setCode(PinYin.getPinYin(c.getName()));
		
		c.setType(din.readUTF());
		c.setUnit(din.readUTF());
		
		c.setRealTime(din.readBoolean());
		c.setWeight(din.readBoolean());
		
		c.setPrice(din.readIntFloat());
		c.setVipPrice(din.readIntFloat());
		
		return food;
	}
	/**
	 * The first token may list several food ids separated by commas; option is always set to 0.
	 */
	private ComboFoodItem parseComboFoodItem(StringArrayReader din){
		ComboFoodItem f=new ComboFoodItem();
		f.setFoodIds(din.readUTF().split(","));
		f.setNum(din.readIntFloat());
		f.setOption(0);
		f.setPrice(din.readIntFloat());
		f.setVipPrice(din.readIntFloat());
		return f;
	}
	
	public ArrayList<Area> getAreas(){
		ArrayList<Area> areas=new ArrayList<Area>();
		String[] areaStrs={"1 1 1"
				,"2 2 1"};
		// Row i holds the tables of area i in areaStrs, and each row gives sort id, name, display
		// name, waiter, number and real flag.
		String[][] tables={
				{"1 001 Name1 999 number true"
				,"2 002 Name2 999 number true"}
				,{"3 003 Name3 999 number true"
				,"4 004 Name4 999 number true"}};
		
		StringArrayReader din=new StringArrayReader();
		for(int i=0;i<areaStrs.length;i++){
			String[] strs=areaStrs[i].split(" ");
			if(strs.length>1){
				din.reset(strs);
				areas.add(this.parseArea(din,tables[i]));
			}
		}
		return areas;
	}
	/**
	 * Id, name and floor must be read before the loop, because the loop resets din to each table
	 * row.
	 */
	private Area parseArea(StringArrayReader din,String[] tables){
		Area area=new Area();
		area.setId(din.readUTF());
		area.setName(din.readUTF());
		area.setFloor(din.readUTF());
		ArrayList<Table> mtables=new ArrayList<Table>(tables.length);
		for(int i=0;i<tables.length;i++){
			din.reset(tables[i].split(" "));
			mtables.add(this.parseTable(din));
		}
		area.setTables(mtables);
		return area;
	}
	private Table parseTable(StringArrayReader din){
		Table table=new Table();
		table.setSortId(din.readUTF());
		table.setName(din.readUTF());
		table.setDisplayName(din.readUTF());
		table.setWaiter(din.readUTF());
		table.setNumber(din.readInt());
		table.setReal(din.readBooleanInt());
		return table;
	}
	private User parseUser(StringArrayReader din){
		User user=new User();
		user.setName(din.readUTF());
		user.setPassword(din.readUTF());
		user.setDisplayName(din.readUTF());
		user.setNumberId(din.readUTF());
		user.setDevPassword(din.readUTF());
		user.setGroups(din.readLongArray());
		return user;
	}
	
}
