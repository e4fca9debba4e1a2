/*
 * Wraps menu calls on the shared Client, each tagged 144, covering plain foods, sold-out marks,
 * combo foods, extra food info and food activities. Simple operations return the int from
 * client.op, and counts read an integer from the first reply string. Object lists decode a gzip
 * reply with each type's READER at client.getVersion(), and objects sent are encoded at that same
 * version. The string-based list method also trims its option flags for older server versions.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.FoodClient;
import com.px.client.SoldOutInfo;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.food.FoodInfo;

public class FoodClientImpl extends AdaptClient implements FoodClient {
	private static final String TAG = "FoodClientImpl";

	public FoodClientImpl(Client client) {
		super(client);
	}

	@Override
	public int add(String name, String id, String code, int price,
			int vipPrice, String unit, boolean realTime, boolean weight,
			String foodStyle, String foodType, String memo, int state) {
		// Booleans go over the wire as "1" or "0", and the argument order differs from the
		// parameter list: weight follows unit, and realTime is sent last after state.
		int ret = client.op(2, 144,
				1, name, id, code, price, vipPrice, unit,
				weight ? "1" : "0", foodStyle, foodType, memo, state,
				realTime ? "1" : "0");
		
		return ret;
	}

	@Override
	public int del(String id) {
		int ret = client.op(4, 144,
				3, id);
		return ret;
	}

	@Override
	public int modify(String oldId, String name, String id, String code,
			int price, int vipPrice, String unit, boolean realTime,
			boolean weight, String foodStyle, String foodType, String memo, int state) {

		int ret = client.op(6, 144,
				5, oldId, name, id, code, price, vipPrice,
				unit, weight ? "1" : "0", foodStyle, foodType, memo, state, realTime ? "1" : "0");

		return ret;
	}

	@Override
	public int size() {
		// Empty type and style strings are passed through to the filtered count.
		return size("", "");
	}

	@Override
	public int size(String type, String style) {
		String[] ret = client.list(10, 144,
				9, type, style);

		return ret != null && ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public String[] list(int start, int size) {
		return list("", "", start, size, 0);
	}

	@Override
	public String[] list(int start, int size, int option) {
		return list("", "", start, size, option);
	}

	@Override
	public String[] list(String type, String style, int start, int size,
			int option) {
		int realOption = option;
		// older servers only understand the lowest option bit
		if (client.getVersion() < 10) {
			realOption = option & 1;
		}

		String[] ret = client.list(8, 144,
				7, type, style, start, size, realOption);

		int[] argRet = new int[2];
		byte[] data = parseRet(ret, argRet);

		if (data != null) {
			AccessOut din = new AccessOut(data);

			try {
				// parseRet fills two ints into argRet, and their product is the number of UTF
				// strings read from the reply into one flat array; 3 and 4 give twelve reads.
				int count = argRet[0] * argRet[1];
				ret = new String[count];
				for (int index = 0; index < count; index++) {
					ret[index] = din.readUTF();
				}

				din.close();

				return ret;
			} catch (Throwable ex) {
				Log.e(TAG, ex);

				return null;
			}
		} else
			return null;
	}

	@Override
	public int soldOut(String foodId, boolean soldOut, int num) {
		return client.op(12, 144,
				11, foodId, soldOut ? "1" : "0", num);
	}

	@Override
	public SoldOutInfo[] listSoldOut() {
		String[] ret = client.list(14, 144,
				13);

		// The sold-out list is decoded straight from the first reply string, not from a gzip
		// payload; a null or empty reply gives null.
		return ret != null && ret.length > 0 ? SoldOutInfo.READER.readArray(ret[0]) : null;
	}

	@Override
	public int clearSoldOut() {
		return client.op(16, 144,
				15);
	}

	@Override
	public int addComBoFood(ComboFood food) {
		return client.op(20, 144,
				19, food.toBase64(client.getVersion()));
	}

	@Override
	public int modifyComBoFood(String id, ComboFood newComboFood) {
		return client.op(22, 144,
				21, id,
				newComboFood.toBase64(client.getVersion()));
	}

	@Override
	public ComboFood[] listComboFoods(int start, int size) {
		String[] ret = client.list(26, 144,
				25, start, size);
		return ComboFood.READER.readArray(parseGzipDataRetAsInput(ret),client
						.getVersion());
	}

	@Override
	public int delComboFood(String id) {
		return client.op(28, 144,
				27, id);
	}

	@Override
	public int sizeComBoFood() {
		String[] ret = client.list(24, 144,
				23);

		return ret != null && ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public int add(Food food) {
		return client.op(30, 144,
				29, food.toBase64(client.getVersion()));
	}

	@Override
	public int modify(String foodCode, Food food) {
		return client.op(32, 144,
				31, foodCode,
				food.toBase64(client.getVersion()));
	}

	@Override
	public Food[] listFood(int start, int size, int option) {
		String[] ret = client.list(34, 144,
				33, start, size, option);

		return Food.READER.readArray(parseGzipDataRetAsInput(ret),client
						.getVersion());
	}

	@Override
	public FoodInfo[] listExtraInfo() {
		String[] ret = client.list(18, 144,
				17);

		return FoodInfo.READER.readArray(parseGzipDataRetAsInput(ret),client
						.getVersion());
	}

	@Override
	public int addFoodActivity(FoodActivity foodActivity) {
		return client.op(36, 144,
				35, foodActivity.toBase64(client
						.getVersion()));
	}

	@Override
	public int modifyFoodActivity(FoodActivity foodActivity) {
		return client.op(38, 144,
				37, foodActivity.toBase64(client
						.getVersion()));
	}

	@Override
	public int delFoodActivity(long id) {
		return client.op(44, 144,
				43, id);
	}

	@Override
	public FoodActivity[] listFoodActivitys(int start, int size) {
		String[] ret = client.list(42, 144,
				41, start, size);

		return FoodActivity.READER.readArray(parseGzipDataRetAsInput(ret),client
						.getVersion());
	}

	@Override
	public int sizeFoodActivity() {
		// This count is read with parseIntRet instead of the inline atoi check used by the other
		// size methods.
		return parseIntRet(client.list(40,
				144, 39));
	}

}
