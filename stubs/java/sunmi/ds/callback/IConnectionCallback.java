// Stand-in for the Sunmi dual screen SDK (sunmi.ds): connection state callback.
package sunmi.ds.callback;

public interface IConnectionCallback {
	void onDisConnect();

	void onConnected(int state);
}
