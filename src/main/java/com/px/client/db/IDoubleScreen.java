package com.px.client.db;

import com.chen.awt.image.BufferedImage;
import com.chen.ui.ImagePlayer;

/**
 * The customer-facing second screen as the bill and set views drive it.
 */
public interface IDoubleScreen {
    /** Shows a pay QR code; null is ignored. */
    void showQrCode(BufferedImage img);

    void closeQrCode();

    void updateSet(ClientLocalSet set);

    ImagePlayer getPlayer();

    /** The Sunmi screen helper, or null on other devices. */
    AndroidDoubleScreen getAndroidDoubleScreen();
}
