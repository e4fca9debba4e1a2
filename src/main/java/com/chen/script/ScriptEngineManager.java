/*
 * Returns a new ScriptEngine on each call, whatever script name is given.
 */
package com.chen.script;

/**
 * 脚本引擎管理器
 */
public class ScriptEngineManager {
	
	private static final String TAG = "ScriptEngineManager";
	
	public ScriptEngine getEngineByName(String scriptName) {
		return new ScriptEngine();
	}
}
