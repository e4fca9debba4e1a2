/*
 * Client calls over remote paths. Data can be read as whole files, byte ranges (pos, size) or
 * package data, optionally in blocks of blockSize reported to a ProcessCallBack. Paths can be
 * listed, queried for info or walked as a file tree filtered by types. Files are added in one
 * piece or in blocks, and directories can be added or deleted.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.chen.message.ProcessCallBack;
import com.chen.util.FileTree;

public interface FileClient extends BaseClient {
    byte[] getData(String path);

    byte[] getData(String path, ProcessCallBack callBack, int blockSize);

    byte[] getData(String path, long pos, int size);

    byte[] getData(String path, ProcessCallBack callBack, int blockSize, long pos, int size);

    byte[] getPkgData(String path);

    byte[] getPkgData(String path, ProcessCallBack callBack, int blockSize);

    String[] getInfo(String path);

    String[] listFiles(String path);

    FileTree getFileTree(String path, String types);

    int del(String path);

    int addFile(String path, byte[] data);

    int addFile(String path, byte[] data, ProcessCallBack callBack, int blockSize);

    int addDir(String path);
}
