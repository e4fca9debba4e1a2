package com.chen.awt.event;

public abstract class MouseWheelListener {
    public abstract void mouseWheelMoved(MouseWheelEvent e);
}
