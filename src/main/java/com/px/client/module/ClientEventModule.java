/*
 * Declares an event channel bound to a PxClient by startListener: listeners register under int
 * keys, and messages go to the server as varargs or as id-tagged Saveable events.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.chen.util.Saveable;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;

public interface ClientEventModule extends Module {


    public void startListener(PxClient xclient);
    
   

    public void stopListener();

    public int addListener(int key, ClientEventListener l);
  
 
    public void removeListener(int key, Class<?> c);
    
    
    /**
     * Removal exists by listener instance, returning an int, or by listener Class<?> under the
     * same key, returning nothing.
     */
    public int removeListener(int key, ClientEventListener l);
    
    
    
    public int sendMessageToServer(Object ...args);
    
    /**
     * 客户端主动发送信息
     */
    public void sendEvent(int id,int value,Saveable d);
    
    public void sendEvent(int id,Saveable d);
}
