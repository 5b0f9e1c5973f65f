/*
 * Gathers role names from a formula calculator and lists users who have an email address.
 * getRoleFromCalculator evaluates the fine_role and fine_position variables and adds role entries
 * directly. It turns each position object into one department-plus-job-title string, all in one
 * set so duplicates collapse. getAllEmailUser takes the first administrator name, asks the user
 * service for up to MAX_COUNT users under it, and keeps those whose email is not blank.
 */
package com.fr.report.util;

import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.FArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrivilegeHelper {

    /**
     * Count set on the user search in getAllEmailUser.
     */
    private static final int MAX_COUNT = 1000;

    /**
     * 从calculator中获取"fine_role"、"fine_position"并解析
     *
     * @param calculator 计算集
     * @return 集合
     */
    public static String[] getRoleFromCalculator(Calculator calculator) {
        if (calculator == null) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        Set<String> roleSet = new HashSet<String>();
        Object role = null, position = null;
        try {
            role = calculator.eval("fine_role");
            position = calculator.eval("fine_position");
        } catch (UtilEvalError e) {
            // If fine_role fails, fine_position is never evaluated; a value that was not reached
            // stays null, so the instanceof checks below simply skip it.
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        if (role instanceof FArray) {
            roleSet.addAll(((FArray) role).toList());
        }
        if (position instanceof FArray) {
            //解析岗位
            parsePoisition(roleSet, (FArray) position);
        }
        return roleSet.toArray(new String[roleSet.size()]);
    }

    private static void parsePoisition(Set<String> roleSet, FArray position) {
        // 岗位以"部门+职务"拼接的形式加入集合
        for (int i = 0, len = position.length(); i < len; i++) {
            // Each element is cast to JSONObject; optString gives an empty string for a missing
            // key, so a position with only a department adds just the department name.
            JSONObject jo = (JSONObject) position.elementAt(i);
            String department = jo.optString("departments");
            String job = jo.optString("jobTitle");
            roleSet.add(department + job);
        }
    }

    /**
     * 获取所有填写了邮箱的用户
     *
     * @return 用户数组
     */
    public static List<UserBean> getAllEmailUser() {
        List<UserBean> result = new ArrayList<UserBean>();
        UserSearchBean userSearchBean = new UserSearchBean();
        userSearchBean.setCount(MAX_COUNT);
        Map users = null;
        try {
            String superRoleName = getSuperRoleName();
            if (StringUtils.isEmpty(superRoleName)) {
                // With no administrator name there is nothing to search under, so an empty list is
                // returned, and unlike the normal result it is modifiable.
                return result;
            }
            users = UserService.getInstance().getAllUsers(superRoleName, userSearchBean, true);
        } catch (Exception e) {
            // Failures here are dropped without logging and also give an empty list.
            return result;
        }
        List<UserBean> userList = (ArrayList<UserBean>) users.get("items");
        for (int i = 0; i < userList.size(); i++) {
            UserBean userBean = userList.get(i);
            if (StringUtils.isNotBlank(userBean.getEmail())) {
                result.add(userBean);
            }
        }
        return Collections.unmodifiableList(result);
    }

    private static String getSuperRoleName() throws Exception {
        List administratorName = UserService.getInstance().getAdminUserNameList();
        return administratorName.isEmpty() ? "" : (String) administratorName.get(0);
    }
}
