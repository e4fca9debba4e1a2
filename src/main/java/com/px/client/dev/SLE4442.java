/*
 * Adapts SLE4442 cards to IMwReader by forwarding password, read, write and error-counter calls to
 * the Reader methods with the 4442 suffix. openCard returns a fixed name without using the reader,
 * and closeCard does nothing, so only the data and password calls reach the card.
 */
package com.px.client.dev;

import com.landenix.Reader;

public class SLE4442 implements IMwReader {

    private static final String TAG = "SLE4442";

    @Override
    public String readPassword(Reader reader) throws Exception {
        return reader.readPassword4442();
    }

    @Override
    public void changePassword(Reader reader, String pwd) throws Exception {
        reader.changePassword4442(pwd);
    }

    @Override
    public String readData(Reader reader, int off, int len) throws Exception {
        return reader.reader4442(off, len);
    }

    @Override
    public void writeData(Reader reader, int off, String data) throws Exception {
        reader.write4442(off, data);
    }

    @Override
    public void verifyPassword(Reader reader, String pwd) throws Exception {
        reader.verifyPassword4442(pwd);
    }

    @Override
    public int getErrorCount(Reader reader) throws Exception {
        return reader.getErrorCounter4442();
    }

    @Override
    public String openCard(Reader reader, int openMode) throws Exception {
        // With no reader call, the serial logged by AndroidMwR6.initCard is this constant name.
        return "SLE4442";
    }

    @Override
    public int getDefaultId() {
        // Address AndroidMwR6 reads and writes for the card ID on this card type.
        return 32;
    }

    @Override
    public void closeCard(Reader reader) {

    }

}
