/*
 * Once started, reacts to every completed configuration transaction by telling each workspace
 * socket client which configuration namespace changed. Client IDs come from the shared state hub
 * under the "/workspace" alias, are parsed as UUIDs and resolved to Socket.IO clients, which
 * receive a "config_modify" event carrying the namespace.
 */
package com.fr.workspace.server.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.TransactionEvent;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.corundumstudio.socketio.SocketIOClient;
import com.fr.web.socketio.SocketIOServerFactory;

import java.util.Set;
import java.util.UUID;

/**
 * 做socket服务的config监听器
 */
public class ConfigSocketActivator extends Activator{
    @Override
    public synchronized void start() {
        this.listenEvent(TransactionEvent.AFTER_DONE, new Listener<Class<? extends Configuration>>() {
            @Override
            public void on(Event event, Class<? extends Configuration> configClz) {
                StateHubService service = StateHubManager.applyForService("fine_web_socket_service");
                Set<String> idSet = null;
                try {
                    //拿到所有WebSocket客户端的id
                    idSet = service.keysOfSameAlias("/workspace");
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("cannot get key alias", e);
                }
                // A failed key lookup leaves the set null, and the change is then not broadcast at
                // all.
                if(idSet == null){
                    return;
                }
                //获取配置实例
                Configuration configInstance = ConfigContext.getConfigInstance(configClz);

                // This check runs only when JVM assertions are enabled.
                assert (configInstance != null);

                for (String id : idSet){
                    // Each stored ID must be a UUID string; anything else makes UUID.fromString
                    // throw.
                    SocketIOClient socketIOClient = SocketIOServerFactory.getSocketIOClient("/workspace", UUID.fromString(id));
                    if(socketIOClient != null){
                        //向客户端发送config变化事件
                        socketIOClient.sendEvent("config_modify", new Object[]{configInstance.getNameSpace()});
                    }
                }
            }
        });
    }

    @Override
    public synchronized void stop() {

    }
}
