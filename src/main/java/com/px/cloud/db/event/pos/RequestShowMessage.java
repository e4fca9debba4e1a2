/*
 * Holds a title, a message, a url and a flag named dialog. The binary form writes the three UTF
 * strings in that order and then one boolean, and read restores them in the same order. The JSON
 * form uses keys identical to the field names. Binary failures return false, and JSON failures
 * return null, with the fields read before the failure already assigned. All strings start empty
 * and dialog starts false.
 */
package com.px.cloud.db.event.pos;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class RequestShowMessage extends Saveable<RequestShowMessage>
{
    public final static RequestShowMessage READER = new RequestShowMessage();
    
    private String title = "";
    private String message = "";
    private String url = "";
    /**
     * Defaults to false, so a newly created object has the flag off.
     */
    private boolean dialog = false;
    
    @Override
    public RequestShowMessage newObject()
    {
        return new RequestShowMessage();
    }

    @Override
    public RequestShowMessage[] newArray(int size)
    {
        return new RequestShowMessage[size];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try {
            // The layout is three strings followed by a boolean; read relies on this exact order.
            dout.writeUTF(title);
            dout.writeUTF(message);
            dout.writeUTF(url);
            dout.writeBoolean(dialog);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din)
    {
        try {
            title = din.readUTF();
            message = din.readUTF();
            url = din.readUTF();
            // The boolean is read last, so an error on url leaves dialog at its previous value.
            dialog = din.readBoolean();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        try {
            // Uses the same keys that the JSON write below emits; renaming one side breaks the
            // round trip.
            title = din.readUTF("title");
            message = din.readUTF("message");
            url = din.readUTF("url");
            dialog = din.readBoolean("dialog");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try {
            dout.put("title", title);
            dout.put("message", message);
            dout.put("url", url);
            // Stored as a JSON boolean and read back with readBoolean.
            dout.put("dialog", dialog);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDialog() {
        return dialog;
    }

    public void setDialog(boolean dialog) {
        this.dialog = dialog;
    }
}
