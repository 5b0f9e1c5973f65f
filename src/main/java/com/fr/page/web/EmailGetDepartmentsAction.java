/*
 * Serves the "get_departments" command without a session. It fetches the department-and-post tree
 * as a flat DepItem array and turns it into nested JSON nodes for a tree combo box. Departments
 * with an empty parent id become roots, and each department node recursively gathers its child
 * departments and posts by matching parent ids. Every node carries its id as both id and value,
 * with a check box shown.
 */
package com.fr.page.web;

import com.fr.decision.authority.data.DepItem;
import com.fr.decision.webservice.v10.user.controller.SuperPostController;
import com.fr.form.ui.TreeComboBoxDataFilter;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获得部门名
 *
 */
public class EmailGetDepartmentsAction extends ActionNoSessionCMD {

	private static final String ROOT = "root";
	private static final String ATTR_ID = "id";
	private static final String ATTR_TEXT = "text";
	private static final String ATTR_VALUE = "value";
	private static final String ATTR_SHOW_CHECK = "showcheck";
	private static final String ATTR_CHILD_NODES = "ChildNodes";

	/**
	 * Instance field shared across requests; getJSONData returns it when it is non-empty, but no
	 * code in this class adds to it, so each request rebuilds the tree.
	 */
	JSONArray ja = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);

	@Override
	public String getCMD() {
		return "get_departments";
	}

	@Override
	public void actionCMD(final HttpServletRequest req, final HttpServletResponse res,
			String sessionIDInfo) throws Exception {
		new TreeComboBoxDataFilter() {
			public JSONArray getJSONData() {
				try {
					if (ja.length() > 0) {
						return ja;
					}

					DepItem[] departmentsTree = SuperPostController.KEY
							.getDepartmentPostTree("");
					return getJSONObject(departmentsTree);
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e.getMessage(), e);
				}
				// On error the filter receives null, whereas the contacts and roles actions return
				// an empty array.
				return null;
			}
		}.process(req, res);
	}

	private JSONArray getJSONObject(DepItem[] depItemArrayList)
            throws JSONException {
		JSONArray array = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);

        for (DepItem depItem : depItemArrayList) {
            if (depItem.isDepartment()) {

                // Only departments whose parent id is the empty string become roots; a null parent
                // id is excluded by the first check.
                if (null != depItem.getDepartment().getParentId()
                        && "".equals(depItem.getDepartment().getParentId())) {
                    array.put(praseDepartmentToJSONObject(depItem, depItemArrayList));
                }
            }
        }

		return array;
	}

	private static JSONArray getChildNodes(String id, DepItem[] dep)
            throws JSONException {

		JSONArray child = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        // Each call scans the whole array, so building the tree takes about n×n checks for n
        // items.
        for (DepItem aDep : dep) {
            if (aDep.isDepartment()) {
                // 跳过根部门
                if (ROOT.equals(aDep.getDepartment().getName())) {
                    continue;
                }
                if (aDep.getDepartment().getParentId().equals(id)) {
                    child.put(praseDepartmentToJSONObject(aDep, dep));

                }
            }
            // Posts match on the DepItem's own parent id, whereas departments match on their
            // department's parent id.
            if (!aDep.isDepartment()) {
                if (aDep.getParentId().equals(id)) {
                    child.put(prasePostToJSONObject(aDep));
                }
            }
        }

		return child;
	}

	private static JSONObject praseDepartmentToJSONObject(DepItem depItem, DepItem[] dep)
			throws JSONException {
		JSONObject object = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
		object.put(ATTR_ID, depItem.getDepartment().getId());
		object.put(ATTR_TEXT, depItem.getDepartment().getName());
		object.put(ATTR_VALUE, depItem.getDepartment().getId());
		object.put(ATTR_SHOW_CHECK, true);
		// The recursion ends at a department that no item names as its parent; such a department
		// gets an empty ChildNodes array.
		object.put(ATTR_CHILD_NODES,
                getChildNodes(depItem.getDepartment().getId(), dep));

		return object;
	}

	// 如果是岗位
	private static JSONObject prasePostToJSONObject(DepItem depItem)
			throws JSONException {
		JSONObject object = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
		object.put(ATTR_ID, depItem.getPost().getId());
		object.put(ATTR_TEXT, depItem.getPost().getName());
		object.put(ATTR_VALUE, depItem.getPost().getId());
		// Post nodes have no ChildNodes entry, so they are always leaves of the tree.
		object.put(ATTR_SHOW_CHECK, true);

		return object;
	}
}
