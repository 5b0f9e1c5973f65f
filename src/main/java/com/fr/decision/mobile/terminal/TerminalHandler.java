package com.fr.decision.mobile.terminal;

import com.fr.stable.web.Device;

import javax.servlet.http.HttpServletRequest;

/**
 * The kind of terminal a user signs in from.
 */
public enum TerminalHandler {

    /**
     * PC is the fallback, so any request not seen as mobile counts as PC.
     */
    PC, MOBILE;

    /**
     * The terminal of the request, told by its device.
     */
    public static TerminalHandler getTerminal(HttpServletRequest req, Device device) {
        // A null device counts as PC.
        return device != null && device.isMobile() ? MOBILE : PC;
    }
}
