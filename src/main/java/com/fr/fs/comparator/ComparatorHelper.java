/*
 * Supplies shared Comparator instances and factories for sorting users, user relations, JSON
 * records, department tree nodes, posts and files. Each comparator except the file one first
 * routes any null argument to compareIfHasNull, so a null sorts before a non-null value. Only
 * after that does it compare one field with ComparatorUtils.compareCommonType. Multi-key
 * comparators use a second key only when the first comparison returns 0. The JSON factories read
 * fields through opt, so one comparator works for any key name.
 */
package com.fr.fs.comparator;

import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserRelation;
import com.fr.fs.cache.DepartmentTreeNode;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;

import java.util.Comparator;

public class ComparatorHelper {

    public static final Comparator<User> USER_USERNAME_COMPARATOR = new Comparator<User>() {

        @Override
        public int compare(User user1, User user2) {
            // Nulls are handled before any getter is called, so sorting a list that contains null
            // users does not dereference them.
            if (user1 == null || user2 == null) {
                return compareIfHasNull(user1, user2);
            }
            return ComparatorUtils.compareCommonType(user1.getUsername(), user2.getUsername());
        }
    };

    public static final Comparator<User> USER_REALNAME_COMPARATOR= new Comparator<User>() {
        @Override
        public int compare(User user, User user1) {
            if (user == null || user1 == null) {
                return compareIfHasNull(user, user1);
            }
            return ComparatorUtils.compareCommonType(user.getRealname(), user1.getRealname());
        }
    };

    /**
     * Orders relations by department and breaks ties by the related users' usernames, so two
     * relations in the same department still get a stable relative order.
     */
    public static final Comparator<UserRelation> USER_DEPART_COMPARATOR    = new Comparator<UserRelation>(){
        @Override
        public int compare(UserRelation ur1, UserRelation ur2) {
            if (ur1 == null || ur2 == null) {
                return compareIfHasNull(ur1, ur2);
            }
            int i = ComparatorUtils.compareCommonType(ur1.getDepart(), ur2.getDepart());
            if(ComparatorUtils.equals(i, 0)) {
                i = compareByUsername(ur1, ur2);
            }
            return i;
        }
    };

    public static final Comparator<UserRelation> USER_ROLE_COMPARATOR      = new Comparator<UserRelation>(){
        @Override
        public int compare(UserRelation ur1, UserRelation ur2) {
            if (ur1 == null || ur2 == null) {
                return compareIfHasNull(ur1, ur2);
            }
            int i = ComparatorUtils.compareCommonType(ur1.getRole(), ur2.getRole());
            if(ComparatorUtils.equals(i, 0)) {
                i = compareByUsername(ur1, ur2);
            }
            return i;
        }
    };

    /**
     * Returns 0 when either relation has no user, so such a pair stays tied after the department
     * or role comparison.
     */
    private static int compareByUsername(UserRelation ur1, UserRelation ur2) {
        User user1 = ur1.getUser();
        User user2 = ur2.getUser();
        if(user1 != null && user2 != null) {
            return ComparatorUtils.compareCommonType(user1.getUsername(), user2.getUsername());
        }
        return 0;
    }

    /**
     * Realname is the primary key and username the tie-breaker; two users who share a realname are
     * ordered by username.
     */
    public static final Comparator<User> USER_NAME_USERNAME_COMPARATOR      = new Comparator<User>(){
        @Override
        public int compare(User user1, User user2) {
            if (user1 == null || user2 == null) {
                return compareIfHasNull(user1, user2);
            }
            int i = ComparatorUtils.compareCommonType(user1.getRealname(), user2.getRealname());
            if(ComparatorUtils.equals(i, 0)) {
                i = ComparatorUtils.compareCommonType(user1.getUsername(), user2.getUsername());
            }
            return i;
        }
    };

    /**
     * Built through the two-field factory, so JSON records are compared on "realname" first and on
     * "username" only when the realnames compare equal.
     */
    public static final Comparator<JSONObject>    JSON_USER_RU_COMPARATOR   = createJSONComparator("realname", "username");


