package com.fr.decision.webservice.utils;

/**
 * Gives the controllers that sign users in.
 */
public class ControllerFactory {

    /**
     * Created eagerly; every caller shares this instance.
     */
    private static final ControllerFactory INSTANCE = new ControllerFactory();

    private final AuthenticController authenticController = new AuthenticController();
    private final EntryController entryController = new EntryController();

    public static ControllerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The controller that checks the passwords of the user (by id); every user signs in by the
     * password kept with the platform's users.
     */
    public AuthenticController getAuthenticController(String userId) {
        // The user id does not pick the controller: every user gets the same shared one.
        return authenticController;
    }

    /**
     * The controller of the entity authorities of the user (by id).
     */
    public EntryController getEntryController(String userId) {
        // The user id does not pick the controller: every user gets the same shared one.
        return entryController;
    }
}
