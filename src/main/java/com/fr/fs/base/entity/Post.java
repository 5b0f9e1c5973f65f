package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;

/**
 * A post (job title) that users hold in departments, kept in FR_S_POST.
 */
public class Post extends DAOBean {

    private String postname;
    private String description;

    public Post() {
    }

    public Post(long id) {
        this.id = id;
    }

    public Post(String postname, String description) {
        this.postname = postname;
        this.description = description;
    }

    public String getPostname() {
        return postname;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    protected int hashCode4Properties() {
        // Folds the 64-bit id into 32 bits, then adds the name; for id 5 and a null name the hash
        // is 155. Description is left out, so posts differing only in it share a hash, which
        // equality still tells apart.
        return (int) (id ^ (id >>> 32)) * 31 + (postname == null ? 0 : postname.hashCode());
    }

    public boolean equals4Properties(Object obj) {
        // Two posts are equal only when id, name and description all match.
        return obj instanceof Post && ((Post) obj).id == id && ComparatorUtils.equals(((Post) obj).postname, postname)
                && ComparatorUtils.equals(((Post) obj).description, description);
    }

    /**
     * Shows the post by its name, so this is null while no name is set.
     */
    public String toString() {
        return postname;
    }
}
