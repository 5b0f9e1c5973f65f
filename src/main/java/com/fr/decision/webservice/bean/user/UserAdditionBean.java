package com.fr.decision.webservice.bean.user;

/**
 * A user as the user lists hand it out.
 */
public class UserAdditionBean extends UserBean {

    /**
     * Copies id, user name, real name and email; the role ids are not copied and start empty.
     */
    public UserAdditionBean(UserBean user) {
        super(user.getUsername(), user.getRealName(), user.getEmail());
        setId(user.getId());
    }
}
