/*
 * Contract that names a group of quick-key actions and turns an action code into its label.
 */
package com.px.client.set;

public interface QuickKeyPackage {
	public String getScope();

	public String getDesc(int action);
}
