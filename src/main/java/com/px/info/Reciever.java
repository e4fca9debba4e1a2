package com.px.info;

/**
 * Receiver of the server's settings messages, made once by ServerSet.getReceiver.
 */
public class Reciever {
}
