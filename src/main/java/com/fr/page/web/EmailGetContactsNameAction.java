/*
 * Serves the "get_contacts_name" command without a session. It lists each user returned by
 * PrivilegeHelper.getAllEmailUser as a combo check box option whose label is "real name(username)"
 * and whose value is the email address, sorted by label. Errors are logged and answered with an
 * empty array.
 */
package com.fr.page.web;

import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.form.ui.ComboCheckBoxDataFilter;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.report.util.PrivilegeHelper;
import com.fr.web.core.ActionNoSessionCMD;

import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获得邮箱用户名Action
 */
public class EmailGetContactsNameAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "get_contacts_name";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionIDInfo) throws Exception {
        new ComboCheckBoxDataFilter(){
            @Override
            public JSONArray getJSONData() {
                try {
                    // Sorting by the "text" label orders options by real name first, e.g.
                    // "Ann(zoe)" comes before "Bob(adam)".
                    return EmailGetHelper.arraySort(getUsersJSONData(), new Comparator<JSONObject>() {
                        public int compare(JSONObject o1, JSONObject o2) {
                            return ComparatorUtils.compareCommonType(o1.opt("text"), o2.opt("text"));
                        }
                    });
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    return new JSONArray();
                }
            }
        }.process(req, res);
    }

    private JSONArray getUsersJSONData() throws Exception{
        JSONArray usersData = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        List<UserBean> userList =PrivilegeHelper.getAllEmailUser();

        for (UserBean bean : userList) {
            JSONObject userMap = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            // For real name Ann and username ann01 the label is "Ann(ann01)"; the option's value
            // is the email address itself.
            userMap.put("text", bean.getRealName() + "(" + bean.getUsername() + ")");
            userMap.put("value", bean.getEmail());
            usersData.put(userMap);

        }

        return usersData;
    }
}
