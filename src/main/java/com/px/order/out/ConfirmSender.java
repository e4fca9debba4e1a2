/*
 * Carries an order id and a cancel flag, and converts them to and from a binary stream and a JSON
 * object through the Saveable contract. READER is a shared instance used to decode, and newObject
 * and newArray supply fresh instances. Each of the four read and write methods catches any
 * Throwable and reports failure by returning false or null instead of throwing.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class ConfirmSender extends Saveable<ConfirmSender> {
	public static final ConfirmSender READER = new ConfirmSender();
	
	private String orderId = "";
	private boolean cancel = false;
	@Override
	public ConfirmSender newObject() {
		return new ConfirmSender();
	}
	@Override
	public ConfirmSender[] newArray(int size) {
		return new ConfirmSender[size];
	}
	@Override
	public boolean write(DataOutput dout) {
		try{
			dout.writeUTF(orderId);
			dout.writeBoolean(cancel);
			return true;
		}catch(Throwable t){
			
		}
		return false;
	}
	@Override
	public boolean read(DataInput din) {
		// Reads the fields in the same order write emits them, orderId then cancel. If the stream
		// ends after the id, orderId is already replaced while cancel keeps its previous value.
		try{
			orderId = din.readUTF();
			cancel = din.readBoolean();
			return true;
		}catch(Throwable t){
			
		}
		return false;
	}
	@Override
	public JsonObject read(JsonObject din) {
		try{
			orderId = din.readUTF("orderId");
			cancel = din.readBoolean("cancel");
			return din;
		}catch(Throwable t){
			
		}
		return null;
	}
	@Override
	public JsonObject write(JsonObject dout) {
		try{
			dout.put("orderId", orderId);
			dout.put("cancel", cancel);
			return dout;
		}catch(Throwable t){
			
		}
		return null;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public boolean isCancel() {
		return cancel;
	}
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
