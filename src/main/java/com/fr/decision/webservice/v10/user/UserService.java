package com.fr.decision.webservice.v10.user;

import com.fr.data.dao.RelationObject;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.bean.user.UserAdditionBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.control.CustomRoleControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's users and administrators, kept in this server's memory.
 */
public class UserService {

    private static final UserService INSTANCE = new UserService();

    private final Map<String, UserBean> users = new LinkedHashMap<String, UserBean>();
    private final List<String> adminNames = new ArrayList<String>();

    public static UserService getInstance() {
        return INSTANCE;
    }

    public synchronized void addUser(UserBean user) {
        users.put(user.getUsername(), user);
    }

    /**
     * Removes the user of the sign-in name, if any.
     */
    public synchronized void removeUser(String userName) {
        users.remove(userName);
    }

    public synchronized void addAdmin(String userName) {
        if (!adminNames.contains(userName)) {
            adminNames.add(userName);
        }
    }

    /**
     * The names of the administrators, the first being the super administrator.
     */
    public synchronized List<String> getAdminUserNameList() {
        return new ArrayList<String>(adminNames);
    }

    /**
     * Searches the users as the named administrator: the users whose name or real name holds the
     * key word, at most the bean's count (when positive), under "items", with their "total".
     */
    public synchronized Map<String, Object> getAllUsers(String adminName, UserSearchBean search, boolean includeAdmin) throws Exception {
        if (!adminNames.contains(adminName)) {
            throw new Exception("User " + adminName + " is no administrator");
        }
        List<UserBean> items = new ArrayList<UserBean>();
        String keyword = search.getKeyword();
        for (UserBean user : users.values()) {
            if (!includeAdmin && adminNames.contains(user.getUsername())) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty()
                    && !(contains(user.getUsername(), keyword) || contains(user.getRealName(), keyword))) {
                continue;
            }
            if (search.getCount() > 0 && items.size() >= search.getCount()) {
                break;
            }
            items.add(user);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", items);
        result.put("total", items.size());
        return result;
    }

    /**
     * The user of the sign-in name, or null. A user added without an id has its name as id.
     */
    public synchronized User getUserByUserName(String userName) {
        UserBean bean = users.get(userName);
        return bean == null ? null : toUser(bean);
    }

    /**
     * The user of the id, or null.
     */
    public synchronized User getUser(String userId) {
        UserBean bean = getUserBeanById(userId);
        return bean == null ? null : toUser(bean);
    }

    public synchronized UserBean getUserBeanById(String userId) {
        for (UserBean bean : users.values()) {
            if (userId != null && userId.equals(idOf(bean))) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The account of the sign-in name.
     */
    public synchronized UserBean getUserAccount(String userName) throws Exception {
        UserBean bean = users.get(userName);
        if (bean == null) {
            throw new UserNotExistException();
        }
        return bean;
    }

    /**
     * The id of the user of the sign-in name, or null.
     */
    public synchronized String getCurrentUserId(String userName) {
        UserBean bean = users.get(userName);
        return bean == null ? null : idOf(bean);
    }

    /**
     * One page (counted from 1) of the users whose name or real name holds the key word, under
     * "items", with the number of all matching users under "total".
     */
    public synchronized Map<String, Object> getAllUsers(String filter, int page, int count, String keyword, String order, boolean includeAdmin) {
        List<UserAdditionBean> matched = new ArrayList<UserAdditionBean>();
        for (UserBean user : users.values()) {
            if (!includeAdmin && adminNames.contains(user.getUsername())) {
                continue;
            }
            if (keyword == null || keyword.isEmpty() || contains(user.getUsername(), keyword) || contains(user.getRealName(), keyword)) {
                matched.add(new UserAdditionBean(user));
            }
        }
        int from = Math.min(matched.size(), Math.max(0, (page - 1) * count));
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", new ArrayList<UserAdditionBean>(matched.subList(from, Math.min(matched.size(), from + count))));
        result.put("total", matched.size());
        return result;
    }

    /**
     * The users of the platform's organisation who have the custom role of the name.
     */
    public List<User> getUsersByCustomName(String roleName) throws Exception {
        List<User> result = new ArrayList<User>();
        for (CustomRole role : CustomRoleControl.getInstance().getAllCustomRole()) {
            if (role.getRolename().equals(roleName)) {
                for (RelationObject relation : CustomRoleControl.getInstance().getUsers(role.getId(), true)) {
                    result.add(UserController.toUser((com.fr.fs.base.entity.User) relation.getValue(com.fr.fs.base.entity.User.class)));
                }
            }
        }
        return result;
    }

    private static String idOf(UserBean bean) {
        return bean.getId() == null ? bean.getUsername() : bean.getId();
    }

    private static User toUser(UserBean bean) {
        return new User().id(idOf(bean)).userName(bean.getUsername()).realName(bean.getRealName()).password(bean.getPassword()).email(bean.getEmail());
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }
}
