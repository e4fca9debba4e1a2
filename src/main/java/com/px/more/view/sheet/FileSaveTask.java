/*
 * Callback that receives the chosen FileInfo and writes into it.
 */
package com.px.more.view.sheet;

public interface FileSaveTask {
    void saveFile(FileInfo file);

}
