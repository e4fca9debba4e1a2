package com.px.cloud.db;

/**
 * Extra data of one uploaded order for the new cloud, keyed by bill id in the map that
 * CloudUpdateClient.uploadData takes; nothing fills it yet.
 */
public class NewCloudExtends {
}
