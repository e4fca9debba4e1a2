/*
 * Combines mouse-click and focus callbacks into one listener type, adding no methods of its own.
 */
package com.chen.iui.listener;

public interface TextFieldListener extends MouseClickListener, FocusListener {

}
