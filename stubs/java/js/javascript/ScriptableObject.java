// Stand-in: Mozilla Rhino's ScriptableObject under the package name js.javascript; used as the
// global scope that Context.initStandardObjects fills.
package js.javascript;

public class ScriptableObject extends org.mozilla.javascript.ScriptableObject implements Scriptable {
	@Override
	public String getClassName() {
		return "global";
	}
}
