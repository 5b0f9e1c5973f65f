/*
 * Manages platform users: looking them up, authenticating them, storing their passwords, and
 * linking them to jobs (a department plus a post), custom roles, privileges, favourite nodes and
 * home pages. The root manager is not stored with the other users. It is built on demand from the
 * privilege provider's settings and always carries id -999, so most methods branch on that id or
 * name before anything else. Reads mostly go to the decision cache's user executor, while writes
 * go first to the user DAO obtained through FSConfig and are then copied into that cache. When
 * copying into the cache throws, the code drops the affected cache entries, or the whole cache for
 * privilege updates, so stale data is not kept. Updates to the three per-user privilege sets are
 * serialised per user id through a shared lock creator.
 */
package com.fr.fs.control;

import com.fr.data.dao.DAOBean;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.FSContext;
import com.fr.fs.base.entity.AbstractDepAndCRolePrivilege;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.HomePage;
import com.fr.fs.base.entity.LoginUser;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserDepAndCRolePrivilege;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.IDLockCreator;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 关于用户控制.
 */
public class UserControl {
	
	/**
	 * Holds the instance returned by getInstance. It is created on the first call and reused on
	 * every later call.
	 */
	private static UserControl uc;
	
	/**
	 * Gives out one lock object per user id to the three privilege-update methods, so DAO updates
	 * for the same user run one at a time. Each getIDLock call is paired with a releaseIDLock in a
	 * finally block.
	 */
	private final IDLockCreator userDaoIDLockCreator = new IDLockCreator();

    /**
     * Constructor.
     */
    public UserControl() {
    }

    /**
     * 单例构造.
     *
     * @return 返回用户控制单例.
     */
    public static UserControl getInstance() {
        if (uc == null) {
            uc = new UserControl();
        }
        return uc;
    }

    /**
     * Answers from the cache only. The result is the set of user ids the cache links to this
     * company-role (job) id.
     */
    public Set<Long> getUsersByJRoleID(long id) {
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getUsersByJob(id);
    }

    /**
     * The fixed id -999 marks the root manager throughout this class. getUser(long), the
     * favourites methods and updatePassword compare against it, and getSysManagerUser stamps it on
     * the user it builds. getHomePageURL compares against the literal -999, so the two values must
     * stay equal.
     */
    public long getSuperManagerID() {
        return -999L;
    }

    /**
     * 验证密码.
     *
     * @param username 帐号.
     * @param password 密码.
     * @return 是否正确.
     * @throws Exception FS异常.
     */
    public User getUser(String username, String password) throws Exception {
        // The root manager name is checked before anything else, and its credentials never reach
        // the DAO. A null or wrong password returns null here instead of falling through to the
        // DAO, so an ordinary account with the same name cannot log in through this method.
        if (username != null && ComparatorUtils.equals(username, PrivilegeManager.getProviderInstance().getRootManagerName())) {
            return password != null && isRootManagerPasswordMatch(password) ? this.getSysManagerUser()
                    : null;
        }
        // An empty account name returns null without any DAO lookup.
        if (StringUtils.isEmpty(username)) {
            // 没有输入帐号.
            return null;
        }
        // Ordinary accounts are checked by name and password in the DAO itself, not through the
        // cache that getByUserName reads.
        return FSConfig.getProviderInstance().getControl().getUserDAO().findByUserNameAndPassWord(username, password);
    }

    /**
     * 管理员密码校验是否通过
     * @param password
     * @return
     */
    public static boolean isRootManagerPasswordMatch(String password){
        // A configured custom validator compares the stored root password (first argument) with
        // the typed one. Without a validator, the two strings must be exactly equal.
        PasswordValidator pv2 = PrivilegeManager.getProviderInstance().getCustomPasswordValidatorProcessor();
        String rightPw=PrivilegeManager.getProviderInstance().getRootManagerPassword();

        return pv2 != null ? pv2.validatePassword(rightPw, password) : ComparatorUtils.equals(password, rightPw);
    }

    /**
     * 根据用户名字得到用户对象.
     *
     * @param username 用户名.
     * @return 返回用户对象.
     * @throws Exception FS异常.
     */
    public User getByUserName(String username) throws Exception {
        //sysmanager and fs.xml 下的超级用户的添加.
        if (username != null && ComparatorUtils.equals(username, PrivilegeManager.getProviderInstance().getRootManagerName())) {
            // Returns a freshly built root user rather than a cached one, so changes made to the
            // result are not kept anywhere.
            return this.getSysManagerUser();
        }
        if (StringUtils.isEmpty(username)) {
            return null;
        }

        // Ordinary names are resolved only through the cache executor; the DAO is not queried
        // here.
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getUserByName(username);
    }

    /**
     * 得到用户对象.
     *
     * @param userid 用户ID.
     * @return 返回用户对象.
     * @throws Exception FS异常.
     */
    public User getUser(long userid) throws Exception {
        // sysmanager 使用 fs.XML的超级用户.
        if (userid == this.getSuperManagerID()) {
            // Any other negative id is rejected with null before the cache is asked.
            return getSysManagerUser();
        } else if (userid < 0) {
            return null;
        }
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getUserById(userid);
    }

    /**
     * 由用户名获取,优先从缓存里面获取.
     *
     * @param username 用户名.
     * @return 返回用户对象.
     * @throws Exception FS异常.
     */
    public User getUserByNameCacheFirst(String username) throws Exception {
        // Same result as getByUserName, except that the empty check runs before the root-name
        // check.
        if (StringUtils.isEmpty(username)) {
            return null;
        }

        if (ComparatorUtils.equals(username, PrivilegeManager.getProviderInstance().getRootManagerName())) {
            //sysmanager 使用 fs.XML的超级用户.
            return this.getSysManagerUser();
        }
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getUserByName(username);
    }

    /**
     * 根据手机号获取用户.
     *
     * @TODO 缓存中有吗?
     * @param cellphone 手机号.
     * @return 用户对象.
     * @throws Exception FS异常.
     */
    public User getUserByMobile(String cellphone) throws Exception{
        if(StringUtils.isEmpty(cellphone)){
            return null;
        }
        // Answers from the DAO, not the cache. Only one user is returned even when several share
        // the number; getUsersByMobile returns them all.
        return FSConfig.getProviderInstance().getControl().getUserDAO().findByMobile(cellphone);
    }

    /**
     * 根据手机号获取用户.
     *
     * @TODO 缓存中有吗?
     * @param cellphone 手机号.
     * @return 用户对象.
     * @throws Exception FS异常.
     */
    public User[] getUsersByMobile(String cellphone) throws Exception {
        if (StringUtils.isEmpty(cellphone)) {
            // Returns an empty array rather than null, so callers can loop over the result without
            // a null check.
            return new User[0];
        }
        return FSConfig.getProviderInstance().getControl().getUserDAO().findUsersByMobile(cellphone);
    }

    /**
     * 根据email获取用户.
     *
     * @TODO 缓存中有吗?
     * @param mail 邮箱.
     * @return 用户对象数组.
     * @throws Exception FS异常.
     */
    public User[] getUsersByEmail(String mail) throws Exception {
        if (StringUtils.isEmpty(mail)) {
            return new User[0];
        }
        // Like getUsersByMobile, but matches on e-mail address.
        return FSConfig.getProviderInstance().getControl().getUserDAO().findUsersByEmail(mail);
    }

    /**
     * 根据用户名获取用户ID.
     *
     * @param username 用户名.
     * @return 用户ID.
     * @throws Exception FS异常.
     */
    public Long getUser(String username) throws Exception {
        // This overload returns an id, not a User: null for an empty name, -999 for the root
        // manager, -1 for an unknown name, otherwise the stored id.
        if (StringUtils.isEmpty(username)) {
            return null;
        }
        if (ComparatorUtils.equals(username, PrivilegeManager.getProviderInstance().getRootManagerName())) {
            return Long.valueOf(getSuperManagerID());
        }
        User u = FSConfig.getProviderInstance().getControl().getUserDAO().findByUserName(username);
        // Found by name through the DAO rather than the cache, so the result reflects what is
        // persisted.
        return u == null ? -1L : u.getId();
    }

    public <T> T getOpenDAO(Class<? extends T> interfacecls) {
        // Delegates to the provider's control, which returns an implementation of the requested
        // DAO interface.
        return FSConfig.getProviderInstance().getControl().getOpenDAO(interfacecls);
    }

