// Stand-in: Mozilla Rhino under the package name js.javascript; every call is handed on to
// org.mozilla.javascript (the served rhino package).
package js.javascript;

import org.mozilla.javascript.ContextFactory;

public class Context {
	private final org.mozilla.javascript.Context cx;

	private Context(org.mozilla.javascript.Context cx) {
		this.cx = cx;
	}

	public static Context enter() {
		return new Context(ContextFactory.getGlobal().enterContext());
	}

	public void setLanguageVersion(int version) {
		cx.setLanguageVersion(version);
	}

	public void setOptimizationLevel(int level) {
		cx.setOptimizationLevel(level);
	}

	public ScriptableObject initStandardObjects() {
		return (ScriptableObject) cx.initStandardObjects(new ScriptableObject());
	}

	public Object evaluateString(Scriptable scope, String source, String sourceName, int lineno, Object securityDomain) {
		return cx.evaluateString(scope, source, sourceName, lineno, securityDomain);
	}

	public static Object javaToJS(Object value, Scriptable scope) {
		return org.mozilla.javascript.Context.javaToJS(value, scope);
	}
}
