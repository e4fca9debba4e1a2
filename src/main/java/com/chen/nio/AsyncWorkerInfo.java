package com.chen.nio;

/**
 * State of one IO worker of an AsyncServer, as a remote info client lists it.
 */
public class AsyncWorkerInfo {
}
