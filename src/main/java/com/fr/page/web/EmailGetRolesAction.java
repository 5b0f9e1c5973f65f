/*
 * Serves the "get_roles" command without a session. It lists every custom role from
 * SuperCustomRoleController as a combo check box option whose label and value are both the role
 * name, sorted by that name. Errors are logged and answered with an empty array.
 */
package com.fr.page.web;

import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.webservice.v10.user.controller.SuperCustomRoleController;
import com.fr.form.ui.ComboCheckBoxDataFilter;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.web.core.ActionNoSessionCMD;

import java.util.Comparator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获得角色名
 *
 */
public class EmailGetRolesAction extends ActionNoSessionCMD {

	private static final String ATTR_TEXT = "text";
	private static final String ATTR_VALUE = "value";

	@Override
	public String getCMD() {
		return "get_roles";

	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
                          String sessionIDInfo) throws Exception {
		new ComboCheckBoxDataFilter() {
			public JSONArray getJSONData() {
				try {
					// Sorting on "text" orders the options alphabetically by role name.
					return EmailGetHelper.arraySort(getUsersJSONData(), new Comparator<JSONObject>() {
						public int compare(JSONObject o1, JSONObject o2) {
							return ComparatorUtils.compareCommonType(o1.opt("text"), o2.opt("text"));
						}
					});
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e.getMessage(), e);
				}
				// Reached only after an exception, because the try block otherwise returns.
				return new JSONArray();
			}
		}.process(req, res);

	}

	private JSONArray getUsersJSONData() throws Exception{
		JSONArray usersData = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);

		CustomRole[] list = SuperCustomRoleController.KEY.getAllCustomRoles(null, null);

        for (CustomRole aList : list) {
            JSONObject object = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);

            object.put(ATTR_TEXT, aList.getName());
            // The role name, not an id, is the value; the mail action's ROLE lookup finds users by
            // custom role name.
            object.put(ATTR_VALUE, aList.getName());

            usersData.put(object);
        }

		return usersData;
	}
}
