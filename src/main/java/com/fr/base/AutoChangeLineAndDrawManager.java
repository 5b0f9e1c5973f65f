package com.fr.base;

import com.fr.plugin.ExtraClassManager;
import com.fr.stable.fun.AutoChangeLineAndDrawProcess;

/**
 * Finds the plug-in that changes line wrapping and drawing.
 */
public class AutoChangeLineAndDrawManager {

    /**
     * The process a plug-in registered, or null when there is none.
     */
    public static AutoChangeLineAndDrawProcess getProcess() {
        // Looked up on every call, so a plug-in installed or removed later takes effect.
        return ExtraClassManager.getInstance().getSingle(AutoChangeLineAndDrawProcess.MARK_STRING);
    }
}
