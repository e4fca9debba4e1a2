package com.chen.ds;

import android.content.Context;

/**
 * In SunmiDoubleScreen, every call other than init throws until init has stored a Context.
 */
public interface IAndroidDoubleScreen {

    /**
     * 初始化 Android双屏
     */
    void init(Context context);

    /**
     * 展示图片到 双屏上
     *
     * @param id      唯一编号,删除和刷新时可用到
     * @param imgPath 图片路径
     */
    void showImage(long id, String imgPath);

    /**
     * The text is shown with an empty title.
     */
    void showMessage(String message);

    /**
     * 关闭 双屏服务
     */
    void close();

    /**
     * 设置亮度
     */
    void setBrightness(int val);

    /**
     * 删除所有文件,清空缓存
     */
    void removeFolders(String path);

    /**
     * 重启双屏
     */
    void reboot();

    void shutdown();
}
