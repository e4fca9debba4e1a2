package com.px.client;

import com.chen.message.BaseClient;
import com.px.table.Area;

/**
 * Dining areas (rooms, floors) kept by the server; int returns are status codes.
 */
public interface AreaClient extends BaseClient {
	int add(String name, String floor, String memo, int useState);

	int del(String area);

	int modify(String id, String name, String floor, String memo, int useState);

	int size();

	Area[] list(int start, int size, int option);

	String[] list(int start, int size);
}
