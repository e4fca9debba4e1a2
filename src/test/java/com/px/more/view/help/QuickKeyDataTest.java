package com.px.more.view.help;

import static org.junit.Assert.assertEquals;

import com.px.client.set.QuickKey;

import org.junit.Test;

/** The quick-key list names the key a shortcut is bound to. */
public class QuickKeyDataTest {

    @Test
    public void clearKeyIsNamedClear() {
        QuickKey key = new QuickKey(1, 1, android.view.KeyEvent.KEYCODE_CLEAR);
        assertEquals("Clear", new QuickKeyData(null, key).getKeys());
    }

    @Test
    public void numpadMinusIsNamedNumPadMinus() {
        QuickKey key = new QuickKey(1, 1, android.view.KeyEvent.KEYCODE_NUMPAD_SUBTRACT);
        assertEquals("NumPad -", new QuickKeyData(null, key).getKeys());
    }
}
