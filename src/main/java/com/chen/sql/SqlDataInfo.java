/*
 * Pairs a table name with the SQL fragment appended after it in CREATE TABLE, such as a
 * parenthesized column list.
 */
package com.chen.sql;

public class SqlDataInfo {
	private static final String TAG = "SqlDataInfo";
	private final String tableName;
	private final String createSql;

	public SqlDataInfo(String tableName, String createSql) {
		this.tableName = tableName;
		this.createSql = createSql;
	}

	public String getTableName() {
		return tableName;
	}

	public String getCreateSql() {
		return createSql;
	}
}
