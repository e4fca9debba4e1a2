/*
 * Wraps a Rhino context and scope that are created on the first eval or put call and then reused.
 * Values put into the scope therefore stay visible to later scripts.
 */
package com.chen.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * 脚本引擎
 */
public class ScriptEngine {

	private static final String TAG = "ScriptEngine";

	private Context cx;
	private Scriptable scope;

	private void init() {
		if (cx == null) {
			cx = Context.enter();
			cx.setLanguageVersion(170); // 设置版本号
			// Level -1 runs scripts in interpreted mode.
			cx.setOptimizationLevel(-1);
			scope = cx.initStandardObjects();
		}
	}

	public Object eval(String script) {
		init();
		return cx.evaluateString(scope, script, null, 0, null);
	}

	public void put(String name, Object obj) {
		init();
		Object jsObj = Context.javaToJS(obj, scope);
		ScriptableObject.putProperty(scope, name, jsObj);
	}
}