    /**
     * 登入成功后,缓存其用户的功能信息.
     *
     * @param userid 用户ID.
     */
    public void login(long userid) throws Exception {
        // Loads the user's data into the cache after a successful login. logout reverses this by
        // removing the same entry.
        DecisionCacheManager.getCacheExecutor().getUserExecutor().cache(userid);
    }

    /**
     * 用户注销登入.
     *
     * @param userid 用户ID.
     */
    public void logout(long userid) {
        DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(userid);
    }

    /**
     * 添加保存用户.
     *
     * @param user 用户实体.
     * @return 添加成功？TRUE：NO.
     * @throws Exception FS异常.
     */
    public boolean addUser(User user) throws Exception {
        // Null users and users named like the root manager are refused; the root manager cannot be
        // stored through the DAO.
        if (user == null) {
            return false;
        }
        if (ComparatorUtils.equals(getInstance().getSysManagerUser().getUsername(), user.getUsername())) {
            return false;
        }
        //对密码进行加密后再保存.
        user.setPassword(encodePassword(user.getPassword(), user.getUsername()));
        // FSContext设值.
        FSContext.setUsingFS();
        // Setting the id to -1 before save and reading it back afterwards is how success is
        // detected. A non-negative id after save means the DAO assigned one.
        user.setId(-1);
        FSConfig.getProviderInstance().getControl().getUserDAO().save(user);
        long id = user.getId();
        if (id >= 0) {
            // A new user has no job or role yet, so it is cached and added to the cache's no-role
            // set. findAllAuthUser later merges that set into every user's visible users.
            DecisionCacheManager.getCacheExecutor().getUserExecutor().cache(id);
            DecisionCacheManager.getCacheExecutor().getUserExecutor().addNoRoleUser(id);
        }
        return user.getId() >= 0;
    }

    /**
     * 根据用户ID，删除用户.
     *
     * @param userid 用户ID.
     * @return 是否删除成功.
     * @throws Exception FS异常.
     */
    public boolean deleteUser(long userid) throws Exception {
        if (userid >= 0) {
            // The name is read before deleteByID because login sessions are looked up by user
            // name.
            String userName = FSConfig.getProviderInstance().getControl().getUserDAO().findByID(userid).getUsername();
            boolean flag = FSConfig.getProviderInstance().getControl().getUserDAO().deleteByID(userid);
            if (flag) {
                // Drops any login session held under the deleted user's name.
                LoginUserControl.deleteLoginUser(LoginUserControl.getLoginUser(userName));
                try {
                    // If removing the single cache entry fails, the whole user cache is rebuilt so
                    // the deleted user does not remain cached.
                    DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(userid);
                } catch (Exception e) {
                    DecisionCacheManager.getCacheExecutor().getUserExecutor().rebuildCache();
                }
            }
            return flag;
        } else {
            return false;
        }
    }
    
    /**
     * 登录名，密码，姓名，手机，邮箱更新
     * @param user
     * @return
     * @throws Exception
     */
    public boolean updateUserAuthInfo(User user) throws Exception {
        long userId = user.getId();
        String newUserName = user.getUsername();
        String newPassword = user.getPassword();
        String newRealName = user.getRealname();
        String newEmail = user.getEmail();
        String newMobile = user.getMobile();
        // isValidateUser returns true for a negative id or a blank user name or real name, and
        // such updates are refused.
        if (isValidateUser(userId, newUserName, newRealName)) {
            return false;
        }

        // The stored record is needed both to detect a rename and to keep the existing encoded
        // password when no new one is given.
        User oldUser = FSConfig.getProviderInstance().getControl().getUserDAO().findByID(userId);
        boolean userNameChanged = !ComparatorUtils.equals(newUserName, oldUser.getUsername());
        // Where the validator encodes the name in, a rename needs the new password: the stored one
        // can't be encoded again without it.
        if (newPassword == null && userNameChanged && !FSConfig.getProviderInstance().getControl().getPv().shouldIgnoreUsername()) {
            return false;
        }

        //更新登录会话
        if (userNameChanged) {
            // The login session is renamed before the cache is updated, so a logged-in user keeps
            // the session under the new name.
            updateLoginUserInfo(oldUser.getUsername(), newUserName);
        }
        // A new password is encoded with the new user name. A null password keeps the stored
        // value, which is already encoded and is not encoded again.
        String encryptedPassword = newPassword != null ? encodePassword(newPassword, newUserName)
                : oldUser.getPassword();

        // The write goes through the cache executor's refreshCacheInfo, and its boolean result is
        // returned to the caller.
        boolean isSucceed = DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshCacheInfo(userId,
                newUserName,
                encryptedPassword,
                newRealName,
                newMobile,
                newEmail);
        return isSucceed;
    }

    /**
     * 用户名修改后，对登录会话进行处理
     *
     * @param username
     * @param newUsername
     * @throws Exception
     */
    private void updateLoginUserInfo(String username, String newUsername) throws Exception {
        // Only users who currently hold a login session are touched; users who are not logged in
        // need no session change.
        if (LoginUserControl.hasLoginUser(username)) {
            LoginUser loginUser = LoginUserControl.getLoginUser(username);
            loginUser.setUsername(newUsername);
            LoginUserControl.saveOrUpdateLoginUser(loginUser);
        }
    }


    public boolean updateUserPersonalInfo(User user) throws Exception {
        // The root manager's personal data lives in the privilege provider, which also stores
        // birthday, sex and work phone. For DAO users only the real name, mobile and e-mail are
        // written.
        if (user.getId() == getInstance().getSuperManagerID()) {
            PrivilegeManager.getProviderInstance().setUserInfo(
                    user.getRealname(),
                    user.getBirthday(),
                    user.isMale(),
                    user.getMobile(),
                    user.getWorkphone(),
                    user.getEmail()
            );
            return true;
        } else if (user.getId() < 0) {
            // Negative ids other than -999 have no stored record to update.
            return false;
        }
        return FSConfig.getProviderInstance().getControl().getUserDAO().update(user.getId(),
                user.getRealname(),
                user.getMobile(),
                user.getEmail());
    }

    /**
     * 更新密码,实际上就是更新用户.
     *
     * @param userID      用户ID.
     * @param oldPassword 原密码.
     * @param newPassword 新密码.
     * @return 更新成功.
     * @throws Exception fs异常
     */
    public boolean updatePassword(long userID, String oldPassword, String newPassword)
            throws Exception {
        // For the root manager the old password is compared as plain text with the provider's
        // stored value. On a mismatch there is no return here: -999 is negative, so the next check
        // returns false.
        if (userID == this.getSuperManagerID()) {
            String oldRightPassword = PrivilegeManager.getProviderInstance().getRootManagerPassword();
            if (ComparatorUtils.equals(oldPassword, oldRightPassword)) {
                PrivilegeManager.getProviderInstance().setRootManagerPassword(newPassword);
                return true;
            }
        }
        if (userID < 0) {
            return false;
        }
        // The user is fetched through the cache via getUser(long), so a user missing from the
        // cache ends in the exception below.
        User user = this.getUser(userID);
        if (user != null) {
            String username = user.getUsername();
            String oldRightPassword = user.getPassword();
            // 兼容明文保存密码的情况
            String encodedOldPassword = this.encodePassword(oldPassword, username);
            if (isPass(encodedOldPassword, oldPassword, oldRightPassword)) {
                // 普通情况用usename但是自定义的时候调用
                String newEncodedPassword = FSConfig.getProviderInstance().getControl().getPv() == PasswordValidator.EMPTY_PASSWORD_VALIDATOR
                        ? CodeUtils.customPasswordEncode(newPassword) : this.encodePassword(newPassword, username);
                return FSConfig.getProviderInstance().getControl().getUserDAO().updatePassword(userID, newEncodedPassword);
            }
            // A wrong old password throws instead of returning false, so callers must handle this
            // exception as well as a false result.
            throw new RuntimeException("Password is not right!");
        } else {
            throw new RuntimeException("User not exist!");
        }
    }

    private boolean isPass(String encodedOldPassword, String oldPassword, String oldRightPassword) {
        // The old password is accepted in three stored forms: encoded by the validator, encoded by
        // customPasswordEncode, or stored as plain text. For example, a stored value of "abc"
        // matches a typed "abc" through the third test even if neither encoding produces "abc".
        return ComparatorUtils.equals(encodedOldPassword, oldRightPassword)
                || ComparatorUtils.equals(CodeUtils.customPasswordEncode(oldPassword), oldRightPassword)
                || ComparatorUtils.equals(oldRightPassword,oldPassword);
    }

