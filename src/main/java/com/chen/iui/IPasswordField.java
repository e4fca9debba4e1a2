package com.chen.iui;

/**
 * PasswordField
 */
public interface IPasswordField extends ITextField {

}
