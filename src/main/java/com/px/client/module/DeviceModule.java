/*
 * Declares device access for electronic scales, their settings and type, and a customer display.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.set.ElectronicScalesSet;
import com.px.client.set.ICustomerDisplay;
import com.px.client.set.IElectronicScales;

public interface DeviceModule extends Module {



	public IElectronicScales[] getSupportElectronicScales();
	
	public ElectronicScalesSet getElectronicScalesSet();
	
	public void setElectronicScalesSet(ElectronicScalesSet set);
	
	public void setElectronicScalesType(int type);

	/**
	 * The return is a boolean, so the StringBuilder is the only argument through which a reading
	 * could reach the caller.
	 */
	public boolean readNum(StringBuilder sb,boolean readStable);
	
	public ICustomerDisplay getCustomerDisplay();

}
