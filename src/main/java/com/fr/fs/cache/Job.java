package com.fr.fs.cache;

import java.io.Serializable;

/**
 * A user's job: the department and the post held in it. Two jobs are equal when both ids are.
 */
public class Job implements Serializable {

    private long departmentID;
    private long postID;

    public Job(long departmentID, long postID) {
        this.departmentID = departmentID;
        this.postID = postID;
    }

    public long getDepartmentID() {
        return departmentID;
    }

    public long getPostID() {
        return postID;
    }

    @Override
    public boolean equals(Object obj) {
        // This compares the same two ids that hashCode mixes, and nothing else.
        return obj instanceof Job && ((Job) obj).departmentID == departmentID && ((Job) obj).postID == postID;
    }

    @Override
    public int hashCode() {
        // Both ids are mixed with a weight, so (1, 2) and (2, 1) hash apart: 31 + 2 = 33 against
        // 62 + 1 = 63.
        return 31 * Long.hashCode(departmentID) + Long.hashCode(postID);
    }
}
