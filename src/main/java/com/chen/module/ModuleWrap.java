package com.chen.module;

/**
 * Base of the wrappers a manager hands out before the real module of that type is added; the
 * subclass forwards each call to the module passed to setWrapModule.
 */
abstract public class ModuleWrap implements Module {
	public int init(ModuleManager mm) {
		return 0;
	}

	public void destroy(ModuleManager mm) {
	}

	public String getType() {
		return null;
	}

	public String getName() {
		return null;
	}
}
