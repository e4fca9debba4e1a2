/*
 * Control that accepts an int action command; the setter returns IButton, so calls can be chained.
 */
package com.chen.iui;

/**
 * Button
 */
public interface IButton extends IControl{

	IButton setActionCommand( int command);
}
