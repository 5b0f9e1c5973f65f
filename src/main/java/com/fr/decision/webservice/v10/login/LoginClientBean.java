package com.fr.decision.webservice.v10.login;

import com.fr.decision.mobile.terminal.TerminalHandler;

/**
 * The signed-in user a valid token names, and the terminal it signed in from.
 */
public class LoginClientBean {

    private final String userId;
    private final String username;
    private final TerminalHandler terminal;

    public LoginClientBean(String userId, String username, TerminalHandler terminal) {
        this.userId = userId;
        this.username = username;
        this.terminal = terminal;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public TerminalHandler getTerminal() {
        return terminal;
    }
}
