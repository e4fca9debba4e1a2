/*
 * Consumes a caller-named ActiveMQ queue and a shared topic on one connection, and sends outbound
 * text queued through addTopicMessage. conn runs on this task's thread: it connects, then on each
 * pass sends one pending message and polls the queue and then the topic, passing text bodies to
 * the CloudMqEventListener. Any failure closes the connection and retries after 5 seconds. close
 * sets the stop flag, which ends both loops after the current pass.
 */
package com.px.cloud.event.mq;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQMapMessage;

public class CloudMqListener extends BaseRunTask implements Closeable{
	private static final String TAG  = "CloudMqListener";
	private final String url;
	private final String name;
	private final CloudMqEventListener stateChangeListener;
	private Connection connection = null;
	private final int id ;
	/**
	 * Pending outbound messages: element 0 of each array is the destination queue name and element
	 * 1 the text. Guarded by this object's lock.
	 */
	private final ArrayList<String[]>  msgs = new ArrayList<String[]>(); 
	
	public CloudMqListener(int id,String url,String name,CloudMqEventListener listener){
		super();
		this.url = url;
		this.name = name;
		this.stateChangeListener = listener;
		this.id = id;
		Log.d(TAG, "irs name=%s",name);
	}
	
	@Override
	public void subRun(){
		if(!this.stoped){
			conn();
		}
	}
	
	private void processMessage(Message message,boolean topic){
	    try{
		    if (message instanceof TextMessage) {
		    	String msg = ((TextMessage) message).getText();
				Log.d(TAG, "收到Text消息 %s %s",msg,message.getJMSMessageID() );
		    	if (stateChangeListener != null) {
					stateChangeListener.onReceiveEvent(msg,topic);
				}
		    } else if (message instanceof ActiveMQMapMessage) {
		    	ActiveMQMapMessage mapMsg = (ActiveMQMapMessage) message;
		    	Map<String,Object> map = mapMsg.getContentMap();
		    	Set<Entry<String, Object>> set = map.entrySet();
		    	Iterator<Entry<String, Object>> it = set.iterator();
		    	while(it.hasNext()){
		    		Entry<String, Object> entry = it.next();
		    		Log.d(TAG, "msg key=%s value=%s",entry.getKey(),entry.getValue() );
		    	}
		    	
		    }else{
		    	Log.d(TAG, "收到 unknow Message %s",message);
		    }
	    }catch(Throwable t){
	    	Log.e(TAG, t);
	    }
    }
	
	private void conn(){
		ConnectionFactory connectionFactory = new ActiveMQConnectionFactory(
				 ActiveMQConnection.DEFAULT_USER,ActiveMQConnection.DEFAULT_PASSWORD, url);
		// Each attempt builds a fresh connection, session and both consumers, and the finally
		// block closes the connection whatever the outcome.
		while(!this.stoped){
			try{
				// Create a Connection 创建connection连接
				connection = connectionFactory.createConnection();
				connection.start();
			    // Create a Session 创建session
				Session session = connection.createSession(Boolean.FALSE, 1);
				// Create the destination (Topic or Queue) 创建destination
				Queue queryDestination = session.createQueue(name);
				// Create a MessageConsumer from the Session to the Topic 创建consumer
				MessageConsumer queryConsumer = session.createConsumer(queryDestination);
				
				Log.i(TAG,"activeMq connect success! queueName="+ queryDestination.getQueueName() );
				
				Topic topicDestination = session.createTopic("topic-shared");
				MessageConsumer topicConsumer = session.createConsumer(topicDestination);
				
				while(!stoped){
					// Shares the lock with addTopicMessage. At most one message is sent per pass,
					// so a backlog drains one message per cycle, and a cycle can take up to about
					// 6 seconds.
					synchronized(this){
						if(!msgs.isEmpty()){
							String[] msg = msgs.remove(0);
							Queue sendQuery= session.createQueue(msg[0]);
							MessageProducer prod = session.createProducer(sendQuery);
							prod.setDeliveryMode(1);
							TextMessage message = session.createTextMessage(msg[1]);
							prod.send(message);
							prod.close();
							Log.d(TAG, "sendMessage %s",msg[1]);
						}
					}
					// Each receive waits up to 3 seconds, which bounds how long a pass takes to
					// notice a stop.
					Message message = queryConsumer.receive(3000);
					if (message != null) {
						processMessage(message,false);
					}
					
					 message = topicConsumer.receive(3000);
					 if(message != null){
						 processMessage(message,true);
					 }
				}
		
				connection.stop();
			}catch(Throwable t){
				Log.e(TAG, t);
			}finally{
				try{if(connection != null){connection.close();}}catch(Throwable t){};
			}
			// After a stop the outer loop exits at once; otherwise it waits 5 seconds before
			// reconnecting.
			if(!stoped){
				IOTool.safeSleep(5000);
			}else{
				break;
			}
		}
	}
	
	@Override
	public void close(){
		// Only the first call acts; later calls find stoped already set.
		if(!stoped){
			Log.d(TAG, "close %d",id);
			stoped = true;
			try{
				if(connection != null){
					connection.stop();
				}
			}catch(Throwable t){
				Log.e(TAG, t);
			}
		}
	}
	
	@Override
	public void preStop(){
		close();
	}

	@Override
	public String getThreadName() {
		return "Mq云消息队列线程-"+id;
	}
	
	public synchronized void addTopicMessage(String[] msgs){
		this.msgs.add(msgs);
	}
}
