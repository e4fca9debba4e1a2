/*
 * Text view that can also be enabled or disabled.
 */
package com.chen.iui;

public interface IControl extends ITextView{

    void setEnable(boolean enable);
}
