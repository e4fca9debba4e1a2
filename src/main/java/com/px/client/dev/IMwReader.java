package com.px.client.dev;

import com.landenix.Reader;

/**
 * The card-type specific commands of a USB card reader (S50/S70, SLE4428, SLE4442).
 */
public interface IMwReader {
    String openCard(Reader reader, int openMode) throws Exception;

    void changePassword(Reader reader, String pwd) throws Exception;

    int getErrorCount(Reader reader) throws Exception;

    String readData(Reader reader, int off, int len) throws Exception;

    String readPassword(Reader reader) throws Exception;

    void verifyPassword(Reader reader, String pwd) throws Exception;

    void writeData(Reader reader, int off, String data) throws Exception;

    /** The block or offset holding the card id. */
    int getDefaultId();

    void closeCard(Reader reader);
}
