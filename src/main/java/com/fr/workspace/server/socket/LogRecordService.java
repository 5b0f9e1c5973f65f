/*
 * A log4j appender that forwards each non-debug logging event, serialized to bytes, as a "remote
 * log record" event to every Socket.IO client registered under the "/workspace" alias in the
 * shared state hub. A single private instance exists, reached through getInstance.
 */
package com.fr.workspace.server.socket;

import com.fr.serialization.SerializerHelper;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import com.corundumstudio.socketio.SocketIOClient;
import com.fr.web.socketio.SocketIOServerFactory;

import java.util.Set;
import java.util.UUID;

/**
 * 远程设计的日志输出服务
 */
public class LogRecordService extends AppenderSkeleton {
    private static final int DEBUG_LEVEL = Level.DEBUG.toInt();

    private static final LogRecordService INSTANCE = new LogRecordService();

    private LogRecordService() {
    }

    @Override
    protected void append(LoggingEvent loggingEvent) {
        // debug信息不进行远程记录
        if (loggingEvent.getLevel().toInt() == DEBUG_LEVEL) {
            return;
        }
        try {
            //序列化给前台
            byte[] logInfo = SerializerHelper.serialize(loggingEvent);
            sendLog(logInfo);
        } catch (Exception e) {
            // Serialization or delivery failures are dropped, so logging never raises an error
            // into the code that logged.
            return;
        }
    }

    private void sendLog(byte[] logRecord) throws Exception {
        StateHubService service = StateHubManager.applyForService("fine_web_socket_service");
        //拿到所有WebSocket客户端的id
        Set<String> idSet = service.keysOfSameAlias("/workspace");
        for (String id : idSet){
            SocketIOClient socketIOClient = SocketIOServerFactory.getSocketIOClient("/workspace", UUID.fromString(id));
            if(socketIOClient != null){
                //向客户端发送日志记录
                socketIOClient.sendEvent("remote log record", new Object[]{logRecord});
            }
        }
    }

    @Override
    public void close() {
        // The closed flag is inherited from AppenderSkeleton; repeated calls leave it set.
        if (closed) {
            return;
        }
        closed = true;
    }

    @Override
    public boolean requiresLayout() {
        return true;
    }

    public static LogRecordService getInstance() {
        return INSTANCE;
    }

}
