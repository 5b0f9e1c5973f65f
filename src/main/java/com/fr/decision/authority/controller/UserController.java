package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.User;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.DepartmentControl;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the users of the platform's organisation by the departments and posts they hold.
 */
public class UserController {

    /**
     * The users who hold a post in the department of the id, or who hold the post of the id, as
     * the department tree of {@link com.fr.decision.webservice.v10.user.controller.SuperPostController}
     * gives these ids (a post's id names its department too: "department id/post id"). A null id
     * leaves its side open; an id that names no department or post finds nobody.
     */
    public DataList<User> findByDepartmentAndPost(String departmentId, String postId, QueryCondition condition) throws Exception {
        // -1 stands for "no department" and fails the check below, so an id that does not parse
        // finds nobody.
        long department = -1;
        long post = -1;
        if (departmentId != null) {
            department = parseId(departmentId);
        }
        // A post id replaces any department id given, because it names its own department. For
        // example, "12/3" searches department 12 for post 3, while "12" has no slash and finds
        // nobody.
        if (postId != null) {
            int slash = postId.indexOf('/');
            department = slash < 0 ? -1 : parseId(postId.substring(0, slash));
            post = slash < 0 ? -1 : parseId(postId.substring(slash + 1));
        }
        // Keyed by user id, so a user holding several posts in the department appears once, in the
        // order first met.
        Map<Long, User> users = new LinkedHashMap<Long, User>();
        if (department >= 0) {
            // Each row is an Object array holding the user at index 1 and the post at index 2.
            for (Object o : DepartmentControl.getInstance().getUserAndPosts(department)) {
                Object[] job = (Object[]) o;
                // With no post id, every user of the department is taken, whatever the post.
                if (postId == null || ((Post) job[2]).getId() == post) {
                    com.fr.fs.base.entity.User user = (com.fr.fs.base.entity.User) job[1];
                    users.put(user.getId(), toUser(user));
                }
            }
        }
        DataList<User> result = new DataList<User>();
        result.setList(new ArrayList<User>(users.values()));
        // The total is the number of distinct users found.
        result.setTotalCount(users.size());
        return result;
    }

    /**
     * The platform user as the decision layer sees it.
     */
    public static User toUser(com.fr.fs.base.entity.User user) {
        // The numeric id becomes its decimal string, e.g. 42 becomes "42".
        return new User().id(String.valueOf(user.getId())).userName(user.getUsername()).realName(user.getRealname())
                .password(user.getPassword()).email(user.getEmail());
    }

    /**
     * Any id that is not a whole number, including null, maps to -1. A negative number such as
     * "-5" parses, but it fails the >= 0 check all the same.
     */
    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
