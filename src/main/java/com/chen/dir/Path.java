/*
 * Holds path constants for locating project sources: a base directory picked once at class load by
 * the Mac check, with the project, Android and module directories built from it using the system
 * file separator.
 */
package com.chen.dir;

import com.chen.util.Platform;

import java.io.File;

/**
 * 源码管理<br>
 */
public interface Path {

    String PROJECT_ROOT = "java"; //工程根地址
    //各工程 基础包名 (模块名)
    String PX_ANDROID_COMMAN = "LibPxCommanAndroid";

    String PX_CLIENT = "AllPxClient";
    String PX_SERVER = "AllPxServer";   //Web Server
    String PX_COMMAN = "AllPxComman";

    //源码动态根地址 , 由此 跟 嵌入根地址
    String LINUX_DIR = Platform.isMac() ? "/Users/user/Documents/linux/" : "H:\\linux\\" ;
    /**
     * Each derived path ends in a separator, so names can be appended directly; for example, base
     * B gives ROOT_DIR = B + "java" + separator, and PX_ANDROID_DIR then adds "PxAndroid" plus
     * another separator.
     */
    String ROOT_DIR = LINUX_DIR + PROJECT_ROOT + File.separatorChar;
    String ANDROID_DIR = LINUX_DIR + "android" + File.separatorChar;
    String PX_ANDROID_DIR = ROOT_DIR + "PxAndroid" + File.separatorChar;


}
