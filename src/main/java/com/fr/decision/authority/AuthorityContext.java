package com.fr.decision.authority;

import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.UserController;

/**
 * Gives the controllers of the platform's authorities.
 */
public class AuthorityContext {

    /**
     * Created eagerly when the class loads, so every caller shares this one context and its
     * controllers.
     */
    private static final AuthorityContext INSTANCE = new AuthorityContext();

    /**
     * Both controllers are built once with the context and handed out as the same objects on every
     * call.
     */
    private final CustomRoleController customRoleController = new CustomRoleController();
    private final UserController userController = new UserController();

    public static AuthorityContext getInstance() {
        return INSTANCE;
    }

    /**
     * Always the same controller; it has no per-call state of its own.
     */
    public CustomRoleController getCustomRoleController() {
        return customRoleController;
    }

    public UserController getUserController() {
        return userController;
    }
}
