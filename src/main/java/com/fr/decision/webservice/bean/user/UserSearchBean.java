package com.fr.decision.webservice.bean.user;

/**
 * The terms of a user search: a key word and the most users to return.
 */
public class UserSearchBean {

    private String keyword;
    /**
     * Defaults to 0 when never set.
     */
    private int count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
