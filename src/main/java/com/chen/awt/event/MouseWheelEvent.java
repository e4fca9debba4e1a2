package com.chen.awt.event;

/**
 * 滚轮事件, 正数向下(后), 负数向上(前)
 */
public class MouseWheelEvent {
    private final int wheelRotation;

    public MouseWheelEvent(int wheelRotation) {
        this.wheelRotation = wheelRotation;
    }

    public int getWheelRotation() {
        return wheelRotation;
    }
}
