/*
 * Decides which report files a remote designer user may see, and checks that user's password.
 * getUserInfo keeps one RemoteUserInfo per thread in CURRENT_USER, and the other methods start
 * from it. Root users, those holding the super-user-custom-role role, pass every check. Other
 * users are matched against their RemoteDesignAuthority records through isContained, either for
 * one file (hasAuthority) or to filter a file array (getDesignFilterFile). doAuthenticate runs the
 * password check through the authentication controller for the user's id and reports root status.
 */
package com.fr.report.util;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.exception.login.UserPwdErrorException;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.file.filetree.FileNode;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.report.data.RemoteDesignAuthority;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.apache.commons.io.FilenameUtils;
import com.fr.web.service.RemoteDesignAuthorityDataService;

import java.util.ArrayList;
import java.util.List;

public class RemoteDesignAuthHelper {

    /**
     * 每个线程都对应着自己的RemoteUserInfo
     */
    private static final ThreadLocal<RemoteUserInfo> CURRENT_USER = new ThreadLocal<RemoteUserInfo>();

    private RemoteDesignAuthHelper() {
    }

    /**
     * 判断是否有权限查看文件路径
     *
     * @param userName 当前登录用户名
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean hasAuthority(String userName, String filePath){
        // Normalising after the separators are converted collapses . and .. segments; normalize
        // returns null when .. climbs above the root, and such a path is refused.
        filePath = FilenameUtils.normalize(FilenameUtils.separatorsToUnix(filePath), true);
        if (filePath == null) {
            return false;
        }
        return hasAuthority(userName, new FileNode(filePath, false));
    }

    /**
     * 用户名、密码认证方式
     *
     * @param userName userName
     * @param password password
     * @return boolean
     * @throws Exception Exception
     */
    public static boolean doAuthenticate(String userName, String password) throws Exception {
        // For an unknown name getUserInfo already throws UserNotExistException, before the lookup
        // below can do so.
        RemoteUserInfo userInfo = getUserInfo(userName);
        User user = UserService.getInstance().getUserByUserName(userName);
        if (user == null) {
            throw new UserNotExistException();
        }
        if (!ControllerFactory.getInstance().getAuthenticController(userInfo.getUserID()).doAuthentication(user, password)) {
            throw new UserPwdErrorException();
        }
        return userInfo.isRoot();
    }

    /**
     * 是否为超级管理员，超级管理员不需要判断权限
     *
     * @param userName 管理端用户名
     * @return boolean
     * @throws Exception Exception
     */
    public static boolean isRootByName(String userName) throws Exception {
        UserBean user = UserService.getInstance().getUserAccount(userName);
        boolean isRoot = false;
        // Root only when the role ids contain super-user-custom-role; a user with no roles is not
        // root.
        for (String id : user.getRoleIds()) {
            if ("super-user-custom-role".equals(id)) {
                isRoot = true;
                break;
            }
        }
        return isRoot;
    }

    /**
     * 判断是否有权限查看模板文件
     *
     * @param userName 当前登录用户
     * @param file     文件对象
     * @return boolean
     */
    public static boolean hasAuthority(String userName, FileNode file){
        try {
            RemoteUserInfo userInfo = getUserInfo(userName);
            if (userInfo.isRoot()) {
                return true;
            }
            List<RemoteDesignAuthority> authorities = RemoteDesignAuthorityDataService.getInstance().getAuthorities(userInfo.getUserID());
            for (RemoteDesignAuthority authority : authorities) {
                if (isContained(authority, file)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }


    /**
     * 获取用户信息
     *
     * @param userName 当前登录用户
     * @return 用户信息
     * @throws Exception Exception
     */
    public static RemoteUserInfo getUserInfo(String userName) throws Exception {
        RemoteUserInfo info = CURRENT_USER.get();
        // The cached info is reused only while the same name is asked on this thread. Root status
        // is checked again on every call, and the cache is refilled when it has changed.
        if (info == null || !ComparatorUtils.equals(userName, info.getUserName()) || info.isRoot() != isRootByName(userName)) {
            User user = UserService.getInstance().getUserByUserName(userName);
            if (user == null) {
                throw new UserNotExistException();
            }
            String userID = user.getId();
            // Evaluated again after the condition may already have called it, so a refill can cost
            // two role lookups.
            boolean isRoot = isRootByName(userName);
            info = new RemoteUserInfo(userName, user.getDisplayName(), userID, isRoot);
            CURRENT_USER.set(info);
        }
        return info;
    }

    /**
     * 根据当前用户权限过滤文件树节点
     *
     * @param userName      管理端用户名
     * @param originalFiles 文件树节点
     * @return FileNode[]
     * @throws Exception Exception
     */
    public static FileNode[] getDesignFilterFile(String userName, FileNode[] originalFiles) throws Exception {
        RemoteUserInfo user = getUserInfo(userName);
        if (user.isRoot()) {
            return originalFiles;
        }
        List<RemoteDesignAuthority> authorities = RemoteDesignAuthorityDataService.getInstance().getAuthorities(user.getUserID());
        List<FileNode> files = new ArrayList<FileNode>();
        // Each file is kept once, at the first authority that contains it, so overlapping
        // authorities add no duplicates, and the order of originalFiles is preserved.
        for (FileNode file : originalFiles) {
            for (RemoteDesignAuthority authority : authorities) {
                if (isContained(authority, file)) {
                    files.add(file);
                    break;
                }
            }
        }
        return files.toArray(new FileNode[files.size()]);
    }

    private static boolean isContained(RemoteDesignAuthority authority, FileNode file) {
        if (StringUtils.isEmpty(authority.getPath())) {
            return false;
        }
        if ("/".equals(authority.getPath())) {
            return true;
        }
        // The authority path is stored relative to reportlets, while the env path starts with it,
        // so the prefix lines up segment by segment.
        String authorityPath = "reportlets/" + authority.getPath();
        String filePath = file.getEnvPath();
        String[] authArr = authorityPath.split("/");
        String[] fileArr = filePath.split("/");
        // Same depth: every segment must match, and the file's directory flag must equal the
        // authority's path type, so a file authority does not cover a folder of the same name.
        if (authArr.length == fileArr.length) {
            for (int i = 0; i < authArr.length; i++) {
                if (!authArr[i].equals(fileArr[i])) {
                    return false;
                }
            }
            return file.isDirectory() == authority.getPathType();
        }
        // Different depth: only the shared prefix must match. So authority a/b ([reportlets, a,
        // b]) covers reportlets/a/b/c.cpt and also the ancestor folders reportlets and
        // reportlets/a. It rejects reportlets/a/c/d.cpt at segment c.
        int minLen = Math.min(authArr.length, fileArr.length);
        for (int i = 0; i < minLen; i++) {
            if (!authArr[i].equals(fileArr[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否为超级管理员，超级管理员不需要判断权限
     *
     * @param userID 当前登录设计端的用户ID
     * @return boolean
     */
    public static boolean isRootByID(String userID) {
        try {
            // Asks the custom-role controller for the user's roles restricted to id
            // super-user-custom-role; a non-empty result means root, and a failed lookup is logged
            // and treated as not root.
            return !AuthorityContext.getInstance().getCustomRoleController().findByUser(userID, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", "super-user-custom-role"))).isEmpty();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }
}
