package com.px.client;

/**
 * A food as the server's search returns it: eight strings in wire order, then spicy and
 * recommend (web service only).
 */
public class ClientFood {
	public String id;
	public String name;
	public String code;
	public String unit;
	public String price;
	public String vipPrice;
	public String type;
	public String style;
	public int spicy;
	public int recommend;
}
