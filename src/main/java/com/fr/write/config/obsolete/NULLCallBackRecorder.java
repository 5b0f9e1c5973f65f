/*
 * A CallBackRecord that does nothing: every record lookup returns the empty immutable map, the DML
 * config is ignored, and the shared SINGLETON is its own prototype.
 */
package com.fr.write.config.obsolete;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Collections;
import java.util.Map;

class NULLCallBackRecorder implements CallBackRecord,Serializable {
    public static final NULLCallBackRecorder SINGLETON = new NULLCallBackRecorder(); 

    public Map getRecord() {
        return Collections.EMPTY_MAP;
    }

    public Map getRecord(Connection conn, Object[] values){
        return getRecord();
    }
    
    public void setDMLConfig(DMLConfig dmlConfig) {

    }
    
    public CallBackRecord getPrototype() {
        return SINGLETON;
    }
}
