/*
 * Adapts Mifare-style cards to IMwReader by mapping card open, authentication, block read and
 * write, and halt onto the Reader mifare calls. Password change, password read and error count
 * have no card operation here and return nothing, 0 or null.
 */
package com.px.client.dev;

import com.chen.util.Log;
import com.landenix.Reader;

public class S50_70 implements IMwReader {
    private static final String TAG = "S50_70";

    @Override
    public String openCard(Reader reader, int openMode) throws Exception {
        return reader.openCard(openMode);
    }

    @Override
    public void changePassword(Reader reader, String pwd) throws Exception {

    }

    @Override
    public int getErrorCount(Reader reader) throws Exception {
        return 0;
    }

    @Override
    public String readData(Reader reader, int off, int len) throws Exception {
        // len is not used; one block is read at off through mifareRead.
        return reader.mifareRead(off);
    }

    @Override
    public String readPassword(Reader reader) throws Exception {
        return null;
    }

    @Override
    public void verifyPassword(Reader reader, String pwd) throws Exception {
        reader.mifareAuth(0, 1, pwd);
    }

    @Override
    public void writeData(Reader reader, int off, String data) throws Exception {
        reader.mifareWrite(off, data);
    }

    @Override
    public int getDefaultId() {
        // Block AndroidMwR6 uses for the card ID on this card type.
        return 4;
    }

    @Override
    public void closeCard(Reader reader) {
        // Errors from halt are logged and swallowed, so the caller's beep and close still run.
        try {
            reader.halt();
        } catch (Throwable err) {
            Log.e(TAG, err);
        }
    }
}
