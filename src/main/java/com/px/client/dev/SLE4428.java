/*
 * Adapts SLE4428 cards to IMwReader by forwarding password, read, write and error-counter calls to
 * the Reader methods with the 4428 suffix. openCard does not touch the reader and returns a fixed
 * name, so card detection in AndroidMwR6.initCard cannot fail for this type. closeCard does
 * nothing.
 */
package com.px.client.dev;

import com.landenix.Reader;

public class SLE4428 implements IMwReader {
    private static final String TAG = "SLE4428";

    @Override
    public String readPassword(Reader reader) throws Exception {
        return reader.readPassword4428();
    }

    @Override
    public void changePassword(Reader reader, String pwd) throws Exception {
        reader.changePassword4428(pwd);
    }

    @Override
    public String readData(Reader reader, int off, int len) throws Exception {
        return reader.reader4428(off, len);//len 字节为单位
    }

    @Override
    public void writeData(Reader reader, int off, String data) throws Exception {
        reader.write4428(off, data);
    }

    @Override
    public void verifyPassword(Reader reader, String pwd) throws Exception {
        reader.verifyPassword4428(pwd);
    }

    @Override
    public int getErrorCount(Reader reader) throws Exception {
        return reader.getErrorCounter4428();
    }

    @Override
    public String openCard(Reader reader, int openMode) throws Exception {
        return "SLE4428";
    }

    @Override
    public int getDefaultId() {
        // Address AndroidMwR6 uses for its 16-byte card ID on this card type.
        return 32;
    }

    @Override
    public void closeCard(Reader reader) {

    }
}
