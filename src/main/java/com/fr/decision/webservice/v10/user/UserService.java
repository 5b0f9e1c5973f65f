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
import com.fr.fs.control.UserControl;
import com.fr.privilege.PrivilegeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's users (see {@link UserControl}) as the decision layer sees them. The only
 * administrator is the platform's root manager, who carries the role id
 * {@value #SUPER_USER_ROLE}; every other user carries the ids of the custom roles they hold.
 */
public class UserService {

    /**
     * Set by toBean as the root manager's only role id. Custom role ids are numbers as text, so
     * this one never matches a custom role.
     */
    private static final String SUPER_USER_ROLE = "super-user-custom-role";

    private static final UserService INSTANCE = new UserService();

    public static UserService getInstance() {
        return INSTANCE;
    }

    /**
     * The names of the administrators, the first being the super administrator: the root manager.
     */
    public List<String> getAdminUserNameList() {
        List<String> names = new ArrayList<String>();
        // Always exactly one name, so getAllUsers admits only the root manager.
        names.add(PrivilegeManager.getProviderInstance().getRootManagerName());
        return names;
    }

    /**
     * Searches the users as the named administrator: the users whose name or real name holds the
     * key word, at most the bean's count (when positive), under "items", with their "total".
     */
    public Map<String, Object> getAllUsers(String adminName, UserSearchBean search, boolean includeAdmin) throws Exception {
        // Only the root manager's name passes; any other administrator name is refused before any
        // user is read.
        if (!getAdminUserNameList().contains(adminName)) {
            throw new Exception("User " + adminName + " is no administrator");
        }
        List<UserBean> items = new ArrayList<UserBean>();
        for (UserBean user : findUsers(search.getKeyword(), includeAdmin)) {
            // A count of zero or less means no limit. The check comes before adding, so at most
            // count items are kept.
            if (search.getCount() > 0 && items.size() >= search.getCount()) {
                break;
            }
            items.add(user);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", items);
        // The total is the number returned, not the number matched, unlike the paged getAllUsers.
        result.put("total", items.size());
        return result;
    }

    /**
     * The user of the sign-in name, or null.
     */
    public User getUserByUserName(String userName) throws Exception {
        com.fr.fs.base.entity.User user = UserControl.getInstance().getByUserName(userName);
        return user == null ? null : UserController.toUser(user);
    }

    /**
     * The user of the id, or null.
     */
    public User getUser(String userId) throws Exception {
        com.fr.fs.base.entity.User user = findById(userId);
        return user == null ? null : UserController.toUser(user);
    }

    public UserBean getUserBeanById(String userId) throws Exception {
        com.fr.fs.base.entity.User user = findById(userId);
        return user == null ? null : toBean(user);
    }

    /**
     * The account of the sign-in name.
     */
    public UserBean getUserAccount(String userName) throws Exception {
        com.fr.fs.base.entity.User user = UserControl.getInstance().getByUserName(userName);
        if (user == null) {
            throw new UserNotExistException();
        }
        return toBean(user);
    }

    /**
     * The id of the user of the sign-in name, or null.
     */
    public String getCurrentUserId(String userName) throws Exception {
        com.fr.fs.base.entity.User user = UserControl.getInstance().getByUserName(userName);
        // The id as decimal text, the form findById parses back.
        return user == null ? null : String.valueOf(user.getId());
    }

    /**
     * One page (counted from 1) of the users whose name or real name holds the key word, under
     * "items", with the number of all matching users under "total".
     */
    public Map<String, Object> getAllUsers(String filter, int page, int count, String keyword, String order, boolean includeAdmin) throws Exception {
        List<UserAdditionBean> matched = new ArrayList<UserAdditionBean>();
        for (UserBean user : findUsers(keyword, includeAdmin)) {
            matched.add(new UserAdditionBean(user));
        }
        // Page 1 starts at 0. With 25 matches and a count of 10, page 3 starts at 20 and holds 5
        // items. A page below 1 starts at 0, and a page past the end gives no items.
        int from = Math.min(matched.size(), Math.max(0, (page - 1) * count));
        Map<String, Object> result = new HashMap<String, Object>();
        // Copied so the result holds no view of matched.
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
            // Several roles may share the name; the users of each are added, so a user can appear
            // more than once.
            if (role.getRolename().equals(roleName)) {
                for (RelationObject relation : CustomRoleControl.getInstance().getUsers(role.getId(), true)) {
                    result.add(UserController.toUser((com.fr.fs.base.entity.User) relation.getValue(com.fr.fs.base.entity.User.class)));
                }
            }
        }
        return result;
    }

    /**
     * The platform's users, the root manager first when the administrators are included, whose
     * name or real name holds the key word.
     */
    private List<UserBean> findUsers(String keyword, boolean includeAdmin) throws Exception {
        UserControl control = UserControl.getInstance();
        List<com.fr.fs.base.entity.User> users = new ArrayList<com.fr.fs.base.entity.User>();
        if (includeAdmin) {
            // The root manager leads the list, ahead of the users findAllUser gives.
            users.add(control.getUser(control.getSuperManagerID()));
        }
        users.addAll(control.findAllUser());
        List<UserBean> result = new ArrayList<UserBean>();
        for (com.fr.fs.base.entity.User user : users) {
            // A null or empty key word matches everyone. Matching is case-sensitive, and a null
            // name or real name never matches.
            if (keyword == null || keyword.isEmpty() || contains(user.getUsername(), keyword) || contains(user.getRealname(), keyword)) {
                result.add(toBean(user));
            }
        }
        return result;
    }

    /**
     * A non-numeric id reads as no user instead of failing.
     */
    private static com.fr.fs.base.entity.User findById(String userId) throws Exception {
        try {
            return UserControl.getInstance().getUser(Long.parseLong(userId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static UserBean toBean(com.fr.fs.base.entity.User user) throws Exception {
        UserBean bean = new UserBean(user.getUsername(), user.getRealname(), user.getEmail());
        bean.setId(String.valueOf(user.getId()));
        // The root manager gets SUPER_USER_ROLE alone, in place of any role ids it has.
        if (user.getId() == UserControl.getInstance().getSuperManagerID()) {
            bean.setRoleIds(new String[]{SUPER_USER_ROLE});
        } else {
            List<String> ids = new ArrayList<String>();
            for (Long roleId : UserControl.getInstance().getAllSRoleIds(user.getId())) {
                ids.add(String.valueOf(roleId));
            }
            bean.setRoleIds(ids.toArray(new String[ids.size()]));
        }
        return bean;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }
}
