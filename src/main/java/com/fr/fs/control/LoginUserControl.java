package com.fr.fs.control;

import com.fr.fs.base.entity.LoginUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The users allowed to sign in under the licence's user limits, by name.
 */
public class LoginUserControl {

    /**
     * Bit flags. A login type of 3 has both bits, so that user is in both lists.
     */
    private static final int FS_LOGIN = 1;
    private static final int MOBILE_LOGIN = 2;

    /**
     * Keyed by user name and sorted by it, so the lists come in name order. Every access holds the
     * class lock.
     */
    private static final Map<String, LoginUser> LOGIN_USERS = new TreeMap<String, LoginUser>();

    public static synchronized boolean hasLoginUser(String username) {
        return LOGIN_USERS.containsKey(username);
    }

    public static synchronized LoginUser getLoginUser(String username) {
        return LOGIN_USERS.get(username);
    }

    public static synchronized void addLoginUser(LoginUser loginUser) {
        LOGIN_USERS.put(loginUser.getUsername(), loginUser);
    }

    public static synchronized void saveOrUpdateLoginUser(LoginUser loginUser) {
        // A user of the same name is replaced, as in addLoginUser.
        LOGIN_USERS.put(loginUser.getUsername(), loginUser);
    }

    /**
     * Removes the user; a null user is ignored.
     */
    public static synchronized void deleteLoginUser(LoginUser loginUser) {
        if (loginUser != null) {
            LOGIN_USERS.remove(loginUser.getUsername());
        }
    }

    /**
     * The users who may sign in on the platform, by name.
     */
    public static List<LoginUser> getFSLoginUserList() {
        return listByType(FS_LOGIN);
    }

    /**
     * The users who may sign in on mobile, by name.
     */
    public static List<LoginUser> getMobileLoginUserList() {
        return listByType(MOBILE_LOGIN);
    }

    /**
     * Holds the lock while iterating, so a concurrent put or remove cannot change the map under
     * the loop.
     */
    private static synchronized List<LoginUser> listByType(int type) {
        List<LoginUser> list = new ArrayList<LoginUser>();
        for (LoginUser loginUser : LOGIN_USERS.values()) {
            if ((loginUser.getLoginType() & type) != 0) {
                list.add(loginUser);
            }
        }
        return list;
    }
}
