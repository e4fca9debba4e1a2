/*
 * Holds the client's version string and build time as mutable static fields.
 */
package com.px.client.info;

public class ClientBuild {

    /**
     * 版本号
     */
    public static String version = "2.25.20";

    /**
     * 发布时间
     */
    public static String time = "2017-12-16 23:37:46";
}
