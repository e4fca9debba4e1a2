// Stand-in for the Sunmi dual screen SDK (sunmi.ds): one packet for the customer screen.
package sunmi.ds.data;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.ds.callback.ISendCallback;

public class DSData {
	public enum DataType {
		FILE, CMD, DATA, CHECK_FILE, CHECK_CONN, OK_CONN, PRE_FILES
	}

	public final String sender;
	public final DataType dataType;
	public final String data;
	public final ISendCallback callback;
	public long taskId = System.currentTimeMillis();
	public long fileId;

	public DSData(String sender, DataType dataType, String data, ISendCallback callback) {
		this.sender = sender;
		this.dataType = dataType;
		this.data = data;
		this.callback = callback;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String toJson() {
		try {
			return new JSONObject().put("sender", sender).put("dataType", dataType).put("data", data)
					.put("taskId", taskId).put("fileId", fileId).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
