/*
 * Declares calls to read download state, download food pictures and fetch one picture as bytes.
 */
package com.px.client;

public interface LocalSetClient {
	public String[] getDownState();
	public int downFoodPic();
	public byte[] findFoodPic(String foodId);
}
