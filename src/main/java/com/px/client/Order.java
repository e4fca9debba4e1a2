package com.px.client;

/**
 * One ordered food line; option is a bit field read by isGift, isCancel and isVip.
 */
public class Order{
	public Order(String id){
		this.foodId=id;
	}
	public String getFoodId() {
		return foodId;
	}
	
	public String foodId;
	public String packageId="";
	public String method="";
	public String reason="";
	public float price=0;
	/**
	 * Defaults to a quantity of one; float allows fractional quantities.
	 */
	public float num=1;
	public boolean isTurn=false;
	public int option=0;
	public ClientFood food;
	public String orderTime;
	public String orderID;
	

	public boolean isGift(){
		// Bit 4 is gift, bit 8 cancelled, bit 16 VIP; bits can combine, so option 12 is both gift
		// and cancelled.
		return (option&4)>0;
	}
	public boolean isCancel(){
		return (option&8)>0;
	}
	public boolean isVip(){
		return (option&16)>0;
	}
	
	/**
	 * @return the packageId
	 */
	public String getPackageId() {
		return packageId;
	}
	/**
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}
	/**
	 * @return the reason
	 */
	public String getReason() {
		return reason;
	}
	/**
	 * @return the num
	 */
	public float getNum() {
		return num;
	}
	/**
	 * @return the option
	 */
	public int getOption() {
		return option;
	}
	/**
	 * @return the food
	 */
	public ClientFood getFood() {
		return food;
	}
	/**
	 * @return the orderTime
	 */
	public String getOrderTime() {
		return orderTime;
	}
	/**
	 * @param orderTime the orderTime to set
	 */
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	/**
	 * @return the isTurn
	 */
	public boolean isIsTurn() {
		return isTurn;
	}
	/**
	 * @param isTurn the isTurn to set
	 */
	public void setIsTurn(boolean isTurn) {
		this.isTurn = isTurn;
	}
	/**
	 * @return the orderID
	 */
	public String getOrderID() {
		return orderID;
	}
	/**
	 * @return the price
	 */
	public float getPrice() {
		return price;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(float price) {
		this.price = price;
	}
}