    public String encodePassword(String password) {
        // A null password is returned as null without reaching the validator. This overload never
        // mixes in the user name.
        if (password == null) {
            return null;
        }
        return FSConfig.getProviderInstance().getControl().getPv().encodePassword(password);
    }

    public String encodePassword(String password, String username) {
        PasswordValidator pv = FSConfig.getProviderInstance().getControl().getPv();
        // When the validator ignores the user name, a null password stays null and the name is not
        // used.
        if (pv.shouldIgnoreUsername()) {
            if (password == null) {
                return null;
            }
            return pv.encodePassword(password);
        } else {
            if (password == null) {
                // In the name-dependent branch a null password is replaced by the fixed default
                // before encoding, so this branch never returns null. addUser with no password
                // therefore stores the encoded default.
                password = "123456"; //"但是对空密码的情况，加密为123456.
            }
            return pv.encodePassword(password, username);
        }
    }

    public FArray getAllSRoleNames(long userid) throws Exception {
        // getSRoles never returns null. Names are added in set iteration order, and two roles with
        // the same name both appear.
        Set roles = getSRoles(userid);
        FArray allSRole = new FArray();
        if (roles != null) {
            Iterator it = roles.iterator();
            while (it.hasNext()) {
                CustomRole role = (CustomRole) it.next();
                allSRole.add(role.getRolename());
            }
        }
        return allSRole;
    }

    public List findAllUser() throws Exception {
        // Returns the list sorted by user name; findAllUserWithoutSort returns the DAO's unsorted
        // list. findAllAuthUser and getAllUserInfo4D rely on the sorted order.
        return FSConfig.getProviderInstance().getControl().getUserDAO().findAllSortByUserName();
    }

    public List findAllUserWithoutSort() throws Exception{
        return FSConfig.getProviderInstance().getControl().getUserDAO().findAll();
    }

    public JSONArray getAllMailUser(Boolean description) throws Exception {
        JSONArray items = new JSONArray();
        List list = this.findAllUser();
        for (int i = 0; i < list.size(); i++) {
            User user = (User) list.get(i);
            // Users with a blank e-mail are left out, because the e-mail is the item's value.
            if (StringUtils.isNotBlank(user.getEmail())) {
                JSONObject itemjo = new JSONObject();
                if (description) {
                    // With description on, the text is "real name(user name)": real name R and
                    // user name u give "R(u)". Without it, the text is just u.
                    itemjo.put("text", user.getRealname() + "(" + user.getUsername() + ")");
                } else {
                    itemjo.put("text", user.getUsername());
                }
                itemjo.put("value", user.getEmail());
                items.put(itemjo);
            }
        }
        return items;
    }

    public JSONArray getAllMailUser() throws Exception {
        // Defaults to showing user names only.
        return getAllMailUser(false);
    }


    public List findAllAuthUser(long userid) throws Exception {
        List list = this.findAllUser();
        // The root manager sees every user.
        if (userid == this.getSuperManagerID()) {
            return list;
        } else {
            List resultList = new ArrayList();
            if (list != null) {
                Set depAndCRoleUsers = new HashSet();
                // Collects every user reachable through this user's department and custom-role
                // privileges. Membership below is decided by User equality.
                Set depAndCRole = this.getAllDepAndCRolePrivilege(userid);
                for(Object o : depAndCRole) {
                    AbstractDepAndCRolePrivilege dcp = (AbstractDepAndCRolePrivilege) o;
					Collection coll = this.findAllRoleUsers(dcp);
                    depAndCRoleUsers.addAll(coll);
                }
                // Users with no role are visible to everyone who reaches this branch.
                Set noRoleUsers = getNoRoleUsers();
                depAndCRoleUsers.addAll(noRoleUsers);
                // Filtering the sorted full list, instead of returning the set, keeps the
                // user-name order of findAllUser.
                for (Object aList : list) {
                    User u = (User) aList;
                    if (depAndCRoleUsers.contains(u)) {
                        resultList.add(u);
                    }
                }
            }
            return resultList;
        }
    }

    
    public List<Long> findAllAuthUserIds(long userid) throws Exception {
        List<Long> result = FSConfig.getProviderInstance().getControl().getUserDAO().findAllIds();
        // Same visibility rule as findAllAuthUser, but it returns ids. For non-root users the ids
        // come straight from the collected set, so they are in HashSet order, not sorted.
        if (userid == this.getSuperManagerID()) {
            return result;
        } else {
            List<Long> resultList = new ArrayList<Long>();
            // When the DAO returns no id list, non-root callers get an empty list rather than
            // null.
            if (result != null) {
                Set<User> depAndCRoleUsers = new HashSet<User>();
                Set<AbstractDepAndCRolePrivilege> depAndCRole = this.getAllDepAndCRolePrivilege(userid);
                for(Object o : depAndCRole) {
                    AbstractDepAndCRolePrivilege dcp = (AbstractDepAndCRolePrivilege) o;
                	Collection<User> coll = this.findAllRoleUsers(dcp);
                	depAndCRoleUsers.addAll(coll);
                }
                Set<User> noRoleUsers = getNoRoleUsers();
                depAndCRoleUsers.addAll(noRoleUsers);
                for(User du : depAndCRoleUsers) {
                    resultList.add(du.getId());
                }
            }
            return resultList;
        }
    }
    
    @SuppressWarnings("unchecked")
    protected Set<User> findAllRoleUsers(AbstractDepAndCRolePrivilege dcp) throws Exception {
        Set<User> users = new HashSet<User>();
        // Type 1 means the id is a department and gives that department's users. Type 2 means the
        // id is a custom role and gives its users. Any other type adds no users.
        if(dcp.getType() == 1) {
            Department dep = DepartmentControl.getInstance().getDepartment(dcp.getDeporcroleid());
            if (dep != null) {
                // A missing department leaves the empty set, so an unknown id adds no users.
                users = DepartmentControl.getInstance().getUsers(dep.getId());
            }
        }else if (dcp.getType() == 2) {
            List<RelationObject> rObjs = CustomRoleControl.getInstance().getUsers(dcp.getDeporcroleid(), true);
            for (RelationObject obj : rObjs) {
                // Each relation object wraps one user, which is unpacked with User.class as the
                // key.
                User user = (User) obj.getValue(User.class);
                users.add(user);
            }
        }
        return users;
    }
    
    @SuppressWarnings("unchecked")
	protected Set<User> getNoRoleUsers() throws Exception{
        // Read from the cache. addUser and the job-removal methods keep this set up to date
        // through the cache executor.
        Set<User> users = DecisionCacheManager.getCacheExecutor().getUserExecutor().getNoRoleUsers();

        return users;
    }

    /**
     * 返回数据格式 :[{departmentname:"", users:[{id:"", text:""}]}].
     *
     * @return 返回SONArray数据.
     * @throws Exception FS异常.
     */
    public JSONArray getAllUserInfo4D() throws Exception {
        JSONArray jsonarray = new JSONArray();
        List list = this.findAllUser();
        // The map is keyed by department id (a Long taken from each job relation) and maps to the
        // set of users in that department.
        Map map = new HashMap(32);
        Set<User> nodeptset = new HashSet<User>();
        if (list != null) {
            Iterator it;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                User user = (User) list.get(i);
                // The root manager is left out; it has no jobs stored in the DAO.
                if (user.getId() != this.getSuperManagerID()) {
                    Set set = this.getJobs(user.getId());
                    boolean flag = false;
                    if (set != null) {
                        it = set.iterator();
                        while (it.hasNext()) {
                            // The flag is set once any job is found. A user with jobs in several
                            // departments appears under each of those departments.
                            flag = true;
                            RelationObject ro = (RelationObject) it.next();
                            Set treeSet = (Set) map.get(ro.getValue(Department.class));
                            if (treeSet == null) {
                                treeSet = new HashSet<User>();
                                map.put(ro.getValue(Department.class), treeSet);
                            }
                            treeSet.add(user);
                        }
                    }
                    // Users with no job, including those whose job set is null, go into a separate
                    // group.
                    if (!flag) {
                        nodeptset.add(user);
                    }
                }
            }
        }
        // Department groups come first, in HashMap order; the no-department group is added last.
        this.dealWithDepartmentUser(jsonarray, map);
        this.dealWithNoDepUser(jsonarray, nodeptset);

