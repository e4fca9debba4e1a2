// Stand-in: Mozilla Rhino's Scriptable under the package name js.javascript.
package js.javascript;

public interface Scriptable extends org.mozilla.javascript.Scriptable {
}
