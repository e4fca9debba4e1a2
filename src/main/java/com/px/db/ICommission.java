package com.px.db;

/**
 * Commission settings read through this interface.
 */
public interface ICommission
{

	int getType();

	int getValue();

	int getRate();

}
