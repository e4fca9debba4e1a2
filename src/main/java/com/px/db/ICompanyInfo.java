package com.px.db;

/**
 * Read-only view used by CompanyInfo.copy.
 */
public interface ICompanyInfo
{
	String getServerTitle();
	
	String getClientTitle();
	
	byte[] getSmallIcon();
	
	byte[] getBigIcon();
	
	byte[] getClientIcon();
}
