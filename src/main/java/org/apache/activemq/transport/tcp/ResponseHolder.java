/*
 * Passes one Response from a setter thread to a waiting reader through a private lock; close wakes
 * every waiter without supplying a value.
 */
package org.apache.activemq.transport.tcp;

import org.apache.activemq.command.Response;

public  class ResponseHolder {
	  protected boolean notified;
		protected Response response;
		protected Object lock = new Object();
		
	
		public void setResponse(Response newResponse) {
		    synchronized (lock) {
		        response = newResponse;
		        notified = true;
		        lock.notify();
		    }
		}

		public Response getResponse() {
		    return getResponse(0);
		}

		public Response getResponse(int timeout) {
		    synchronized (lock) {
		        if (!notified) {
		            try {
		                // A timeout of 0 waits without limit, and after a timeout, close or
		                // interrupt the current response is returned, which may still be null.
		                lock.wait(timeout);
		            } catch (InterruptedException e) {
		                Thread.currentThread().interrupt();
		            }
		        }
		    }
		    return response;
		}

		public void close() {
		    synchronized (lock) {
		        notified = true;
		        lock.notifyAll();
		    }
		}		

}
