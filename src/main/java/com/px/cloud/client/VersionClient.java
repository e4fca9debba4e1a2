package com.px.cloud.client;

import com.px.version.ProgramVersion;

/**
 * Program versions published in the cloud.
 */
public interface VersionClient {
	public ProgramVersion[] list(int aType, int aStart, int aSize);
	public int add(ProgramVersion aVersion);
	public int modify(ProgramVersion aVersion);
	public int del(int aId);
	public int size(int aType);
	public String[] getVersionSet();
	public int setVersionSet(String[] aSet);
	public int sendUpdateEvent(int aType, String[] aRestaurantIDs);
}
