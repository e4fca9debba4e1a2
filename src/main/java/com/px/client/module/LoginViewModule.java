/*
 * Declares the entry points for the login, auto-lock and lock views.
 */
package com.px.client.module;

import com.chen.module.Module;

public interface LoginViewModule extends Module {
    void showLoginView();

    void showAutoLockView();

    void showLockView();
}