    public static final Comparator<JSONObject>    JSON_USER_USERNAME_COMPARATOR   = createJSONComparator("username");
    /**
     * Compares the "text" value of each JSON object.
     */
    public static final Comparator<JSONObject>    JSON_USER_EMAIL_COMPARATOR   = createJSONComparator("text");

    //根据部门名排序
    public static final Comparator<DepartmentTreeNode> DEPART_NODE_COMPARATOR = new Comparator<DepartmentTreeNode>() {
        @Override
        public int compare(DepartmentTreeNode o1, DepartmentTreeNode o2) {
            // Null handling runs at two levels: first on the tree nodes, then on the departments
            // they hold, so a node without a department sorts before one that has a department.
            if (o1 == null || o2 == null) {
                return compareIfHasNull(o1, o2);
            }
            Department depart1 = o1.getDepartment();
            Department depart2 = o2.getDepartment();
            if (depart1 == null || depart2 == null) {
                return compareIfHasNull(depart1, depart2);
            }
            return ComparatorUtils.compareCommonType(depart1.getName(), depart2.getName());
        }
    };

    public static final Comparator<Post> POST_NAME_COMPARATOR = new Comparator<Post>() {
        @Override
        public int compare(Post post1, Post post2) {

            if (post1 == null || post2 == null) {
                return compareIfHasNull(post1, post2);
            }

            return ComparatorUtils.compareCommonType(post1.getPostname(), post2.getPostname());
        }
    };

    /**
     * The paths are swapped before comparing, which gives descending case-insensitive order; for
     * paths "A/1" and "b/2", "b/2" sorts first.
     */
    public static final Comparator<java.io.File> RESULT_FILE_COMPARATOR = new Comparator<java.io.File>() {
        public int compare(java.io.File file1, java.io.File file2) {
            String sName1 = file2.getPath();
            String sName2 = file1.getPath();

            return sName1.compareToIgnoreCase(sName2);
        }
    };

    public static Comparator<JSONObject>    createJSONComparator(final String feild) {
        return new Comparator<JSONObject>(){

            @Override
            public int compare(JSONObject jo1, JSONObject jo2) {
                if (jo1 == null || jo2 == null) {
                    return compareIfHasNull(jo1, jo2);
                }
                return ComparatorUtils.compareCommonType(jo1.opt(feild), jo2.opt(feild));
            }
        };
    }

    /**
     * Both the null handling and the value comparison swap their arguments, so nulls sort last and
     * values sort in descending order.
     */
    public static Comparator<JSONObject> createReverseJSONComparator(final String feild) {
        return new Comparator<JSONObject>(){

            @Override
            public int compare(JSONObject jo1, JSONObject jo2) {
                if (jo1 == null || jo2 == null) {
                    return compareIfHasNull(jo2, jo1);
                }
                return ComparatorUtils.compareCommonType(jo2.opt(feild), jo1.opt(feild));
            }
        };
    }

    /**
     * The second field is read only when the first field compares equal.
     */
    public static Comparator<JSONObject> createJSONComparator(final String f1, final String f2) {
        return new Comparator<JSONObject>(){

            @Override
            public int compare(JSONObject jo1, JSONObject jo2) {
                if (jo1 == null || jo2 == null) {
                    return compareIfHasNull(jo1, jo2);
                }
                int i = ComparatorUtils.compareCommonType(jo1.opt(f1), jo2.opt(f1));
                if(ComparatorUtils.equals(i, 0)) {
                    i = ComparatorUtils.compareCommonType(jo1.opt(f2), jo2.opt(f2));
                }
                return i;
            }
        };
    }

    /**
     * Callers reach this only when at least one argument is null. Two nulls return 0. Otherwise
     * the null side is smaller, so (null, x) gives -1 and (x, null) gives 1.
     */
    private static int compareIfHasNull(Object obj1, Object obj2) {
        if(obj1 == obj2) {
            return 0;
        }
        return obj1 == null ? -1 : 1;
    }
}
