// Stand-in for the Sunmi dual screen SDK (sunmi.ds): outcome of one send.
package sunmi.ds.callback;

public interface ISendCallback {
	void onSendSuccess(long fileId);

	void onSendFail(int errorId, String errorInfo);

	void onSendProcess(long total, long sended);
}
