/*
 * Attaches the LogRecordService singleton to the platform logger when the module starts and
 * detaches it when it stops, reusing one LogHandler field so removal matches the handler that was
 * added.
 */
package com.fr.workspace.server.socket;

import com.fr.log.FineLoggerFactory;
import com.fr.log.LogHandler;
import com.fr.module.Activator;

/**
 * Log4j通过socket服务输出
 */
public class SocketLogAppenderActivator extends Activator{

    private final LogHandler logHandler = new LogHandler() {
        @Override
        public Object getHandler() {
            return LogRecordService.getInstance();
        }
    };

    public SocketLogAppenderActivator(){

    }

    @Override
    public void start(){
        FineLoggerFactory.getLogger().addLogAppender(logHandler);
    }

    @Override
    public void stop(){
        FineLoggerFactory.getLogger().removeLogAppender(logHandler);
    }

}
