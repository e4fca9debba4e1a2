/*
 * Declares nothing but a logging tag; it has no behaviour.
 */
package com.chen.login;

public class  LoginWithServer{

    private static final String TAG = "LoginWithServer";
}