        return jsonarray;
    }

    /**
     * 根据userid得到所有的Job.
     *
     * @param userID userID
     * @return 部门职务列表.
     * @throws Exception FS异常.
     */
    @Deprecated
    public Set getJobs(long userID) throws Exception {
        // A negative id returns null. Otherwise the DAO returns RelationObjects, each holding a
        // Department id and a Post id.
        if (userID < 0) {
            return null;
        }
        //返回relationobject对象
        return FSConfig.getProviderInstance().getControl().getUserDAO().getJobSet(userID);
    }

    /**
     * Description: 由部门ID和岗位ID得到用户.
     *
     * @param departmentID 部门ID.
     * @param postID       岗位ID.
     * @return 用户列表.
     */
    public Set getDepartPostUsers(long departmentID, long postID) throws Exception {
        if (departmentID < 0 || postID < 0) {
            // A negative department or post id returns null instead of an empty set.
            return null;
        }
        //返回user的ID
        return FSConfig.getProviderInstance().getControl().getUserDAO().getUserSet(departmentID, postID);
    }

    /**
     * Description: 返回用户的缓存组织.
     *
     * @param userID 用户ID.
     * @return 缓存组织.
     * @throws Exception FS异常.
     */
    public String getCacheDepart(long userID) throws Exception {
        if (userID < 0) {
            return null;
        }
        // Only the first job the iterator yields is used, so for a user with several jobs the
        // department chosen depends on set order.
        Set set = this.getJobs(userID);
        Iterator it = set.iterator();
        if (it.hasNext()) {
            RelationObject ro = (RelationObject) it.next();
            return DepartmentControl.getInstance().getDepartmentShowName((Long) ro.getValue(Department.class));
        }
        return null;
    }

    /**
     * 获取User的部门以及职务信息（包括部门全路径名称）.
     *
     * @param userid 用户ID.
     * @return 返回用户的部门信息.
     * @throws Exception FS异常.
     */
    public FArray getUserDP(long userid) throws Exception {
        Set jobSet = this.getJobs(userid);
        if (jobSet != null) {
            Iterator it = jobSet.iterator();
            FArray inFarray = new FArray();
            while (it.hasNext()) {
                JSONObject jo = new JSONObject();
                RelationObject ro = (RelationObject) it.next();
                // The department name is the full path joined with ",". A job whose department or
                // post name cannot be resolved is skipped.
                String departmentName = DepartmentControl.getInstance().getDepartmentShowName((Long) ro.getValue(Department.class), ",");
                if (departmentName != null) {
                    String postname = PostControl.getInstance().getPostName((Long) ro.getValue(Post.class));
                    if (postname != null) {
                        jo.put("departments", departmentName);
                        jo.put("jobTitle", postname);
                        inFarray.add(jo);
                    }
                }
            }
            // Returns null rather than an empty array when no job produced an entry; callers must
            // handle null.
            return inFarray.length() > 0 ? inFarray : null;
        }
        return null;
    }

    /**
     * 获取User的部门以及职务信息（不包括部门全路径名称）.
     *
     * @param userid 用户ID.
     * @return 返回用户的部门信息.
     * @throws Exception FS异常.
     */
    public FArray getUserDPWithAllDepartment(long userid) throws Exception {
        Set set = this.getJobs(userid);
        if (set != null) {
            Iterator it = set.iterator();
            FArray inFarray = new FArray();
            while (it.hasNext()) {
                RelationObject ro = (RelationObject) it.next();
                Long departmentID = (Long) ro.getValue(Department.class);
                Long postID = (Long) ro.getValue(Post.class);
                // Each job is expanded into the company roles defined for its department/post
                // pair. Jobs with no such role are skipped.
                List roles = CompanyRoleControl.getInstance().getJRole(departmentID.longValue(), postID.longValue());
                if (roles == null || roles.isEmpty()) {
                    continue;
                }
                for (int j = 0, size = roles.size(); j < size; j++) {
                    CompanyRole role = (CompanyRole) roles.get(j);
                    String departmentName = DepartmentControl.getInstance().getDepartmentShowName(role.getDepartmentId(), ",");
                    if (departmentName != null) {
                        String postName = PostControl.getInstance().getPostName(role.getPostId());
                        if (postName != null) {
                            JSONObject jo = new JSONObject();
                            jo.put("departments", departmentName);
                            jo.put("jobTitle", postName);
                            inFarray.add(jo);
                        }
                    }
                }
            }
            // Like getUserDP, the result is null when empty rather than an empty array.
            return inFarray.length() > 0 ? inFarray : null;
        }
        return null;
    }

    /**
     * 根据用户ID，增加该用户部门和岗位信息.
     *
     * @param userID       用户ID.
     * @param departmentID 部门ID.
     * @param postID       岗位ID.
     * @return 是否成功.
     * @throws Exception FS异常.
     */
    public long addDepartmentAndPost2User(long userID, long departmentID, long postID) throws Exception {
        // Returns the new relation's id, or -1 for a negative user id or a failed DAO insert.
        if (userID < 0) {
            return -1;
        }
        // The relation object is built from the two ids and passed to addJob. Its id is then read
        // back as the return value.
        RelationObject relationobject = RelationObject.getInstance(
                new DAOBean[]{
                        new Department(departmentID),
                        new Post(postID)
                });
        boolean flag = FSConfig.getProviderInstance().getControl().getUserDAO().addJob(userID, relationobject);
        if (flag) {
            try {
                // After gaining a job the user is taken out of both the no-role and the no-JRole
                // sets. If any cache step throws, the user's whole cache entry is dropped instead.
                DecisionCacheManager.getCacheExecutor().getUserExecutor().cacheJob(userID, departmentID, postID);
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeNoRoleUser(userID);
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeNoJRoleUser(userID);
            } catch (Exception e) {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(userID);
            }
            return relationobject.getId();
        } else {
            return -1;
        }
    }

    /**
     * 根据用户ID，移除该用户相关的某岗信息.
     *
     * @param userID       用户ID.
     * @param departmentID 部门ID.
     * @param postID       岗位ID.
     * @return 是否移除成功.
     * @throws Exception FS异常.
     */
    public boolean removeDepartmentAndPost2User(long userID, long departmentID, long postID) throws Exception {
        // Negative department, post or user ids are refused before the DAO is called.
        if (departmentID < 0 || postID < 0) {
            return false;
        }
        if (userID >= 0) {
            RelationObject relationobject = RelationObject.getInstance(
                    new DAOBean[]{
                            new Department(departmentID),
                            new Post(postID)
                    });
            boolean flag = FSConfig.getProviderInstance().getControl().getUserDAO().removeJob(userID, relationobject);
            if (!flag) {
                return false;
            }
        } else {
            return false;
        }
        try {
            // The user's job set is reloaded from storage. The user is then checked again for the
            // no-role set, since this may have been their last job.
            DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshCacheJob(userID);
            DecisionCacheManager.getCacheExecutor().getUserExecutor().checkAndAddNoRoleUser(userID);
        } catch (Exception e) {
            DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(userID);
        }
        // Once the DAO removal succeeded, true is returned even if the cache step failed and the
        // entry was dropped.
        return true;
    }

    /**
     * 根据用户ID，移除该用户在该组织下所有的当前关联职位信息.
     *
     * @param userID       用户ID.
     * @return 是否移除成功.
     * @throws Exception FS异常.
     */
    public boolean removeDepartmentAndPost2User(long userID) throws Exception {
    	if(userID < 0) {
    		return false;
    	}
        // This overload removes the user's jobs in one DAO call. The DAO returns a department id,
        // and a negative value means nothing was removed.
        long departmentId = FSConfig.getProviderInstance().getControl().getUserDAO().removeJob(userID);
        if (departmentId >= 0) {
            try {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshCacheJob(userID);
                DecisionCacheManager.getCacheExecutor().getUserExecutor().checkAndAddNoRoleUser(userID);
            } catch (Exception e) {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(userID);
            }
            return true;
        }
        return false;
    }

    /**
     * 根据用户ID，更新该用户相关的某岗信息.
     *
     * @param userID             用户ID.
     * @param newrDepartmentName 需要之后的部门ID.
     * @param newrPostName       需要之后的岗位ID.
     * @return 是否更新成功.
     * @throws Exception FS异常.
     */
    public boolean updateDepartmentAndPost2User(long userID, long newrDepartmentName, long newrPostName) throws Exception {
        // isValidateDepUser requires all three ids to be non-negative.
        if (!this.isValidateDepUser(userID, newrDepartmentName, newrPostName)) {
            return false;
        }
        // The DAO returns the relation as it was before the update, or null when nothing matched,
        // which gives false.
        RelationObject relationobject = FSConfig.getProviderInstance().getControl().getUserDAO().updateJob(userID, newrDepartmentName, newrPostName);
        if (relationobject != null) {
            long oldUserID = (Long) relationobject.getValue(User.class), oldDepartmentID = (Long) relationobject.getValue(Department.class);
            if (oldUserID != newrDepartmentName) {
                //我们不去管新用户原来有什么职位，新增就行. 同理oldUserID的还是要刷新.
                try {
                    DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshCacheJob(oldUserID);
                } catch (Exception e){
                    DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(oldUserID);
                }
                try {
                    DecisionCacheManager.getCacheExecutor().getUserExecutor().cacheJob(newrDepartmentName, oldDepartmentID, newrPostName);
                } catch (Exception e){
                    DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(newrDepartmentName);
                }
            } else {
                try {
                    DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshCacheJob(newrDepartmentName);
                } catch (Exception e){
                    DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(newrDepartmentName);
                }
            }
            // After a successful DAO update this returns true. Cache failures only drop the
            // affected user's cache entry.
            return true;
        } else {
            return false;
        }
    }

    

    /**
     * 获取给定的用户的所有相关用户组.
     *
     * @param userid user id.
     * @return 用户组Set.
     * @throws Exception 抛出异常.
     */
    public Set<CustomRole> getSRoles(long userid) throws Exception {
        Set set = DecisionCacheManager.getCacheExecutor().getUserExecutor().getSRoles(userid);
        if (set == null) {
            // A cache miss gives an empty set, so callers never see null.
            return new HashSet<CustomRole>();
        }
        return set;
    }

    /**
     * 为User增加用户组.
     *
     * @param userid          user id.
     * @param sroleid         srole id.
     * @return 是否添加成功.
     * @throws Exception 抛出异常.
     */
    public boolean addSRole(long userid, long sroleid) throws Exception {
        if (userid < 0) {
            return false;
        }
        // The role is looked up by id, and the resulting object is what both the DAO and the cache
        // receive.
        CustomRole role = CustomRoleControl.getInstance().getCustomRole(sroleid);
        boolean flag = FSConfig.getProviderInstance().getControl().getUserDAO().addSRole(userid, role);
        if (flag) {
            try {
                // The cache gets the same role object that was stored. A failure drops the user's
                // cache entry so the next read reloads it.
                DecisionCacheManager.getCacheExecutor().getUserExecutor().cacheSRole(userid, role);
            } catch (Exception e) {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(userid);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * User移除用户组.
     *
     * @param userid          user id.
     * @param sroleid         srole id.
     * @return 是否移除成功.
     * @throws Exception 抛出异常.
     */
    public boolean removeSRole(long userid, long sroleid) throws Exception {
        if (userid < 0) {
            return false;
        }
        // Mirrors addSRole: remove in the DAO first, then in the cache, and drop the user's cache
        // entry if the cache step fails.
        CustomRole role = CustomRoleControl.getInstance().getCustomRole(sroleid);
        boolean flag = FSConfig.getProviderInstance().getControl().getUserDAO().removeSRole(userid, role);
        if (flag) {
            try {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCacheSRole(userid, role);
            } catch (Exception e) {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(userid);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取User所有权限.
     *
     * @param userID 用户ID.
     * @return 权限集合.
     * @throws Exception FS异常.
     */
    public Set getAllEntryPrivileges(long userID) throws Exception {
        this.recordAuthFunc(userID);
        // Answers from the cache executor, which builds the user's full entry-privilege set.
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getAllEntryPrivileges(userID);
    }

    public Set getAllTemplatePrivileges(long userID) throws Exception {
        this.recordAuthFunc(userID);
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getAllTemplatePrivileges(userID);
    }

    public JSONArray getAllDepAndCRoleInfo(long userid) throws Exception {
        // This branch compares the id with the custom-role control's super id. That caller gets
        // every company role with department-wide entries, followed by every custom role.
        if (userid == CustomRoleControl.getInstance().getSuperCustomRoleID()) {
            JSONArray result = CompanyRoleControl.getInstance().getAllCompanyRoleInfoWithDepAll();
            JSONArray sroles = CustomRoleControl.getInstance().getAllCustomRoleInfo();
            for (int i = 0, size = sroles.length(); i < size; i++) {
                result.put(sroles.get(i));
            }
            return result;
        }
        JSONArray result = new JSONArray();
        // The first pass only looks for the two type-0 "all" markers. They must be known before
        // the second pass so individual entries they already cover are not added twice.
        Set rolepriv = this.getAllDepAndCRolePrivilege(userid);
        boolean hasCompanyRole = false;
        boolean hasSroleAll = false;
        // 类型0下: id -1 表示全部公司角色, id -2 表示全部自定义角色; 类型1为部门, 类型2为自定义角色
        Iterator it1 = rolepriv.iterator();
        while (it1.hasNext()) {
            AbstractDepAndCRolePrivilege dcp = (AbstractDepAndCRolePrivilege) it1.next();
            if ((dcp.getDeporcroleid() == -1L) && (dcp.getType() == 0)) {
                hasCompanyRole = true;
            }
            if ((dcp.getDeporcroleid() == -2L) && (dcp.getType() == 0)) {
                hasSroleAll = true;
            }
        }
        it1 = rolepriv.iterator();
        while (it1.hasNext()) {
            AbstractDepAndCRolePrivilege dcp = (AbstractDepAndCRolePrivilege) it1.next();
            // Example: with privileges {type 0 id -1, type 1 department 5}, the first pass sets
            // hasCompanyRole. The -1 entry then adds every company role once, and the department-5
            // entry is skipped.
            if ((dcp.getDeporcroleid() == -1L) && (dcp.getType() == 0)) {
                JSONArray roles = CompanyRoleControl.getInstance().getAllCompanyRoleInfo();
                for (int i = 0, size = roles.length(); i < size; i++) {
                    result.put(roles.get(i));
                }
                continue;
            }
            if ((dcp.getDeporcroleid() == -2L) && (dcp.getType() == 0)) {
                JSONArray roles = CustomRoleControl.getInstance().getAllCustomRoleInfo();
                for (int i = 0, size = roles.length(); i < size; i++) {
                    result.put(roles.get(i));
                }
                continue;
            }
            // A type-1 entry expands to every company role whose department equals the entry's id.
            // Roles whose department or post name cannot be resolved are skipped.
            if ((dcp.getType() == 1) && !hasCompanyRole) {
                List roles = CompanyRoleControl.getInstance().getAllCompanyRole();
                for (int i = 0, size = roles.size(); i < size; i++) {
                    CompanyRole role = (CompanyRole) roles.get(i);
                    if (role.getDepartmentId() == dcp.getDeporcroleid()) {
                        JSONObject jo = role.createJSONConfig();
                        String departmentName = DepartmentControl.getInstance().getDepartmentShowName(role.getDepartmentId(), ",");
                        String postName = PostControl.getInstance().getPostName(role.getPostId());
                        if ((departmentName == null) || (postName == null)) {
                            continue;
                        }
                        jo.put("departmentname", departmentName);
                        jo.put("postname", postName);
                        result.put(jo);
                    }
                }

            } else if ((dcp.getType() == 2) && !hasSroleAll) {
                // A type-2 entry adds that one custom role, unless the -2 marker already added
                // them all. Unknown role ids add nothing.
                CustomRole role = CustomRoleControl.getInstance().getCustomRole(dcp.getDeporcroleid());
                if (role != null) {
                    result.put(role.createJSONConfig());
                }
            }
        }
        return result;
    }

    public Set getAllModulePrivileges(long userID) throws Exception{
        // Unlike the entry, template, home-page and data-connection getters, this one does not
        // call recordAuthFunc first.
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getAllModulePrivileges(userID);
    }

    /**
     * 获取用户的所有默认登录显示界面
     * @param userID
     * @return
     * @throws Exception
     */
    public Set<RoleHomePagePrivilege> getAllHomePagePrivileges(long userID) throws Exception{
        this.recordAuthFunc(userID);
        // The result feeds getHomePageURL, which picks the home page with the highest sort index
        // from this set.
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getAllHomePagePrivileges(userID);
    }

    /**
     * 获取一个User所有的数据连接权限（其实就是配置的公共连接对应的权限信息）
     *
     * @param userID User的ID.
     * @return 全部的数据连接权限.
     */
    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long userID) throws Exception{
        this.recordAuthFunc(userID);
        // Each privilege stands for one configured public data connection.
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getAllDataConnectionPrivileges(userID);
    }


    private void recordAuthFunc(long userID){
        if(userID == UserControl.getInstance().getSuperManagerID()){
            return;
        }
    }

     public Set<String> getAllDataConnectionPrivilegeNames(long userID) throws Exception{
         // Reads the same cached set as getAllDataConnectionPrivileges. Privileges with equal
         // names collapse into one entry.
         Set<RoleDataConnectionPrivilege> set = DecisionCacheManager.getCacheExecutor().getUserExecutor().getAllDataConnectionPrivileges(userID);
         Set<String> newSet = new HashSet<String>();
         for (RoleDataConnectionPrivilege p : set){
             newSet.add(p.getName());
         }
         return newSet;

     }

    /**
     * 判断该user是否拥有对某模块的权限
     * @param userID 用户的ID.
     * @param moduleID 模块ID.
     * @return 是否有访问该模块的权限.
     */
    public boolean hasModulePrivilege(long userID, long moduleID) {
        // Answers from the cache only; this method makes no DAO call and throws no checked
        // exception.
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().containModulePrivilege(userID, moduleID);
    }

    /**
     * 判断该user是否拥有对某节点的操作权限.
     * @param userID User的ID.
     * @param type 权限类型（具体见接口Entry, Template）.
     * @param id ID.
     * @return 是否有访问该节点的权限.
     */
    public boolean hasEntryPrivilege(long userID, int type, long id) {
        // type picks the kind of node, and id is compared within that kind.
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().containEntryPrivilege(userID, type, id);
    }

    /**
     * 获得用户的常用报表列表.
     *
     * @param userID 用户ID
     * @return 常用报表列表
     */
    public List getFavoriteNodes(long userID) throws Exception {
        // The root manager's favourites are kept by the system-manager store, not the
        // favourite-node DAO. Other negative ids return null.
        if (userID == this.getSuperManagerID()) {
            return SystemManagerFavoriteAndADHOC.getInstance().findSysFavoriteNodes();
        } else if (userID < 0) {
            return null;
        }
        return FSConfig.getProviderInstance().getControl().getFavoriteNodeDAO().findByUserID(userID);
    }

    /**
     * 把报表列表转化为JSON.
     *
     * @param userID 当前用户的ID.
     * @param deviceDes 设备信息.
     * @return JSON数组.
     * @throws Exception 抛出异常.
     */
    public JSONArray getFavoriteNodesInfo(long userID, long deviceDes) throws Exception {
        JSONArray items = new JSONArray();
        List list = this.getFavoriteNodes(userID);
        // No favourites list (a negative non-root id) gives an empty array, not null.
        if (list == null) {
            return items;
        }
        for (int i = 0; i < list.size(); i++) {
            FavoriteNode fn = (FavoriteNode) list.get(i);
            Entry entry = EntryControl.getInstance().getEntry(fn.getType(), fn.getEntryid());
            // Favourites whose entry no longer exists are silently left out.
            if (entry == null) {
                continue;
            }
            JSONObject entryjo = entry.createJSONConfig();
            if(!this.checkFavoriteNodeToAdd(entryjo, deviceDes)){
                continue;
            }
            JSONObject itemjo = new JSONObject();
            // Each item pairs the favourite's own id, which deleteFavoriteNode expects, with the
            // entry's JSON.
            itemjo.put("id", fn.getId());
            itemjo.put("entry", entryjo);
            items.put(itemjo);
        }
        return items;
    }

    /**
     * 是否添加这个常用报表.
     *
     * @param entryjo jsonobject对象
     * @param deviceDes 设备信息.
     * @return 添加？true：false.
     * @throws JSONException JSON异常.
     */
    private boolean checkFavoriteNodeToAdd(JSONObject entryjo, long deviceDes) throws JSONException {
        boolean add = true;
        if(entryjo.has("mobileDeviceConfig")){
            // The entry's mobile mask, its parent's mask and the device mask must share at least
            // one set bit. For example 0b110 & 0b010 & 0b011 = 0b010 keeps the node, while a
            // device mask of 0b001 gives 0 and drops it.
            if(((entryjo.getLong("mobileDeviceConfig") & entryjo.getLong("parentDeviceConfig") & deviceDes)) == 0L){
                add = false;
            }
        } else {
            // 没有设备配置时只看最低位
            if ((1L & deviceDes) == 0L){
                add = false;
            }
        }
        return add;
    }

    /**
     * 给定用户增加常用节点.
     *
     * @param userID 用户ID.
     * @param type 操作类型.
     * @param entryid 节点的id.
     * @return 添加成功，返回ID.
     * @throws Exception FS异常.
     */
    public long addFavoriteNode(long userID, int type, long entryid) throws Exception {
        if (userID == this.getSuperManagerID()) {
            // Root favourites skip the negative-entry check, and their id is read back from the
            // node after the system-manager store has saved it.
            FavoriteNode fn = new FavoriteNode(userID, type, entryid);
            SystemManagerFavoriteAndADHOC.getInstance().saveFavoriteNode(fn);
            return fn.getId();
        }
        // A negative user or entry id returns -1 without saving anything.
        if (userID < 0 || entryid < 0) {
            return -1;
        }
        FavoriteNode fn = new FavoriteNode(userID, type, entryid);
        //fn可以保存，如果id有值[] update
        fn.setId(-1);
        FSConfig.getProviderInstance().getControl().getFavoriteNodeDAO().save(fn);
        // The id is read back after save, since the -1 set above is replaced when the node is
        // stored.
        return fn.getId();
    }

    /**
     * 删除一个常用节点.
     *
     * @param userID 用户ID.
     * @param favoriteid 节点ID.
     * @return 是否删除成功.
     * @throws Exception FS异常.
     */
    public boolean deleteFavoriteNode(long userID, long favoriteid) throws Exception {
        if (userID == this.getSuperManagerID()) {
            // The root manager deletes by favourite id directly, with no ownership check.
            return SystemManagerFavoriteAndADHOC.getInstance().deleteFavoriteNodeById(favoriteid);
        }
        // Other users may only delete ids that appear in their own favourites list, so another
        // user's node cannot be deleted by guessing its id.
        if (!this.isOwnFavoriteNode(userID, favoriteid)) {
            return false;
        }
        return FSConfig.getProviderInstance().getControl().getFavoriteNodeDAO().deleteByID(favoriteid);
    }

    private boolean isOwnFavoriteNode(long userID, long favoriteid) throws Exception {
        // Linear scan of the user's favourites. A negative non-root id gives a null list and
        // therefore false.
        List list = this.getFavoriteNodes(userID);
        if (list == null) {
            return false;
        }
        for (Object o : list) {
            if (o instanceof FavoriteNode && ((FavoriteNode) o).getId() == favoriteid) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取用户对象.
     *
     * @return User.
     */
    private User getSysManagerUser() {
        // A new User is built on every call from the provider's root settings, including the
        // provider's stored root password. Nothing here is cached.
        User user = new User(PrivilegeManager.getProviderInstance().getRootManagerName(),
                PrivilegeManager.getProviderInstance().getRootManagerPassword(),
                PrivilegeManager.getProviderInstance().getRootManagerRealname(),
                PrivilegeManager.getProviderInstance().getRootManagerBirthday(),
                PrivilegeManager.getProviderInstance().isRootManagerMale(),
                PrivilegeManager.getProviderInstance().getRootManagerMobile(),
                PrivilegeManager.getProviderInstance().getRootManagerWorkphone(),
                PrivilegeManager.getProviderInstance().getRootManagerEmail());
        user.setId(this.getSuperManagerID());
        return user;
    }

    private boolean hasUserPrivilege(Set<RoleDepAndCRolePrivilege> roleDepCRolePrileges, User user) throws Exception {
        // True as soon as the user belongs to any type-1 department (matched on the "userid" field
        // of that department's user/post list) or to any type-2 custom role. An empty set gives
        // false.
        long userId = user.getId();

        for (RoleDepAndCRolePrivilege roleDepAndCRolePrivilege : roleDepCRolePrileges) {
            if (roleDepAndCRolePrivilege.getType() == 1) {
                Department department = DepartmentControl.getInstance().getDepartment(roleDepAndCRolePrivilege.getDeporcroleid());
                if (department != null) {
                    JSONArray usersOfDept = DepartmentControl.getInstance().getUserAndPostsInfo(department.getId());
                    for (int j = 0, js = usersOfDept.length(); j < js; j++) {
                        JSONObject city = usersOfDept.getJSONObject(j);
                        if (city.getLong("userid") == userId) {
                            return true;
                        }
                    }
                }
            } else if (roleDepAndCRolePrivilege.getType() == 2) {
                if (CustomRoleControl.getInstance().getUsersID(roleDepAndCRolePrivilege.getDeporcroleid()).contains(new Long(user.getId()))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断是否是没有部门角色的用户
     */
    private boolean isNoDeptOrRoleUser(User user) throws Exception {
        // True only when the user has no company-role ids and no custom-role names at all.
        Set set = this.getAllCompanyRoleIDs(user.getId());
        FArray roleArr = this.getAllSRoleNames(user.getId());
        return set.isEmpty() && roleArr.length() == 0;
    }

    /**
     * Description: 判断该User的Username，RealName是否不合法.
     *
     * @param userID       用户ID.
     * @param username     用户名.
     * @param realname name.
     * @return 是否不合法User.
     */
    private boolean isValidateUser(long userID, String username, String realname) {
        // A true result means the data is not acceptable: a negative id, or a blank user name or
        // real name.
        return (userID < 0) || StringUtils.isBlank(username)
                || StringUtils.isBlank(realname);
    }

    /**
     * 获取用户的所有公司角色ID.
     *
     * @param userID user id.
     * @return 公司权限列表.
     * @throws Exception FS异常.
     */
    public Set<Long> getAllCompanyRoleIDs(long userID) throws Exception {
        // Answers from the cache executor.
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getAllCompanyRoleIDs(userID);
    }

    /**
     * 用户ID、部门ID和岗位ID是否都不为负.
     * @param userID 用户ID.
     * @param departmentID 部门ID.
     * @param postID 岗位ID.
     * @return 是否。
     */
    private boolean isValidateDepUser(long userID, long departmentID, long postID) {
        // Here a true result means all three ids are usable, the opposite sense from
        // isValidateUser.
        return (userID >= 0) && (departmentID >= 0) && (postID >= 0);
    }

    /**
     * 返回数据格式 :[{departmentname:"", users:[{id:"", text:""}]}].
     * @param results 待返回的数组.
     * @param map 待遍历的用户部门岗位信息.
     * @throws JSONException JSON异常.
     */
    private void dealWithDepartmentUser(JSONArray results, Map map) throws JSONException {
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            JSONObject jo = new JSONObject();
            // One JSON object per department key, named by the department's display name.
            jo.put("departmentname",
                    DepartmentControl.getInstance().getDepartmentShowName((Long) entry.getKey()));
            Set set = (Set) entry.getValue();
            // A null user set leaves the object without a "users" key. Otherwise each user becomes
            // {id, text = user name}.
            if (set != null) {
                JSONArray jsonarray = new JSONArray();
                jo.put("users", jsonarray);
                Iterator uit = set.iterator();
                while (uit.hasNext()) {
                    User user = (User) uit.next();
                    JSONObject usersjo = new JSONObject();
                    usersjo.put("id", user.getId());
                    usersjo.put("text", user.getUsername());
                    jsonarray.put(usersjo);
                }
            }
            results.put(jo);
        }
    }


    /**
     * 获得用户关联自定义角色和部门岗位信息.
     *
     * @param userID 用户的ID.
     * @return 返回关联crole和dp信息的set.
     * @throws Exception 抛出异常.
     */
    private Set<AbstractDepAndCRolePrivilege> getAllDepAndCRolePrivilege(long userID) throws Exception {
        // Holds both type-1 (department) and type-2 (custom role) entries, plus any type-0 "all"
        // markers; callers switch on getType().
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getAllDepAndCRolePrivileges(userID);
    }

    /**
     * 还未有部门的用户需要单独列出.
     *
     * @param jsonarray   待添加的数组.
     * @param nodeptset 所有没有部门的用户.
     * @throws JSONException JSON异常.
     */
    private void dealWithNoDepUser(JSONArray jsonarray, Set nodeptset) throws JSONException {
        Iterator it = nodeptset.iterator();
        // The no-department group is only added when it has at least one user, so there is never
        // an empty group.
        if (it.hasNext()) {
            JSONObject jo = new JSONObject();
            // The group label is a localised text, so its wording depends on the current locale.
            jo.put("departmentname", Inter.getLocText("FS-User-No_Department"));
            JSONArray ja = new JSONArray();
            jo.put("users", ja);
            while (it.hasNext()) {
                User user = (User) it.next();
                JSONObject usersjo = new JSONObject();
                usersjo.put("id", user.getId());
                usersjo.put("text", user.getUsername());
                ja.put(usersjo);
            }
            jsonarray.put(jo);
        }
    }

    public String getHomePageURL(long userID, String postfix, Device device) throws Exception {
        // Starts from the system-wide home page for the device; the root manager always keeps it.
        String url = FSConfig.getProviderInstance().getSystemAttr().getHomePageURL(device);
        if(userID != -999){// 不是系统管理员
            long maxIndex = 0;
            Set set = this.getAllHomePagePrivileges(userID);
            Iterator<RoleHomePagePrivilege> iter = set.iterator();
            while(iter.hasNext()){// 取排序值最大的主页
                RoleHomePagePrivilege rhpp = iter.next();
                HomePage homePage = HomePageControl.getInstance().getHomePage(rhpp.getHomePageId());
                // The strictly greater test means only sort indexes above 0 can replace the
                // default, and on a tie the first one found wins. Pages with indexes 3 and 7 give
                // the URL of the 7.
                if(homePage.getSortindex() > maxIndex){
                    maxIndex = homePage.getSortindex();
                    url = homePage.getUrl(device);
                }
            }
        }
        // The chosen URL still goes through dealWithUrl, so an empty result on a PC becomes a
        // blank page.
        url = this.dealWithUrl(url, postfix, device);
        return url;
    }

    private String dealWithUrl(String url, String postfix, Device device){
        // An empty URL on a PC gives a blank page. A null URL on other devices becomes an empty
        // string.
        if(device.isPC() && StringUtils.isEmpty(url)){
            return "about:blank";
        }
        if(url == null){
            return "";
        }
        if(StringUtils.isEmpty(postfix)){
            return url;
        }
        // The check value is appended as a query parameter: "/a" with postfix "p" becomes
        // "/a?fr_check_url=p", and "/a?x=1" becomes "/a?x=1&fr_check_url=p".
        if(url.indexOf("?") > 0){
            url += "&fr_check_url=" + postfix;
        } else {
            url += "?fr_check_url=" + postfix;
        }

        return url;
    }

    /**
     * 获取某个用户的Job集合
     *
     * @param userId 用户ID
     * @return set集合
     * @throws Exception 异常
     */
    public Set getUserJobSetByUserId(long userId) throws Exception {
        // Unlike getJobs, this passes any id straight to the DAO, including negative ones.
        return FSConfig.getProviderInstance().getControl().getUserDAO().getJobSet(userId);
    }

    /**
     * 获取某个用户的UserRole集合
     *
     * @param userId 用户ID
     * @return set集合
     * @throws Exception 异常
     */
    public Set getUserRoleSetByUserId(long userId) throws Exception {
        // Reads custom-role links straight from the DAO, bypassing the cached set that getSRoles
        // returns.
        return FSConfig.getProviderInstance().getControl().getUserDAO().getSRoleSet(userId);
    }

    /**
     * 更新用户信息表
     *
     * @param userId        用户表主键
     * @param userName      用户名
     * @param password      密码
     * @param realName      realName
     * @param mobile        手机号
     * @param email         邮箱
     * @return 是否修改成功
     * @throws Exception 异常
     */
    public boolean update(long userId, String userName, String password, String realName, String mobile, String email) throws Exception {
        // The DAO's own result is not used; the return value is whether the cache refresh
        // succeeded. The password is stored exactly as passed, so the caller must supply it
        // already encoded.
        FSConfig.getProviderInstance().getControl().getUserDAO().update(userId, userName, password, realName, mobile, email);
        return DecisionCacheManager.getCacheExecutor().getUserExecutor()
                .refreshCacheInfo(userId, userName, password, realName, mobile, email);
    }

    /**
     * Same steps as removeSRole, but with no result, so a failed DAO removal is not reported.
     */
    public void deleteSroleFromUser(long userID, long sroleid) throws  Exception{
        if (userID < 0) {
           return;
        }
        CustomRole role = CustomRoleControl.getInstance().getCustomRole(sroleid);
        boolean flag = FSConfig.getProviderInstance().getControl().getUserDAO().removeSRole(userID, role);
        if (flag) {
            try {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCacheSRole(userID, role);
            } catch (Exception e) {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(userID);
            }
        } 
    }

    /**
     * Unlike removeDepartmentAndPost2User, negative department or post ids are not checked, and
     * the outcome is not returned.
     */
    public void deleteDepartmentAndPostFromUser(long userID, long departmentID, long postID) throws Exception {
        if (userID < 0) {
            return;
        }
        RelationObject relationobject = RelationObject.getInstance(
                new DAOBean[]{
                        new Department(departmentID),
                        new Post(postID)
                });
        boolean flag = FSConfig.getProviderInstance().getControl().getUserDAO().removeJob(userID, relationobject);
        if (flag) {
            try {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshCacheJob(userID);
                DecisionCacheManager.getCacheExecutor().getUserExecutor().checkAndAddNoRoleUser(userID);
            } catch (Exception e) {
                DecisionCacheManager.getCacheExecutor().getUserExecutor().removeCache(userID);
            }
        } 
        
    }

    /**
     * A null forged user is ignored; anything else is saved through the DAO.
     */
    public void addForgedUser(ForgedUser forgedUser) throws Exception {
        if (forgedUser == null) {
            return;
        }
        FSConfig.getProviderInstance().getControl().getUserDAO().saveForgedUser(forgedUser);
    }

    public void deleteForgedUser(long userId) throws Exception {
        // The forged user's three cached privilege sets are cleared before the DAO record is
        // deleted.
        DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshEntryPrivileges(userId, null);
        DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshModulePrivileges(userId, null);
        DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshDepAndCRolePrivileges(userId, null);
        FSConfig.getProviderInstance().getControl().getUserDAO().deleteForgedUser(userId);
    }

    public List<ForgedUser> findAllForgedUsers() throws Exception{
        return FSConfig.getProviderInstance().getControl().getUserDAO().findAllForgedUser();
    }

    public void updateEntryPrivileges(long userId, Set<EntryTypeAndID> toAdd,
                                      Set<EntryTypeAndID> toRemove) throws Exception {
        if (userId < 0) {
            return;
        }
		// The lock covers only the DAO write. The cache refresh below runs after the lock has been
		// released.
		Object idLockObj = userDaoIDLockCreator.getIDLock(userId);
        try {
            synchronized (idLockObj) {
                FSConfig.getProviderInstance().getControl().getUserDAO().updateEntryPrivileges(userId, toAdd, toRemove);
            }
        } finally {
            // Released in finally so the lock is freed even when the DAO update throws.
            userDaoIDLockCreator.releaseIDLock();
        }
		try {
			// The cache is refilled from a fresh DAO read, so it holds the stored result rather
			// than the requested changes. If that fails, the whole cache is cleared.
			DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshEntryPrivileges(userId,
					FSConfig.getProviderInstance().getControl().getUserDAO().getEntryPrivileges(userId));
		} catch (Exception e) {
			DecisionCacheManager.getCacheExecutor().getUserExecutor().removeAllCache();
		}
    }

    public void updateDepAndCrolePrivilege(long userId, Set<String> toAdd,
                                           Set<String> toRemove) throws Exception {
        if (userId < 0) {
            return;
        }
		// Same lock, write and refresh pattern as updateEntryPrivileges, here for the department
		// and custom-role privilege strings.
		Object idLockObj = userDaoIDLockCreator.getIDLock(userId);
        try {
            synchronized (idLockObj) {
                FSConfig.getProviderInstance().getControl().getUserDAO().updateDepAndCrolePrivilege(userId, toAdd, toRemove);
            }
        } finally {
            userDaoIDLockCreator.releaseIDLock();
        }
        try {
        	DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshDepAndCRolePrivileges(userId,
        			FSConfig.getProviderInstance().getControl().getUserDAO().getDepAndCrolePrivileges(userId));
        } catch (Exception e) {
            DecisionCacheManager.getCacheExecutor().getUserExecutor().removeAllCache();
        }
    }

    public void updateModulePrivileges(long userId, Set<UserModulePrivilege> toAdd,
                                       Set<UserModulePrivilege> toRemove) throws Exception {
        if (userId < 0) {
            return;
        }
		// Same pattern again for module privileges. A failed refresh clears the whole cache, not
		// just this user's entry.
		Object idLockObj = userDaoIDLockCreator.getIDLock(userId);
        try {
            synchronized (idLockObj) {
                FSConfig.getProviderInstance().getControl().getUserDAO().updateModulePrivileges(userId, toAdd, toRemove);
            }
        } finally {
            userDaoIDLockCreator.releaseIDLock();
        }
        try {
        	DecisionCacheManager.getCacheExecutor().getUserExecutor().refreshModulePrivileges(userId,
        			FSConfig.getProviderInstance().getControl().getUserDAO().getModulePrivileges(userId));
        } catch (Exception e) {
            DecisionCacheManager.getCacheExecutor().getUserExecutor().removeAllCache();
        }
    }

    public Set<EntryTypeAndID> getForgedUserEntryPrivilege(long userId) throws Exception {
        // The forged-user getters below read only from the cache.
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getForgedUserEntryPrivileges(userId);
    }

    public Set<UserModulePrivilege> getForgedUserModulePrivilege(long userId) throws Exception {
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getForgedUserModulePrivileges(userId);
    }

    public Set<UserDepAndCRolePrivilege> getForgedUserRolePrivilege(long userId) throws Exception {
        return DecisionCacheManager.getCacheExecutor().getUserExecutor().getForgedUserDepAndCRolePrivileges(userId);
    }

    public Set<String> getForgedUserRolePrivilegeDescriptions(long userId) throws Exception {
        Set<UserDepAndCRolePrivilege> set = DecisionCacheManager.getCacheExecutor().getUserExecutor().getForgedUserDepAndCRolePrivileges
                (userId);
        Set descriptions = new HashSet();
        for(UserDepAndCRolePrivilege p : set){
            // Each description is the type followed directly by the id, so type 2 with id 15 gives
            // "215". Equal pairs collapse in the set.
            descriptions.add(p.getType() + "" + p.getDeporcroleid());
        }
        return descriptions;
    }

    public List<Long> findAllForgedUserIds() throws Exception {
        List<Long> result = FSConfig.getProviderInstance().getControl().getUserDAO().findAllForgedIds();
        // A null list from the DAO becomes an empty list.
        return result == null ? new ArrayList<Long>(0) : result;
    }

    /**
     * 设计主语并不是一个角色都没有的用户，而是没有授权角色的用户（含无角色）
     *
     * @param
     * @return
     * @throws Exception
     */
    public Set<Long> getNoJRoleUsers() throws Exception {
        // Read directly from the cache executor; addDepartmentAndPost2User removes users from this
        // set.
        Set<Long> users = DecisionCacheManager.getCacheExecutor().getUserExecutor().getNoJRoleUsers();

        return users;
    }

    public Set<Long> getAllSRoleIds(long userid) throws Exception {
        // Ids of the user's custom roles, taken from the same cached set as getAllSRoleNames;
        // duplicates collapse.
        Set roles = getSRoles(userid);
        Set<Long> allSRole = new HashSet<Long>();
        if (roles != null) {
            Iterator it = roles.iterator();
            while (it.hasNext()) {
                CustomRole role = (CustomRole) it.next();
                allSRole.add(role.getId());
            }
        }
        return allSRole;
    }

}
