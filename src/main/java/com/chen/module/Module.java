package com.chen.module;

/**
 * A part of the program registered in a ModuleManager under the name getType() gives.
 */
public interface Module {
	/** Called when the module is added; 0 means ready, anything else leaves it out. */
	int init(ModuleManager mm);

	void destroy(ModuleManager mm);

	/** A wrapper forwards its calls to the module given here. */
	void setWrapModule(Module wrapModule);

	/** Called once every module has been added. */
	void onAllModuleAdded();

	String getType();

	String getName();
}
