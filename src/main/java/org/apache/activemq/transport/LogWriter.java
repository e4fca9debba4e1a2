/*
 * Declares callbacks that each take a logger plus a command, response or exception, one per
 * transport event from request and reply through to a receive failure.
 */
package org.apache.activemq.transport;

import java.io.IOException;

import org.slf4j.Logger;

public interface LogWriter {
    
    public void initialMessage(Logger log);
    public void logRequest(Logger log, Object command);
    public void logAsyncRequest(Logger log, Object command);
    public void logResponse(Logger log, Object response);
    public void logOneWay(Logger log, Object command);
    public void logReceivedCommand(Logger log, Object command);
    public void logReceivedException(Logger log, IOException error);
}
