/*
 * Contract for device views that can be told to refresh their page.
 */
package com.px.more.view.device;

public interface IDeviceManagerView {
    void updatePage();
}
