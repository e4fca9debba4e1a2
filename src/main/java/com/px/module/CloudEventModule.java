/*
 * Module contract for cloud events. Listeners are registered per int type, event processes per
 * info string, and MQ event processes per int type. Start and stop calls switch the MQ and cloud
 * listeners on and off, and the onRecieve methods are the entry points for incoming events. Event
 * ids are tracked through setMaxId and getCurrentEventId, and stored events can be counted and
 * paged.
 */
package com.px.module;

import com.chen.json.JsonValue;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.cloud.listener.CloudEventListener;

public interface CloudEventModule extends com.chen.module.Module
{
    void	regCloudEventListener( int type, CloudEventListener listener );
    void	unRegCloudEventListener( int type, CloudEventListener listener );
    void	regCloudEventProcess( String info,  CloudEventProcess cloudEventProcess );
    void	unRegCloudEventProcess( String info, CloudEventProcess cloudEventProcess );
    void	regMqEventProcess( int type, CloudMqEventProcess process );
    void	unRegMqEventProcess( int type, CloudMqEventProcess process );
    int		countCloudEvent();
    void	startMQEventListener();
    void	stopMQEventListener();
    void	stopCloudListener();
    void	stopAllListener();
    /**
     * Takes the PxCloudClient that the listeners use.
     */
    void	startListener( PxCloudClient client );
    void	setMaxId( long id );
    long	getCurrentEventId();
    /**
     * MQ events arrive as an int code with a JSON payload; queried cloud events arrive one at a
     * time or as an array.
     */
    void	onRecieveMqEvent( int event, JsonValue eventData );
    void	onRecieveEvents( QueryCloudEvent[] events );
    void	onRecieveEvent( QueryCloudEvent event );
    /**
     * Paging by start offset and size; countCloudEvent gives the total.
     */
    QueryCloudEvent[]   listCloudEvent( int start, int size);
}
