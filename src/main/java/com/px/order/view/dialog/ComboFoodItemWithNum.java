/*
 * Wraps a combo sub-item with a mutable count, its chosen practices and memo data, and the Food it
 * refers to while ordering. Construction resolves the specification from the Food and preselects
 * the practice when the Food offers exactly one. Each pricing method starts from the specification
 * price, or the food price when there is no specification, prices it with the practices through
 * SingleOrder.getPrice and scales the result by num. copy() returns a new wrapper that has its own
 * copy of the memo data.
 */
package com.px.order.view.dialog;

import com.px.client.db.IDic;
import com.px.db.Commodity;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.SingleOrder;
import com.px.order.view.left.MethodData;

import java.util.List;

public class ComboFoodItemWithNum{
	private static final String TAG="ComboFoodItemWithNum";
	private final ComboFoodItem item;
	private int num;
	private FoodPractice[] practices=null;	//菜品做法
	private MethodData methodData;	//备注信息
	private final Food food;
	private FoodSpecification specification;
	/**
	 * 
	 * @param num
	 * @param item
	 * @param food 可以用作套菜选择套菜子项显示的界面，不是在点餐时时，可以为null
	 */
	public ComboFoodItemWithNum(int num,ComboFoodItem item,Food food){
		this.num=num;
		this.item=item;
		this.food=food;
		init();
	}
	public ComboFoodItemWithNum(ComboFoodItem item,Food food){
		this.item=item;
		this.num=item.getNum();
		this.food=food;
		init();
	}
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public ComboFoodItem getItem() {
		return item;
	}
	public Commodity getFoodInfo(){
		return item.getFoodInfo();
	}
	public int getPrice(){
		return item.getPrice();
	}
	public Food getFood() {
		return food;
	}

	public FoodPractice[] getPractices() {
		return practices;
	}

	public void setPractices(FoodPractice[] practices) {
		this.practices = practices;
	}


	public MethodData getMethodData() {
		return methodData;
	}

	public void setMethodData(MethodData methodData) {
		this.methodData = methodData;
	}

	public List<IDic> getSelectedMethods() {
		return methodData!=null?methodData.getSelectedMethods():null;
	}

	public String getAllMethod() {
		return methodData==null?"":methodData.getAllMethod();
	}
	
	
	public String getMethod() {
		return methodData==null?"":methodData.getMethod();
	}
	/**
	 * With no Food nothing is resolved, so specification and practices stay null. A Food offering
	 * exactly one practice gets it preselected, while several leave the choice to the user.
	 */
	private void init(){
		if(food!=null){
			specification=food.findSpecification(item.getSpecification());
			FoodPractice[] ps=food.getPractices();
			if(ps!=null && ps.length==1){
				practices=ps;
			}
		}
	}
	/**
	 * 
	 * @return true需要选做法(一般是需要弹出做法选择对话框)
	 */
	public boolean needPractice(){
		// True whenever the Food lists at least one practice, even when init already preselected
		// the only one.
		return food!=null && food.getPractices()!=null && food.getPractices().length>0;
	}
	public ComboFoodItemWithNum copy(){
		// The constructor runs init again. The practice array is then shared with the source, and
		// the memo data is copied.
		ComboFoodItemWithNum ret=new ComboFoodItemWithNum(num, item,food);
		ret.setPractices(practices);
		if(methodData!=null){
			ret.setMethodData(methodData.copy());
		}
		return ret;
	}
	public FoodSpecification getSpecification() {
		return specification;
	}
	/**
	 * 显示子菜菜名,需要显示序号
	 * @param withId
	 * @param id
	 * @return
	 */
	public String getInfo(boolean withId,int id){
		return getInfo(food,specification,item,withId,id);
	}
	/**
	 * 得到名称
	 * @param food
	 * @param item
	 * @param withId true需要显示序号,否则不显示序号(这时带属性加空格)
	 * @param id 序号
	 * @return
	 */
	public static String getInfo(Food food,ComboFoodItem item,boolean withId,int id){
		return getInfo(food,food.findSpecification(item.getSpecification()),item, withId, id);
	}
	/**
	 * 得到名称
	 * @param food
	 * @param specification
	 * @param item
	 * @param withId true需要显示序号,否则不显示序号(这时带属性加空格)
	 * @param id 序号
	 * @return
	 */
	public static String getInfo(Food food,FoodSpecification specification,ComboFoodItem item,boolean withId,int id){
		// Example with a commodity named Rice: with no Food, withId true and id 3 give "3 Rice".
		// With a Food and a specification named Large the result is "Rice(Large)", preceded by one
		// space when withId is true.
		String info;
		Commodity commodity=item.getFoodInfo();
		if(food==null){	//只有菜名没有属性及做法信息
			info=withId?id+" "+commodity.getName():commodity.getName();
		}else{//显示属性
			StringBuilder b=new StringBuilder();
			if(withId){
				b.append(' ');
			}
			b.append(commodity.getName());
			if(specification!=null){	//属性栏
				b.append('(').append(specification.getName()).append(')');
			}
			info=b.toString();
		}
		return info;
	}
	/**
	 * 得到所有做法的加价金额(总加价金额，单价*加价倍数*套餐子菜个数)<br>
	 * 只针对按数量操作，按重操作里面已经加进去了
	 * @return
	 */
	public long getPracticeAddPrice(){
		long addMoney=0;
		if(practices!=null && practices.length>=1){
			long price=food.getPrice();
			if(specification!=null){
				price=specification.getPrice();
			}
			// The count also enters getPrice as num/100 in the factor. The per-unit surcharge
			// newPrice-price is then multiplied by num: for example, base 1000, priced 1200 and
			// num 2 give 400.
			long newPrice=SingleOrder.getPrice(practices, (int)price, false, num/100.0f);	//按重处理就是按实际的重量来
			addMoney=(newPrice-price)*num;
		}
		return addMoney;
	}
	/**
	 * 得到此套餐子菜真正的总金额((单价+加价)*个数)
	 * @return
	 */
	public long getTotalPrice(){
		long price=food.getPrice();
		if(specification!=null){
			price=specification.getPrice();
		}
		// Same pricing as getPracticeAddPrice, but it returns the whole priced amount times num,
		// so the base price is included.
		long newPrice=SingleOrder.getPrice(practices, (int)price, false, num/100.0f);	//按重处理就是按实际的重量来
		return newPrice*num;
	}

	@Override
	public String toString() {
		return "ComboFoodItemWithNum{num=" + num + ", name="+food.getName()+", hash="+super.hashCode()+"}";
	}
	
}
