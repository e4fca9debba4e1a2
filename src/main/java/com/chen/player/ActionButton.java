package com.chen.player;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * A click area on a guide page: its bounds on the page image and the command it runs.
 */
public class ActionButton extends Saveable<ActionButton> {
    public static final ActionButton READER = new ActionButton();

    private int x;
    private int y;
    private int width;
    private int height;
    private int action;

    public ActionButton() {
    }

    public ActionButton(int x, int y, int width, int height, int action) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.action = action;
    }

    @Override
    public ActionButton newObject() {
        return new ActionButton();
    }

    @Override
    public ActionButton[] newArray(int len) {
        return new ActionButton[len];
    }

    @Override
    public boolean write(DataOutput output) {
        try {
            output.writeInt(x);
            output.writeInt(y);
            output.writeInt(width);
            output.writeInt(height);
            output.writeInt(action);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput input) {
        try {
            x = input.readInt();
            y = input.readInt();
            width = input.readInt();
            height = input.readInt();
            action = input.readInt();
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAction() {
        return action;
    }
}
